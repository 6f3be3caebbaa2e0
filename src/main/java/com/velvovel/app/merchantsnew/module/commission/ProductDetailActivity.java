/*
 * Shows one product's details, all taken from the extras of the Intent that launched it: name,
 * price, description, image paths and ID. onCreate binds the views in init and then fills them in
 * setDate, which must come second because it uses the bound fields. The dash-separated "Imgs"
 * extra decides whether a cycling gallery or a single image is shown, and tapping either opens a
 * full-screen viewer. One shared click listener dispatches by view id, and the lifecycle callbacks
 * start and pause the gallery's cycling.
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
import com.velvovel.app.merchantsnew.module.server.LeavePhoneActivity;
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

import java.util.ArrayList;

public class ProductDetailActivity extends Activity {
	private RelativeLayout details_return;
	private ImageView details_avatar;
	private ImageCycleView mAdView;
	private TextView details_name, detail_price, details_content, product_need,
			product_daili;
	/**
	 * imgUrls holds relative image paths split from the "Imgs" extra, and Img is the single path
	 * used when fewer than two are present.
	 */
	private String Img, imgUrls[] = {};
	/**
	 * Handler created on the main thread, used to defer the single-image load until after the
	 * current message.
	 */
	private Handler han = new Handler();
	private ArrayList<ADInfo> infos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		init();
		setDate();
	}

	private void init() {
		details_return = (RelativeLayout) findViewById(R.id.details_return);
		details_avatar = (ImageView) findViewById(R.id.details_avatar);
		details_name = (TextView) findViewById(R.id.details_name);
		detail_price = (TextView) findViewById(R.id.detail_price);
		details_content = (TextView) findViewById(R.id.details_content);
		product_need = (TextView) findViewById(R.id.product_need);
		product_daili = (TextView) findViewById(R.id.product_daili);
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
	}

	private void setDate() {
		Intent intent = getIntent();
		details_name.setText(intent.getStringExtra("Name"));
		detail_price.setText(intent.getStringExtra("Price"));
		details_content.setText(intent.getStringExtra("Detail"));
		Img = intent.getStringExtra("Img");
		// Splitting on "-" always yields at least one element, so "a.jpg-b.jpg" gives two paths
		// (gallery) while "a.jpg" gives one (single image).
		imgUrls = intent.getStringExtra("Imgs").split("-");
		if (imgUrls.length >= 2) {
			details_avatar.setVisibility(View.GONE);
			mAdView.setVisibility(View.VISIBLE);
			infos = new ArrayList<ADInfo>();
			// Each path gets the site prefix prepended, and its content label records its index,
			// such as "top-->1" for the second path.
			for (int i = 0; i < imgUrls.length; i++) {
				ADInfo info = new ADInfo();
				info.setUrl("http://www.shop.example" + imgUrls[i]);
				info.setContent("top-->" + i);
				infos.add(info);
			}
			mAdView.setImageResources(infos, mAdCycleViewListener);
		} else {
			mAdView.setVisibility(View.GONE);
			details_avatar.setVisibility(View.VISIBLE);
			details_avatar.setOnClickListener(btnOnClick);
			han.post(new Runnable() {
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.shop.example" + Img, details_avatar);
				}
			});
		}
		// These three listeners are set in both branches, while the avatar listener is set only
		// when the single image is visible.
		details_return.setOnClickListener(btnOnClick);
		product_need.setOnClickListener(btnOnClick);
		product_daili.setOnClickListener(btnOnClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 设置翻页视图 */
		mAdView.startImageCycle();

	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 暂停翻页 */
		mAdView.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 暂停翻页 */
		mAdView.pushImageCycle();
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			Intent intent = new Intent(ProductDetailActivity.this,
					ViewPagerActivity.class);
			// The viewer gets the raw dash-separated string rather than the prefixed URLs, plus
			// the tapped position as a String.
			intent.putExtra("url", getIntent().getStringExtra("Imgs"));
			intent.putExtra("num", String.valueOf(position));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_fade_in, 0);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.details_avatar:
				Intent intent = new Intent(ProductDetailActivity.this,
						SimpleSampleActivity.class);
				// Passes the relative path without the site prefix that the displayed image used.
				intent.putExtra("url", Img);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			case R.id.details_return:
				finish();
				break;
			case R.id.product_need:
				Intent intent1 = new Intent(ProductDetailActivity.this,
						LeavePhoneActivity.class);
				intent1.putExtra("ID", getIntent().getStringExtra("ID"));
				intent1.putExtra("TiTle", "需要产品");
				// The sign value (1 here, 2 for the other button) and the title tell
				// LeavePhoneActivity which of the two requests it is handling, and both pass the
				// same product ID.
				intent1.putExtra("sign", 1);
				startActivity(intent1);
				break;
			case R.id.product_daili:
				Intent intent2 = new Intent(ProductDetailActivity.this,
						LeavePhoneActivity.class);
				intent2.putExtra("ID", getIntent().getStringExtra("ID"));
				intent2.putExtra("TiTle", "我要代理");
				intent2.putExtra("sign", 2);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	};

}
