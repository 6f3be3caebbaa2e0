/*
 * Has the same parameter types as Company.listMyBuyer, so one implementing method serves both.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface MyBuyer {

    /**
     * 获取买家列表
     */
    public String listMyBuyer(int account_id,int page, int pagesize,Context ctx, Handler lisener);
}
