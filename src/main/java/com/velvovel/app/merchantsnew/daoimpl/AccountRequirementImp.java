/*
 * Fetches one record by id from the Account-Requirement handler with a GET built on
 * HttpUtil.HEAD_PATH(), and returns the response text unchanged to the caller.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountRequirement;

public class AccountRequirementImp implements AccountRequirement {

	public AccountRequirementImp() {
		super();
	}

	@Override
	public String accountRequirement(int id) {
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Requirement?" + queryString, "utf-8");
	}

}
