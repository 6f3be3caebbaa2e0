/*
 * Turns list responses into one HashMap per item of the "Data" array, keeping only the requested
 * keys. Each public method only names its keys and delegates to parseList. parseList never returns
 * null and reports failure through a toast posted to the handler, so it can run on a worker
 * thread.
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

/**
 * 招商页面数据解析，失败时返回空的集合
 */
public class JsonToMerchants {

	/**
	 * 载体列表
	 */
	public static List<HashMap<String, String>> accountCarrierList(String jsonString, Context context, Handler han) {
		return parseList(jsonString, new String[] { "KjyID", "KjyName", "Remark_Summary", "Images", "Address",
				"Price", "BuildingArea" }, context, han);
	}

	/**
	 * 区域列表
	 */
	public static List<HashMap<String, String>> CarrierDistrictList(String jsonString, Context context, Handler han) {
		return parseList(jsonString, new String[] { "areaName", "areaID" }, context, han);
	}

	/**
	 * 载体下的房源列表
	 */
	public static List<HashMap<String, String>> carrierUnderList(String jsonString, Context context, Handler han) {
		return parseList(jsonString, new String[] { "Title", "Address", "Price", "Area", "Linkman", "Content",
				"ImagesURL", "LinkMobileTel" }, context, han);
	}

	/**
	 * 把Data中每一项的keys字段放进一个HashMap
	 */
	static List<HashMap<String, String>> parseList(String jsonString, String[] keys, final Context context,
			Handler han) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		TryResultObject rawJson = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)) {
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				for (int i = 0, len = jsonarray.length(); i < len; ++i) {
					JSONObject obj = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// getString throws when a key is missing, which ends the whole loop: if the
					// second of three items lacks "Price", the list holds only the first item and
					// the parse-failure toast is shown.
					for (String key : keys) {
						map.put(key, obj.getString(key));
					}
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			// A failed request returns the empty list, with a different toast from the one for a
			// malformed item.
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return list;
	}
}
