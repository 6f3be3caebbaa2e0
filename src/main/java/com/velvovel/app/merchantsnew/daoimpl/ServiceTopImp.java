/*
 * Fetches the top-level service list with a single GET whose query is only the
 * HttpUtil.HEAD_PATH() result, and returns the raw response string.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.ServiceTop;

public class ServiceTopImp implements ServiceTop {

    @Override
    public String serviceTop(Context context, Handler handler) {
            String url = "http://api.example/Service_Parent.ashx?"+ HttpUtil.HEAD_PATH();
            String string = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
            return string;
    }
}
