/*
 * Takes no request values, only a Context and Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface ServiceTop {

    /**
     * 获取顶级分类
     */
    public String serviceTop(Context ctx, Handler lisener);
}
