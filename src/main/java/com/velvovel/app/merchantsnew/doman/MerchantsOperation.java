/*
 * Supplies the option lists for two filters as ordered maps from label to code. A new map is built
 * on every call, so callers can change the result freely.
 */
package com.velvovel.app.merchantsnew.doman;

import java.util.LinkedHashMap;

public class MerchantsOperation {
	public static LinkedHashMap<String, String> getKjyType() {
		// instance
		LinkedHashMap<String, String> kjyType = new LinkedHashMap<String, String>();

		// data
		kjyType.put("全部", "");
		// LinkedHashMap keeps insertion order, so a list built from this map shows the labels in
		// this order, with codes running 1 to 7.
		kjyType.put("科技园", "1");
		kjyType.put("厂房", "2");
		kjyType.put("写字楼", "3");
		kjyType.put("工业园", "4");
		kjyType.put("商铺", "5");
		kjyType.put("专业市场", "6");
		kjyType.put("土地", "7");

		return kjyType;
	}

	public static LinkedHashMap<String, String> getArea() {
		// instance
		LinkedHashMap<String, String> area = new LinkedHashMap<String, String>();

		// data
		area.put("全部", "");
		// The area band codes run 1 to 4, from the smallest band to the largest.
		area.put("10000以下", "1");
		area.put("10000-30000", "2");
		area.put("30000-60000", "3");
		area.put("60000以上", "4");

		return area;
	}
}
