/*
 * Shows one listing read-only, filling its text views from the launching intent's extras and
 * loading its image. The edit button forwards the same extras bundle to
 * MyVectorDetailAlterActivity, so both screens share one set of keys. Tapping the image opens
 * SimpleSampleActivity with the listing's image path.
 */
package com.velvovel.app.merchantsnew.module.commission;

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

public class MyVectorDetailHouseActivity extends Activity {
	private RelativeLayout myvector_detail_house_return;
	private TextView myvector_detail_house_alter;
	private ImageView myvector_detail_house_img;
	private TextView myvector_detail_house_title, myvector_detail_house_linkman,
			myvector_detail_house_phone, myvector_detail_house_acreage,
			myvector_detail_house_averageprice, myvector_detail_house_propertyfee,
			myvector_detail_house_description, myvector_detail_house_address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvector_detail_house);
		init();
		setDate();
	}

	/**
	 * Handles the three clickable views wired in init: return, edit and image.
	 */
	private View.OnClickListener tvOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myvector_detail_house_return:
				MyVectorDetailHouseActivity.this.finish();
				break;
			case R.id.myvector_detail_house_alter:
				Intent alterIntent = new Intent(MyVectorDetailHouseActivity.this,
						MyVectorDetailAlterActivity.class);
				// The whole extras bundle is copied, so the edit screen gets Title, Price,
				// HouseID, ImagesURL and the other keys without rebuilding them.
				Bundle bundle = MyVectorDetailHouseActivity.this.getIntent().getExtras();
				alterIntent.putExtras(bundle);
				// Started with startActivity, so any result the edit screen sets is not delivered
				// back here.
				MyVectorDetailHouseActivity.this.startActivity(alterIntent);
				break;
			case R.id.myvector_detail_house_img:
				Intent urlIntent = new Intent(MyVectorDetailHouseActivity.this,
						SimpleSampleActivity.class);
				// Passes the path exactly as stored in the extra, without the host prefix that
				// setDate adds before loading.
				urlIntent.putExtra("url",
						MyVectorDetailHouseActivity.this.getIntent().getStringExtra(
								"ImagesURL"));
				MyVectorDetailHouseActivity.this.startActivity(urlIntent);
				// Fades the viewer in; 0 means no exit animation for this screen.
				MyVectorDetailHouseActivity.this.overridePendingTransition(
						R.anim.activity_fade_in, 0);
				break;
			}
		}
	};

	private void init() {
		myvector_detail_house_alter = (TextView) findViewById(R.id.myvector_detail_house_alter);
		myvector_detail_house_return = (RelativeLayout) findViewById(R.id.myvector_detail_house_return);
		myvector_detail_house_img = (ImageView) findViewById(R.id.myvector_detail_house_img);
		myvector_detail_house_title = (TextView) findViewById(R.id.myvector_detail_house_title);
		myvector_detail_house_linkman = (TextView) findViewById(R.id.myvector_detail_house_linkman);
		myvector_detail_house_phone = (TextView) findViewById(R.id.myvector_detail_house_phone);
		myvector_detail_house_acreage = (TextView) findViewById(R.id.myvector_detail_house_acreage);
		myvector_detail_house_averageprice = (TextView) findViewById(R.id.myvector_detail_house_averageprice);
		myvector_detail_house_propertyfee = (TextView) findViewById(R.id.myvector_detail_house_propertyfee);
		myvector_detail_house_description = (TextView) findViewById(R.id.myvector_detail_house_description);
		myvector_detail_house_address = (TextView) findViewById(R.id.myvector_detail_house_address);

		myvector_detail_house_alter.setOnClickListener(tvOnClick);
		myvector_detail_house_return.setOnClickListener(tvOnClick);
		myvector_detail_house_img.setOnClickListener(tvOnClick);
	}

	/**
	 * Each missing extra yields null, which TextView.setText shows as empty text.
	 */
	private void setDate() {
		final Intent intent = getIntent();
		myvector_detail_house_title.setText(intent.getStringExtra("Title"));
		myvector_detail_house_linkman.setText(intent.getStringExtra("Linkman"));
		myvector_detail_house_phone
				.setText(intent.getStringExtra("LinkMobileTel"));
		myvector_detail_house_acreage.setText(intent.getStringExtra("Area"));
		myvector_detail_house_address
				.setText(intent.getStringExtra("Address"));
		myvector_detail_house_description.setText(intent
				.getStringExtra("Content"));
		myvector_detail_house_propertyfee.setText(intent
				.getStringExtra("Wuye"));
		myvector_detail_house_averageprice.setText(intent
				.getStringExtra("Price"));
		// Posted to the main looper, so the image loads after onCreate finishes; intent is final
		// so the runnable can capture it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("http://www.house.example"+intent
						.getStringExtra("ImagesURL"),
						myvector_detail_house_img);
			}
		});
	}
}
