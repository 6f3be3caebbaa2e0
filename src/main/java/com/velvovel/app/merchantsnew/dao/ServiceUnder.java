/*
 * Takes one integer parent id plus a Context and Handler, and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface ServiceUnder {

    /**
     * 根据父级ID获取全部分类
     */
    public String serviceUnder(int id,Context ctx, Handler lisener);
}
