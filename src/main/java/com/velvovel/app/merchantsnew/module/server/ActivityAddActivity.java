/*
 * Inflates the layout of the screen for posting an activity; nothing is loaded or submitted.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;

import com.velvovel.app.merchantsnew.R;

/**
 * 发表活动信息	页面
 */
public class ActivityAddActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_layout);
	}
}
