/*
 * Box that JsonUtil.tryParseJsonToArray fills with the parsed JSONArray.
 */
package com.velvovel.app.merchantsnew.Util;

import org.json.JSONArray;

/**
 * 保存json array试图结果。
 */
public class TryResultArray {
	public JSONArray json;
}
