/*
 * Requests the Account-Requirement-List handler with an id plus the x and y strings, and returns
 * the response text from HttpUtil.queryStringForGet.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountRequirementList;

public class AccountRequirementListImp implements AccountRequirementList {

	public AccountRequirementListImp() {
		super();
	}

	@Override
	public String accountRequirementList(int id, String x, String y) {
		// x and y are joined in as given, so a null appears as the text "null".
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id + "&x=" + x + "&y=" + y;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Requirement-List?" + queryString, "utf-8");
	}

}
