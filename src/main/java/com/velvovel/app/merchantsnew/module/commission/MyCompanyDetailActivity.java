/*
 * Shows one company's details taken from the launching Intent's string extras, and lets the user
 * open larger images or the edit screen. setDate fills the text views, then splits the "Imgs"
 * extra on '-' to choose between two displays: an auto-cycling ImageCycleView for two or more
 * paths, or a single ImageView loaded from the separate "Img" extra. Both displays put the same
 * site base URL in front of each path. Clicks on the carousel, the single image, the back area and
 * the edit label go to other activities or to finish(), and the lifecycle callbacks start and stop
 * the carousel's cycling. init must run before setDate, because setDate writes into the views that
 * init looks up.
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
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MyCompanyDetailActivity extends Activity {
	private TextView titlebar_companyname, mycompany_details_companyname_tv,
			mycompany_details_corporation_tv, mycompany_details_phone_tv,
			mycompany_details_type, mycompany_details_address_tv,
			mycompany_details_introduce_tv,mycompany_alter_tv;
	private RelativeLayout mycompany_detail_return_relativeLayout;
	private ImageView mycompany_details_img;

	// 广告轮播
	final Handler handler = new Handler();
	private ImageCycleView mAdView;
	private ArrayList<ADInfo> infos;
	private String[] imgUrls = {};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycompany_details_information);
		init();
		setDate();
	}

	private void init() {
		titlebar_companyname = (TextView) findViewById(R.id.titlebar_companyname);
		mycompany_details_companyname_tv = (TextView) findViewById(R.id.mycompany_details_companyname_tv);
		mycompany_details_corporation_tv = (TextView) findViewById(R.id.mycompany_details_corporation_tv);
		mycompany_details_img = (ImageView) findViewById(R.id.mycompany_details_img);
		mycompany_details_phone_tv = (TextView) findViewById(R.id.mycompany_details_phone_tv);
		mycompany_details_type = (TextView) findViewById(R.id.mycompany_details_type);
		mycompany_details_address_tv = (TextView) findViewById(R.id.mycompany_details_address_tv);
		mycompany_details_introduce_tv = (TextView) findViewById(R.id.mycompany_details_introduce_tv);
		mycompany_detail_return_relativeLayout = (RelativeLayout) findViewById(R.id.mycompany_detail_return_relativeLayout);
		mycompany_alter_tv=(TextView) findViewById(R.id.mycompany_alter_tv);
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
	}

	private void setDate() {
		final Intent intent = getIntent();
		titlebar_companyname.setText(intent.getStringExtra("CompanyName"));
		mycompany_details_companyname_tv.setText(intent
				.getStringExtra("CompanyName"));
		mycompany_details_corporation_tv.setText(intent.getStringExtra("Faren"));
		mycompany_details_phone_tv.setText(intent.getStringExtra("Tel"));
		mycompany_details_type.setText(intent.getStringExtra("CompanyType"));
		mycompany_details_address_tv.setText(intent.getStringExtra("Address"));
		mycompany_details_introduce_tv.setText(intent.getStringExtra("Detail"));
		// "Imgs" holds image paths joined by '-'. For example, "/a.jpg-/b.jpg" gives two entries
		// and the carousel, while "/a.jpg" or "" gives a one-element array, because String.split
		// returns the whole input when no separator is found.
		imgUrls = intent.getStringExtra("Imgs").split("-");

		// With two or more paths, one ADInfo is built per path in split order, so carousel
		// position i matches imgUrls[i].
		if (imgUrls.length >= 2) {
			mycompany_details_img.setVisibility(View.GONE);
			mAdView.setVisibility(View.VISIBLE);
			infos = new ArrayList<>();
			for (int i = 0; i < imgUrls.length; i++) {
				ADInfo info = new ADInfo();
				info.setUrl("http://www.portal.example" + imgUrls[i]);
				infos.add(info);
			}
			// The listener defined below handles both the carousel's clicks and its image loading.
			mAdView.setImageResources(infos, mAdCycleViewListener);
		} else if (imgUrls.length < 2) {
			// With fewer than two paths, the single image shows the "Img" extra rather than the
			// split "Imgs" value, and only this branch makes the image clickable.
			mAdView.setVisibility(View.GONE);
			mycompany_details_img.setVisibility(View.VISIBLE);
			// The load is posted to the main-thread Handler, so it runs after onCreate returns;
			// intent is final so the Runnable can read it.
			handler.post(new Runnable() {
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.portal.example"
									+ intent.getStringExtra("Img"),
							mycompany_details_img);
				}
			});
			mycompany_details_img.setOnClickListener(btnOnClick);
		}
		
		// The back area and the edit label get the listener in both branches.
		mycompany_detail_return_relativeLayout.setOnClickListener(btnOnClick);
		mycompany_alter_tv.setOnClickListener(btnOnClick);
	}

	// 广告轮播自定义监听事件
		private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

			@Override
			public void onImageClick(ADInfo info, int position, View imageView) {
				// Opens the pager with the raw '-'-joined "Imgs" string plus the clicked index as
				// a decimal string, for example "1" for the second image.
				Intent intent = new Intent(MyCompanyDetailActivity.this,
						ViewPagerActivity.class);
				intent.putExtra("url",
						getIntent().getStringExtra("Imgs"));
				intent.putExtra("num", String.valueOf(position));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_fade_in, 0);
			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				// The carousel calls back here with URLs that already carry the base URL prefix.
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			}

		};
	
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The back area, the edit label and the single image all share this one listener,
			// which dispatches on the view id.
			switch (v.getId()) {
			// 返回
			case R.id.mycompany_detail_return_relativeLayout:
				finish();
				break;
			//修改
			case R.id.mycompany_alter_tv:
				Intent intent2=new Intent(MyCompanyDetailActivity.this,MyCompanyAlterActivity.class);
				// Forwards every extra this activity received, so the edit screen gets the same
				// company fields.
				Bundle bundle2=getIntent().getExtras();
				intent2.putExtras(bundle2);
				startActivity(intent2);
				break;
			// 查看大图
			case R.id.mycompany_details_img:
				Intent intent = new Intent(MyCompanyDetailActivity.this,
						SimpleSampleActivity.class);
				// The zoom screen gets the "Img" path without the base URL prefix.
				intent.putExtra("url", getIntent().getStringExtra("Img"));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			}
		}
	};
	
	// 开始轮播
	@Override
	protected void onResume() {
		// This runs whichever branch setDate took, including when the carousel is hidden, because
		// init always looks up mAdView.
		super.onResume();
		// 开始自动翻页
		mAdView.startImageCycle();
	}

	// 停止轮播
	@Override
	protected void onPause() {
		super.onPause();
		// 停止自动翻页
		mAdView.pushImageCycle();
	}
	
	// 停止轮播
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// 停止自动翻页
			mAdView.pushImageCycle();
		}

}
