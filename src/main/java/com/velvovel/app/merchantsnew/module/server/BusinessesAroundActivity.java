/*
 * Shows a pull-to-refresh, paged list of nearby companies for the kjyID in the launching Intent,
 * 15 rows per page. The first load and each refresh run listCompanyRunnable on a new thread, and
 * that runnable replaces the list. Load-more runs loadmoreRunnable, which appends to the list.
 * Both fetch through getInfoByKjyID, parse with JsonToVectorService, and post every change to
 * alllist, NowPage and the adapter through handler, so those changes happen on the UI thread.
 * NowPage holds the next page to request and advances only after a non-empty page arrives. Tapping
 * a row opens CompanyDetailActivity with that company's fields.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.dao.GetInfoByKjyID;
import com.velvovel.app.merchantsnew.daoimpl.GetInfoByKjyIDImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessesAroundActivity extends Activity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private RelativeLayout bussiness_return;
	/**
	 * Backing rows for the adapter, keyed by JSON field names such as CompanyName and Img; the
	 * worker threads change it only inside runnables posted to handler.
	 */
	private List<HashMap<String, String>> alllist;
	private BusinessesAroundAdapter adapter;
	private CustomProgress customProgress;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private static final int PageRow = 15;
	private XListView xListView;
	/**
	 * Next page number to request, starting at 1. It is static, so every instance of this activity
	 * shares it; init and onRefresh reset it to 1 before a fresh load.
	 */
	private static int NowPage = 1;
	/**
	 * Set while a load-more thread is running so repeated pull-ups don't start overlapping
	 * requests; cleared by a handler post at the end of loadmoreRunnable.
	 */
	private boolean loadingMore = false;
	private int KjyID = 0;
	private GetInfoByKjyID getInfoByKjyID = new GetInfoByKjyIDImp();
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread; the worker threads use it to hand results back.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesses_around);
		// The id arrives as a string extra; Integer.parseInt throws if the extra is absent or not
		// a number, so the launcher must supply digits.
		KjyID = Integer.parseInt(getIntent().getStringExtra("kjyID"));
		init();
	}

	private void init() {
		options = ImgOptions.getOptions();
		// Reset because NowPage is static and may still hold the page count of an earlier
		// instance.
		if (NowPage != 1) {
			NowPage = 1;
		}
		alllist = new ArrayList<HashMap<String, String>>();
		bussiness_return = (RelativeLayout) findViewById(R.id.bussiness_return);
		bussiness_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessesAroundActivity.this.finish();
			}
		});
		xListView = (XListView) findViewById(R.id.business_list);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		adapter = new BusinessesAroundAdapter(this);
		xListView.setOnItemClickListener(this);
		// With a network, a blocking progress dialog appears and the first page loads in the
		// background; without one, the empty adapter is attached so the list shows no rows.
		if (IsNetWorkAvailable.checkNetWork(this)) {
			customProgress = CustomProgress.show(this, "正在加载，请稍候...", false,
					null);
			new Thread(listCompanyRunnable).start();
		} else {
			xListView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(this)) {
			new Thread(listCompanyRunnable).start();
		} else {
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// The flag is read and set on the UI thread; stopLoadMore runs at once, so the footer
		// stops before any data arrives.
		if (!loadingMore && IsNetWorkAvailable.checkNetWork(this)) {
			loadingMore = true;
			new Thread(loadmoreRunnable).start();
		}
		xListView.stopLoadMore();
	}

	// 第一次加载数据回调函数
	private Runnable listCompanyRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread; NowPage is 1 here because every caller resets it first.
			String companyresult = getInfoByKjyID.getNearbyCompanyList(KjyID,
					NowPage, PageRow, BusinessesAroundActivity.this, handler);
			// 没有网络时启动的页面不会显示进度框
			if (customProgress != null) {
				customProgress.dismiss();
			}
			// The refresh header is finished in two delayed steps, 500 ms and then 800 ms after
			// the fetch returns, whether or not the fetch succeeded.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.completeRefresh();
				}
			}, 500);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();
				}

			}, 800);
			// A null response or a null parse result leaves the current list untouched.
			if (companyresult != null) {
				final List<HashMap<String, String>> companylist = JsonToVectorService
						.getNearbyCompanyList(companyresult,
								BusinessesAroundActivity.this, handler);
				if (companylist != null) {
					if (companylist.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The list is replaced rather than appended because a refresh
								// starts over from page 1; reattaching the adapter redraws it, and
								// NowPage goes from 1 to 2 so the next load-more asks for page 2.
								if (alllist.size() > 0)
									alllist.clear();
								alllist.addAll(companylist);
								companylist.clear();
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						// An empty first page clears any old rows and tells the user nothing was
						// found.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (alllist.size() > 0)
									alllist.clear();
								xListView.setAdapter(adapter);
								Toast.makeText(BusinessesAroundActivity.this,
										"没有找到周边企业！", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}
			}
		}

	};

	// 加载更多数据回调函数
	private Runnable loadmoreRunnable = new Runnable() {

		@Override
		public void run() {
			// Requests page NowPage of 15 rows; after a successful first load NowPage is 2, so
			// this asks for page 2.
			String moreCompanyresult = getInfoByKjyID.getNearbyCompanyList(
					KjyID, NowPage, PageRow, BusinessesAroundActivity.this,
					handler);
			if (moreCompanyresult != null) {
				final List<HashMap<String, String>> morelist = JsonToVectorService
						.getNearbyCompanyList(moreCompanyresult,
								BusinessesAroundActivity.this, handler);
				if (morelist != null) {
					if (morelist.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Appends and then advances NowPage; because the page number only
								// moves on a non-empty page, an empty page is requested again on
								// the next pull.
								alllist.addAll(morelist);
								morelist.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						// An empty page means the end of the list, so only a toast appears and
						// NowPage stays put.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BusinessesAroundActivity.this,
										"已是全部企业信息!!!", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}
			}
			// Cleared in every outcome, including a null response, and posted so the write happens
			// on the UI thread, where onLoadMore reads it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is ignored and position n maps to alllist index n-1; for example, position 3
		// opens the entry at index 2.
		if (position > 0) {
			HashMap<String, String> map = alllist.get(position - 1);
			Intent intent = new Intent(this, CompanyDetailActivity.class);
			intent.putExtra("CompanyName", map.get("CompanyName"));// 企业名称
			intent.putExtra("Faren", map.get("Faren"));// 法人
			intent.putExtra("Tel", map.get("Tel"));// 联系电话
			intent.putExtra("Address", map.get("Address"));// 企业地址
			intent.putExtra("CompanyType", map.get("CompanyType"));// 行业
			intent.putExtra("Detail", map.get("Detail"));
			intent.putExtra("Img", map.get("Img"));
			intent.putExtra("Imgs", map.get("Imgs"));
			startActivity(intent);
		}

	}

	/**
	 * Reads alllist directly, so callers must call notifyDataSetChanged or reattach the adapter
	 * after they change that list.
	 */
	private class BusinessesAroundAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		Context mcontext;

		private BusinessesAroundAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return alllist.size();
		}

		@Override
		public Object getItem(int position) {
			return alllist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BusinessesAroundHolder holder = null;
			// Inflated rows are reused through the tagged holder, so findViewById runs only for
			// new rows.
			if (convertView == null) {
				holder = new BusinessesAroundHolder();
				convertView = mInflater.inflate(R.layout.business_around_item,
						null);
				holder.company_img = (ImageView) convertView
						.findViewById(R.id.company_img);
				holder.company_name = (TextView) convertView
						.findViewById(R.id.company_name);
				holder.location = (TextView) convertView
						.findViewById(R.id.location);
				holder.loc_layout = (LinearLayout) convertView
						.findViewById(R.id.loc_layout);
				convertView.setTag(holder);
			} else {
				holder = (BusinessesAroundHolder) convertView.getTag();
			}
			final HashMap<String, String> map = alllist.get(position);
			final BusinessesAroundHolder imageHolder = holder;
			// The image URL is a fixed prefix plus the row's Img field, and loading is posted to
			// run after getView returns.
			handler.post(new Runnable() {

				@Override
				public void run() {
					imageLoader.displayImage("http://www.images.example"
							+ map.get("Img"), imageHolder.company_img, options);
				}
			});
			holder.company_name.setText(map.get("CompanyName"));
			// The listener is rebound on every call; the map screen is started with no extras, so
			// it is not told which company was tapped.
			holder.loc_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(BusinessesAroundActivity.this, "你已经点击过了",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BusinessesAroundActivity.this,
							BusinessMapActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	}

	/**
	 * Caches one row's views for reuse by getView.
	 */
	class BusinessesAroundHolder {
		ImageView company_img;
		TextView company_name;
		TextView location;
		LinearLayout loc_layout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(listCompanyRunnable);
		handler.removeCallbacks(loadmoreRunnable);
	}

}
