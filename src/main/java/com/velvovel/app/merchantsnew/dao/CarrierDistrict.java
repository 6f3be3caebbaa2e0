/*
 * Takes no request values, only an Android Context and Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface CarrierDistrict {

    /**
     * 获取分类
     */
    public String carrierDistrict(Context ctx, Handler lisener);
}
