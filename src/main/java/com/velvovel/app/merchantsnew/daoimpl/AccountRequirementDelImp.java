/*
 * Sends a GET to the Account-Requirement-Del handler with one id appended after
 * HttpUtil.HEAD_PATH(), and returns whatever text HttpUtil.queryStringForGet yields.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountRequirementDel;

public class AccountRequirementDelImp implements AccountRequirementDel {

	public AccountRequirementDelImp() {
		super();
	}

	@Override
	public String accountRequirementDel(int id) {
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Requirement-Del?" + queryString, "utf-8");
	}

}
