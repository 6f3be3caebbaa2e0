/*
 * Shows one service entry from its intent extras: user name, title, detail text and an image
 * loaded from the site by its path. The back area closes the screen, and tapping the image opens
 * SimpleSampleActivity with the image path. The two text buttons open LeaveServiceTelActivity with
 * the entry's UserID and ID and differ only in the type extra, "0" or "1". init must run before
 * getDate, because getDate fills the views that init looks up.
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
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

public class ServiceDetailActivity extends Activity {
	private RelativeLayout details_return;
	private ImageView details_avatar;
	private TextView details_name, details_content,itemTitle;
	private TextView service_need, service_recommend;
	/**
	 * Kept so the click handler can read UserID and ID after onCreate.
	 */
	private Intent intent;
	/**
	 * Relative image path from the TitleImage extra, shared by the avatar load and the zoom
	 * screen.
	 */
	private String Img;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_detail);
		init();
		getDate();
	}

	private void init() {
		details_return = (RelativeLayout) findViewById(R.id.details_return);
		details_avatar = (ImageView) findViewById(R.id.details_avatar);
		details_name = (TextView) findViewById(R.id.details_name);
		details_content = (TextView) findViewById(R.id.details_content);
		itemTitle = (TextView) findViewById(R.id.item_title);
		
		service_need = (TextView) findViewById(R.id.service_need);
		service_recommend = (TextView) findViewById(R.id.service_recommend);
		details_return.setOnClickListener(btnOnClick);
		details_avatar.setOnClickListener(btnOnClick);
		service_need.setOnClickListener(btnOnClick);
		service_recommend.setOnClickListener(btnOnClick);
	}

	private void getDate() {
		intent = getIntent();
		// The UserName, Title, TitleImage and Detail extras must all be present, since each value
		// is turned into a string with toString.
		String UserName = intent.getExtras().get("UserName").toString();
		String Title = intent.getExtras().get("Title").toString();
		 Img = intent.getExtras().get("TitleImage").toString();
		String Detail = intent.getExtras().get("Detail").toString();
		details_name.setText(UserName);
		// An empty detail or title keeps the layout's default text.
		if (Detail.length() > 0) {
			details_content.setText(Detail);
		}
		if (Title.length() > 0) {
			itemTitle.setText(Title);
		}
		final Handler mhandler=new Handler();
		// Posted so the image load starts after onCreate returns; the relative path is appended to
		// the site's base address.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(
						"http://www.merchant-site.example" + Img, details_avatar);
			}
		});
	}

	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.details_return:
				finish();
				break;
			case R.id.details_avatar:
			     Intent urlIntent=new Intent(ServiceDetailActivity.this, SimpleSampleActivity.class);
				 // The zoom screen receives the relative path, not the full address.
				 urlIntent.putExtra("url", Img);
				 startActivity(urlIntent);
				 overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			case R.id.service_need:
				Intent needIntent=new Intent(ServiceDetailActivity.this, LeaveServiceTelActivity.class);
				// MasterID carries the poster's UserID and SolutID the entry's ID; type "0" marks
				// the need button.
				needIntent.putExtra("MasterID", intent.getStringExtra("UserID"));
				needIntent.putExtra("SolutID", intent.getStringExtra("ID"));
				needIntent.putExtra("type", "0");
				startActivity(needIntent);
				break;
			case R.id.service_recommend:
				Intent recommendIntent=new Intent(ServiceDetailActivity.this, LeaveServiceTelActivity.class);
				recommendIntent.putExtra("MasterID", intent.getStringExtra("UserID"));
				recommendIntent.putExtra("SolutID", intent.getStringExtra("ID"));
				// Same extras as the need button, with type "1" to mark a recommendation.
				recommendIntent.putExtra("type", "1");
				startActivity(recommendIntent);
				break;

			}
		}
	};
}
