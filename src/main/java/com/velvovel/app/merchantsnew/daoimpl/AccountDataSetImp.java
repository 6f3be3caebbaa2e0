package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountDataSet;

public class AccountDataSetImp implements AccountDataSet {

	@Override
	public String accountDataSet(int id, String key, String value) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str
				+"&id="+id
				+"&key="+key
				+"&value="+value;
		String url = "http://api.example/Account-Data-Set?";
		url = url + query_str;
		return HttpUtil.queryStringForGet(url, "utf-8");
	}

}
