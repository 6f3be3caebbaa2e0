/*
 * Lets the user type a keyword, search for Kjy entries through OperateKJY on a worker thread, and
 * pick one from the results. The search button strips spaces from the text, shows a progress
 * dialog and starts searchKjyRunnable. That runnable parses the reply with JsonToMerchants and
 * posts to han, so searchlist is reassigned and SearchAdapter rebound on the main thread. Tapping
 * a result row broadcasts the chosen entry's name, ID and image, calls
 * MyApplication.finishAllActivity2 and closes this activity. keyword is written in onClick before
 * the thread starts, and the thread then reads it.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FuzzySearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Set by onClick just before searchKjyRunnable starts; the worker thread reads it once per
	 * search.
	 */
	private String keyword;
	private CustomProgress customProgress;// 加载框
	private SearchAdapter adapter;
	private List<HashMap<String, String>> searchlist;
	private LinearLayout fuzzysearch_layout;// 点击隐藏软键盘的layout
	private RelativeLayout fuzzysearch_return;// 返回
	private EditText ed_fuzzysearch;// 查询
	private ImageView iv_fuzzysearch;
	private ImageView delete_content;
	private ListView fuzzysearch_list;
	private DisplayImageOptions options;
	private OperateKJY searchKjy = new OperateKJYImp();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuzzysearch_layout);
		options = ImgOptions.getOptions();

		init();
	}

	private void init() {

		fuzzysearch_layout = (LinearLayout) findViewById(R.id.fuzzysearch_layout);
		fuzzysearch_return = (RelativeLayout) findViewById(R.id.fuzzysearch_return);
		delete_content = (ImageView) findViewById(R.id.delete_content);
		ed_fuzzysearch = (EditText) findViewById(R.id.ed_fuzzysearch);
		iv_fuzzysearch = (ImageView) findViewById(R.id.iv_fuzzysearch);
		fuzzysearch_list = (ListView) findViewById(R.id.fuzzysearch_list);

		// 监听
		fuzzysearch_return.setOnClickListener(this);
		delete_content.setOnClickListener(this);
		iv_fuzzysearch.setOnClickListener(this);
		adapter = new SearchAdapter(this);

		// Starts empty and is replaced by each search that returns a parsed list.
		searchlist = new ArrayList<HashMap<String, String>>();

		/***** 点击layout隐藏软键盘 ***********/
		fuzzysearch_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) FuzzySearchActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so other handlers still receive it.
				return false;
			}
		});
		/******* 输入内容时显示清除图案 ********/
		ed_fuzzysearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The clear icon is shown only while there is text; INVISIBLE keeps its space in
				// the layout.
				if (s.length() > 0) {
					delete_content.setVisibility(View.VISIBLE);
				} else {
					delete_content.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {

		// Every click hides the keyboard first, whichever view was tapped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		switch (v.getId()) {

		case R.id.fuzzysearch_return:
			finish();
			break;

		case R.id.delete_content:
			ed_fuzzysearch.setText("");
			break;

		case R.id.iv_fuzzysearch:
			// Every space is removed, not only leading and trailing ones: " a b " becomes "ab",
			// and input made only of spaces becomes "" and gets the toast below.
			keyword = ed_fuzzysearch.getText().toString().replaceAll(" ", "");
			if (!keyword.equals("")) {
				// With no network, no request is made and no message is shown.
				if (IsNetWorkAvailable.checkNetWork(FuzzySearchActivity.this)) {
					customProgress = CustomProgress.show(
							FuzzySearchActivity.this, "正在加载，请稍候...", false, null);
					new Thread(searchKjyRunnable).start();
				}
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} else {
				Toast.makeText(FuzzySearchActivity.this, "请输入要搜索的关键字...",
						Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	/**
	 * Reads the searchlist field on every call, so rows follow whichever list the last search
	 * assigned.
	 */
	public class SearchAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mcontext;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public SearchAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return searchlist.size();
		}

		@Override
		public Object getItem(int position) {

			return searchlist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is created only for a newly inflated row; a recycled row gets it back
			// from its tag.
			MerchantsHolder holder;
			if (convertView == null) {
				holder = new MerchantsHolder();
				convertView = mInflater.inflate(R.layout.servicefilter_item,
						null);
				holder.servicefilter_item_layout = (LinearLayout) convertView
						.findViewById(R.id.servicefilter_item_layout);
				holder.servicefilter_item_img = (ImageView) convertView
						.findViewById(R.id.servicefilter_item_img);
				holder.servicefilter_item_title = (TextView) convertView
						.findViewById(R.id.servicefilter_item_title);
				holder.servicefilter_item_address = (TextView) convertView
						.findViewById(R.id.servicefilter_item_address);
				holder.servicefilter_item_acreage = (TextView) convertView
						.findViewById(R.id.servicefilter_item_acreage);
				convertView.setTag(holder);
			} else {
				holder = (MerchantsHolder) convertView.getTag();
			}

			// Reads searchlist at bind time, so a row always shows the list the last search
			// assigned.
			final HashMap<String, String> map = searchlist.get(position);

			final MerchantsHolder holder1 = holder;
			// The image load is posted to han and runs after getView returns, using the captured
			// holder1 and map.
			han.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.imagehost.example" + map.get("Images"),
							holder1.servicefilter_item_img, options);
				}
			});
			// Row text comes from the keys KjyName, Address and BuildingArea; image URL is the
			// fixed host plus Images.
			holder.servicefilter_item_title.setText(map.get("KjyName"));
			holder.servicefilter_item_address.setText(map.get("Address"));
			holder.servicefilter_item_acreage.setText(map.get("BuildingArea"));

			// The listener is set again on every bind, so a recycled row's click uses the map for
			// its current position.
			holder.servicefilter_item_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Broadcasts with the action string and the DEFAULT category; the
							// selection reaches whatever receivers match, carried in the extras
							// subValue, subId and subImg.
							Intent intent = new Intent(
									"com_velvovel_app_android_choseaction");
							intent.addCategory("android.intent.category.DEFAULT");
							intent.putExtra("subValue", map.get("KjyName"));
							intent.putExtra("subId", map.get("KjyID"));
							intent.putExtra("subImg", map.get("Images"));
							mcontext.sendBroadcast(intent);

							// After the broadcast is sent, finishAllActivity2 is called and then
							// this activity is finished; the cast requires the adapter's context
							// to be an Activity.
							MyApplication.finishAllActivity2();
							((Activity) mcontext).finish();

						}

					});

			return convertView;
		}

	}

	/**
	 * Holds one result row's views, stored in the row's tag by getView.
	 */
	class MerchantsHolder {
		ImageView servicefilter_item_img;
		TextView servicefilter_item_title;
		TextView servicefilter_item_address;
		TextView servicefilter_item_acreage;
		LinearLayout servicefilter_item_layout;
	}

	@Override
	public void finish() {
		// The transition is applied after super.finish, so every exit through finish, including
		// the return button, uses these animations.
		super.finish();
		overridePendingTransition(R.anim.activity_open_opposite,
				R.anim.activity_close_opposite);
	}

	// 为了能更新UI，这里用Handler的POST和POSTDELAY方法
	final Handler han = new Handler();
	// 模糊搜索匹配关键字的线程
	private Runnable searchKjyRunnable = new Runnable() {
		@Override
		public void run() {
			/**** 获取园区信息 *****/
			String searchresult = searchKjy.searchKjy(keyword,
					FuzzySearchActivity.this, han);
			// The dialog is dismissed once the call returns, whether or not there is a result.
			customProgress.dismiss();

			/*** 解析 ***/
			if (searchresult != null) {
				// The field is reassigned on the main thread, not refilled, so the adapter sees the
				// new list on its next call.
				final List<HashMap<String, String>> result = JsonToMerchants.accountCarrierList(searchresult,
						FuzzySearchActivity.this, han);// 园区信息

				// A null parse result posts nothing, so the previous results stay on screen.
				if (result != null) {
					if (result.size() != 0) {
						// Each parsed entry is also printed to standard output.
						for (int i = 0; i < result.size(); i++) {
							System.out.println(result.get(i));
						}
						han.post(new Runnable() {
							@Override
							public void run() {
								searchlist = result;
								fuzzysearch_list.setAdapter(adapter);

							}
						});
					} else {
						// An empty result still replaces searchlist, which clears the old rows,
						// and then shows a toast.
						han.post(new Runnable() {
							@Override
							public void run() {
								searchlist = result;
								fuzzysearch_list.setAdapter(adapter);
								Toast.makeText(FuzzySearchActivity.this,
										"没有您搜索的结果", Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes only queued callbacks that are searchKjyRunnable itself; the anonymous runnables
		// it posts to han are different objects and are not matched.
		han.removeCallbacks(searchKjyRunnable);
	}

}
