/*
 * Builds GET requests for the KJY endpoints and returns each raw response string from
 * HttpUtil.queryStringForGet1. Every query starts with the HttpUtil.HEAD_PATH() result and appends
 * its own &key=value pairs. Free-text arguments pass through the private encode helper first,
 * while int arguments are appended as they are. No state is shared between the methods.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.OperateKJY;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OperateKJYImp implements OperateKJY {
    @Override
    public String carrierUnderList(int KjyID, int NowPage, int PageRow, Context context, Handler handler) {
        // KjyID 2, NowPage 1 and PageRow 10 append &KjyID=2&NowPage=1&PageRow=10.
        String queryString = HttpUtil.HEAD_PATH() + "&KjyID=" + KjyID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/Kjy_House_Query.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String searchKjy(String SearchWorld, Context context, Handler handler) {
        // Encoding keeps characters such as & or = in the search text from splitting the query. A
        // null search word becomes the text null through string concatenation.
        String queryString = HttpUtil.HEAD_PATH() + "&SearchWorld=" + encode(SearchWorld);
        String url = "http://api.example/SearchKjyInfo.ashx?" + queryString;
        System.out.println("------------------>" + url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String getKjyBy(String KjyType, String AreaID, String Area,int NowPage,int PageRow, Context context, Handler handler) {
        // All three text filters are encoded one by one; the paging ints are appended directly
        // after them.
        String queryString = HttpUtil.HEAD_PATH() + "&KjyType=" + encode(KjyType) + "&AreaID=" + encode(AreaID) + "&Area=" + encode(Area)+"&NowPage="+NowPage+"&PageRow="+PageRow;
        String url = "http://api.example/GetKjyInfoByTiaoJian.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String getKjyName(String KjyType, int AreaID, Context context, Handler handler) {
        // Only KjyType needs encoding here, since AreaID is an int.
        String queryString = HttpUtil.HEAD_PATH() + "&KjyType=" + encode(KjyType) + "&AreaID=" + AreaID;
        String url = "http://api.example/GetKjyName.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    /**
     * URL-encodes a value as UTF-8, so "a b&c" becomes "a+b%26c". A null input returns null. The
     * fallback that returns the raw value only runs if the runtime rejects utf-8, which every Java
     * platform must support.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
