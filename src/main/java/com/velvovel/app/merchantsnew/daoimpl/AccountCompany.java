/*
 * Reads, adds, deletes and modifies company records over HTTP. Reads and deletes append their
 * arguments to the HttpUtil query prefix and go through HttpUtil.queryStringForGet1. Add and
 * modify build name-value pairs and send them through HttpUtil.doPost. Every method is static and
 * keeps no state, and the caller's Context and Handler are passed to HttpUtil unchanged.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountCompany {
	/**
	 * 获取企业信息
	 */
	public static String accountCompanyObtain(int userID, int NowPage,
			int PageRow,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// Paging values are passed as given; for example, userID 7, NowPage 1 and PageRow 10
		// append &UserID=7&NowPage=1&PageRow=10.
		query_str = query_str + "&UserID=" + userID + "&NowPage=" + NowPage
				+ "&PageRow=" + PageRow;
		String url = "http://api.example/Company_ByUserID.ashx?";
		url = url + query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

	/**
	 * 添加企业信息
	 */
	public static String accountCompanyAdd(String UserID, String companyName,
			String faren, String tel, 
			String address, String detail, String CompanyType,int CityID,int ProvinceID,
			Context context, Handler handler) {
		// Stays null if doPost throws, so callers must treat a null result as a failed request.
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		params.add(new BasicNameValuePair("companyName", companyName));
		params.add(new BasicNameValuePair("faren", faren));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("detail", detail));
		params.add(new BasicNameValuePair("CompanyType", CompanyType));
		// Int fields become decimal strings; for example, CityID 310 is sent as "310".
		params.add(new BasicNameValuePair("CityID", String.valueOf(CityID)));
		params.add(new BasicNameValuePair("ProvinceID", String.valueOf(ProvinceID)));
		String url = "http://api.example/Company_Add.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
		
	}
	
	/**
	 * 删除企业信息
	 */
	
	public static String accountCompanyDel(int id,Context context,Handler handler){
		String query_str = HttpUtil.HEAD_PATH();
		// The record number goes under the key companyId, not id.
		query_str = query_str
				+"&companyId="+id;
		
		String url = "http://api.example/Company_Del.ashx?";
		url = url+query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

	/**
	 * 修改企业信息
	 */
	public static String accountCompanyUpdata(int userID,int id, String companyName,
			String faren, String tel, String address, String detail,
			String companyType, int cityID, int provinceID,
			Context context, Handler handler) {
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Keys here start in lower case (userID, companyType, cityID), unlike in the add request.
		// Each key is sent exactly as written, so changing the casing changes the request.
		params.add(new BasicNameValuePair("userID", String.valueOf(userID)));
		params.add(new BasicNameValuePair("id", String.valueOf(id)));
		params.add(new BasicNameValuePair("companyName", companyName));
		params.add(new BasicNameValuePair("faren", faren));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("detail", detail));
		params.add(new BasicNameValuePair("companyType", companyType));
		params.add(new BasicNameValuePair("cityID", String.valueOf(cityID)));
		params.add(new BasicNameValuePair("provinceID", String.valueOf(provinceID)));
		String url = "http://api.example/Company_Modify.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}
}
