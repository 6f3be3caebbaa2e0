/*
 * Wraps the service-info endpoints behind MyService. Each method turns its arguments into request
 * parameters for one fixed endpoint and returns the raw response text from HttpUtil. Reads and the
 * delete build a GET query that starts with the HttpUtil.HEAD_PATH() result and pass it to
 * queryStringForGet1. Adds and updates collect NameValuePair entries and send them through
 * HttpUtil.doPost. Context and Handler are not used here; they are only passed on to HttpUtil, and
 * no state is kept between calls.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.MyService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyServiceImp implements MyService {
    @Override
    public String accountProvide(int UserID, int NowPage, int PageRow, Context context, Handler handler) {
        // The user ID goes out under the key id. For UserID 7, NowPage 1 and PageRow 10, the text
        // after the HEAD_PATH() result is &id=7&NowPage=1&PageRow=10.
        String queryString = HttpUtil.HEAD_PATH() + "&id=" + UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/ServiceInfo_ByUserID.ashx?" + queryString;
        System.out.println(url);
        // Unlike the POST methods, there is no catch here, so a runtime exception from
        // queryStringForGet1 reaches the caller.
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String accountProvideUpdate(String UserID, String Title, String PriceRange, String Detail, int ServiceID, String ID, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserID", UserID));
        params.add(new BasicNameValuePair("Title", Title));
        params.add(new BasicNameValuePair("PriceRange", PriceRange));
        params.add(new BasicNameValuePair("Detail", Detail));
        params.add(new BasicNameValuePair("ServiceID", String.valueOf(ServiceID)));
        params.add(new BasicNameValuePair("ID", ID));
        String requestURL = "http://api.example/ServiceInfo_Update.ashx?";
        try {
            // Any exception from doPost is printed and swallowed, and the method then returns
            // null. Callers must treat null as a failed request.
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    @Override
    public String accountProvideDel(int ID, Context context, Handler handler) {
        String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
        String url = "http://api.example/ServiceInfo_Del.ashx?" + queryString;
        // Deletes by the int ID alone; for ID 12 the query ends with &ID=12.
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String accountProvideSet(String UserID, String Title, String Detail, int ServiceID, String PriceRange, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("UserID", UserID));
        params.add(new BasicNameValuePair("Title", Title));
        params.add(new BasicNameValuePair("PriceRange", PriceRange));
        params.add(new BasicNameValuePair("Detail", Detail));
        params.add(new BasicNameValuePair("ServiceID", String.valueOf(ServiceID)));
        // Sends the same keys as the update call, minus ID, to the add endpoint. A null return
        // again means doPost threw.
        String requestURL = "http://api.example/ServiceInfo_Add.ashx?";
        try {
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }
    @Override
    public String accountProvideList(int ServiceID, int NowPage, int PageRow, Context context, Handler handler) {
        // Same query shape as accountProvide, but the id key carries the service ID instead of a
        // user ID.
        String queryString = HttpUtil.HEAD_PATH() + "&id=" + ServiceID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/ServiceInfo_ByServiceID.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }
}
