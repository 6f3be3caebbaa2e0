/*
 * Fetches one page of contact entries for an id through a GET query built on the HttpUtil prefix,
 * and hands the Context and Handler to HttpUtil.queryStringForGet1.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountContact;

public class AccountContactImp implements AccountContact {

	@Override
	public String accountContact(int id,int NowPage,int PageRow,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+"&id="+id
				+"&NowPage="+NowPage
				+"&PageRow="+PageRow;
		String url = "http://api.example/Address_List_Query.ashx?";
		url = url + query_str;
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

}
