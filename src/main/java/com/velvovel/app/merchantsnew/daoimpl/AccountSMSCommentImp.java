/*
 * Sends a comment on a message to the Account-SMS-Comment handler as a GET carrying sid, id and
 * the encoded comment text, and returns the response text.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountSMSComment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountSMSCommentImp implements AccountSMSComment {

	public AccountSMSCommentImp() {
		super();
	}

	@Override
	public String accountSMSComment(int sid, int id, String content) {
		// String.valueOf turns a null content into "null" before encoding, so encode never
		// receives null.
		String querySting = HttpUtil.HEAD_PATH() + "&sid=" + sid + "&id=" + id + "&content=" + encode(String.valueOf(content));
		return HttpUtil.queryStringForGet("http://backend.example/Account-SMS-Comment?" + querySting, "utf-8");
	}

	/**
	 * Percent-encodes the value in UTF-8. If that encoding were unsupported, the value is returned
	 * unencoded instead of failing.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
