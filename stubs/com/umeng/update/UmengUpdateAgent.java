/*
 * Stand-in for the Umeng update SDK, which can't be had here: the members the app calls only.
 * The update check finds no newer version, so it shows nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// Here the flag only shows up in the log text, whereas Umeng skips update checks off
		// Wi-Fi.
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no newer version (only wifi: " + updateOnlyWifi + ")");
	}
}
