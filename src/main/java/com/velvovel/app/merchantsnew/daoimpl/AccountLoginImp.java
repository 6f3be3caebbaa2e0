/*
 * Implements AccountLogin by sending the login name and password as a GET query to the user-login
 * endpoint and returning the response text.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountLogin;

public class AccountLoginImp implements AccountLogin {

	@Override
	public String accountLogin(String username, String password,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// HEAD_PATH() supplies the query prefix, so each parameter here begins with "&".
		query_str = query_str + "&LoginName=" + username + "&Password="
				+ Uri.encode(password);
		String url = "http://api.example/User_Login.ashx?";
		url = url + query_str;
		// The caller's context and handler go to queryStringForGet1, which reads the response as
		// utf-8.
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

}
