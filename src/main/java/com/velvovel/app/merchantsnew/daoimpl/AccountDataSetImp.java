/*
 * Stores a key-value pair for an id through a GET query, URL-encoding both strings with the
 * private encode helper.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountDataSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountDataSetImp implements AccountDataSet {

	@Override
	public String accountDataSet(int id, String key, String value) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str
				+"&id="+id
				+"&key="+encode(key)
				+"&value="+encode(value);
		String url = "http://api.example/Account-Data-Set?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

	/**
	 * Null becomes the literal text null. The catch only wraps UnsupportedEncodingException, which
	 * UTF-8 never raises because every Java platform must support it.
	 */
	private static String encode(String s) {
		if (s == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
