/*
 * Sends product requests. publishProduct, updateProduct, requestProduct and addDailiProduct send
 * POST parameter lists through HttpUtil.doPost. The list and delete methods build GET queries on
 * the HttpUtil.HEAD_PATH() result for queryStringForGet1. Each method returns the raw response
 * string and keeps no state, so the calls have no required order. Context and Handler are only
 * passed through to HttpUtil. Tel is the only free-text GET argument and goes through encode; the
 * numeric arguments are appended directly.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Product;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductImp implements Product {
    @Override
    public String publishProduct(String CompanyID, String Name, String Detail, String Price, String TypeID, String UserID, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each argument is sent under a key equal to its parameter name. String arguments are
        // handed to BasicNameValuePair unchanged, with no encoding at this level.
        params.add(new BasicNameValuePair("CompanyID", CompanyID));
        params.add(new BasicNameValuePair("TypeID", TypeID));
        params.add(new BasicNameValuePair("Name", Name));
        params.add(new BasicNameValuePair("UserID", UserID));
        params.add(new BasicNameValuePair("Detail", Detail));
        params.add(new BasicNameValuePair("Price", Price));
        String requestURL = "http://api.example/Product_Add.ashx?";
        try {
            // On any exception the stack trace is printed and null is returned instead of a
            // response, so callers must check for null.
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    @Override
    public String listProduct(int UserID, int NowPage, int PageRow, Context context, Handler handler) {
        // For UserID 3, NowPage 2 and PageRow 20, this appends &UserID=3&NowPage=2&PageRow=20
        // after the HEAD_PATH() result.
        String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/Product_UserID.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String listAllProduct(int NowPage, int PageRow, Context context, Handler handler) {
        // Same paging pair as listProduct, but with no user or type filter key.
        String queryString = HttpUtil.HEAD_PATH() + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/Product_List.ashx?" + queryString;
        System.out.println("==========>" + url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String listAllProductBytype(int TypeID, int NowPage, int PageRow, Context context, Handler handler) {
        // The TypeID filter is an int, so it is appended without encoding.
        String queryString = HttpUtil.HEAD_PATH() + "&TypeID=" + TypeID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/Product_ByTypeID.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String updateProduct(String ID, String CompanyID, String Name, String Detail, String Price, String TypeID, String UserID, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // ID is already a String here. The update sends the same keys as publishProduct plus ID,
        // to a separate endpoint.
        params.add(new BasicNameValuePair("ID", String.valueOf(ID)));
        params.add(new BasicNameValuePair("CompanyID", CompanyID));
        params.add(new BasicNameValuePair("TypeID", TypeID));
        params.add(new BasicNameValuePair("Name", Name));
        params.add(new BasicNameValuePair("UserID", UserID));
        params.add(new BasicNameValuePair("Detail", Detail));
        params.add(new BasicNameValuePair("Price", Price));
        String requestURL = "http://api.example/Product_Update.ashx?";
        try {
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    @Override
    public String deleteProduct(int ID, Context context, Handler handler) {
        // The delete goes over GET with only the product ID. The response string is returned
        // unread, so the caller has to parse success or failure from it.
        String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
        String url = "http://api.example/Product_Del.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String listMydailiProduct(String Tel, int NowPage, int PageRow, Context context, Handler handler) {
        // Tel is URL-encoded so symbols survive the query; for example, "+1 2" becomes %2B1+2. A
        // null Tel becomes the text null.
        String queryString = HttpUtil.HEAD_PATH() + "&Tel=" + encode(Tel) + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
        String url = "http://api.example/Product_ByTel.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String requestProduct(int ProductID, String Tel, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // requestProduct and addDailiProduct send the same two keys, ProductID and Tel, and differ
        // only in endpoint. The caller must pick the method that matches the action.
        params.add(new BasicNameValuePair("ProductID", String.valueOf(ProductID)));
        params.add(new BasicNameValuePair("Tel", Tel));
        String requestURL = "http://api.example/Product_Need_Add.ashx?";
        try {
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    @Override
    public String addDailiProduct(int ProductID, String Tel, Context context, Handler handler) {
        String return_str = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ProductID", String.valueOf(ProductID)));
        params.add(new BasicNameValuePair("Tel", Tel));
        String requestURL = "http://api.example/Product_DaiLi_Add.ashx?";
        try {
            // As with the other POST methods, a thrown exception is printed and turned into a null
            // return.
            return_str = HttpUtil.doPost(params, requestURL, "utf-8", context, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_str;
    }

    /**
     * Same UTF-8 encoder as in OperateKJYImp: null in gives null out, and the raw value comes back
     * only if utf-8 is rejected.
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
