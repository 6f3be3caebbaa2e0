/*
 * Sends four kinds of requests to the backend and returns the raw response text. serverNeed and
 * serverFuwu post the same four fields (MasterID, UserID, SolutID and Phone) through
 * HttpUtil.doPost; they differ only in the handler they post to. serverNeedForMe and
 * serverFuwuForMe build a paged GET URL for one SolutID and fetch it through
 * HttpUtil.queryStringForGet1. The class keeps no state, so each call stands alone, and the
 * Context and Handler only pass through to HttpUtil.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountNeedService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountNeedServiceImp implements AccountNeedService {

	public AccountNeedServiceImp() {
		super();
	}

	@Override
	public String serverNeed(int MasterID, String Phone, int UserID, int SolutID, Context context, Handler handler) {
		String return_str = null;
		// Numbers become text through String.valueOf, Phone goes in as given, and the four pairs
		// keep this order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("MasterID", String.valueOf(MasterID)));
		params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
		params.add(new BasicNameValuePair("SolutID", String.valueOf(SolutID)));
		params.add(new BasicNameValuePair("Phone", Phone));
		String url = "http://backend.example/Server_Need.ashx?";
		// Any exception from doPost is printed and dropped, so the caller gets null rather than an
		// exception and must check for it.
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

	@Override
	public String serverFuwu(int MasterID, String Phone, int UserID, int SolutID, Context context, Handler handler) {
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("MasterID", String.valueOf(MasterID)));
		params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
		params.add(new BasicNameValuePair("SolutID", String.valueOf(SolutID)));
		params.add(new BasicNameValuePair("Phone", Phone));
		String url = "http://backend.example/Server_Fuwu.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

	@Override
	public String serverNeedForMe(int SolutID, int NowPage, int PageRow, Context context, Handler handler) {
		// Whatever HttpUtil.HEAD_PATH() returns opens the query string, and the paging fields
		// follow it. For example, SolutID 5, NowPage 1 and PageRow 10 append
		// "&SolutID=5&NowPage=1&PageRow=10".
		String queryString = HttpUtil.HEAD_PATH() + "&SolutID=" + SolutID + "&NowPage=" + NowPage + "&PageRow="
				+ PageRow;
		String url = "http://backend.example/ServerNeedForMe.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

	@Override
	public String serverFuwuForMe(int SolutID, int NowPage, int PageRow, Context context, Handler handler) {
		// Same paged query as serverNeedForMe, sent to a different handler.
		String queryString = HttpUtil.HEAD_PATH() + "&SolutID=" + SolutID + "&NowPage=" + NowPage + "&PageRow="
				+ PageRow;
		String url = "http://backend.example/ServerFuwuForMe.ashx?" + queryString;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}

}
