/*
 * Builds GET requests that add, list and delete recommended customers. Each method starts from
 * HttpUtil.HEAD_PATH(), appends its own parameters and picks an .ashx endpoint. It then hands the
 * URL, with the caller's Context and Handler, to HttpUtil.queryStringForGet1 and returns that
 * call's string unparsed.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Customer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CustomerImp implements Customer {
	// 推荐客户新增
	@Override
	public String recommendCustomerAdd(int UserID, String CommenderName,
			String CommenderTel, String CommendProject_one, String back,
			Context context, Handler handler) {

		// Free-text fields are URL-encoded so spaces, & or = inside a name or phone cannot split
		// the query into extra parameters. A null argument makes URLEncoder throw
		// NullPointerException, which this catch does not handle.
		try {
			CommenderName = URLEncoder.encode(CommenderName, "UTF-8");
			CommenderTel = URLEncoder.encode(CommenderTel, "UTF-8");
			CommendProject_one = URLEncoder.encode(CommendProject_one, "UTF-8");
			back = URLEncoder.encode(back, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID
				+ "&CommenderName=" + CommenderName + "&CommenderTel="
				+ CommenderTel + "&CommendProject_one=" + CommendProject_one
				+ "&back=" + back;
		String url = "http://api.example/User_Commend_Add.ashx?"
				+ queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context,
				handler);
		return data;
	}

	// 账户中心-客户管理
	@Override
	public String accountCustomer(int UserID, int NowPage, int PageRow,
			Context context, Handler handler) {

		// NowPage and PageRow page the list and are sent exactly as given, with no range check.
		String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID
				+ "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://api.example/User_Commend_ByUserID.ashx?"
				+ queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context,
				handler);
		return data;
	}

	// 推荐客户删除
	@Override
	public String recommendCustomerDel(int ID, Context context,
			Handler handler) {

		// Deletion names the record by ID alone; no UserID is sent.
		String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
		String url = "http://api.example/User_Commend_Del.ashx?"
				+ queryString;
		String data = HttpUtil.queryStringForGet1(url, "utf-8", context,
				handler);
		return data;
	}

}
