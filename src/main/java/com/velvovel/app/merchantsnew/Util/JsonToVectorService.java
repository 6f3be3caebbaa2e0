/*
 * Converts JSON replies shaped as an object with Success and a Data array into lists of HashMaps,
 * one map per Data element, keyed by that element's field names. Each list method checks the reply
 * with JsonUtil.tryParseJsonToObjectWithSuccess and copies chosen string fields. Failures are not
 * thrown; they are reported by posting toasts through the Handler the caller passes in. Three
 * request helpers build GET URLs from HttpUtil.HEAD_PATH() plus an ID and return the raw reply.
 * getEventList and getReply call these helpers for each row to add counts or a user name, and two
 * private helpers reshape '|'-joined image strings.
 */
package com.velvovel.app.merchantsnew.Util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToVectorService {
	/**
	 * Fetches the raw CountComment_HDID reply for one event ID. The query is HttpUtil.HEAD_PATH()
	 * followed by &HDID= and the ID appended as given. The reply is returned unparsed so
	 * getEventList can read its Message field.
	 */
	public static String getCount_pl(String HDID,final Context context,Handler handler) {
		String url="http://server.appserver.example/CountComment_HDID.ashx?";
		String queryString=HttpUtil.HEAD_PATH()+"&HDID="+HDID;
		return HttpUtil.queryStringForGet1(url+queryString,"utf-8",context,handler);
	}
	/**
	 * Same request shape as getCount_pl but against CountJoin_HDID; getEventList stores this
	 * reply's Message as Count2.
	 */
	public static String getCount_bm(String HDID,final Context context,Handler handler) {
		String url="http://server.appserver.example/CountJoin_HDID.ashx?";
		String queryString=HttpUtil.HEAD_PATH()+"&HDID="+HDID;
		return HttpUtil.queryStringForGet1(url+queryString,"utf-8",context,handler);
	}
	/**
	 * Requests one user's record by UserID; getReply hands the raw reply to testFor to pull out
	 * the user name.
	 */
	public static String getInfo(String UserID,final Context context,Handler handler) {
		String url="http://server.appserver.example/GetUserByID.ashx?";
		String queryString=HttpUtil.HEAD_PATH()+"&UserID="+UserID;
		return HttpUtil.queryStringForGet1(url+queryString,"utf-8",context,handler);
	}

	
	/**
	 * Returns null when bm is not a JSON object or its Success is false or absent, after posting a
	 * toast. Returns an empty list when Data is missing or empty. If a field is missing partway,
	 * it returns the rows built before that element. Each event costs two extra requests for its
	 * counts.
	 */
	public static List<HashMap<String, String>> getEventList(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				// The array is taken out before the loop because json is reused below for each
				// count reply, which replaces json.json; the loop keeps reading from jsarray.
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);

					
				String ID=jsobj.getString("ID");
				// Both counts stay null unless their reply parses with Success true and carries a
				// Message; HashMap accepts the null values put below.
				String Count=null;
				String Count2=null;
				// Count comes from the CountComment_HDID reply (stored in pl) and Count2 from
				// the CountJoin_HDID reply (stored in bmbm).
				String pl=getCount_pl(ID, context,han);
				String bmbm=getCount_bm(ID, context,han);
				if(pl!=null){
					if(JsonUtil.tryParseJsonToObjectWithSuccess(pl, json)){
						// A missing Message is caught here rather than by the outer catch, so a
						// toast is posted and the event row is still added with Count null.
						try {
							 Count=json.json.getString("Message");
						} catch (JSONException e) {
							e.printStackTrace();
							han.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
				if(bmbm!=null){
					if(JsonUtil.tryParseJsonToObjectWithSuccess(bmbm, json)){
						// Same local handling as for Count: a bad second reply leaves Count2 null
						// without ending the loop.
						try {
							 Count2=json.json.getString("Message");
						} catch (JSONException e) {
							e.printStackTrace();
							han.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
				// These reads come after both count requests, so an element missing one of these
				// fields has already sent its requests before the throw ends the loop.
				String Name=jsobj.getString("Name");
				String Detail=jsobj.getString("Detail");
				String Time=jsobj.getString("Time");
				String Sponsor=jsobj.getString("Sponsor");
				String Addr=jsobj.getString("Addr");
				String Img=jsobj.getString("Img");
				map.put("Count", Count);
				map.put("Count2", Count2);
				map.put("ID", ID);
				map.put("Name", Name);
				map.put("Detail", Detail);
				map.put("Time", Time);
				map.put("Sponsor", Sponsor);
				map.put("Addr", Addr);
				map.put("Img", Img);
				list.add(map);
			}
			} catch (JSONException e) {
				// Any JSONException from the Data array or an element's fields ends the whole
				// loop; list stays non-null and keeps the rows added so far.
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			// Posting through han runs the toast on the handler's thread. This branch covers a
			// reply that is not a JSON object or whose Success is false or absent.
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}	
	
	/**
	 * Same parse pattern as getEventList but with no extra requests; each element must carry all
	 * five fields or the loop stops there.
	 */
	public static List<HashMap<String, String>> getBusList(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String GongJiaoName=jsobj.getString("GongJiaoName");
				String BeginTime=jsobj.getString("BeginTime");
				String EndTime=jsobj.getString("EndTime");
				String ZhanDian=jsobj.getString("ZhanDian");
				String JianGe=jsobj.getString("JianGe");
				map.put("GongJiaoName", GongJiaoName);
				map.put("BeginTime", BeginTime);
				map.put("EndTime", EndTime);
				map.put("ZhanDian", ZhanDian);
				map.put("JianGe", JianGe);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}
	
	/**
	 * Maps each company element; the Img field is read twice to give two forms of the same
	 * '|'-joined value.
	 */
	public static List<HashMap<String, String>> getNearbyCompanyList(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String CompanyName=jsobj.getString("CompanyName");
				String Faren=jsobj.getString("Faren");
				String Tel=jsobj.getString("Tel");
				String Address=jsobj.getString("Address");
				String CompanyType=jsobj.getString("CompanyType");
				String Detail=jsobj.getString("Detail");
				String Img=jsobj.getString("Img");
				// Example: "a.jpg|b.jpg|c.jpg" gives Img "a.jpg" and, just below, Imgs
				// "a.jpg-b.jpg-c.jpg"; a value with no '|' is kept whole in both.
				Img=jsonString(Img);
				String Imgs=jsobj.getString("Img");
				Imgs=toArray(Imgs);
				map.put("CompanyName", CompanyName);
				map.put("Faren", Faren);
				map.put("Tel", Tel);
				map.put("Address", Address);
				map.put("CompanyType", CompanyType);
				map.put("Detail", Detail);
				map.put("Img", Img);
				map.put("Imgs", Imgs);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}		

	/**
	 * Same pattern with no extra requests; any of the five keys missing from an element ends the
	 * loop with earlier rows kept.
	 */
	public static List<HashMap<String, String>> getNewPolicy(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String ID=jsobj.getString("ID");
				String Name=jsobj.getString("Name");
				String Sponsor=jsobj.getString("Sponsor");
				String Detail=jsobj.getString("Detail");
				String Tel=jsobj.getString("Tel");
				map.put("ID", ID);
				map.put("Name", Name);
				map.put("Sponsor", Sponsor);
				map.put("Detail", Detail);
				map.put("Tel", Tel);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}		

	/**
	 * Same pattern for these rows; all seven fields are copied unchanged, and Img stays the raw
	 * string, unlike getNearbyCompanyList.
	 */
	public static List<HashMap<String, String>> getArticle(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String ID=jsobj.getString("ID");
				String UserID=jsobj.getString("UserID");
				String UserName=jsobj.getString("UserName");
				String Title=jsobj.getString("Title");
				String Detail=jsobj.getString("Detail");
				String Img=jsobj.getString("Img");
				String AddTime=jsobj.getString("AddTime");
				map.put("ID", ID);
				map.put("UserID", UserID);
				map.put("UserName", UserName);
				map.put("Title", Title);
				map.put("Detail", Detail);
				map.put("Img", Img);
				map.put("AddTime", AddTime);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}		
	
	/**
	 * Like getReply but with no per-row user lookup. UserName is read from each element itself,
	 * and HDID is not read.
	 */
	public static List<HashMap<String, String>> getReply2(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				// Prints the whole Data array to standard output before the loop, so it appears
				// even when a later element fails.
				System.out.println("dataJson==="+jsarray);
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String ID=jsobj.getString("ID");
				String UserID=jsobj.getString("UserID");
				String UserName=jsobj.getString("UserName");
				String Detail=jsobj.getString("Detail");
				String AddTime=jsobj.getString("AddTime");
				map.put("ID", ID);
				map.put("UserID", UserID);
				map.put("UserName", UserName);
				map.put("Detail", Detail);
				map.put("AddTime", AddTime);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}		
	/**
	 * Returns UserName from the first Data element of a user reply, or null. Unlike the list
	 * methods, a reply that fails to parse or has Success false returns null with no toast. An
	 * empty Data array or a missing UserName throws inside and posts a toast.
	 */
	public static String testFor(String text,Handler han,final Context context){
		String UserName=null;
    	TryResultObject json1=new TryResultObject();
    	if(JsonUtil.tryParseJsonToObjectWithSuccess(text, json1)){
    		try {
				JSONArray dataJson1=json1.json.getJSONArray("Data");
				JSONObject json2=dataJson1.getJSONObject(0);
	    		UserName=json2.getString("UserName");
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show(); 
					}
				});
				
			}
    	}
    
		return UserName;
	}
	/**
	 * Builds reply rows and fills each row's UserName through a getInfo request plus testFor, so
	 * each row costs one request. A failed lookup leaves UserName null but keeps the row.
	 */
	public static List<HashMap<String, String>> getReply(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String ID=jsobj.getString("ID");
				String UserID=jsobj.getString("UserID");
				// The lookup runs before Detail, AddTime and HDID are read, so a row missing those
				// fields has already made its request when the loop aborts.
				String text=getInfo(UserID, context, han);
				String UserName=testFor(text, han, context);
				String Detail=jsobj.getString("Detail");
				String AddTime=jsobj.getString("AddTime");
				String HDID=jsobj.getString("HDID");
				map.put("ID", ID);
				map.put("HDID", HDID);
				map.put("UserID", UserID);
				map.put("UserName", UserName);
				map.put("Detail", Detail);
				map.put("AddTime", AddTime);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}		
	
	
	/**
	 * Same pattern with no extra requests; KjyID and KjyName are copied as given, and a missing
	 * key ends the loop with earlier rows kept.
	 */
	public static List<HashMap<String, String>> getMyBBS(String bm,
			final Context context, Handler han){
		List<HashMap<String, String>> list = null;
		TryResultObject json=new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(bm, json)){
			list =new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsarray = json.json.getJSONArray("Data");
				for(int i=0;i<jsarray.length();i++){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jsobj=jsarray.getJSONObject(i);
					
				String ID=jsobj.getString("ID");
				String KjyID=jsobj.getString("KjyID");
				String KjyName=jsobj.getString("KjyName");
				String Title=jsobj.getString("Title");
				String Detail=jsobj.getString("Detail");
				String AddTime=jsobj.getString("AddTime");
				map.put("ID", ID);
				map.put("KjyID", KjyID);
				map.put("KjyName", KjyName);
				map.put("Title", Title);
				map.put("Detail", Detail);
				map.put("AddTime", AddTime);
				list.add(map);
			}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable(){
			    @Override
			    public void run() {
			        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();	
			    }
			});
		}
		return list;
	}		
	// Returns the part before the first '|' (the first image of a '|'-separated list)
	private static String jsonString(String s){
		// Cuts at the first '|' only. With no '|' the input comes back unchanged, and a leading
		// '|' gives an empty string. Example: "x|y|z" gives "x".
		char[] temp=s.toCharArray();
		int n=temp.length;
		for(int i=0;i<n;i++){
			if(temp[i]=='|'){
				s=s.substring(0, i);
				break;
			}
		}
		return s;
	}
	// Replaces every '|' separator with '-'
	private static String toArray(String s){
		// Edits a copy of the characters, so the length never changes. For example "a|b|c" becomes
		// "a-b-c", and input without '|' comes back equal.
		char[] temp1=s.toCharArray();
		int n=temp1.length;
		for(int i=0;i<n;i++){
			if(temp1[i]=='|'){
				temp1[i]='-';
			}
		}
		return new String(temp1);
	}
}
