/*
 * Answers whether any network, or Wi-Fi in particular, is connected through ConnectivityManager;
 * checkNetWork also tells the user when none is.
 */
package com.velvovel.app.merchantsnew.doman;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 判断网络是否可用
 */
public class IsNetWorkAvailable {

	/**
	 * 检查网络，不可用时提示用户(可在子线程中调用)
	 */
	public static boolean checkNetWork(final Context context) {
		if (isNetWorkConnected(context)) {
			return true;
		}
		// The handler is bound to the main looper so the toast shows on the UI thread even from a
		// worker; false is returned without waiting for it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "当前网络不可用!", Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * WIFI是否已连接
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
