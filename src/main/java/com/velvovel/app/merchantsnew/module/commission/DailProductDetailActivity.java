/*
 * Shows one agent product from the string extras sent by the list screen: text fields, then either
 * an auto-cycling image carousel or a single tappable image. The Imgs extra is split on "-"; two
 * or more parts fill the carousel, fewer shows the Img picture instead. Tapping the single image
 * or a carousel image opens a full-screen viewer. The carousel is started in onResume and stopped
 * in onPause and onDestroy.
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

public class DailProductDetailActivity extends Activity {
	private TextView details_name;
	private TextView detail_price;
	private TextView detail_type;
	private TextView detail_company;
	private TextView details_content;
	private ImageView details_avatar;
	/**
	 * Empty until setDate replaces it with the split Imgs extra.
	 */
	private String[] imgUrls = {};
	private RelativeLayout details_return;
	private String Img;
	/**
	 * Created on the main thread in field init, so posted runnables run there.
	 */
	final Handler han = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailiproduct_detail);
		init();
		// init must run first, because setDate uses the views it finds.
		setDate();
	}

	private ImageCycleView mAdView;
	private ArrayList<ADInfo> infos;

	private void init() {

		details_return = (RelativeLayout) findViewById(R.id.details_return);
		details_avatar = (ImageView) findViewById(R.id.details_avatar);
		details_name = (TextView) findViewById(R.id.details_name);
		detail_price = (TextView) findViewById(R.id.detail_price);
		detail_type = (TextView) findViewById(R.id.detail_type);
		detail_company = (TextView) findViewById(R.id.detail_company);
		details_content = (TextView) findViewById(R.id.details_content);
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);

	}

	private void setDate() {
		Intent intent = getIntent();
		details_name.setText(intent.getStringExtra("Name"));
		detail_price.setText(intent.getStringExtra("Price"));
		detail_type.setText(intent.getStringExtra("ProductName"));
		detail_company.setText(intent.getStringExtra("CompanyName"));
		details_content.setText(intent.getStringExtra("Detail"));
		Img = intent.getStringExtra("Img");
		// split drops trailing empty strings; "/a.jpg-/b.jpg" gives two parts and the carousel,
		// while "/a.jpg" gives one part and the single image.
		imgUrls = intent.getStringExtra("Imgs").split("-");
		if (imgUrls.length >= 2) {
			details_avatar.setVisibility(View.GONE);
			mAdView.setVisibility(View.VISIBLE);
			infos = new ArrayList<ADInfo>();
			for (int i = 0; i < imgUrls.length; i++) {
				ADInfo info = new ADInfo();
				// Each part is a relative path appended to the fixed host prefix; the content
				// holds only an index label.
				info.setUrl("http://www.shop.example" + imgUrls[i]);
				info.setContent("top-->" + i);
				infos.add(info);
			}
			mAdView.setImageResources(infos, mAdCycleViewListener);

		} else {

			mAdView.setVisibility(View.GONE);
			details_avatar.setVisibility(View.VISIBLE);
			details_avatar.setOnClickListener(btnOnClick);
			// Posted, so the image load starts after onCreate has returned, on the main thread.
			han.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.shop.example" + Img, details_avatar);
				}
			});

		}

		// The return button gets its listener in both branches; the avatar only gets one when it
		// is shown.
		details_return.setOnClickListener(btnOnClick);
	}

	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 按钮点击事件
			case R.id.details_return:// 返回
				finish();
				break;
			case R.id.details_avatar:// 头像
				Intent urlIntent = new Intent(DailProductDetailActivity.this, SimpleSampleActivity.class);
				// Passes the raw relative Img path, not the prefixed URL.
				urlIntent.putExtra("url", getIntent().getStringExtra("Img"));
				startActivity(urlIntent);
				overridePendingTransition(R.anim.activity_fade_in,
						0);
				break;
			default:
				break;
			}
		}

	};

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(ADInfo info, int position, View imageView) {

			Intent urlIntent = new Intent(DailProductDetailActivity.this, ViewPagerActivity.class);
			// Passes the whole unsplit Imgs string plus the tapped index as a string; the viewer
			// must split it the same way.
			urlIntent.putExtra("url", getIntent().getStringExtra("Imgs"));
			urlIntent.putExtra("num", String.valueOf(position));
			startActivity(urlIntent);
			overridePendingTransition(R.anim.activity_fade_in,
					0);
		}

		public void displayImage(String imageURL, ImageView imageView) {

			ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}

	};


	@Override
	protected void onResume() {
		/**
		 * 开启图片滚动
		 */
		super.onResume();
		// Cycling runs only while the screen is in the foreground.
		mAdView.startImageCycle();
	}

	@Override
	protected void onPause() {
		/**
		 * 停止图片滚动
		 */
		super.onPause();
		mAdView.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出Activity时释放mAdView
		 */
		super.onDestroy();
		mAdView.pushImageCycle();
	}

}
