/*
 * Turns each service call into an HTTP request to a fixed endpoint and hands back the raw response
 * text. Read calls and the delete call build a GET URL: the HttpUtil.HEAD_PATH() prefix, then each
 * field as "&Name=value", all appended after the endpoint path and passed to
 * HttpUtil.queryStringForGet1. Submit calls collect their fields as name/value pairs and pass them
 * to HttpUtil.doPost. Every request uses UTF-8 and forwards the caller's Context and Handler
 * unchanged to HttpUtil. The class holds no state, so instances are interchangeable.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.VectorService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VectorServiceImp implements VectorService{
	public VectorServiceImp() {}	
	
	/**
	 * Percent-encodes a text parameter in UTF-8 so spaces, '&', '=' and non-ASCII characters
	 * cannot break the query string. String.valueOf turns a null argument into the four letters
	 * "null", which are then encoded and sent. Every Java platform must support UTF-8, so the
	 * catch branch only wraps a checked exception that cannot occur.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 根据手机号码提交获取参加活动条件
	 */
	@Override
	public String submitTel(String HDID, String Tel, Context context, Handler handler ){
		String queryString = "";
		// Only the string fields go through encodeParam. For example, Tel "138 0000" becomes
		// "138+0000", because URLEncoder writes a space as '+'.
		String message = HttpUtil.HEAD_PATH() + "&Tel="+ encodeParam(Tel) + "&HDID=" + encodeParam(HDID);
		String url = "http://server.example/GetJoin_ByTel.ashx?" + message;
		// Prints the full request URL, parameters included, to standard output before sending.
		System.out.println(url);
		// The response text is returned exactly as queryStringForGet1 gives it; this method
		// neither parses nor checks it.
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}
	
	/**
	 * 免费活动提交
	 */
	@Override
	public String submitJoinEvent(int HuoDongID, String Tel, Context context, Handler handler ){	
		String queryString = "";
		// HuoDongID is an int, so it is appended without encoding: its decimal form holds only
		// digits and possibly a minus sign, and neither needs escaping.
		String message = HttpUtil.HEAD_PATH() + "&HuoDongID="+ HuoDongID + "&Tel=" + encodeParam(Tel);
		String url = "http://server.example/Join_Event.ashx?" + message;
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}

	
	/**
	 * 获取最新政策
	 */
	@Override
	public String getNewPolicy(int NowPage, int PageRow, Context context, Handler handler ){
		String queryString = "";
		// NowPage and PageRow are passed through as given. Nothing checks their range here, so
		// rules such as whether the first page is 0 or 1 are left to the server.
		String message = HttpUtil.HEAD_PATH() + "&NowPage="+ NowPage + "&PageRow=" + PageRow;
		String url = "http://server.example/GetNewPolicy_ByKjyID.ashx?" + message;
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}
	
	
	/**
	 * 获取专项
	 */
	@Override
	public String getSpecialProject(int NowPage, int PageRow, Context context, Handler handler ){
		String queryString = "";
		// Same paging query as getNewPolicy, sent to a different endpoint.
		String message = HttpUtil.HEAD_PATH() + "&NowPage="+ NowPage + "&PageRow=" + PageRow;
		String url = "http://server.example/SpecialProject_ByKjyID.ashx?" + message;
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}
	
	/**
	 * 专项申报
	 */
	@Override
	public String  submitDeclaration(int ZhuanxiangID,String Name,String Tel,String CompanyName,String Back, Context context, Handler handler){
		String return_str = null;
		// The pairs go to HttpUtil.doPost in insertion order. Text values are added raw, with no
		// encodeParam call here.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("ZhuanxiangID", String.valueOf(ZhuanxiangID)));
	    params.add(new BasicNameValuePair("Name", Name));
	    params.add(new BasicNameValuePair("Tel", Tel));
	    params.add(new BasicNameValuePair("CompanyName", CompanyName));
	    params.add(new BasicNameValuePair("Back", Back));
	    
	    String url = "http://server.example/Declaration.ashx?";
	    
	    // Any exception from doPost is printed and swallowed, so the caller gets null instead of a
	    // thrown error and must treat null as a failed submission.
	    try {
			return_str = HttpUtil.doPost(params,url, "utf-8",context,handler); 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;	
	}
	
	/**
	 * 根据活动ID调取所有留言信息
	 */
	@Override
	public String getActivityReplyByID(int HDID, int NowPage, int PageRow, Context context, Handler handler ){
		String queryString = "";
		String message = HttpUtil.HEAD_PATH() + "&HDID="+ HDID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://server.example/GetComment_ByHDID.ashx?" + message;
		// Replaces every space with %20. The integer fields contain no spaces, so only a space in
		// the HEAD_PATH() prefix could be affected.
		url = url.replaceAll(" ", "%20");	
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}
	
	/**
	 * 根据回复ID调取所有回复和帖子
	 */
	@Override
	public String getReplyByID(int ID, int NowPage, int PageRow, Context context, Handler handler ){
		String queryString = "";
		String message = HttpUtil.HEAD_PATH() + "&ID="+ ID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://server.example/GetReply_ByID.ashx?" + message;
		// Same space escaping as getActivityReplyByID.
		url = url.replaceAll(" ", "%20");	
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}
	
	/**
	 * 根据商家ID调取所有帖子
	 */
	@Override
	public String getBBSByCompanyID(int UserID, int NowPage, int PageRow, Context context, Handler handler ){
		String queryString = "";
		// Unlike the two reply queries above, this URL is sent without the space replacement.
		String message = HttpUtil.HEAD_PATH() + "&UserID="+ UserID + "&NowPage=" + NowPage + "&PageRow=" + PageRow;
		String url = "http://server.example/GetBBS_ByCompanyID.ashx?" + message;
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}
	
	
	/**
	 * 添加活动
	 */
	@Override
	public String publishAddActivity(int KjyID, int UserID, String Name, String Sponsor, String Tel, String Time, String Addr, String Detail, Context context, Handler handler ){
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    // The two IDs are converted with String.valueOf, e.g. KjyID 12 becomes "12". The six text
	    // fields follow as given.
	    params.add(new BasicNameValuePair("KjyID", String.valueOf(KjyID)));
	    params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
	    params.add(new BasicNameValuePair("Name", Name));
	    params.add(new BasicNameValuePair("Sponsor", Sponsor));
	    params.add(new BasicNameValuePair("Tel", Tel));
	    params.add(new BasicNameValuePair("Time", Time));
	    params.add(new BasicNameValuePair("Addr", Addr));
	    params.add(new BasicNameValuePair("Detail", Detail));
	    String url = "http://server.example/Add_EventList.ashx?";
	    try {
			return_str = HttpUtil.doPost(params,url, "utf-8",context,handler); 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when doPost threw, otherwise doPost's response text.
		return return_str;	
	}
	
	/**
	 * 用户发布帖子
	 */
	@Override
	public String publishMyBBS(int KjyID, int UserID, String Title, String Detail, Context context, Handler handler ){
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("KjyID", String.valueOf(KjyID)));
	    params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
	    params.add(new BasicNameValuePair("Title", Title));
	    params.add(new BasicNameValuePair("Detail", Detail));
	    String url = "http://server.example/PublishMyBBS.ashx?";
	    try {
			return_str = HttpUtil.doPost(params,url, "utf-8",context,handler); 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;	
	}

	/**
	 * 用户给活动留言
	 */
	@Override
	public String publishActivity(int HDID, int UserID, String Detail, Context context, Handler handler ){
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("HDID", String.valueOf(HDID)));
	    params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
	    params.add(new BasicNameValuePair("Detail", Detail));
	    String url = "http://server.example/Event_Comment_Add.ashx?";
	    try {
			return_str = HttpUtil.doPost(params,url, "utf-8",context,handler); 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;	
	}
	
	/**
	 * 用户给帖子回复
	 */
	@Override
	public String publishMyReply(int BBSID, int UserID, String Detail, Context context, Handler handler ){
		String return_str = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("BBSID", String.valueOf(BBSID)));
	    params.add(new BasicNameValuePair("UserID", String.valueOf(UserID)));
	    params.add(new BasicNameValuePair("Detail", Detail));
	    String url = "http://server.example/PublishMyReply.ashx?";
	    try {
			return_str = HttpUtil.doPost(params,url, "utf-8",context,handler); 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;	
	}
	
	/**
	 * 删除帖子
	 */
	@Override
	public String DelMyBBS(int ID, Context context, Handler handler ){
		String queryString = "";
		// Deletion also goes over GET, with the post ID as the only field after the prefix.
		String message = HttpUtil.HEAD_PATH() + "&ID=" + ID;
		String url = "http://server.example/MyBBS_Del.ashx?" + message;
		System.out.println(url);
		queryString = HttpUtil.queryStringForGet1(url, "utf-8", context,handler);
		return queryString;
	}

	

}
