/*
 * Queries counts and paged lists keyed by HDID or KjyID from several .ashx endpoints. Each method
 * builds a GET URL from HttpUtil.HEAD_PATH() plus its parameters. It returns the string from
 * HttpUtil.queryStringForGet1, which also receives the caller's Context and Handler. String
 * identifiers go through the local encode helper, while int paging values are appended directly.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.GetInfoByKjyID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetInfoByKjyIDImp implements GetInfoByKjyID {

	/**
	 * URL-encodes a query value as UTF-8. Null passes through as null and is appended as the text
	 * "null" by string concatenation. If the charset is unsupported, the stack trace is printed
	 * and the value is returned unencoded.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
	@Override
	public String getCount(String HDID, Context context, Handler handler) {

		// getCount and getCount2 build the same encoded HDID query and differ only in the endpoint
		// path.
		String queryString = HttpUtil.HEAD_PATH() + "&HDID=" + encode(HDID);

		String url = "http://api.example/CountJoin_HDID.ashx?" + queryString;

		String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);

		return data;
	}

	@Override
	public String getCount2(String HDID, Context context, Handler handler) {

		String queryString = HttpUtil.HEAD_PATH() + "&HDID=" + encode(HDID);

		String url = "http://api.example/CountComment_HDID.ashx?" + queryString;

		String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);

		return data;
	}

	@Override
	public String getBusList(int KjyID, int NowPage, int PageRow, Context context, Handler handler) {
		
		// The four paged list methods below share this KjyID, NowPage, PageRow query and change
		// only the endpoint path. Each prints its full URL to standard output before the request.
		String queryString=HttpUtil.HEAD_PATH()+"&KjyID="+KjyID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url = "http://api.example/BusList_ByKyID.ashx?"+queryString;
		System.out.println("???????---->"+url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String getNearbyCompanyList(int KjyID, int NowPage, int PageRow,
									   Context context, Handler handler) {

		String queryString = HttpUtil.HEAD_PATH()+"&KjyID="+KjyID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url = "http://api.example/NearbyCompanyList_ByKjyID.ashx?"+queryString;
		System.out.println("............"+url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String getEventList(int KjyID, int NowPage, int PageRow,
							   Context context, Handler handler) {

		String queryString = HttpUtil.HEAD_PATH()+"&KjyID="+KjyID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url = "http://api.example/EventList_ByKjyID.ashx?"+queryString;
		System.out.println("///////////////"+url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String getArticle(int KjyID, int NowPage, int PageRow,
							 Context context, Handler handler) {

		String queryString = HttpUtil.HEAD_PATH()+"&KjyID="+KjyID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url = "http://api.example/GetArticle_ByKjyID.ashx?"+queryString;
		System.out.println(";;;;;;;"+url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

}
