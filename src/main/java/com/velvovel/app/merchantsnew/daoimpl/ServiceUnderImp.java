/*
 * Fetches the services listed under a given id with a GET of the HEAD_PATH() result plus &id=, and
 * returns the raw response string from queryStringForGet1.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.ServiceUnder;

public class ServiceUnderImp implements ServiceUnder {
    @Override
    public String serviceUnder(int id, Context context, Handler handler) {
        // The int id is appended directly; id 4 gives &id=4.
        String queryString = HttpUtil.HEAD_PATH() + "&id=" + id;
        String url = "http://api.example/Service_Under.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }
}
