/*
 * Requests data for one id through a GET query appended to the HttpUtil prefix, and returns what
 * HttpUtil.queryStringForGet gives back.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountFollower;

public class AccountFollowerImp implements AccountFollower {

	@Override
	public String accountFollower(int id) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+"&id="+id;
		String url = "http://api.example/Account-Follower?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
