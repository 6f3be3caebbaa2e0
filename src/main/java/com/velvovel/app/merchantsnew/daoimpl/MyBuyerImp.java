/*
 * Requests one page of MyBuy records for a ProductID. It prints the built URL to standard output,
 * passes it with the caller's Context and Handler to HttpUtil.queryStringForGet1 and returns that
 * string.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.MyBuyer;

public class MyBuyerImp implements MyBuyer{

	@Override
	
	public String listMyBuyer(int ProductID, int NowPage, int PageRow,Context context, Handler handler) {
		String queryString = HttpUtil.HEAD_PATH()+"&ProductID="+ProductID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url = "http://api.example/MyBuy.ashx?"+queryString;
		System.out.println(url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

}
