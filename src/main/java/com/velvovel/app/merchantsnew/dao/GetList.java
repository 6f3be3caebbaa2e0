/*
 * getProvinceList needs no request values, while getCityList narrows the result by one integer id.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface GetList {

    /**
     * 获取省份
     */
    public String getProvinceList(Context ctx, Handler lisener);

    /**
     * 获取市列表
     */
    public String getCityList(int id, Context ctx, Handler lisener);
}
