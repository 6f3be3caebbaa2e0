/*
 * Turns a server JSON reply into a list of string maps, one map for each element of the top-level
 * "Data" array, for product, product-type, company, seller and buyer listings. Each public method
 * follows the same steps. JsonUtil.tryParseJsonToObjectWithSuccess fills a TryResultObject, "Data"
 * is walked with getString, and chosen fields are copied under fixed keys. Errors are never thrown
 * to the caller; a Toast is posted through the caller's Handler instead, so callers must handle a
 * null or short result. Image fields hold several names joined by '|', and the two private helpers
 * derive a first image and a '-'-joined list from them.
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

public class JsonToProducts {

	/**
	 * Builds one map per "Data" element with ID, CompanyID, Name, Detail, Price, Img and Imgs. The
	 * result depends on the outcome: null if the helper reports failure, an empty list if "Data"
	 * is empty, and a partial list if a later element lacks a key.
	 */
	public static List<HashMap<String, String>> getProductList(String jsonString, final Context context, Handler han) {
		// Staying null is how a caller can tell a failed parse from an empty one.
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		// rObject.json is only read inside this branch, after the helper has reported success.
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				// getJSONArray throws JSONException when "Data" is missing or is not an array,
				// which lands in the catch below with res still an empty list.
				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Each of the getString calls below throws JSONException if its key is absent,
					// which stops the loop at that element.
					JSONObject o = da.getJSONObject(i);

					String ID = o.getString("ID");
					String CompanyID = o.getString("CompanyID");
					String Name = o.getString("Name");
					String Detail = o.getString("Detail");
					String Price = o.getString("Price");
					// Both values come from the same raw "Img" string. For "a.jpg|b.jpg", Imgs
					// becomes "a.jpg-b.jpg" and Img becomes "a.jpg".
					String Imgs = toArray(o.getString("Img"));
					String Img = jsonString(o.getString("Img"));

					map.put("ID", ID);
					map.put("CompanyID", CompanyID);
					map.put("Name", Name);
					map.put("Detail", Detail);
					map.put("Price", Price);
					map.put("Img", Img);
					map.put("Imgs", Imgs);

					// A fresh HashMap is created for each element, so entries in the list never
					// share state.
					res.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The Toast is posted rather than shown directly, so it runs on the Handler's
				// thread even when parsing happens on a worker thread. context is final because
				// the anonymous Runnable captures it.
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

		} else {
			// This toast text differs from the catch branch, so a user can tell a failed parse of
			// the reply apart from a missing or bad field.
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	/**
	 * Same steps as getProductList, plus TypeID, ProductName and CompanyName. Those extra keys
	 * must be present in every element, or parsing stops at the first element that lacks one.
	 */
	public static List<HashMap<String, String>> getMyProductList(String jsonString, final Context context, Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					String ID = o.getString("ID");
					String CompanyID = o.getString("CompanyID");
					String Name = o.getString("Name");
					String Detail = o.getString("Detail");
					String Price = o.getString("Price");
					String Img = jsonString(o.getString("Img"));
					String Imgs = toArray(o.getString("Img"));
					// TypeID is cut at the first '|' like Img, so "3|5" is stored as "3".
					String TypeID = jsonString(o.getString("TypeID"));
					String ProductName = o.getString("ProductName");
					String CompanyName = o.getString("CompanyName");

					map.put("ID", ID);
					map.put("CompanyID", CompanyID);
					map.put("Name", Name);
					map.put("Detail", Detail);
					map.put("Price", Price);
					map.put("Img", Img);
					map.put("Imgs", Imgs);
					map.put("TypeID", TypeID);
					map.put("ProductName", ProductName);
					map.put("CompanyName", CompanyName);

					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	/**
	 * Same fields as getMyProductList except TypeID, so elements that lack TypeID still parse
	 * here.
	 */
	public static List<HashMap<String, String>> getDailiProductList(String jsonString, final Context context,
			Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					String ID = o.getString("ID");
					String CompanyID = o.getString("CompanyID");
					String Name = o.getString("Name");
					String Detail = o.getString("Detail");
					String Price = o.getString("Price");
					String Img = jsonString(o.getString("Img"));
					String Imgs = toArray(o.getString("Img"));
					String ProductName = o.getString("ProductName");
					String CompanyName = o.getString("CompanyName");

					map.put("ID", ID);
					map.put("CompanyID", CompanyID);
					map.put("Name", Name);
					map.put("Detail", Detail);
					map.put("Price", Price);
					map.put("Img", Img);
					map.put("Imgs", Imgs);
					map.put("ProductName", ProductName);
					map.put("CompanyName", CompanyName);

					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	/**
	 * Keeps only ID and ProductName for each element. Any other fields in the reply are ignored.
	 */
	public static List<HashMap<String, String>> getProductType(String jsonString, final Context context,
			Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					String ID = o.getString("ID");

					String ProductName = o.getString("ProductName");

					map.put("ID", ID);
					map.put("ProductName", ProductName);
					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}
	
	/**
	 * Keeps only ID and CompanyName for each element, with the same null, empty and partial
	 * results as the other methods.
	 */
	public static List<HashMap<String, String>> getCompanyinfor(String jsonString, final Context context,
			Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					String ID = o.getString("ID");

					String CompanyName = o.getString("CompanyName");

					map.put("ID", ID);
					map.put("CompanyName", CompanyName);
					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	public static List<HashMap<String, String>> getSalerList(String jsonString, final Context context, Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					// The element's own "ID" is stored under the key "CompanyID". Readers of these
					// maps must look up "CompanyID", not "ID".
					String CompanyID = o.getString("ID");
					String CompanyName = o.getString("CompanyName");
					String Tel = o.getString("Tel");
					String Faren = o.getString("Faren");
					String CompanyType = o.getString("CompanyType");
					String Address = o.getString("Address");
					String Img = jsonString(o.getString("Img"));
					String Imgs = toArray(o.getString("Img"));
					String Detail = o.getString("Detail");

					map.put("CompanyID", CompanyID);
					map.put("CompanyName", CompanyName);
					map.put("Tel", Tel);
					map.put("Faren", Faren);
					map.put("CompanyType", CompanyType);
					map.put("Address", Address);
					map.put("Img", Img);
					map.put("Imgs", Imgs);
					map.put("Detail", Detail);

					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	/**
	 * Each map holds a single "Tel" entry. An element without Tel ends the loop and keeps the maps
	 * read before it.
	 */
	public static List<HashMap<String, String>> getBuyerList(String jsonString, final Context context, Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					String Tel = o.getString("Tel");

					map.put("Tel", Tel);

					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	/**
	 * Unlike getProductList, this method does not split the image field and adds no "Imgs" key.
	 */
	public static List<HashMap<String, String>> getProductListByCompany(String jsonString, final Context context,
			Handler han) {
		List<HashMap<String, String>> res = null;
		TryResultObject rObject = new TryResultObject();
		if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonString, rObject)) {

			res = new ArrayList<HashMap<String, String>>();

			try {

				JSONArray da = rObject.json.getJSONArray("Data");

				for (int i = 0; i < da.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject o = da.getJSONObject(i);

					String ID = o.getString("ID");
					String CompanyID = o.getString("CompanyID");
					String Name = o.getString("Name");
					String Detail = o.getString("Detail");
					String Price = o.getString("Price");
					// Img is stored as received, so "a.jpg|b.jpg" keeps its '|' separator.
					String Img = o.getString("Img");

					map.put("ID", ID);
					map.put("CompanyID", CompanyID);
					map.put("Name", Name);
					map.put("Detail", Detail);
					map.put("Price", Price);
					map.put("Img", Img);

					res.add(map);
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

		} else {
			han.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return res;
	}

	// Returns the part before the first '|' (the whole string if there is none).
	private static String jsonString(String str) {
		// Scans for the first '|' only. For "a|b|c" the loop stops at index 1 and returns "a". A
		// leading '|' gives an empty string, and an empty input is returned unchanged.
		char[] cc = str.toCharArray();
		int length = cc.length;
		String temp = str;
		for (int i = 0; i < length; i++) {
			if (cc[i] == '|') {
				// The break keeps later separators from shortening the result further.
				temp = str.substring(0, i);
				break;
			}
		}
		return temp;
	}

	// Replaces every '|' separator with '-'.
	private static String toArray(String str) {
		// Characters are changed in place in a copy of the string's array, so the length never
		// changes. For "a|b|c" the result is "a-b-c".
		char[] cc = str.toCharArray();
		int length = cc.length;
		for (int i = 0; i < length; i++) {
			if (cc[i] == '|') {
				cc[i] = '-';
			}
		}
		// A new String is built from the changed array, and the input string is left as it was.
		return new String(cc);
	}
}
