/*
 * Lists, adds, deletes and modifies Kjy entries and their houses, lists and deletes the user's
 * events, and lists phones by HDID. Lists and deletes append their arguments to the HttpUtil query
 * prefix and go through HttpUtil.queryStringForGet1. Adds and updates build name-value pair lists
 * for HttpUtil.doPost and return null when it throws. Methods are static and share no state, and
 * each passes the caller's Context and Handler straight to HttpUtil.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountMyVector {
	
	/**
	 * Returns one page of entries for an HDID. HDID is appended without encoding, so it must
	 * already be safe to place in a query.
	 */
	public static String getAllPhone(String HDID,
			int NowPage,int PageRow,
			Context context,Handler handler){
		
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str + "&HDID=" + HDID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;

		String url = "http://api.example/GetJoin_ByHDID.ashx?";
		url = url + query_str;
		// The arrow prefix only marks the URL in the printed output and is not part of the
		// request.
		System.out.println("-------------------->"+url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
		
	}

	/**
	 * 我的科技园
	 */
	public static String accountMyVectorObtain(int creator_id, int NowPage,
			int PageRow,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// Paging example: creator_id 4, NowPage 2 and PageRow 20 append
		// &creator_id=4&NowPage=2&PageRow=20.
		query_str = query_str + "&creator_id=" + creator_id + "&NowPage=" + NowPage + "&PageRow=" + PageRow;

		String url = "http://api.example/KjyList_ByUserID.ashx?";
		url = url + query_str;
		System.out.println("-------------------->"+url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}
	
	/**
	 * 我的活动
	 */
	public static String accountMyActivityObtain(int UserID, int NowPage,
			int PageRow,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// Same paging shape as the Kjy list above, but keyed by UserID.
		query_str = query_str + "&UserID=" + UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;

		String url = "http://api.example/EventList_ByUserID.ashx?";
		url = url + query_str;
		System.out.println("-------------------->"+url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}
	
	/**
	 * 添加科技园信息
	 */
	public static String accountMyVectorAdd(int UserID, String KjyName,
			String Remark_Summary, String LinkMan,
			String QQ, String MobilTel, String Address,int kjyType,
			String BuildingArea,String Price,String Wuye,
			Context context, Handler handler) {
		// Remains null when doPost throws, which callers see as a failed add.
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
		// kjyType is sent as its decimal string, while BuildingArea, Price and Wuye arrive as
		// strings and are passed through untouched.
		params.add(new BasicNameValuePair("kjyType", String.valueOf(kjyType)));
		params.add(new BasicNameValuePair("KjyName", KjyName));
		params.add(new BasicNameValuePair("Remark_Summary", Remark_Summary));
		params.add(new BasicNameValuePair("LinkMan", LinkMan));
		params.add(new BasicNameValuePair("QQ", QQ));
		params.add(new BasicNameValuePair("MobilTel", MobilTel));
		params.add(new BasicNameValuePair("Address", Address));
		params.add(new BasicNameValuePair("BuildingArea", BuildingArea));
		params.add(new BasicNameValuePair("Price", Price));
		params.add(new BasicNameValuePair("Wuye", Wuye));
		// POST requests take no HEAD_PATH prefix; only the pair list and this URL are handed to
		// doPost.
		String url = "http://api.example/Kjy_Add.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}
	
	/**
	 * 删除科技园信息
	 */
	
	public static String accountMyVectorDel(int KjyID,Context context,Handler handler){
		// Deletes by KjyID alone; no user id is sent with this request.
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str
				+"&KjyID="+KjyID;
		
		String url = "http://api.example/Kjy_Del.ashx?";
		url = url+query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}
	
	/**
	 * Deletes by ID through a GET request, built the same way as the Kjy delete above.
	 */
	public static String accountMyActivityDel(int ID,Context context,Handler handler){
		String query_str = HttpUtil.HEAD_PATH();
		// For example, ID 42 adds &ID=42 after the prefix.
		query_str = query_str + "&ID=" + ID;
		String url = "http://api.example/Delete_EventList.ashx?";
		url = url+query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}
	

	/**
	 * 修改科技园
	 */
	public static String accountMyVectorUpdate(int userID, int KjyID,
			String KjyName, String Remark_Summary, String LinkMan,
			String QQ, String MobilTel, String Address,int kjyType,
			String BuildingArea,String Price,String Wuye,
			Context context, Handler handler) {
		// Stays null if doPost throws, so callers must check the result.
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same fields as the add request plus KjyID, but the owner key is spelled userID here
		// against UserID in the add. Keys are sent exactly as written.
		params.add(new BasicNameValuePair("userID", String.valueOf(userID)));
		params.add(new BasicNameValuePair("KjyID", String.valueOf(KjyID)));
		params.add(new BasicNameValuePair("kjyType", String.valueOf(kjyType)));
		params.add(new BasicNameValuePair("KjyName", KjyName));
		params.add(new BasicNameValuePair("Remark_Summary", Remark_Summary));
		params.add(new BasicNameValuePair("LinkMan", LinkMan));
		params.add(new BasicNameValuePair("QQ", QQ));
		params.add(new BasicNameValuePair("MobilTel", MobilTel));
		params.add(new BasicNameValuePair("Address", Address));
		params.add(new BasicNameValuePair("BuildingArea", BuildingArea));
		params.add(new BasicNameValuePair("Price", Price));
		params.add(new BasicNameValuePair("Wuye", Wuye));
		String url = "http://api.example/Kjy_Modify.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			// Only printed; the null return is the sole failure signal.
			e.printStackTrace();
		}
		return return_str;
	}
	
	/**
	 * 得到科技园所有房源列表信息
	 */
	
	public static String accountMyHouseObtain(int UserID,int KjyID, int NowPage,
			int PageRow,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// Filters houses by both UserID and KjyID, then pages them; for example, UserID 3, KjyID
		// 12, NowPage 1 and PageRow 10 append &UserID=3&KjyID=12&NowPage=1&PageRow=10.
		query_str = query_str + "&UserID=" + UserID + "&KjyID=" + KjyID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;

		String url = "http://api.example/GetKjyHouseByUserIDKjyID.ashx?";
		url = url + query_str;
		System.out.println("------------>"+url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}
	
	/**
	 * 添加房源信息
	 */
	public static String accountMyHouseAdd(int userID, int KjyID, String Title,
			String Area, String price, String Wuye, String Address,
			String LinkMan,String LinkMobileTel,String Content,
			Context context, Handler handler) {
		// Null unless doPost returns normally.
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only userID and KjyID are converted from int; the eight text fields, including price in
		// lower case, are sent as given.
		params.add(new BasicNameValuePair("userID", String.valueOf(userID)));
		params.add(new BasicNameValuePair("KjyID", String.valueOf(KjyID)));
		params.add(new BasicNameValuePair("Title", Title));
		params.add(new BasicNameValuePair("Area", Area));
		params.add(new BasicNameValuePair("price", price));
		params.add(new BasicNameValuePair("Wuye", Wuye));
		params.add(new BasicNameValuePair("Address", Address));
		params.add(new BasicNameValuePair("LinkMan", LinkMan));
		params.add(new BasicNameValuePair("LinkMobileTel", LinkMobileTel));
		params.add(new BasicNameValuePair("Content", Content));
		String url = "http://api.example/Kjy_House_Add.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			// Printed and swallowed, as in the other POST methods.
			e.printStackTrace();
		}
		return return_str;
		
	}
	
	/**
	 * 删除房源信息
	 */
	
	public static String accountMyHouseDel(int HouseID,Context context,Handler handler){
		String query_str = HttpUtil.HEAD_PATH();
		// Deletes a house by HouseID only.
		query_str = query_str
				+"&HouseID="+HouseID;
		String url = "http://api.example/Kjy_House_Del.ashx?";
		url = url+query_str;
		System.out.println(url);
		// Returns the raw response text, and deciding whether the delete succeeded is left to the
		// caller.
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}
	
	/**
	 * 修改房源
	 */
	public static String accountMyHouseUpdate(int userID, int HouseID,
			String Title, String Area, String price, String Wuye,
			String Address, String LinkMan,String LinkMobileTel,String Content,
			Context context, Handler handler) {
		// Stays null if doPost throws.
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", String.valueOf(userID)));
		// HouseID takes the place of KjyID from the add request, and the other keys, including
		// lower-case userID and price, match the add list exactly.
		params.add(new BasicNameValuePair("HouseID", String.valueOf(HouseID)));
		params.add(new BasicNameValuePair("Title", Title));
		params.add(new BasicNameValuePair("Area", Area));
		params.add(new BasicNameValuePair("price", price));
		params.add(new BasicNameValuePair("Wuye", Wuye));
		params.add(new BasicNameValuePair("Address", Address));
		params.add(new BasicNameValuePair("LinkMan", LinkMan));
		params.add(new BasicNameValuePair("LinkMobileTel", LinkMobileTel));
		params.add(new BasicNameValuePair("Content", Content));
		String url = "http://api.example/Kjy_House_Update.ashx?";
		try {
			return_str = HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

	

}
