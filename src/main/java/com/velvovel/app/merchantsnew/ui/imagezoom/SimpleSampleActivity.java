/*
 * Shows one picture full screen with pinch zoom through a PhotoViewAttacher. If the intent has an
 * imageUri extra, the picture is read at once from the content resolver. Otherwise the url extra
 * is appended to the server host and fetched on a background thread. The fetched picture is then
 * set on the view and the attacher is refreshed.
 */
package com.velvovel.app.merchantsnew.ui.imagezoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;

import java.io.IOException;

public class SimpleSampleActivity extends Activity {

	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_imagezoom);
		initView();
	}
	

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		String sfzZmUrl = getIntent().getStringExtra("imageUri");
		// When imageUri is non-null, the local branch runs and the url extra is never read.
		if (sfzZmUrl != null) {
			try {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(sfzZmUrl));
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "图片获取失败!", Toast.LENGTH_SHORT).show();
			}
		} else {
			final String url = "http://www.company.example" + getIntent().getStringExtra("url");//图片路径
			// Downloaded off the main thread; the placeholder shows until the picture arrives.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap loaded = ImageLoader.getInstance().loadImageSync(url);
					if (loaded != null) {
						// Called from the worker thread, runOnUiThread posts this update, so it
						// runs after initView has returned and mAttacher has been assigned.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mImageView.setImageBitmap(loaded);
								mAttacher.update();
							}
						});
					}
				}
			}).start();
		}
		
		// A failed read, or a server picture still loading or failed, leaves bitmap null, so show the
		// placeholder instead.
		if (bitmap == null) {
			Drawable mDrawable = getResources().getDrawable(R.drawable.app_25);
			mImageView.setImageDrawable(mDrawable);
		} else {
			mImageView.setImageBitmap(bitmap);
		}
		// Created last, once the view already holds its first image, either the placeholder or the
		// local bitmap.
		mAttacher = new PhotoViewAttacher(mImageView,SimpleSampleActivity.this);
	}


	@Override
	public void finish() {
		super.finish();
		// No enter animation, and a fade-out for the closing screen, applied right after
		// finishing.
		overridePendingTransition(0, R.anim.activity_fade_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAttacher.cleanup();
	}

}
