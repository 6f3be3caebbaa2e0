/*
 * Requests the Account-Provide-List handler with an id and the x and y strings, and returns the
 * response text.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountProvideList;

public class AccountProvideListImp implements AccountProvideList {

	public AccountProvideListImp() {
		super();
	}

	@Override
	public String accountProvideList(int id, String x, String y) {
		// x and y are concatenated as given, so a null becomes the text "null". For example, id 3,
		// x "1.5" and y "2" append "&id=3&x=1.5&y=2".
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id + "&x=" + x + "&y=" + y;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Provide-List?" + queryString, "utf-8");
	}

}
