/*
 * Sends twelve profile fields for an account as one GET query, appended in a fixed order after the
 * HttpUtil query prefix, and returns the response text.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountAdditionalSet;

public class AccountAdditionalSetImp implements AccountAdditionalSet {

	@Override
	public String accountAdditionalSet(int id, String company,
			String property, String region, String price, String priceunit,
			String industry, String department, String job, String service,
			String supply, String requirement) {
		String query_str = HttpUtil.HEAD_PATH();
		// Values are appended without encoding, and a null String shows up as the literal text
		// null; for example, job=null gives &job=null.
		query_str = query_str+"&id="+id
				+"&company="+company
				+"&property="+property
				+"&region="+region
				+"&price="+price
				+"&priceunit="+priceunit
				+"&industry="+industry
				+"&department="+department
				+"&job="+job
				+"&service="+service
				+"&supply="+supply
				+"&requirement="+requirement;
		String url = "http://api.example/Account-Additional-Set?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
