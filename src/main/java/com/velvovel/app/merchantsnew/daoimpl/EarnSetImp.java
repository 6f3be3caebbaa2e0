/*
 * Sends id, aid and cid as query parameters after the HttpUtil header to the Earn-Set endpoint and
 * returns the raw GET response string.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.EarnSet;

public class EarnSetImp implements EarnSet{

	@Override
	//授权处理
	public String earnSet(int id, int aid, int cid) {
		String queryString = HttpUtil.HEAD_PATH()+"&id="+id+"&aid="+aid+"&cid="+cid;
		String url = "http://api.example/Earn-Set?" + queryString;
		String data = HttpUtil.queryStringForGet(url,"utf-8");
		return data;
	}

}
