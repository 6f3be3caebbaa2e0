/*
 * Shows the logged-in user's sellers as a paged pull-to-refresh list and opens a detail screen for
 * a tapped seller. Fetches run on plain threads through MySaler and JsonToProducts. The parsed
 * rows are posted back through handler, so salerList, the adapter and NowPage change on the main
 * thread. A refresh restarts at page 1, replaces salerList and advances NowPage, while a load-more
 * fetches NowPage and appends, so pages are requested in order 1, 2, 3. MySupplierAdapter renders
 * salerList rows and loads each logo through the shared ImageLoader.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.MySaler;
import com.velvovel.app.merchantsnew.daoimpl.MySalerImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ******我的卖家*************
 *
 */
public class MySupplierActivity extends ListActivity implements XListView.IXListViewListener {
	/**
	 * Backing data for MySupplierAdapter; each map is one seller keyed by names such as
	 * CompanyName, Tel and Img, replaced by a refresh and extended by load-more.
	 */
	private List<HashMap<String, String>> salerList;
	private CustomProgress customProgress;
	String Tel;
	private MySaler mySaler;
	private final int PageRow = 15;
	/**
	 * Static, so the counter outlives an activity instance, which is why init sets it back to 1.
	 * It holds the next page to request: after page n loads it holds n+1.
	 */
	private static int NowPage = 1;
	/**
	 * Created with the activity on the main thread, so posted runnables run there; worker threads
	 * use it to hand their results back.
	 */
	final Handler handler = new Handler();
	private MySupplierAdapter adapter;
	private DisplayImageOptions options;// 默认加载图片的属性
	private RelativeLayout mysupplier_return;
	private XListView xListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysupplier);
		options = ImgOptions.getOptions();
		init();
	}

	private void init() {
		mysupplier_return = (RelativeLayout) findViewById(R.id.mysupplier_return);
		mysupplier_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		if (NowPage != 1) {
			NowPage = 1;
		}
		mySaler = new MySalerImp();
		Tel = SaveGetUserInfo.getUserInfo1(this).get("LoginName");
		salerList = new ArrayList<HashMap<String, String>>();
		adapter = new MySupplierAdapter(this);
		// With no network the empty adapter is attached directly and no progress dialog is
		// created, which is why refreshRunnable checks customProgress for null.
		if (IsNetWorkAvailable.checkNetWork(MySupplierActivity.this)) {
			customProgress = CustomProgress.show(this, "正在加载...", false, null);
			new Thread(refreshRunnable).start();
		} else {
			// no net
			setListAdapter(adapter);
		}
		// 滑动时停止加载图片
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Subtracts one so list position 1 reads salerList index 0; for example, tapping position
		// 3 opens the seller at index 2. The offset expects one row ahead of the data rows.
		HashMap<String, String> map = salerList.get(position - 1);
		Intent detailIntent = new Intent(this, MySalerDetailActivity.class);
		detailIntent.putExtra("CompanyID", map.get("CompanyID"));
		detailIntent.putExtra("CompanyName", map.get("CompanyName"));
		detailIntent.putExtra("Tel", map.get("Tel"));
		detailIntent.putExtra("Faren", map.get("Faren"));
		detailIntent.putExtra("CompanyType", map.get("CompanyType"));
		detailIntent.putExtra("Address", map.get("Address"));
		detailIntent.putExtra("Img", map.get("Img"));
		detailIntent.putExtra("Imgs", map.get("Imgs"));
		detailIntent.putExtra("Detail", map.get("Detail"));
		startActivity(detailIntent);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts paging before fetching, so the refresh replaces the list with page 1.
		if (NowPage != 0) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(this)) {
			new Thread(refreshRunnable).start();
		} else {
			xListView.stopRefresh();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (IsNetWorkAvailable.checkNetWork(MySupplierActivity.this)) {
			new Thread(loadmore).start();
		}
		// stopLoadMore is called at once, whether or not a fetch was started; any fetched rows
		// arrive later through handler.
		xListView.stopLoadMore();
	}

	private Runnable loadmore = new Runnable() {

		@Override
		public void run() {
			// Captures the page this request is for, and the posted update applies rows only if
			// NowPage still equals it. For example, a load-more for page 3 that finishes after a
			// refresh has moved NowPage to 1 and then 2 is dropped.
			final int page = NowPage;
			String result = mySaler.listMySaler(Tel, page, PageRow, MySupplierActivity.this, handler);
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts.getSalerList(result, MySupplierActivity.this,
						handler);
				// A null response or null parsed list changes nothing; an empty list only shows
				// the no-more-data toast.
				if (dateList != null) {
					if (dateList.size() > 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (page == NowPage) {
									salerList.addAll(dateList);
									adapter.notifyDataSetChanged();
									NowPage++;
								}
								dateList.clear();
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MySupplierActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			String result = mySaler.listMySaler(Tel, NowPage, PageRow, MySupplierActivity.this, handler);
			// 没有网络启动时不会创建进度框
			if (customProgress != null) {
				customProgress.dismiss();
			}
			// The refresh header is closed half a second later on the main thread, whatever the
			// fetch returned.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					xListView.stopRefresh();
				}
			}, 500);

			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts.getSalerList(result, MySupplierActivity.this,
						handler);
				if (dateList != null) {
					if (dateList.size() > 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Replaces rather than appends, reattaches the adapter and
								// advances NowPage, so the first load-more asks for the page after
								// this one.
								if (salerList.size() > 0) {
									salerList.clear();
								}
								salerList.addAll(dateList);
								dateList.clear();
								setListAdapter(adapter);
								NowPage++;
							}
						});

					} else {
						// An empty first page clears any stale rows so the list shows nothing,
						// then tells the user there are no sellers.
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (salerList.size() > 0) {
									salerList.clear();
								}
								setListAdapter(adapter);
								Toast.makeText(MySupplierActivity.this, "暂无卖家信息", Toast.LENGTH_SHORT).show();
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
		handler.removeCallbacks(loadmore);
		handler.removeCallbacks(refreshRunnable);
	}

	public class MySupplierAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		Context mcontext;
		private LayoutInflater mInflater;

		public MySupplierAdapter(Context context) {
			this.mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return salerList.size();
		}

		@Override
		public Object getItem(int position) {
			return salerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MySupplierHolder holder;
			// Rows are inflated once and their views cached in a MySupplierHolder tag, so recycled
			// rows skip the findViewById calls.
			if (convertView == null) {
				holder = new MySupplierHolder();
				convertView = mInflater.inflate(R.layout.mysaler_item, null);
				holder.mysaler_item_img = (ImageView) convertView.findViewById(R.id.mysaler_item_img);
				holder.mysaler_item_companyname = (TextView) convertView.findViewById(R.id.mysaler_item_companyname);
				holder.mysaler_item_tel = (TextView) convertView.findViewById(R.id.mysaler_item_tel);
				convertView.setTag(holder);
			} else {
				holder = (MySupplierHolder) convertView.getTag();
			}
			final HashMap<String, String> map = salerList.get(position);
			final MySupplierHolder imageHolder = holder;
			// The image load is posted, so it runs on the main thread after getView returns, and
			// targets the ImageView held in this row's holder at binding time.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The Img value is a path appended to a fixed host prefix.
					ImageLoader.getInstance().displayImage("http://www.shop.example"+map.get("Img"), imageHolder.mysaler_item_img, options);
				}
			});

			holder.mysaler_item_companyname.setText(map.get("CompanyName"));
			holder.mysaler_item_tel.setText(map.get("Tel"));
			return convertView;
		}
	}

	/**
	 * Cached child views of one seller row, stored as the row view's tag.
	 */
	class MySupplierHolder {
		ImageView mysaler_item_img;
		TextView mysaler_item_companyname;
		TextView mysaler_item_tel;
	}

}
