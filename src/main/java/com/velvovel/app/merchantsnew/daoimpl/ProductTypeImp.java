/*
 * Fetches product types in two steps. parentType requests the top level with only the HEAD_PATH()
 * parameters, and underType requests the entries under one type by its id. Both return the raw
 * response string from queryStringForGet1.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.ProductType;

public class ProductTypeImp implements ProductType {
    @Override
    public String parentType(Context context, Handler handler) {
        String queryString = HttpUtil.HEAD_PATH();
        String url = "http://api.example/ProductType_Parent.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }

    @Override
    public String underType(int id, Context context, Handler handler) {
        // The int id is appended directly; id 5 gives &id=5 after the HEAD_PATH() result.
        String queryString = HttpUtil.HEAD_PATH() + "&id=" + id;
        String url = "http://api.example/ProductType_ByParentID.ashx?" + queryString;
        System.out.println(url);
        String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
        return string;
    }
}
