/*
 * Sends an account's additional profile fields to the remote Account-Additional-Set endpoint as
 * one GET request and returns the response text. The query string is assembled first, then
 * appended to the endpoint URL.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.net.Uri;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountAdditionalSet;

public class AccountAdditionalSetImp implements AccountAdditionalSet {

	@Override
	public String accountAdditionalSet(int id, String company,
			String property, String region, String price, String priceunit,
			String industry, String department, String job, String service,
			String supply, String requirement) {
		// The query starts from the shared HttpUtil.HEAD_PATH() prefix, so every field after it is
		// joined with a leading "&".
		String query_str = HttpUtil.HEAD_PATH();
		// Each string field goes through Uri.encode so spaces, "&" or non-ASCII text cannot split
		// the query; the int id is appended as is.
		query_str = query_str+"&id="+id
				+"&company="+Uri.encode(company)
				+"&property="+Uri.encode(property)
				+"&region="+Uri.encode(region)
				+"&price="+Uri.encode(price)
				+"&priceunit="+Uri.encode(priceunit)
				+"&industry="+Uri.encode(industry)
				+"&department="+Uri.encode(department)
				+"&job="+Uri.encode(job)
				+"&service="+Uri.encode(service)
				+"&supply="+Uri.encode(supply)
				+"&requirement="+Uri.encode(requirement);
		String url = "http://api.example/Account-Additional-Set?";
		url = url + query_str;
		// The response is read with the "utf-8" charset.
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
