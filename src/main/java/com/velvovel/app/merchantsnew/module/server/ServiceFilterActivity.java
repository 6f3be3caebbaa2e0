/*
 * Lists carriers that match up to three filter criteria and lets the user pick one. The type,
 * district and acreage choices set kjytype, AreaId and area. Every request sends all three, plus
 * the current page, to getKjyBy on a worker thread, and results come back to the main thread
 * through han. A fresh load replaces alllist and a load-more appends to it, while MerchantsAdapter
 * renders alllist directly. Tapping a row broadcasts the chosen carrier and closes the activity.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.daoimpl.CarrierDistrictImp;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.MerchantsOperation;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFilterActivity extends Activity implements
		XListView.IXListViewListener {

	/** 获取初始化页面的位置的筛选条件 **/
	String AreaId = "";
	/**
	 * The three criteria are kept independently, so choosing one filter leaves the other two as
	 * they were. All three start empty and are sent as they are on the first load.
	 */
	String kjytype = "";
	String area = "";
	private XListView xlistview;
	ArrayList<String> kjyTypeList = new ArrayList<String>();
	ArrayList<String> kjyAreaList = new ArrayList<String>();
	MerchantsAdapter adapter;
	List<String> alist;
	/**
	 * alllist is the adapter's only data source and is changed only inside runnables posted to
	 * han. reslist holds the raw district rows from the last district fetch.
	 */
	List<HashMap<String, String>> alllist, reslist;
	/**
	 * Each map goes from the label shown in the dialog to the value sent as a criterion.
	 * kjyTypeList and kjyAreaList hold these labels.
	 */
	HashMap<String, String> map_type; // 类型、区域
	HashMap<String, String> map_area;
	// 获取页码
	private static int NowPage = 1;
	/**
	 * Rows per request, so page 3 asks for the third block of 10 rows.
	 */
	final int PageRow = 10;//分页加载数量
	private RelativeLayout servicefilter_return_relativeLayout;// 返回Layout
	private TextView service_search;
	private TextView service_filter_type;
	private TextView service_filter_area;
	private TextView service_filter_acreage;
	OperateKJY operateKJY = new OperateKJYImp();
	private CustomProgress customProgress;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.servicefilter_return_relativeLayout:
					finish();
					break;

				case R.id.service_search:
					Intent intent = new Intent(ServiceFilterActivity.this,
							FuzzySearchActivity.class);
					// Puts this activity at the head of MyApplication.linkedList2 before opening
					// the search screen.
					MyApplication.linkedList2.add(0, ServiceFilterActivity.this);
					startActivity(intent);
					break;
				case R.id.service_filter_type:
					showFilter("-请选择类型-", service_filter_type, kjyTypeList, map_type);
					break;
				case R.id.service_filter_area:
					// District options are fetched from the server on every tap, so they need a
					// worker thread. The type and acreage tabs use lists built once in init.
					new Thread(areaRunnable).start();
					break;
				case R.id.service_filter_acreage:
					showFilter("-请选择面积-", service_filter_acreage, kjyAreaList, map_area);
					break;
			}
		}
	};

	/** 筛选：选中后按新的条件从第一页重新加载 */
	private void showFilter(String title, final TextView tab, final List<String> names, final Map<String, String> values) {
		// The chosen label is looked up in values to get the criterion value. The field that
		// receives it depends on an identity comparison of tab, so any tab other than type or
		// district writes area.
		new AlertDialog.Builder(this).setTitle(title).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tab.setText(names.get(which));
				if (tab == service_filter_type) {
					kjytype = values.get(names.get(which));
				} else if (tab == service_filter_area) {
					AreaId = values.get(names.get(which));
				} else {
					area = values.get(names.get(which));
				}
				// The criteria changed, so paging restarts. Page 1 is fetched and, if it is
				// non-empty, replaces alllist instead of being appended.
				NowPage = 1;
				customProgress = CustomProgress.show(ServiceFilterActivity.this, "正在加载，请稍候...", false, null);
				new Thread(filterRunnable).start();
			}
		}).show();
	}

	/** 区域列表 */
	private Runnable areaRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the worker thread and builds alist (names) and areaIds (name to ID) in one
			// pass. If two rows share a name, both names are listed but the later ID wins in the
			// map.
			reslist = JsonToMerchants.CarrierDistrictList(new CarrierDistrictImp().carrierDistrict(ServiceFilterActivity.this, han), ServiceFilterActivity.this, han);
			alist = new ArrayList<String>();
			final HashMap<String, String> areaIds = new HashMap<String, String>();
			for (HashMap<String, String> map : reslist) {
				alist.add(map.get("areaName"));
				areaIds.put(map.get("areaName"), map.get("areaID"));
			}
			// The dialog must be created on the main thread, so it is posted to han.
			han.post(new Runnable() {
				@Override
				public void run() {
					showFilter("-请选择区域-", service_filter_area, alist, areaIds);
				}
			});
		}
	};
	/* 图片加载器 **/
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Created while the activity object is constructed, so its posts run on the main thread.
	 */
	final Handler han = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicfilter_layout);
		MyApplication.addActivityList2(this);
		options = ImgOptions.getOptions();
		init();
	}

	/* 初始化 */
	private void init() {
		// NowPage is static and may still hold a page number left by an earlier instance.
		if (NowPage != 1) {
			NowPage = 1;
		}
		int i;
		map_type = MerchantsOperation.getKjyType();
		// Each pass rebuilds keySet().toArray() only to take element i. The dialog order is
		// therefore the map's iteration order, not a sorted order.
		for (i = 0; i < map_type.size(); i++) {
			kjyTypeList.add(map_type.keySet().toArray()[i].toString());
		}
		map_area = MerchantsOperation.getArea();
		for (i = 0; i < map_area.size(); i++) {
			kjyAreaList.add(map_area.keySet().toArray()[i].toString());
		}
		servicefilter_return_relativeLayout = (RelativeLayout) this
				.findViewById(R.id.servicefilter_return_relativeLayout);
		service_search = (TextView) this.findViewById(R.id.service_search);
		service_filter_type = (TextView) this
				.findViewById(R.id.service_filter_type);
		service_filter_area = (TextView) this
				.findViewById(R.id.service_filter_area);
		service_filter_acreage = (TextView) this
				.findViewById(R.id.service_filter_acreage);
		xlistview = (XListView) this.findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		service_search.setOnClickListener(onClickListener);
		service_filter_type.setOnClickListener(onClickListener);
		service_filter_area.setOnClickListener(onClickListener);
		service_filter_acreage.setOnClickListener(onClickListener);
		servicefilter_return_relativeLayout.setOnClickListener(onClickListener);
		// 实例化
		adapter = new MerchantsAdapter(this);
		// 集合实例化
		alllist = new ArrayList<HashMap<String, String>>();
		// Initial load with all criteria empty. filterRunnable dismisses this progress dialog.
		customProgress = CustomProgress.show(this, "正在加载，请稍候...", false, null);
		new Thread(filterRunnable).start();
	}

	/* 网络请求加载数据 **/
	private Runnable filterRunnable = new Runnable() {
		@Override
		public void run() {
			// Blocks the worker thread. NowPage is read here, on the worker, while only posted
			// main-thread code increments it.
			String kjyresult = operateKJY.getKjyBy(kjytype, AreaId, area, NowPage, PageRow, ServiceFilterActivity.this, han);
			// stopRefresh runs 500 ms later on the main thread, after every load, including ones
			// not started by a pull.
			han.postDelayed(new Runnable() {
				@Override
				public void run() {
					xlistview.stopRefresh();
				}
			}, 500);

			// Dismissed before parsing, whatever the result.
			customProgress.dismiss();
			// On a null response the adapter is only reattached and alllist is left alone, so
			// earlier rows stay visible. If parsing returns null, nothing is posted at all.
			if (kjyresult != null) {
				List<HashMap<String, String>> filterlist = JsonToMerchants.accountCarrierList(kjyresult, ServiceFilterActivity.this, han);
				if (filterlist != null) {
					if (filterlist.size() != 0) {
						han.post(new Runnable() {
							@Override
							public void run() {
								// Replaces rather than appends. NowPage advances only after a
								// non-empty page: picking a filter loads page 1 and sets NowPage
								// to 2, so the next load-more asks for page 2.
								alllist.clear();
								alllist.addAll(filterlist);
								xlistview.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						han.post(new Runnable() {
							@Override
							public void run() {
								// Clears the list so rows from the previous criteria don't remain
								// under the new ones.
								alllist.clear();
								xlistview.setAdapter(adapter);
								Toast.makeText(ServiceFilterActivity.this, "暂无载体信息！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} else {
				han.post(new Runnable() {
					@Override
					public void run() {
						xlistview.setAdapter(adapter);
					}
				});
			}
		}
	};

	/** 下拉刷新 **/
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with the current criteria.
		if (NowPage != 1) {
			NowPage = 1;
		}
		new Thread(filterRunnable).start();
	}

	/** 加载更多 **/
	@Override
	public void onLoadMore() {
		new Thread(loadmoreRunnable).start();
	}

	/** 加载更多 **/
	private Runnable loadmoreRunnable = new Runnable() {
		@Override
		public void run() {
			// Asks for the page after the last one loaded. NowPage advances only on a non-empty
			// page, so an empty or failed page is requested again next time.
			final String result1 = operateKJY.getKjyBy(kjytype, AreaId, area, NowPage, PageRow, ServiceFilterActivity.this, han);
			han.post(new Runnable() {
				@Override
				public void run() {
					xlistview.stopLoadMore();
				}
			});
			if (result1 != null) {
				final List<HashMap<String, String>> loadmorelist = JsonToMerchants.accountCarrierList(result1, ServiceFilterActivity.this, han);
				if (loadmorelist != null) {
					if (loadmorelist.size() != 0) {
						han.post(new Runnable() {
							@Override
							public void run() {
								// addAll copies the element references, so clearing loadmorelist
								// afterwards leaves alllist intact. For example, with rows 1–10
								// shown and NowPage at 2, this adds rows 11–20 and sets NowPage to
								// 3.
								alllist.addAll(loadmorelist);
								loadmorelist.clear();
								adapter.notifyDataSetChanged();
								NowPage = NowPage + 1;
							}
						});
					} else {
						han.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ServiceFilterActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	/**
	 * Reads the outer alllist live, so every change to it is followed by notifyDataSetChanged or
	 * setAdapter.
	 */
	public class MerchantsAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		Context mcontext;
		private LayoutInflater mInflater;

		public MerchantsAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return alllist.size();
		}

		public Object getItem(int position) {
			return alllist.get(position);
		}

		/**
		 * Uses the position as the ID, so IDs shift whenever alllist is replaced.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			MerchantsHolder holder;
			// findViewById runs only when a row is inflated. Recycled rows get their views back
			// from the holder stored in the tag.
			if (convertView == null) {
				holder = new MerchantsHolder();
				convertView = mInflater
						.inflate(R.layout.servicefilter_item, null);
				holder.servicefilter_item_layout = (LinearLayout) convertView.findViewById(R.id.servicefilter_item_layout);
				holder.servicefilter_item_img = (ImageView) convertView.findViewById(R.id.servicefilter_item_img);// 展示图片
				holder.servicefilter_item_title = (TextView) convertView.findViewById(R.id.servicefilter_item_title);// 标题
				holder.servicefilter_item_address = (TextView) convertView.findViewById(R.id.servicefilter_item_address);// 地址
				holder.servicefilter_item_acreage = (TextView) convertView.findViewById(R.id.servicefilter_item_acreage);// 面积
				convertView.setTag(holder);
			} else {
				holder = (MerchantsHolder) convertView.getTag();
			}
			final HashMap<String, String> map = alllist.get(position);
			final MerchantsHolder holder1 = holder;
			// The image URL is the fixed host followed by the row's "Images" path.
			han.post(new Runnable() {
				@Override
				public void run() {
					imageLoader
							.displayImage("http://www.imagehost.example" + map.get("Images"), holder1.servicefilter_item_img, options);
				}
			});
			holder.servicefilter_item_title.setText(map.get("KjyName"));
			holder.servicefilter_item_address.setText(map.get("Address"));
			holder.servicefilter_item_acreage.setText(map.get("BuildingArea"));
			holder.servicefilter_item_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Broadcasts the picked carrier's name, ID and image path with the
							// action and category that ServicePageFragment registers for, then
							// closes this screen.
							Intent intent = new Intent(
									"com_velvovel_app_android_choseaction");
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.putExtra("subValue", map.get("KjyName"));
							intent.putExtra("subId", map.get("KjyID"));
							intent.putExtra("subImg", map.get("Images"));
							mcontext.sendBroadcast(intent);
							((Activity) mcontext).finish();
						}
					});

			return convertView;
		}
	}

	/**
	 * Per-row cache of child views, stored in the row's tag.
	 */
	class MerchantsHolder {
		LinearLayout servicefilter_item_layout;
		ImageView servicefilter_item_img;// 展示图片
		TextView servicefilter_item_title;// 标题
		TextView servicefilter_item_address;// 地址
		TextView servicefilter_item_acreage;// 面积

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_open_opposite,
				R.anim.activity_close_opposite);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		han.removeCallbacks(loadmoreRunnable);
		han.removeCallbacks(filterRunnable);
	}
}
