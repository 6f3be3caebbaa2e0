/*
 * Sends the pair of ids sid and tid as a GET query on the HttpUtil prefix, and returns the
 * response from HttpUtil.queryStringForGet.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountFollow;

public class AccountFollowImp implements AccountFollow {

	@Override
	public String accountFollow(String sid, String tid) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+"&sid="+sid
				+"&tid="+tid;
		String url = "http://api.example/Account-Follow?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
