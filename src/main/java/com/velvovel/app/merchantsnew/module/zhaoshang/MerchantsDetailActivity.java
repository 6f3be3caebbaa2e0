/*
 * Shows a place's header (name, description, image) from Intent extras above a paged list of its
 * listings, loaded over the network on background threads. setData resets paging, builds the
 * adapter and, if the network is up, shows a progress dialog and starts getDetailListRunnable;
 * offline it attaches the adapter to an empty list. Pulling up at the list bottom calls
 * onLoadMore, which runs loadMoreDetailRunnable for the next page. Both runnables append to
 * Alllist, which the adapter reads directly, and advance NowPage only after a non-empty page.
 * Tapping a row copies that row's map into extras for MerchantsDetaiHouseActivity.
 */
package com.velvovel.app.merchantsnew.module.zhaoshang;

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
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开间厂房明细页面
 *
 */
public class MerchantsDetailActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private RelativeLayout merchants_detail_return_layout; // 顶部返回按钮
	private TextView merchants_detail_head_map; // 地图按钮
	private TextView merchants_detail_title; // 顶部标题
	private TextView merchants_detail_head_title; // title
	private TextView merchants_detail_head_declare; // 描述
	private TextView merchants_detail_head_busstation; // 公交站点
	private ImageView merchants_detail_head_topimg; // 顶部图片
	private XListView merchants_detail_list; // 房源列表
	private RelativeLayout return_top;
	private DisplayImageOptions options;
	private MerchantsDetailAdapter adapter;
	/**
	 * Created on the main thread; worker threads post list and UI updates through it.
	 */
	final Handler handler = new Handler();
	private CustomProgress customProgress;
	String kjyid;
	String kjyname;
	String kjydetails;
	String kjyimages;
	/**
	 * Single backing list for the adapter, created in setData before any fetch starts; getCount
	 * and getView read it live.
	 */
	List<HashMap<String, String>> Alllist;// 房源列表主数据
	/**
	 * Static, so it is shared by all instances of this screen; setData resets it to 1. It grows by
	 * one only after a page returns rows: page 1 loaded makes it 2, so the next load-more asks for
	 * page 2.
	 */
	private static int NowPage = 1; // 当前页码
	private static int PageRow = 10;// 每页展示记录数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_detail_page);
		options = ImgOptions.getOptions();
		init(); // 初始化
		setData(); // 设置数据
	}

	/**
	 * 请求数据runnable
	 */
	private Runnable getDetailListRunnable = new Runnable() {
		// Runs on the thread started in setData; the network call blocks that thread.
		// Integer.parseInt throws NumberFormatException if the "kjyid" extra is null or not an
		// integer string.
		public void run() {
			OperateKJY operateKJY = new OperateKJYImp();
			// 调用网络请求方法
			String result = operateKJY.carrierUnderList(Integer.parseInt(kjyid), NowPage, PageRow,
			        MerchantsDetailActivity.this, handler);
			// The dialog is closed before parsing, whatever the result.
			customProgress.dismiss(); // 关闭正在加载...窗口
			// A null result means the request failed; the adapter is still attached, so only the
			// header shows.
			if (result != null) { // 网络请求成功则解析数据，否则直接展示适配器
				List<HashMap<String, String>> mlist = JsonToMerchants.carrierUnderList(result,
				        MerchantsDetailActivity.this, handler);
				// When the parser returns null, neither branch runs and nothing is posted, so the
				// adapter is not attached in that case.
				if (mlist != null) {// 解析成功
					if (mlist.size() > 0) { // 返回记录数大于0 则表示解析成功，否则 表示返回的是空json
						Alllist.addAll(mlist); // 添加解析后的数据
						// The rows already copied into Alllist stay there; only the temporary list
						// is emptied.
						mlist.clear();
						handler.post(new Runnable() { // 通知界面
							@Override
							public void run() {
								merchants_detail_list.setAdapter(adapter);
								// Page advanced on the main thread after the first page arrives,
								// so the first load-more requests page 2.
								NowPage = NowPage + 1;
							}
						});
					} else { // 提示数据为空
						// Zero records: the empty list is shown with a toast, and NowPage stays
						// unchanged.
						handler.post(new Runnable() {
							@Override
							public void run() {
								merchants_detail_list.setAdapter(adapter);
								Toast.makeText(MerchantsDetailActivity.this, "暂无房源信息！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						merchants_detail_list.setAdapter(adapter);// 通知界面
					}
				});
			}
		}
	};

	/**
	 * 加载更多记录runnable
	 */
	public Runnable loadMoreDetailRunnable = new Runnable() {
		// Same request as the first load but for the current NowPage, with no progress dialog; a
		// null result or failed parse does nothing.
		public void run() {
			OperateKJY operateKJY = new OperateKJYImp();
			String result = operateKJY.carrierUnderList(Integer.parseInt(kjyid), NowPage, PageRow,
			        MerchantsDetailActivity.this, handler);
			if (result != null) {
				final List<HashMap<String, String>> moreDetaillist = JsonToMerchants.carrierUnderList(result,
				        MerchantsDetailActivity.this, handler);
				if (moreDetaillist != null) {
					if (moreDetaillist.size() > 0) {
						// Appending, notifying and advancing the page all happen in one posted
						// runnable, so the adapter's data changes on the UI thread together with
						// notifyDataSetChanged.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Alllist.addAll(moreDetaillist);
								moreDetaillist.clear();
								adapter.notifyDataSetChanged();
								NowPage = NowPage + 1;
							}
						});
					} else {
						// An empty page leaves NowPage as it is, so the next pull asks for the
						// same page again.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MerchantsDetailActivity.this, "已经是全部房源了", Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
			}
		}
	};

	/**
	 * 初始化
	 */
	private void init() {
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		return_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is the header view, so this scrolls back to the top.
				merchants_detail_list.setSelection(0);
			}
		});
		merchants_detail_title = (TextView) findViewById(R.id.merchants_detail_title);
		merchants_detail_return_layout = (RelativeLayout) findViewById(R.id.merchants_detail_return_layout);
		merchants_detail_return_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header is inflated on its own and later attached with addHeaderView, which shifts
		// data rows down in list positions.
		View headview = View.inflate(MerchantsDetailActivity.this, R.layout.merchants_detail_headview, null);
		merchants_detail_head_topimg = (ImageView) headview.findViewById(R.id.merchants_detail_head_topimg);
		merchants_detail_head_title = (TextView) headview.findViewById(R.id.merchants_detail_head_title);
		merchants_detail_head_declare = (TextView) headview.findViewById(R.id.merchants_detail_head_declare);
		merchants_detail_head_map = (TextView) headview.findViewById(R.id.merchants_detail_head_map);
		merchants_detail_head_busstation = (TextView) headview.findViewById(R.id.merchants_detail_head_busstation);
		merchants_detail_list = (XListView) findViewById(R.id.merchants_detail_list);
		merchants_detail_list.setPullLoadEnable(true);
		// Only pull-up loading is on; with refresh off, the empty onRefresh is not expected to be
		// used.
		merchants_detail_list.setPullRefreshEnable(false);
		merchants_detail_list.setXListViewListener(this);
		// Added before any setAdapter call (setAdapter happens later in setData or a worker's
		// post); the false flag makes the header not selectable.
		merchants_detail_list.addHeaderView(headview, null, false);
		merchants_detail_list.setOnItemClickListener(this);
	}

	/**
	 * 设置数据&检查网络
	 */
	private void setData() {
		Intent intent = getIntent();
		kjyid = intent.getStringExtra("kjyid");
		kjyname = intent.getStringExtra("kjyname");
		kjydetails = intent.getStringExtra("kjydetails");
		kjyimages = intent.getStringExtra("kjyimages");
		merchants_detail_title.setText(kjyname);
		merchants_detail_head_title.setText(kjyname);
		merchants_detail_head_declare.setText(kjydetails);
		// Must exist before the adapter and worker thread use it; a new list per screen avoids
		// leftover rows.
		Alllist = new ArrayList<HashMap<String, String>>();
		// Needed because NowPage is static and may hold a later page from a previous screen.
		NowPage = 1; // 新页面从第一页开始请求
		handler.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("http://www.merchants.example" + kjyimages,
				        merchants_detail_head_topimg);
			}
		});
		// Built now but attached only after the first fetch finishes, or at once when offline.
		adapter = new MerchantsDetailAdapter(this);

		/**
		 * 检查网络，有网络则获取数据、没有网络直接展示数据
		 */
		if (IsNetWorkAvailable.checkNetWork(MerchantsDetailActivity.this)) {

			// Not cancelable, since the third argument is false; dismissed by the worker after the
			// request.
			customProgress = CustomProgress.show(MerchantsDetailActivity.this, "正在加载...", false, null);
			new Thread(getDetailListRunnable).start();// 开启线程，通过线程获取数据
		} else {
			merchants_detail_list.setAdapter(adapter);
		}
		/**
		 * 开间厂房图片点击事件，进入图片查看
		 */
		merchants_detail_head_topimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 进入图片预览页面
				Intent urlIntent = new Intent(MerchantsDetailActivity.this, SimpleSampleActivity.class);
				// Passes the raw "kjyimages" path, without the host prefix used for display above.
				urlIntent.putExtra("url", getIntent().getStringExtra("kjyimages"));
				startActivity(urlIntent);
				overridePendingTransition(R.anim.activity_fade_in, 0);
			}
		});

	}

	/**
	 * 房源列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code treats the first two positions as non-data, one of them being the header added
		// in init; position 2 maps to Alllist index 0 and position 5 to index 3.
		if (position > 1) {
			HashMap<String, String> map = Alllist.get(position - 2);
			Intent houseIntent = new Intent(MerchantsDetailActivity.this, MerchantsDetaiHouseActivity.class);
			houseIntent.putExtra("kjyname", kjyname);
			// Map keys are renamed into the extras MerchantsDetaiHouseActivity reads, mostly with
			// an "h" prefix; "Linkman" keeps its name.
			houseIntent.putExtra("hTitle", map.get("Title"));
			houseIntent.putExtra("hAddress", map.get("Address"));
			houseIntent.putExtra("hPrice", map.get("Price"));
			houseIntent.putExtra("hArea", map.get("Area"));
			houseIntent.putExtra("Linkman", map.get("Linkman"));
			houseIntent.putExtra("hContent", map.get("Content"));
			houseIntent.putExtra("hImageUrl", map.get("ImagesURL"));
			houseIntent.putExtra("hTel", map.get("LinkMobileTel"));
			startActivity(houseIntent);
		}
	}

	/**
	 * 开间厂房详情适配器
	 * 
	 *
	 */
	public class MerchantsDetailAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context mcontext;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MerchantsDetailAdapter(Context context) {
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads Alllist live, so rows appended before notifyDataSetChanged appear without a new
		 * adapter.
		 */
		public int getCount() {
			return Alllist.size();
		}

		@Override
		public Object getItem(int position) {
			return Alllist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MerchantsDetailHolder holder = null;
			// Views are inflated only when there is no recycled row; a recycled row keeps its
			// holder in the tag, avoiding repeated findViewById calls.
			if (convertView == null) {
				holder = new MerchantsDetailHolder();
				convertView = mInflater.inflate(R.layout.merchants_detail_item, null);
				holder.merchants_detail_item_layout = (LinearLayout) convertView
				        .findViewById(R.id.merchants_detail_item_layout);
				holder.merchants_detail_tem_img = (ImageView) convertView.findViewById(R.id.merchants_detail_tem_img);
				holder.merchants_detail_item_title = (TextView) convertView
				        .findViewById(R.id.merchants_detail_item_title);
				holder.merchants_detail_item_name = (TextView) convertView
				        .findViewById(R.id.merchants_detail_item_name);
				holder.merchants_detail_item_address = (TextView) convertView
				        .findViewById(R.id.merchants_detail_item_address);
				holder.merchants_detail_item_price = (TextView) convertView
				        .findViewById(R.id.merchants_detail_item_price);
				holder.merchants_detail_item_acreage = (TextView) convertView
				        .findViewById(R.id.merchants_detail_item_acreage);
				convertView.setTag(holder);
			} else {
				holder = (MerchantsDetailHolder) convertView.getTag();
			}
			final HashMap<String, String> map = Alllist.get(position);
			// Final copy so the posted runnable can use the holder, since holder itself is
			// reassigned.
			final MerchantsDetailHolder holder1 = holder;
			// Image display is deferred through the handler and uses the shared ImgOptions; the
			// row's "ImagesURL" path gets the fixed host prefix.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.merchants.example" + map.get("ImagesURL"),
					        holder1.merchants_detail_tem_img, options);
				}
			});
			holder.merchants_detail_item_title.setText(map.get("Title"));
			holder.merchants_detail_item_address.setText(map.get("Address"));
			holder.merchants_detail_item_price.setText(map.get("Price"));
			holder.merchants_detail_item_acreage.setText(map.get("Area"));
			// Every row shows the place name from the Intent, not a field of the row.
			holder.merchants_detail_item_name.setText(kjyname);
			return convertView;
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// The fetch starts only with a network; stopLoadMore is called right away, before the
		// background request finishes, so the footer resets whether or not data arrives.
		if (IsNetWorkAvailable.checkNetWork(MerchantsDetailActivity.this)) {
			new Thread(loadMoreDetailRunnable).start();
		}
		merchants_detail_list.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(getDetailListRunnable);
		handler.removeCallbacks(loadMoreDetailRunnable);

	}

	/**
	 * UI工具类
	 *
	 *
	 */
	class MerchantsDetailHolder {
		LinearLayout merchants_detail_item_layout; // 房源列表布局
		ImageView merchants_detail_tem_img; // 房源图片
		TextView merchants_detail_item_title; // 房源标题
		TextView merchants_detail_item_name; // 房源名称
		TextView merchants_detail_item_address; // 房源地址
		TextView merchants_detail_item_price; // 房源价格
		TextView merchants_detail_item_acreage; // 房源面积
	}
}
