/*
 * Pages through a set of server pictures, each a zoomable PhotoView, starting at the tapped one.
 * The url extra holds relative paths joined by '-', and the num extra holds the starting index.
 * The adapter builds one page per path and loads its image asynchronously. A custom title bar
 * shows a back button and a page/total counter.
 */
package com.velvovel.app.merchantsnew.ui.imagezoom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.TransmitInstance;

import java.util.ArrayList;

public class ViewPagerActivity extends Activity {

	private ViewPager mViewPager;
	private RelativeLayout viewpage_return;
	private TextView num_txt;  //页码
	private ArrayList<String> mList = new ArrayList<String>();
	private String[] imgUrls={};
	private int len;
	private int num;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before setContentView, and its layout is supplied
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		
		// Must follow setContentView; init then finds the back button and counter inside this
		// title layout.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_viewpage);
		init();
	}

	private void init() {
		viewpage_return=(RelativeLayout)findViewById(R.id.viewpage_return);
		num_txt = (TextView)findViewById(R.id.num_txt);
		// parseInt throws if num is missing or not a number; ViewPager clamps an index past the
		// last page.
		num=Integer.parseInt(getIntent().getStringExtra("num"));//被点击的是第几项
		// For example, "/a.jpg-/b.jpg" gives two pages and len 2.
		imgUrls=getIntent().getStringExtra("url").split("-");//所有图片路径字符串数组
		len=imgUrls.length;//所有图片的个数
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(num);//当前显示第几页,数据应传递过来     
		
		viewpage_return.setOnClickListener(new View.OnClickListener() {
									@Override
									 public void onClick(View v) {
										 finish();
									}
								});
		
		// 滑动时更新页码文字
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// While scrolling, arg0 is the index of the page at the left edge, shown 1-based:
				// at index 2 of 5 pages the text reads 3/5.
				num_txt.setText(new StringBuilder().append(arg0 + 1).append("/")
						.append(len).toString());
			}
			
			@Override
			public void onPageSelected(int arg0) {
			}
		});
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so comparing identity
			// is enough.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Stores this activity in a shared static field each time a page is built.
			TransmitInstance.activity=ViewPagerActivity.this;
			PhotoView photoView = new PhotoView(container.getContext());
			// Each relative path gets the server host prefix; the placeholder shows until the image loads.
			photoView.setImageResource(R.drawable.app_25);
			// Each relative path gets the server host prefix; the placeholder stays until the
			// image loads.
			ImageLoader.getInstance().displayImage("http://www.company.example"+imgUrls[position], photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the view added in instantiateItem, so it can be removed directly.
			container.removeView((View) object);
		}

	}
	
	@Override
	public  void finish() {
		super.finish();
		overridePendingTransition(0,R.anim.activity_fade_out);
	}
}
