/*
 * Adds a contact by sending a user id with a URL-encoded name and phone in a GET query, and
 * returns the response text, or null if encoding fails.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountContactSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountContactSetImp implements AccountContactSet {

	@Override
	public String accountContactSet(int id,String name, String mobile) {
		String query_str;
		String return_str = null;
		try {
			query_str = HttpUtil.HEAD_PATH();
			// Name and Tel are encoded as UTF-8 so that spaces or non-ASCII characters survive in
			// the query, while the int id needs no encoding.
			query_str = query_str+
					"&UserID="+id
					+"&Name="+URLEncoder.encode(name,"utf-8")
					+"&Tel="+URLEncoder.encode(mobile,"utf-8");
			String url = "http://api.example/Address_List_Add.ashx?";
			url = url + query_str;
			System.out.println(url);
			return_str = HttpUtil.queryStringForGet(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return return_str;
	}

}
