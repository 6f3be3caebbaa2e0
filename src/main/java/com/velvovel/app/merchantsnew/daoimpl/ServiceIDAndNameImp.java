/*
 * Looks up service info by one of two kinds of ID, a customer-need ID or a service-info ID, each
 * through its own endpoint. Both methods build the HEAD_PATH() result plus &ID= and return the raw
 * GET response from queryStringForGet1. No state is shared.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.ServiceIDAndName;

public class ServiceIDAndNameImp implements ServiceIDAndName {
    @Override
    public String getCustomerNeedType(int ID, Context context, Handler handler) {
        String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
        String url = "http://api.example/GetServiceInfoByCustomerNeedID.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }
    @Override
    public String getServiceType(int ID, Context context, Handler handler) {
        // Same query as getCustomerNeedType. Only the endpoint decides how the ID is read, so
        // swapping the two methods would silently query the wrong table of meaning.
        String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
        String url = "http://api.example/GetServiceInfoByServiceInfoID.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }
}
