/*
 * Sends sid and id to the Account-SMS-Digg handler in one GET request built after
 * HttpUtil.HEAD_PATH(), and returns the response text from HttpUtil.queryStringForGet.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountSMSDigg;

public class AccountSMSDiggImp implements AccountSMSDigg {

	public AccountSMSDiggImp() {
		super();
	}

	@Override
	public String accountSMSDigg(int sid, int id) {
		String querySting = HttpUtil.HEAD_PATH() + "&sid=" + sid + "&id=" + id;
		return HttpUtil.queryStringForGet("http://backend.example/Account-SMS-Digg?" + querySting, "utf-8");
	}

}
