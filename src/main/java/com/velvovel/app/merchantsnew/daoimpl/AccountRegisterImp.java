/*
 * Builds GET request URLs for adding a user account and for sending an SMS to a mobile number.
 * Each URL puts the HttpUtil.HEAD_PATH() prefix before its own parameters, then passes the URL,
 * context and handler to HttpUtil.queryStringForGet1 and returns that call's string result.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountRegister;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountRegisterImp implements AccountRegister {

	public AccountRegisterImp() {
		super();
	}

	@Override
	public String accountRegister(String LoginName, String Password, String UserName, Context context, Handler handler) {
		try {
			// UserName and Password are URL-encoded as UTF-8 so spaces and symbols stay intact in
			// the query string, while LoginName is appended as given. If encoding throws, the
			// unencoded values are used.
			UserName = URLEncoder.encode(UserName, "utf-8");
			Password = URLEncoder.encode(Password, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Each parameter is joined after the prefix with '&', giving for example
		// prefix&LoginName=a&Password=b&UserName=c.
		String queryString = HttpUtil.HEAD_PATH() + "&LoginName=" + LoginName + "&Password=" + Password + "&UserName="
				+ UserName;
		String url = "http://backend.example/User_Add.ashx?" + queryString;
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String accountSms(String MobileTel, Context context, Handler handler) {
		// MobileTel is appended without encoding, and the full URL is printed to standard output
		// before the request.
		String queryString = HttpUtil.HEAD_PATH() + "&MobileTel=" + MobileTel;
		String url = "http://backend.example/SMS/SendSMS.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

}
