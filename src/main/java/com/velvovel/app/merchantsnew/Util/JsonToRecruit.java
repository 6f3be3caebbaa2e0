/*
 * Turns server JSON replies about job postings, résumés and applicants into string maps for
 * display, and reports outcomes as Toast messages. Each parser passes the raw text to
 * JsonUtil.tryParseJsonToObjectWithSuccess, then walks the parsed object's "Data" array, copying
 * named fields into one HashMap per entry. Some timestamp fields are cut down to a month/day form
 * on the way. No parser throws to its caller: failures are logged, a toast is posted through the
 * given Handler, and the return value shows which case happened. The methods share no state, and
 * commitApplyByRecruit returns nothing, only posting a result toast.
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

/**招聘页面类解析
 */
public class JsonToRecruit {

	/**
	 * 获取招聘信息
	 */
	public static List<HashMap<String, String>> getRecruitList(String jsonString, final Context context, Handler han){
		// Stays null only when the reply fails the success check, so callers can tell "request
		// failed" (null) from "no postings" (empty list).
		List<HashMap<String, String>> reList = null;
		TryResultObject rawJson = new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)){
			// The list is created before parsing starts, so a JSONException part way through
			// returns the entries already added and not null.
			reList = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				// The length is read once, and the entries keep the order of the "Data" array.
				for(int i = 0,len=jsonarray.length(); i < len; ++i){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obj = jsonarray.getJSONObject(i);
					// getString throws JSONException when a key is missing, so one record without
					// any of these sixteen keys ends the loop for all later records.
					String ID = obj.getString("ID");
					String UserID = obj.getString("UserID");
					String Position = obj.getString("Position");
					String Salary = obj.getString("Salary");
					String Img = obj.getString("Img");
					String CompanyID = obj.getString("CompanyID");
					String position_introduce = obj.getString("position_introduce");
					String education = obj.getString("education");
					String experience = obj.getString("experience");
					String folies = obj.getString("folies");
					String linkman = obj.getString("linkman");
					String phone = obj.getString("phone");
					String AlterTime = obj.getString("AlterTime");
					String CompanyName = obj.getString("CompanyName");
					String Address = obj.getString("Address");
					String Detail = obj.getString("Detail");
					map.put("ID", ID);
					map.put("UserID", UserID);
					map.put("Position", Position);
					map.put("Salary", Salary);
					map.put("Img", Img);
					map.put("CompanyID", CompanyID);
					map.put("position_introduce", position_introduce);
					map.put("education", education);
					map.put("experience", experience);
					map.put("folies", folies);
					map.put("linkman", linkman);
					map.put("phone", phone);
					map.put("AlterTime", AlterTime);
					map.put("CompanyName", CompanyName);
					map.put("Address", Address);
					map.put("Detail", Detail);
					reList.add(map);
				}
			}
			catch (JSONException e) {
				// The toast is posted to han rather than shown directly, so it runs on the
				// handler's looper thread whatever thread called this method.
				e.printStackTrace();
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			// The reply failed the success check, so the "fetch failed" toast is shown and null is
			// returned.
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Possible results are null (check failed), a full list, or a list that stops before the
		// first record that could not be parsed.
		return reList;
	}

	/**获取某份简历的详情
	 */
	public static HashMap<String, String> getApplytDetail(String jsonString, final Context context,Handler han){
		// Returns null when the check fails, when "Data" is missing, or when "Data" is empty. It
		// returns an empty map when a field of the first record cannot be read, because the map is
		// created before any field is read.
		HashMap<String, String> map = null;
		TryResultObject rawJson = new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)){
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				// Only the first record is used. Any further records in "Data" are ignored.
				if (jsonarray.length() > 0){
					map = new HashMap<String, String>();
					JSONObject obj = jsonarray.getJSONObject(0);
					String ID = obj.getString("ID");
					String UserID = obj.getString("UserID");
					String Img = obj.getString("Img");
					String Name = obj.getString("Name");
					String Sex = obj.getString("Sex");
					String Birth = obj.getString("Birth");
					String Education = obj.getString("Education");
					String Experience = obj.getString("Experience");
					String Phone = obj.getString("Phone");
					String Salary = obj.getString("Salary");
					String Position = obj.getString("Position");
					String Companyname = obj.getString("Companyname");
					String PositionHistory = obj.getString("PositionHistory");
					String SalaryHistory = obj.getString("SalaryHistory");
					String WorkTime = obj.getString("WorkTime");
					String WorkContent = obj.getString("WorkContent");
					String SchoolName = obj.getString("SchoolName");
					String Professional = obj.getString("Professional");
					String SchoolTime = obj.getString("SchoolTime");
					String DetailsContent = obj.getString("DetailsContent");
					// Trimming first means leading spaces cannot move the first space that the cut
					// below relies on.
					String AlterTime = obj.getString("AlterTime").trim();
					int n = AlterTime.indexOf(" ");
					// Keeps the characters from index 5 up to the first space, so a value shaped
					// like "YYYY/M/D hh:mm" becomes "M/D" and then "M月D日发布". This assumes a
					// four-digit year plus a slash in front. A value with no time part is cut up to
					// its end; one shorter than that is handled as a parse failure by the
					// JSONException handler below.
					if (n < 0) n = AlterTime.length();
					if (n < 5) throw new JSONException("AlterTime: " + AlterTime);
					AlterTime = AlterTime.substring(5, n);
					AlterTime = AlterTime.replace("/", "月")+"日发布";
					// The puts come after every read and after the date cut, so the map is never
					// partly filled: it is either empty or holds all twenty-one keys.
					map.put("ID",ID);
					map.put("UserID",UserID);
					map.put("Img",Img);
					map.put("Name",Name);
					map.put("Sex",Sex);
					map.put("Birth",Birth);
					map.put("Education",Education);
					map.put("Experience",Experience);
					map.put("Phone",Phone);
					map.put("Salary",Salary);
					map.put("Position",Position);
					map.put("Companyname",Companyname);
					map.put("PositionHistory",PositionHistory);
					map.put("SalaryHistory",SalaryHistory);
					map.put("WorkTime",WorkTime);
					map.put("WorkContent",WorkContent);
					map.put("SchoolName",SchoolName);
					map.put("Professional",Professional);
					map.put("SchoolTime",SchoolTime);
					map.put("DetailsContent",DetailsContent);
					map.put("AlterTime",AlterTime);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// AlterTime in the result is the shortened "M月D日发布" form, not the raw server value.
		return map;
	}

	/**获取我的简历（简单信息）
	 */
	public static List<HashMap<String, String>> getMySimpleApplytList(String jsonString, final Context context,Handler han){
		// Follows the same null, partial or full result rules as getRecruitList.
		List<HashMap<String, String>> reList = null;
		TryResultObject rawJson = new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)){
			reList = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				for(int i = 0,len=jsonarray.length(); i < len; ++i){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obj = jsonarray.getJSONObject(i);
					String ID = obj.getString("ID");
					String UserID = obj.getString("UserID");
					String Name = obj.getString("Name");
					String Img = obj.getString("Img");
					String Position = obj.getString("Position");
					String AlterTime = obj.getString("AlterTime").trim();
					int n = AlterTime.indexOf(" ");
					if (n < 0) n = AlterTime.length();
					// Keeps everything before the first space and has no minimum length, so
					// "YYYY/M/D hh:mm" gives "YYYY/M/D", and an empty value gives "".
					AlterTime = AlterTime.substring(0, n);
					map.put("ID",ID);
					map.put("UserID",UserID);
					map.put("Name",Name);
					map.put("Img",Img);
					map.put("Position",Position);
					map.put("AlterTime",AlterTime);
					reList.add(map);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return reList;
	}
	
	
	/**获取所有的简历（简单信息）
	 */
	public static List<HashMap<String, String>> getAllSimpleApplytList(String jsonString, final Context context,Handler han){
		// Follows the same null, partial or full result rules as getRecruitList. AlterTime is
		// shortened with the month/day cut used by getApplytDetail.
		List<HashMap<String, String>> reList = null;
		TryResultObject rawJson = new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)){
			reList = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				for(int i = 0,len=jsonarray.length(); i < len; ++i){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obj = jsonarray.getJSONObject(i);
					String ID = obj.getString("ID");
					String UserID = obj.getString("UserID");
					String Birth = obj.getString("Birth");
					String Sex = obj.getString("Sex");
					String Name = obj.getString("Name");
					String Education = obj.getString("Education");
					String Experience = obj.getString("Experience");
					String AlterTime = obj.getString("AlterTime").trim();
					int n = AlterTime.indexOf(" ");
					// Same cut as the detail parser: index 5 up to the first space, then "/"
					// becomes "月". A value with no time part is cut up to its end; one shorter
					// than that is handled as a parse failure.
					if (n < 0) n = AlterTime.length();
					// A too-short AlterTime throws here, before Img is read, so that record and
					// all records after it are left out of the list.
					if (n < 5) throw new JSONException("AlterTime: " + AlterTime);
					AlterTime = AlterTime.substring(5, n);
					AlterTime = AlterTime.replace("/", "月")+"日发布";
					String Img = obj.getString("Img");


					map.put("ID",ID);
					map.put("UserID",UserID);
					map.put("Name",Name);
					map.put("Birth",Birth);
					map.put("Sex",Sex);
					map.put("Img",Img);
					map.put("Education",Education);
					map.put("Experience",Experience);
					map.put("AlterTime",AlterTime);


					reList.add(map);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return reList;
	}
	
	
	
	/**获取申请者信息（简单信息）
	 */
	public static List<HashMap<String, String>> getSimpleApplyertList(String jsonString, final Context context,Handler han){
		// Follows the same null, partial or full result rules as getRecruitList. TimeStr ends with
		// "日" alone, without the "发布" suffix the résumé parsers add.
		List<HashMap<String, String>> reList = null;
		TryResultObject rawJson = new TryResultObject();
		if(JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)){
			reList = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				for(int i = 0,len=jsonarray.length(); i < len; ++i){
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject obj = jsonarray.getJSONObject(i);
					String ID = obj.getString("ID");
					String ApplyID = obj.getString("ApplyID");
					String Name= obj.getString("Name");
					String Position= obj.getString("Position");
					String TimeStr = obj.getString("TimeStr").trim();
					int n = TimeStr.indexOf(" ");
					if (n < 0) n = TimeStr.length();
					// Worked example: "YYYY/12/5 9:00" has its first space at index 9, so the cut
					// keeps "12/5" and the result is "12月5日". Without this guard a value shorter
					// than five characters before its first space would make substring throw
					// StringIndexOutOfBoundsException, which the JSONException handler does not
					// catch.
					if (n < 5) throw new JSONException("TimeStr: " + TimeStr);
					TimeStr = TimeStr.substring(5, n);
					TimeStr = TimeStr.replace("/", "月")+"日";
					map.put("ID",ID);
					map.put("ApplyID",ApplyID);
					map.put("Name",Name);
					map.put("Position",Position);
					map.put("TimeStr",TimeStr);
					reList.add(map);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return reList;
	}
	
	/**
	 * 处理向某个招聘信息投递简历的结果
	 */
	public static void commitApplyByRecruit(String jsonString, final Context context, Handler han){
		// The result object is read in both branches: the success branch only posts a toast, while
		// the failure branch reads "Message" from it.
		TryResultObject serveJsonObj = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, serveJsonObj)) {
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "提交成功!", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			try {
				// When the check fails, the server's "Message" text decides which toast is shown.
				String msm = serveJsonObj.json.getString("Message");
				// Only the message length is tested, never its content. A message longer than five
				// characters is shown as the "same position cannot be submitted again within 3
				// days" notice, and any shorter one as the generic failure toast.
				if (msm.length() > 5){
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "3天内同一职位不可重复投递!", Toast.LENGTH_SHORT).show();
						}
					});
				}else {
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(context, "添加失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}catch (JSONException e) {
				// When "Message" is missing or cannot be read, only the stack trace is logged and
				// no toast is shown, so the user sees no feedback for that case.
				e.printStackTrace();
			}
		}
	}

}
