/*
 * Fetches the record for one id from the Account-Provide handler with a GET, placing "&id=" and
 * the number after HttpUtil.HEAD_PATH(), and returns the response text unchanged.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountProvide;

public class AccountProvideImp implements AccountProvide {

	public AccountProvideImp() {
		super();
	}

	@Override
	public String accountProvide(int id) {
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Provide?" + queryString, "utf-8");
	}

}
