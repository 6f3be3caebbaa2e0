/*
 * Builds a GET request for one id by appending it to the shared HttpUtil query prefix, and returns
 * the response string from HttpUtil.queryStringForGet.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountAdditional;

public class AccountAdditionalImp implements AccountAdditional {

	@Override
	public String accountAddition(int id) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+"&id="+id;
		String url = "http://api.example/Account-Additional?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
