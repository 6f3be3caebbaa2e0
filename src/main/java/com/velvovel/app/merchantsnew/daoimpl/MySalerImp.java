/*
 * Lists one page of MySell records for a Tel value. Tel is URL-encoded through encode, and NowPage
 * and PageRow are appended as ints. The URL is printed, and the string from queryStringForGet1 is
 * returned.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.MySaler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MySalerImp implements MySaler{

	/**
	 * Returns null for null input, and the raw value if UTF-8 is unsupported.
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
	public String listMySaler(String Tel, int NowPage,int PageRow,Context context, Handler handler) {
		
		String queryString=HttpUtil.HEAD_PATH()+"&Tel="+encode(Tel)+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url="http://api.example/MySell.ashx?"+queryString;
		System.out.println(url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

}
