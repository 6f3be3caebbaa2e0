/*
 * Fetches a user's record by UserID with a GET query on the HttpUtil prefix, printing the URL
 * before returning the response from HttpUtil.queryStringForGet.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountGet;

public class AccountGetImp implements AccountGet {

	@Override
	public String getAccountInfo(int UserID) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+ "&UserID="+UserID;
		String url = "http://api.example/GetUserByID.ashx?";
		url = url+query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
