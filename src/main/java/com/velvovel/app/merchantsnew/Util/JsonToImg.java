/*
 * Turns the JSON returned after an image upload or a publish request into the new record's
 * identifiers. Each getter reads the first object of the "Data" array, but only after JsonUtil
 * reports a successful parse into a TryResultObject. Most getters read "ID", while the carrier and
 * house getters read "KjyID" and "HouseID". Failures show a toast through the given handler and
 * yield null.
 */
package com.velvovel.app.merchantsnew.Util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析图片上传及发布信息后返回的数据
 */
public class JsonToImg {

	/**
	 * 获取上传图片的ImgID和服务器上的文件名NowName，失败返回null
	 */
	public static Map<String, String> getImgID(String jsonString, final Context context, Handler han) {
		// Stays null unless both fields are read; when the parse helper reports failure, null is
		// returned without a toast.
		Map<String, String> map = null;
		TryResultObject rawJson = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)) {
			try {
				// Only the first element is used; an empty "Data" array throws JSONException and
				// is reported as a parse failure.
				JSONObject obj = rawJson.json.getJSONArray("Data").getJSONObject(0);
				String ImgID = obj.getString("ImgID");
				String NowName = obj.getString("NowName");
				// The map is built only after both getString calls succeed, so a partial map is
				// never returned.
				map = new HashMap<String, String>();
				map.put("ImgID", ImgID);
				map.put("NowName", NowName);
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(context, han, "解析数据失败");
			}
		}
		return map;
	}

	/**
	 * 发布产品后获取产品ID
	 */
	public static String getProductID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 发布招聘后获取招聘ID
	 */
	public static String getRecruitID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 发布简历后获取简历ID
	 */
	public static String getResumeID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 发布服务后获取服务ID
	 */
	public static String getServerID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 发布需求后获取需求ID
	 */
	public static String getDemandID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 添加公司后获取公司ID
	 */
	public static String getCompanyID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 添加载体后获取载体ID
	 */
	public static String getKjyID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "KjyID", context, han);
	}

	/**
	 * 添加房源后获取房源ID
	 */
	public static String getHouseID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "HouseID", context, han);
	}

	/**
	 * 发布活动后获取活动ID
	 */
	public static String getKjy_addID(String jsonString, Context context, Handler han) {
		return getNewID(jsonString, "ID", context, han);
	}

	/**
	 * 读取Data中第一项的key字段，失败时提示并返回null
	 */
	private static String getNewID(String jsonString, String key, Context context, Handler han) {
		String ID = null;
		TryResultObject rawJson = new TryResultObject();
		// Two different toasts separate a failed request from a response whose first Data item
		// lacks key; both cases return null.
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rawJson)) {
			try {
				ID = rawJson.json.getJSONArray("Data").getJSONObject(0).getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(context, han, "解析数据失败");
			}
		} else {
			showToast(context, han, "添加失败");
		}
		return ID;
	}

	private static void showToast(final Context context, Handler han, final String msg) {
		// Posting through the handler lets callers parse on a worker thread; han must not be null.
		han.post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
