/*
 * Full-screen pager over the image_list extra, opened at current_img_position, with exit and
 * delete buttons for the page shown. It works on its own copy of the list. Each delete removes the
 * page's item from that copy, makes the copy DateList.mDataList and broadcasts the removed index;
 * deleting the last image closes the screen.
 */
package com.velvovel.app.merchantsnew.ui.chosemoreimg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏预览所选图片，可以左右翻页和删除。删除后把新的列表放到 DateList.mDataList，
 * 并发广播（带 Index）通知发布页面取回。
 */
public class ImageZoomActivity extends Activity {

	private ViewPager pager;
	private MyPageAdapter adapter;
	/**
	 * Follows the page shown via onPageSelected; the delete button removes this index.
	 */
	private int currentPosition;
	// 发布页面列表的副本，发布页面比较两者的大小来判断是否删除过图片
	private List<ImageItem> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zoom);
		// Copied into a new ArrayList so removals here leave the caller's list untouched; a
		// missing extra makes the ArrayList constructor throw.
		mDataList = new ArrayList<ImageItem>((List<ImageItem>) getIntent().getSerializableExtra("image_list"));
		currentPosition = getIntent().getIntExtra("current_img_position", 0);

		Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		Button photo_bt_del = (Button) findViewById(R.id.photo_bt_del);
		pager = (ViewPager) findViewById(R.id.viewpager);
		photo_bt_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photo_bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImg(currentPosition);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}
		});
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPosition);
	}

	private void removeImg(int position) {
		mDataList.remove(position);
		// From here on, DateList.mDataList and this activity share one list object, so later
		// deletions show in it directly.
		DateList.mDataList = mDataList;
		Intent intent = new Intent("com_velvovel_app_android_choseImg");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(getPackageName());
		// Sent as a String, and it is the position in the list as it was before this removal.
		intent.putExtra("Index", String.valueOf(position));
		sendBroadcast(intent);
		if (mDataList.isEmpty()) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
			// Reread from the pager, which may have moved once its page was removed; e.g. deleting
			// the last of 3 pages leaves it on index 1.
			currentPosition = pager.getCurrentItem();
		}
	}

	private class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageZoomActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage("file://" + mDataList.get(position).sourcePath, imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 删除图片后让所有页面重新生成
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
