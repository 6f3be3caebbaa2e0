/*
 * Handles requirement records: two paged lists, add, update and delete, plus a HireHouse request.
 * Lists, delete and the hire request go out as GET queries built on HttpUtil.HEAD_PATH() through
 * queryStringForGet1. Add and update post name/value pairs via HttpUtil.doPost without the header
 * parameters. All return the server's string unparsed, and the two POST methods return null when
 * doPost throws.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.MyRequirement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyRequirementImp implements MyRequirement{
	//账户中心－我的需求列表
	@Override
	public String accountRequirement(int UserID,int NowPage,int PageRow,Context context, Handler handler) {
	
		// The user id travels under the parameter name id rather than UserID.
		String queryString=HttpUtil.HEAD_PATH()+"&id="+UserID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		
		String url = "http://api.example/CustomerNeed_ByUserID.ashx?"+queryString;
		
		System.out.println(url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}
	//账户-需求信息修改
	/*修改需求信息*/
	@Override
	public String accountRequirementUpdate( int UserID, String Title, String Price, String Detail,int ServiceID,String ID, Context context, Handler handler) {
		// ID is the record id passed as a string, while ServiceID is sent as its int text.
		// return_str stays null when doPost throws, since the catch only prints the stack trace.
		String return_str=null;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID",String.valueOf(UserID)));
		params.add(new BasicNameValuePair("Title",Title));
		params.add(new BasicNameValuePair("Price",Price));
		params.add(new BasicNameValuePair("Detail",Detail));
		params.add(new BasicNameValuePair("ServiceID",String.valueOf(ServiceID)));
		params.add(new BasicNameValuePair("ID",ID));
		String url = "http://api.example/CustomerNeed_Update.ashx?";
		try {
			return_str=HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}
	//账户中心-需求信息删除
	/*删除需求信息*/
	@Override
	public String accountRequirementDel(int ServiceID, Context context, Handler handler) {
		
		// The ServiceID argument is sent as the ID parameter of the delete request.
		String queryString=HttpUtil.HEAD_PATH()+"&ID="+ServiceID;
		
		String url = "http://api.example/CustomerNeed_Del.ashx?"+queryString;
		
		System.out.println(url);
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}
	//账户-需求列表-新增
	@Override
	public String accountRequirementSet(int UserID,String Title, String Detail,int ServiceID,String PriceRange,Context context, Handler handler) {
		// Add sends PriceRange where update sends Price, and carries no ID. The parameters and URL
		// are printed before posting, and a thrown error leaves the null result.
		String return_str=null;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID",String.valueOf(UserID)));
		params.add(new BasicNameValuePair("Title",Title));
		params.add(new BasicNameValuePair("PriceRange",PriceRange));
		params.add(new BasicNameValuePair("Detail",Detail));
		params.add(new BasicNameValuePair("ServiceID",String.valueOf(ServiceID)));
		String url = "http://api.example/CustomerNeed_Add.ashx?";
		try {
			System.out.println("params+"+params);
			System.out.println("url+"+url);
			System.out.println("HttpUtil+"+"utf-8");
			return_str=HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}
	
	//我的需求列表2
	@Override
	public String accountRequirementList(int ServiceID, int NowPage, int PageRow, Context context, Handler handler) {
		// Same paging query as accountRequirement, but the ServiceID goes under id to the
		// by-service endpoint.
		String queryString=HttpUtil.HEAD_PATH()+"&id="+ServiceID+"&NowPage="+NowPage+"&PageRow="+PageRow;
		String url="http://api.example/CustomerNeed_ByServiceID.ashx?"+queryString;
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

	@Override
	public String customerRent(int UserID, String Title, String Tel, Context context, Handler handler) {
		// Title and Tel are URL-encoded so user text cannot break the query. A null value makes
		// URLEncoder throw NullPointerException, which this catch does not handle.
		try {
			Title=URLEncoder.encode(Title, "utf-8");
			Tel=URLEncoder.encode(Tel, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String queryString=HttpUtil.HEAD_PATH()+"&UserID="+UserID+"&Title="+Title+"&Tel="+Tel;
		String url="http://api.example/HireHouse.ashx?"+queryString;
		String data=HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
		return data;
	}

}
