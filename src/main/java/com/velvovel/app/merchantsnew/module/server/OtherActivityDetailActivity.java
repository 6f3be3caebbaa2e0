/*
 * Shows one activity's details, taken entirely from the starting intent's extras Img, Detail,
 * Sponsor, Time and Addr. The Img path is appended to a fixed host prefix and loaded through the
 * shared ImageLoader. One click listener serves three views. The back bar closes the screen, the
 * image opens a zoom screen with the raw Img value, and the apply button forwards every extra
 * unchanged to JoinActivity.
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
import com.velvovel.app.merchantsnew.module.commission.JoinActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

public class OtherActivityDetailActivity extends Activity {

	private RelativeLayout activitydetaile_return;
	private ImageView activity_img;
	private TextView activity_content;
	private TextView activity_apply;
	private TextView activity_detail_sponsor;
	private TextView activity_detail_time;
	private TextView activity_detail_address;
	/**
	 * Created during field initialisation on the UI thread and used only to defer the image load.
	 */
	Handler handler = new Handler();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheractivitydetail);
		init();

	}

	/**
	 * Binds the views, registers the shared listener on three of them, and fills the text fields
	 * from the intent extras.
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

		// Posted so the image request starts after init and onCreate have returned, still on the
		// main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				imageLoader.displayImage("http://www.policy-portal.example" + getIntent().getStringExtra("Img"), activity_img);
			}
		});

		activity_content.setText(getIntent().getStringExtra("Detail"));
		System.out.println("wh+" + getIntent().getStringExtra("Detail"));

		activity_detail_sponsor.setText(getIntent().getStringExtra("Sponsor"));
		activity_detail_time.setText(getIntent().getStringExtra("Time"));
		activity_detail_address.setText(getIntent().getStringExtra("Addr"));

		activity_apply.setOnClickListener(tvOnClick);

	}

	private android.view.View.OnClickListener tvOnClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes by view id; ids other than the three registered views fall through to default
			// and do nothing.
			switch (v.getId()) {
			case R.id.activitydetaile_return:
				finish();
				break;

			case R.id.activity_img:
				Intent urlIntent = new Intent(OtherActivityDetailActivity.this, SimpleSampleActivity.class);
				// Passes the Img value without the host prefix, unlike the display call above,
				// which adds it.
				urlIntent.putExtra("url", getIntent().getStringExtra("Img"));
				startActivity(urlIntent);
				// An exit animation of 0 means only the new screen fades in.
				OtherActivityDetailActivity.this.overridePendingTransition(R.anim.activity_fade_in, 0);
				break;

			case R.id.activity_apply:
				Intent joinintent = new Intent(OtherActivityDetailActivity.this, JoinActivity.class);
				// Copies the whole extras bundle, so JoinActivity receives the same keys this
				// screen was opened with.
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
