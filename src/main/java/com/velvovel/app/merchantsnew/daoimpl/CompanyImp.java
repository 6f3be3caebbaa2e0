/*
 * Looks up company data by GET: a company by UserID, the products of one company, and two paged
 * lists keyed by phone number or by user. Each method appends its fields after
 * HttpUtil.HEAD_PATH(), prints the URL, and returns the text HttpUtil.queryStringForGet1 gets
 * back. No state is kept between calls.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Company;

public class CompanyImp implements Company {

	public CompanyImp() {
		super();
	}

	@Override
	public String getCompanyInfo(String UserID, Context context, Handler handler) {
		// UserID is a string here and is appended as given, so a null becomes the text "null".
		String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID;
		String url = "http://backend.example/Company_UserID.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String getCompanyProductByCompanyID(int CompanyID, int NowPage, int PageRow, Context context,
			Handler handler) {
		// For example, CompanyID 4, NowPage 1 and PageRow 10 append
		// "&CompanyID=4&NowPage=1&PageRow=10".
		String queryString = HttpUtil.HEAD_PATH() + "&CompanyID=" + CompanyID + "&NowPage=" + NowPage + "&PageRow="
				+ PageRow;
		String url = "http://backend.example/Product_ByComID.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String listMySaler(String Tel, int NowPage, int PageRow, Context context, Handler handler) {
		// Tel is joined in unencoded, ahead of the paging fields.
		String queryString = HttpUtil.HEAD_PATH() + "&Tel=" + Tel + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://backend.example/Company_ByTel.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String listMyBuyer(int UserID, int NowPage, int PageRow, Context context, Handler handler) {
		// Same paging as listMySaler, but keyed by the numeric UserID.
		String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://backend.example/Product_Need_ByUserID.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

}
