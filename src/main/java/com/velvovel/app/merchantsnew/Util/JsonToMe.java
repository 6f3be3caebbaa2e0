/*
 * Reads the "Phone" field of every item in a response's "Data" array through
 * JsonToMerchants.parseList, giving an empty list on failure.
 */
package com.velvovel.app.merchantsnew.Util;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;

/**
 * 解析与我相关的数据
 */
public class JsonToMe {

	/**
	 * 需要我的服务/为我提供服务的人的电话列表，失败时返回空的集合
	 */
	public static List<HashMap<String, String>> getServerForMe(String jsonString, Context context, Handler han) {
		return JsonToMerchants.parseList(jsonString, new String[] { "Phone" }, context, han);
	}
}
