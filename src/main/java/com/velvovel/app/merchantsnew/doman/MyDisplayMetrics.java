/*
 * Returns the default display's width or height in pixels for an activity, filling a fresh
 * DisplayMetrics on every call.
 */
package com.velvovel.app.merchantsnew.doman;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 获取屏幕的宽高(像素)
 */
public class MyDisplayMetrics {

	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
