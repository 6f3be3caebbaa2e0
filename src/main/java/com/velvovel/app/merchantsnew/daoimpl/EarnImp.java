/*
 * Requests earnings data for one id by appending it to the HttpUtil header query and returning the
 * GET response string unchanged.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Earn;

public class EarnImp implements Earn{


	@Override
	public String earn(int id) {
		String querySting = HttpUtil.HEAD_PATH()+"&id="+id;
		String url = "http://api.example/Earn?" + querySting;
		String data = HttpUtil.queryStringForGet(url,"utf-8");
		return data;
	}

}
