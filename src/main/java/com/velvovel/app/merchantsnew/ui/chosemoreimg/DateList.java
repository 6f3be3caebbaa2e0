/*
 * Shared state and helpers for the images chosen on the publish page. mDataList is a static list
 * that ImageZoomActivity replaces after deletions, and getAvailableSize counts what is still
 * allowed under the cap of 8. The chosen paths can also be kept in SharedPreferences as a JSON
 * array of sourcePath strings.
 */
package com.velvovel.app.merchantsnew.ui.chosemoreimg;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页面所选图片的公共数据
 */
public class DateList {

	// 最多可以选择的图片数
	private static final int MAX_IMAGE_SIZE = 8;
	private static final String PREF_NAME = "chose_more_img";
	private static final String PREF_TEMP_IMAGES = "temp_images";

	// 发布页面打开预览前放入的图片列表，预览页面删除图片后换成新的列表
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	public static int getDataSize(List<ImageItem> list) {
		return list.size();
	}

	// 还可以再选几张
	public static int getAvailableSize(List<ImageItem> list) {
		// Example: with 3 images chosen, 8 - 3 = 5 more are allowed; ImagePublishAdapter hides its
		// add cell when this reaches 0.
		return MAX_IMAGE_SIZE - list.size();
	}

	/**
	 * Keeps the list as the temporary image list in SharedPreferences and returns the list as
	 * restored from there (a new list object).
	 */
	public static List<ImageItem> getTempFromPref(Context context, List<ImageItem> list) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		JSONArray paths = new JSONArray();
		for (ImageItem item : list) {
			paths.put(item.sourcePath);
		}
		// commit() writes synchronously, so the read just below sees the value written here.
		sp.edit().putString(PREF_TEMP_IMAGES, paths.toString()).commit();

		// The rebuilt items carry only sourcePath and are new objects; ImageItem has no equals, so
		// contains() against the original items matches none of them. A parse failure returns the
		// items read so far.
		List<ImageItem> tempList = new ArrayList<ImageItem>();
		try {
			JSONArray saved = new JSONArray(sp.getString(PREF_TEMP_IMAGES, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				ImageItem item = new ImageItem();
				item.sourcePath = saved.getString(i);
				tempList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}

	// 清除SharedPreference中的临时图片列表
	public static void removeTempFromPref(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(PREF_TEMP_IMAGES).commit();
	}
}
