/*
 * Looks up a keyed data value for an id through a GET query; the key is appended without encoding,
 * and the response text is returned.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountData;

public class AccountDataImp implements AccountData {

	@Override
	public String accountData(int id, String key) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+"&id="+id+"&key="+key;
		String url = "http://api.example/Account-Data?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
