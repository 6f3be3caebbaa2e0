/*
 * Requests the Account-SMS-Late handler with a num count appended after HttpUtil.HEAD_PATH(), and
 * returns the response text; num 20 appends "&num=20".
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountSMSLate;

public class AccountSMSLateImp implements AccountSMSLate {

	public AccountSMSLateImp() {
		super();
	}

	@Override
	public String accountSMSLate(int num) {
		String queryString = HttpUtil.HEAD_PATH() + "&num=" + num;
		return HttpUtil.queryStringForGet("http://backend.example/Account-SMS-Late?" + queryString, "utf-8");
	}

}
