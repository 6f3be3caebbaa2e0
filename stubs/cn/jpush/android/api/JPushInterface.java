/*
 * Stand-in for the JPush push SDK, which can't be had here: the members the app calls only.
 * No push service is reached: init and the lifecycle calls do nothing; setPushTime only records its values.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	// The last values given to setPushTime (days 0 = Sunday ... 6 = Saturday).
	public static Set<Integer> pushDays;
	public static int pushStartHour;
	public static int pushEndHour;

	/**
	 * setDebugMode ignores its flag here, whereas the JPush SDK uses it to switch its debug log
	 * output on or off.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		pushDays = days;
		pushStartHour = startHour;
		pushEndHour = endHour;
	}
}
