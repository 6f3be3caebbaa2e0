/*
 * Out-parameter box that JsonUtil fills with the parsed JSONObject reply.
 */
package com.velvovel.app.merchantsnew.Util;

import org.json.JSONObject;

/**
 * JsonUtil中的试图转json型时使用的参数类型
 */
public class TryResultObject {
	public JSONObject json;
}
