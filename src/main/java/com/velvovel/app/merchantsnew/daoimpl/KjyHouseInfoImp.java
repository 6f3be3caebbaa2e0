/*
 * Lists, adds, deletes and updates house entries for a user and KjyID over GET. Each method joins
 * HttpUtil.HEAD_PATH() with its own parameters. It returns the string from
 * HttpUtil.queryStringForGet1, which also gets the caller's Context and Handler. Free-text fields
 * pass through encode first, while int ids and paging values are appended as they are.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.KjyHouseInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KjyHouseInfoImp implements KjyHouseInfo {

	/**
	 * UTF-8 URL-encodes one value so spaces, & or = in a title or address cannot split the query.
	 * Null stays null and becomes the literal "null" once concatenated. An unsupported charset
	 * falls back to the raw value after printing the trace.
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
	public String listMyVectorUnder(int UserID, int KjyID, int NowPage,
			int PageRow, Context context, Handler handler) {
		String queryString = HttpUtil.HEAD_PATH()+"&UserID="+UserID+"&KjyID="+KjyID+"&NowPage="+NowPage
				+"&PageRow="+PageRow;
		String url = "http://api.example/  "+queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String addMyVectorUnder(int UserID, int KjyID, String Title, String Area,
			String price, String Wuye, String Address, String LinkMan, String Content,
			Context context, Handler handler) {
		String queryString = HttpUtil.HEAD_PATH()+"&UserID="+UserID+"&KjyID="+KjyID+"&Title="+encode(Title)+"&Area="
				+encode(Area)+"&price="+encode(price)
				+"&Wuye="+encode(Wuye)
				+"&Address="+encode(Address)
				+"&LinkMan="+encode(LinkMan)
				+"&Content="+encode(Content);
		String url = "http://api.example/  "+queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String delMyVectorUnder(int HouseID, Context context, Handler handler) {
		String queryString = HttpUtil.HEAD_PATH()+"&HouseID="+HouseID;
		String url = "http://api.example/  "+queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String updateMyVectorUnder(int UserID, int HouseID,
			String Title, String Area, String price, String Wuye, String Address,
			String LinkMan, String Content, Context context, Handler handler) {
		// Unlike add, update carries HouseID in place of KjyID to name the existing record, then
		// repeats the same seven encoded fields, Title through Content.
		String queryString = HttpUtil.HEAD_PATH()+"&UserID="+UserID+"&HouseID="+HouseID+"&Title="
				+encode(Title)+"&Area="+encode(Area)+"&price="+encode(price)
				+"&Wuye="+encode(Wuye)
				+"&Address="+encode(Address)
				+"&LinkMan="+encode(LinkMan)
				+"&Content="+encode(Content);
		String url = "http://api.example/  "+queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

}
