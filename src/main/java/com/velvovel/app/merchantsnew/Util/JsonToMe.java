package com.velvovel.app.merchantsnew.Util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析与我相关的数据
 */
public class JsonToMe {

	/**
	 * 需要我的服务/为我提供服务的人的电话列表，失败时返回空的集合
	 */
	public static List<HashMap<String, String>> getServerForMe(String jsonString, final Context context, Handler han) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		TryResultObject rawJson = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)) {
			try {
				JSONArray jsonarray = rawJson.json.getJSONArray("Data");
				for (int i = 0, len = jsonarray.length(); i < len; ++i) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Phone", jsonarray.getJSONObject(i).getString("Phone"));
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
			han.post(new Runnable() {
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return list;
	}
}
