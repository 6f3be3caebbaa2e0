package com.velvovel.app.merchantsnew.doman;

import android.app.Activity;

/**
 * 简单传递实例类型信息
 */
public class TransmitInstance {

	//处于前台的Activity
	public static Activity activity;
}
