/*
 * Shows one activity's details, taken entirely from the extras of the launching Intent.
 * ActivityInformationActivity.onItemClick supplies those extras ("ID", "Img", "Detail", "Sponsor",
 * "Addr", "Time"). A single click listener handles three views: the return area closes the screen,
 * the image opens a full-screen viewer, and the apply button forwards every extra to
 * AllPhoneActivity. The picture is loaded asynchronously through the shared ImageLoader instance.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.module.commission.AllPhoneActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

/**
 * 活动详情页面
 */
public class ActivityDetailActivity extends Activity {

	private TextView activity_content;// 活动详情

	private TextView activity_apply;// 我要报名

	private ImageView activity_img;// 活动图片

	private TextView activity_detail_sponsor;// 主办方

	private TextView activity_detail_time;// 时间

	private TextView activity_detail_address;// 地点

	private RelativeLayout activitydetaile_return;

	/**
	 * This Handler is created while the activity is being built on the main thread, so the
	 * Runnables posted to it run on the UI thread.
	 */
	Handler handler = new Handler();
	private ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
																	// instance
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 淡入图片显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitydetail);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		activity_img = (ImageView) findViewById(R.id.activity_img);
		activity_content = (TextView) findViewById(R.id.activity_content);
		activity_apply = (TextView) findViewById(R.id.activity_apply);
		activity_detail_sponsor = (TextView) findViewById(R.id.activity_detail_sponsor);
		activity_detail_time = (TextView) findViewById(R.id.activity_detail_time);
		activity_detail_address = (TextView) findViewById(R.id.activity_detail_address);
		activitydetaile_return = (RelativeLayout) findViewById(R.id.activitydetaile_return);
		activitydetaile_return.setOnClickListener(tvOnClick);
		activity_img.setOnClickListener(tvOnClick);

		// Posting defers the image request until after onCreate has finished. It still runs on the
		// UI thread, which the view requires.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// "Img" holds a relative path, so the fixed host prefix is prepended; for example
				// "/a.jpg" becomes host + "/a.jpg".
				imageLoader.displayImage("http://www.merchants.example" + getIntent().getStringExtra("Img"), activity_img);
			}
		});
		// Any extra that was not supplied comes back as null, and that field is shown empty.
		activity_content.setText(getIntent().getStringExtra("Detail"));
		System.out.println("wh+" + getIntent().getStringExtra("Detail"));
		activity_detail_sponsor.setText(getIntent().getStringExtra("Sponsor"));
		activity_detail_time.setText(getIntent().getStringExtra("Time"));
		activity_detail_address.setText(getIntent().getStringExtra("Addr"));

		activity_apply.setOnClickListener(tvOnClick);

	}

	private View.OnClickListener tvOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activitydetaile_return:// 返回按钮点击事件
				ActivityDetailActivity.this.finish();
				break;

			case R.id.activity_img: {// 活动图片显示动画

				Intent urlIntent = new Intent(ActivityDetailActivity.this, SimpleSampleActivity.class);
				// The viewer gets the raw "Img" value without the host prefix, unlike the
				// thumbnail request in init.
				urlIntent.putExtra("url", getIntent().getStringExtra("Img"));
				startActivity(urlIntent);
				overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			}

			case R.id.activity_apply: // 报名按钮点击事件

				Intent joinintent = new Intent(ActivityDetailActivity.this, AllPhoneActivity.class);
				// The whole extras bundle is copied forward, so AllPhoneActivity sees the same
				// keys this screen received.
				Bundle bundle = getIntent().getExtras();
				joinintent.putExtras(bundle);
				startActivity(joinintent);
				break;

			default:
				break;
			}
		}
	};

}
