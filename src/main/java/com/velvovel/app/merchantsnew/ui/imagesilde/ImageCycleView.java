/*
 * A banner that pages through images on its own. setImageResources builds one ImageView and one
 * dot per ADInfo, hands loading and clicks to the caller's listener, and sets a fresh adapter over
 * those views. A Runnable on a Handler moves to the next page every 3000 ms, wrapping at the end,
 * and onPageSelected lights the dot at the same index. startImageCycle and pushImageCycle start
 * and stop that timer.
 */
package com.velvovel.app.merchantsnew.ui.imagesilde;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvovel.app.merchantsnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片，下方的小圆点标出当前是第几张
 */
public class ImageCycleView extends LinearLayout {

	// 每张停留的时间
	private static final long IMAGE_CYCLE_DELAY = 3000;

	private ViewPager mBannerPager;
	private LinearLayout mGroup;
	/**
	 * mImageViews and mDots are parallel: entry i of each belongs to page i.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private Handler mHandler = new Handler();

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		mBannerPager = (ViewPager) findViewById(R.id.pager_banner);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mBannerPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
				}
			}
		});
	}

	/**
	 * 设置要轮播的图片，并开始轮播
	 */
	public void setImageResources(ArrayList<ADInfo> infoList, final ImageCycleViewListener listener) {
		// Clearing the previous set first means a second call replaces the banner instead of
		// adding to it.
		mImageViews.clear();
		mDots.clear();
		mGroup.removeAllViews();
		// 8 dp in pixels, e.g. 24 px at density 3.0; each dot also gets half of that as left and
		// right margin.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < infoList.size(); i++) {
			final ADInfo info = infoList.get(i);
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setContentDescription(info.getContent());
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index in infoList, which is also the page index.
					listener.onImageClick(info, position, v);
				}
			});
			// The listener is used at once here, so it must not be null.
			listener.displayImage(info.getUrl(), imageView);
			mImageViews.add(imageView);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			dot.setImageResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
			mGroup.addView(dot, params);
			mDots.add(dot);
		}
		mBannerPager.setAdapter(new ImageCycleAdapter());
		startImageCycle();
	}

	/**
	 * 开始轮播
	 */
	public void startImageCycle() {
		// Removing first keeps at most one tick pending however often this is called. With 0 or 1
		// image no timer runs, which also keeps the modulo below from dividing by 0.
		mHandler.removeCallbacks(mImageTimerTask);
		if (mImageViews.size() > 1) {
			mHandler.postDelayed(mImageTimerTask, IMAGE_CYCLE_DELAY);
		}
	}

	/**
	 * 暂停轮播
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// Example: 3 images on page 2 go to (2 + 1) % 3 = 0; the task then reposts itself
			// until pushImageCycle removes it.
			mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % mImageViews.size());
			mHandler.postDelayed(this, IMAGE_CYCLE_DELAY);
		}
	};

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView is handed out each time, so destroyItem must take it out of the
			// container before it can be added again.
			ImageView imageView = mImageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图片的加载与点击
	 */
	public interface ImageCycleViewListener {

		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}
}
