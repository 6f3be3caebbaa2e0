/*
 * Declares four kjy searches: by keyword, by province, city and district ids passed as strings
 * plus an int plate, by an IDcard string, and by account with a type filter. Every call takes a
 * Context and Handler; all but searchKjy also take an int page.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface OperateKJY {

    /**
     * 关键字搜索孵化器
     */
    public String getKjyName(String keyword,int page,Context ctx, Handler lisener);

    /**
     * 根据区域获取孵化器
     */
    public String getKjyBy(String provinceID, String cityID, String districtID, int plate, int page, Context ctx, Handler lisener);

    /**
     * 搜索孵化器
     */
    public String searchKjy(String IDcard, Context ctx, Handler lisener);

    /**
     * 获取孵化器下的招商信息
     */
    public String carrierUnderList(int accountId, int type, int page, Context ctx, Handler lisener);

}
