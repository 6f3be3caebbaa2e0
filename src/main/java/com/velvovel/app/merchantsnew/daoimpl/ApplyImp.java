/*
 * Wraps the backend calls for applications: paged listings, lookup and deletion by ID, adding and
 * altering a full application, and linking an application to a recruitment. The reads and the
 * delete build a GET URL that starts with HttpUtil.HEAD_PATH(), print the URL, and go through
 * HttpUtil.queryStringForGet1. The writes collect name/value pairs and send them with
 * HttpUtil.doPost to a URL that ends in a bare "?". Every method returns the raw response text,
 * the class keeps no state, and the Context and Handler only pass through to HttpUtil.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Apply;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApplyImp implements Apply {

	public ApplyImp() {
		super();
	}

	/**
	 * The page is chosen by NowPage and PageRow; NowPage 2 and PageRow 15 append
	 * "&NowPage=2&PageRow=15". The values are not checked, so zero or negative numbers reach the
	 * server as they are.
	 */
	@Override
	public String getAllApply(int NowPage, int PageRow, Context context, Handler handler) {
		String queryString = HttpUtil.HEAD_PATH() + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://backend.example/GetAllApply.ashx?" + queryString;
		System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String getApplyByUserID(int UserID, int NowPage, int PageRow, Context context, Handler handler) {
		String queryString = HttpUtil.HEAD_PATH() + "&UserID=" + UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://backend.example/GetApplyByUserID.ashx?" + queryString;
		System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>"
				+ url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String getApplyByID(int ID, Context context, Handler handler) {
		// ID goes into the query as a number; ID 42 appends "&ID=42".
		String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
		String url = "http://backend.example/getApplyByID.ashx?" + queryString;
		System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>" + url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	/**
	 * Sends every field of a new application as a form pair. UserID is already text, while Sex,
	 * Education, Experience, Salary and SalaryHistory are ints turned into text with
	 * String.valueOf.
	 */
	@Override
	public String addApply(String UserID, String Name, int Sex, String Birth, int Education, int Experience,
			String Phone, int Salary, String Position, String Companyname, String PositionHistory, int SalaryHistory,
			String WorkTime, String WorkContent, String SchoolName, String Professional, String SchoolTime,
			String DetailsContent, Context context, Handler handler) {
		String return_str = null;
		// The list order mirrors the parameter order. The handler URL carries no query string, so
		// all of the data travels in these pairs.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID", UserID));
		params.add(new BasicNameValuePair("Name", Name));
		params.add(new BasicNameValuePair("Sex", String.valueOf(Sex)));
		params.add(new BasicNameValuePair("Birth", Birth));
		params.add(new BasicNameValuePair("Education", String.valueOf(Education)));
		params.add(new BasicNameValuePair("Experience", String.valueOf(Experience)));
		params.add(new BasicNameValuePair("Phone", Phone));
		params.add(new BasicNameValuePair("Salary", String.valueOf(Salary)));
		params.add(new BasicNameValuePair("Position", Position));
		params.add(new BasicNameValuePair("Companyname", Companyname));
		params.add(new BasicNameValuePair("PositionHistory", PositionHistory));
		params.add(new BasicNameValuePair("SalaryHistory", String.valueOf(SalaryHistory)));
		params.add(new BasicNameValuePair("WorkTime", WorkTime));
		params.add(new BasicNameValuePair("WorkContent", WorkContent));
		params.add(new BasicNameValuePair("SchoolName", SchoolName));
		params.add(new BasicNameValuePair("Professional", Professional));
		params.add(new BasicNameValuePair("SchoolTime", SchoolTime));
		params.add(new BasicNameValuePair("DetailsContent", DetailsContent));
		String url = "http://backend.example/AddApplyByUserID.ashx?";
		// Any exception is printed and dropped, so a failed post returns null and callers must
		// check for it.
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

	/**
	 * Takes the same fields as addApply with ID first, so the handler can tell which application
	 * to change; ID is passed as a string, unlike in getApplyByID and delApply.
	 */
	@Override
	public String alterApply(String ID, String UserID, String Name, int Sex, String Birth, int Education,
			int Experience, String Phone, int Salary, String Position, String Companyname, String PositionHistory,
			int SalaryHistory, String WorkTime, String WorkContent, String SchoolName, String Professional,
			String SchoolTime, String DetailsContent, Context context, Handler handler) {
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID", ID));
		params.add(new BasicNameValuePair("UserID", UserID));
		params.add(new BasicNameValuePair("Name", Name));
		params.add(new BasicNameValuePair("Sex", String.valueOf(Sex)));
		params.add(new BasicNameValuePair("Birth", Birth));
		params.add(new BasicNameValuePair("Education", String.valueOf(Education)));
		params.add(new BasicNameValuePair("Experience", String.valueOf(Experience)));
		params.add(new BasicNameValuePair("Phone", Phone));
		params.add(new BasicNameValuePair("Salary", String.valueOf(Salary)));
		params.add(new BasicNameValuePair("Position", Position));
		params.add(new BasicNameValuePair("Companyname", Companyname));
		params.add(new BasicNameValuePair("PositionHistory", PositionHistory));
		params.add(new BasicNameValuePair("SalaryHistory", String.valueOf(SalaryHistory)));
		params.add(new BasicNameValuePair("WorkTime", WorkTime));
		params.add(new BasicNameValuePair("WorkContent", WorkContent));
		params.add(new BasicNameValuePair("SchoolName", SchoolName));
		params.add(new BasicNameValuePair("Professional", Professional));
		params.add(new BasicNameValuePair("SchoolTime", SchoolTime));
		params.add(new BasicNameValuePair("DetailsContent", DetailsContent));
		String url = "http://backend.example/AlterApplyByUserID.ashx?";
		// As in addApply, a failure yields null instead of an exception.
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

	@Override
	public String delApply(int ID, Context context, Handler handler) {
		// Deletion is a GET that carries only the ID after HttpUtil.HEAD_PATH(), unlike the add
		// and alter calls, which post.
		String queryString = HttpUtil.HEAD_PATH() + "&ID=" + ID;
		String url = "http://backend.example/DelApplyByUserID.ashx?" + queryString;
		System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>"
				+ url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String getApplyIDByRecruitID(int RecruitID, int NowPage, int PageRow, Context context, Handler handler) {
		// For example, RecruitID 9, NowPage 1 and PageRow 20 yield
		// "&RecruitID=9&NowPage=1&PageRow=20" after HttpUtil.HEAD_PATH().
		String queryString = HttpUtil.HEAD_PATH() + "&RecruitID=" + RecruitID + "&NowPage=" + NowPage + "&PageRow="
				+ PageRow;
		String url = "http://backend.example/getApplyIDByRecruitID.ashx?" + queryString;
		System.out.println("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>"
				+ url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	/**
	 * Posts RecruitID, Name, Position and ApplyID in that order, with the two ints turned into
	 * text, and returns null if the post throws.
	 */
	@Override
	public String addApplyByRecruitID(int RecruitID, String Name, String Position, int ApplyID, Context context,
			Handler handler) {
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("RecruitID", String.valueOf(RecruitID)));
		params.add(new BasicNameValuePair("Name", Name));
		params.add(new BasicNameValuePair("Position", Position));
		params.add(new BasicNameValuePair("ApplyID", String.valueOf(ApplyID)));
		String url = "http://backend.example/AddApplyByApplyID.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

}
