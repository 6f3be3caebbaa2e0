/*
 * Has the same parameter types as Company.listMySaler, so one method satisfies both even though
 * the first parameter names differ.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface MySaler {

    /**
     * 获取卖家列表
     */
    public String listMySaler(String productID,int page,int pageSize,Context ctx, Handler lisener);
}
