/*
 * Fetches an account's contact info by appending the id to the shared HttpUtil header query and
 * returning the raw GET response string.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.ContactInfo;

public class ContactInfoImp implements ContactInfo{

	@Override
	public String getContactInfo(int id) {
		String queryString = HttpUtil.HEAD_PATH()+"&id="+id;
		// 账户中心-查看联系方式
		String url = "http://api.example/Account-Contact-Info?" + queryString;
		String data = HttpUtil.queryStringForGet(url,"utf-8");
		return data;
	}

}
