/*
 * Shows an about screen. onCreate inflates the layout, and initViews looks up the views, attaches
 * one shared click listener to them and sets the logo bitmap. onCreate then turns the website
 * label into a tappable link. The shared listener branches on the clicked view's id: it closes the
 * screen, opens a system share chooser with a fixed message, opens the feedback screen, or asks
 * the update agent to check for a new version.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.velvovel.app.merchantsnew.R;

/**
 * ClassName:AboutActivity <br>
 */
public class AboutActivity extends Activity{
	private ImageView about_image;
	private RelativeLayout back_about;
	private RelativeLayout share_product;
	private RelativeLayout feedback;
	private RelativeLayout version_update;
	private TextView office_website;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// initViews must run before the span is applied, because office_website is only assigned
		// there and calling setText on it earlier would throw a NullPointerException.
		initViews();
		SpannableString sp = new SpannableString("云商通官网");
		// The span runs from index 0 to 5, the full length of the five-character label, so the
		// whole text acts as the link.
		sp.setSpan(new URLSpan("http://www.company.example"), 0, 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		office_website.setText(sp);
		// Without LinkMovementMethod the URLSpan is drawn but taps on it do not open the link.
		office_website.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void initViews() {
		about_image = (ImageView) findViewById(R.id.about_image);
		back_about = (RelativeLayout) findViewById(R.id.back_about);
		share_product = (RelativeLayout) findViewById(R.id.share_product);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		version_update = (RelativeLayout) findViewById(R.id.version_update);
		office_website = (TextView) findViewById(R.id.office_website);
		back_about.setOnClickListener(onClickListener);
		share_product.setOnClickListener(onClickListener);
		feedback.setOnClickListener(onClickListener);
		version_update.setOnClickListener(onClickListener);
		office_website.setOnClickListener(onClickListener);
		// The logo is decoded into a Bitmap here and set directly, rather than set as a resource
		// id in the layout.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.log);
		about_image.setImageBitmap(bitmap);
	}
	
	/**
	 * 点击事件.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back_about:
				finish();
				break;
			case R.id.share_product:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, "云商通：专为企业服务的一站式平台，快来一起使用吧~");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// createChooser wraps the send intent so the user picks the target app each time;
				// the activity's title is used as the chooser heading.
				AboutActivity.this.startActivity(Intent.createChooser(intent, AboutActivity.this.getTitle()));
				break;
			case R.id.feedback:
				Intent feedbackIntent = new Intent(AboutActivity.this,
						FeedbackActivity.class);
				AboutActivity.this.startActivity(feedbackIntent);
				break;
			case R.id.version_update:
				UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也检查更新
				UmengUpdateAgent.update(AboutActivity.this);
				break;
				
			default:
				break;
			}
		}
	};
}
