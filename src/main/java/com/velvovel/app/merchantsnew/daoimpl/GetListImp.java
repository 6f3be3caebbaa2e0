/*
 * Loads region lists for a two-step selection. getProvinceList sends only the HttpUtil header, and
 * getCityList adds a father id. Both return the queryStringForGet1 response string unparsed.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.GetList;

public class GetListImp implements GetList {


    // 获取省级列表
    @Override
    public String getProvinceList(Context context, Handler handler) {
        // With no extra parameters, the query is just the shared header string.
        String queryString = HttpUtil.HEAD_PATH();
        // 省级列表
        String url = "http://api.example/Province_List.ashx?" + queryString;
        String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return data;
    }

    // 根据father获取市级列表
    @Override
    public String getCityList(int father, Context context, Handler handler) {
        String queryString = HttpUtil.HEAD_PATH() + "&father=" + father;
        // 市级列表
        String url = "http://api.example/CityList_ByID.ashx?" + queryString;
        String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return data;
    }

}
