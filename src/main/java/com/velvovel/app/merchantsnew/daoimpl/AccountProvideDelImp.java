/*
 * Sends one GET request for the given id to the Account-Provide-Del handler and returns the
 * response text from HttpUtil.queryStringForGet. The id is appended after HttpUtil.HEAD_PATH().
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountProvideDel;

public class AccountProvideDelImp implements AccountProvideDel {

	public AccountProvideDelImp() {
		super();
	}

	@Override
	public String accountProvideDel(int id) {
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Provide-Del?" + queryString, "utf-8");
	}

}
