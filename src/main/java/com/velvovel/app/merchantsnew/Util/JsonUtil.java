package com.velvovel.app.merchantsnew.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 解析json串为json的Object类型。
	 * 
	 * @param jsonObj
	 * @return 发生异常为null
	 */
	public static JSONObject parseJsonToObject(String jsonObj) {
		JSONObject jsRet = null;
		try {
			jsRet = new JSONObject(jsonObj);
		} catch (JSONException e) {
		}
		return jsRet;
	}

	/**
	 * 解析json串为json的Array类型。
	 * 
	 * @param jsonArr
	 * @return 发生异常为null
	 */
	public static JSONArray parseJsonToArray(String jsonArr) {
		JSONArray jsRet = null;

		try {
			jsRet = new JSONArray(jsonArr);
		} catch (JSONException e) {
		}
		return jsRet;
	}

	/**
	 * 试着解析json为object型。 如果 Success为假，直接返回false否则返回true
	 * 
	 * @param jsonObj
	 *            要转换的json串。
	 * @param json
	 *            返回的json类
	 * @return 结果及Success结果
	 */
	public static boolean tryParseJsonToObjectWithSuccess(String jsonObj,
			TryResultObject json) {
		boolean flag = false;
		try {
			// If parsing throws, the assignment is skipped and json.json keeps whatever value it
			// had before.
			json.json = new JSONObject(jsonObj);
			// Returns false both for unparsable text and for Success false or missing. When the
			// text does parse, json.json is set even if Success is false.
			flag = json.json.getBoolean("Success");
		} catch (JSONException e) {
			System.out.println("数据解析异常");
		}
		return flag;
	}

	/**
	 * 试着解析json为Array型。
	 * 
	 * @param jsonArr
	 *            要转换的json串。
	 * @param json
	 *            返回的json类
	 * @return 完成返回true,否则返回false;
	 */
	public static boolean tryParseJsonToArray(String jsonArr, TryResultArray json) {
		boolean flag = false;
		try {
			json.json = new JSONArray(jsonArr);
			flag = true;
		} catch (JSONException e) {
		}
		return flag;
	}

	/**
	 * 如果返回Success为 真，返回 json 返回Message，否则返回null
	 * 
	 * @param jsonObj
	 *            json串
	 * @param json
	 *            返回的json类
	 * @return 返回Message内容。Success为假或发生异常时，为null;
	 */
	public static String tryParseJsonToObjectWithMessage(String jsonObj,
			TryResultObject json) {
		String message = null;
		try {
			json.json = new JSONObject(jsonObj);
			// A missing Success or Message key throws and is caught, so the method returns null.
			if (json.json.getBoolean("Success")) {
				message = json.json.getString("Message");
			}
		} catch (JSONException e) {
			System.out.println("数据解析异常");
		}
		return message;
	}

}
