/*
 * Lists the activities for one "kjyID" in a pull-to-refresh, pull-to-load-more XListView. Each
 * fetch runs on a new background thread: it calls getEventList with the ID, the current page and
 * the page size, parses the JSON into row maps, and posts every UI change back through handler.
 * Refresh resets the page counter to 1 and replaces all rows. Load-more appends the next page, and
 * a loadingMore flag keeps only one load-more thread running at a time. Tapping a row copies its
 * map fields into extras for ActivityDetailActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.dao.GetInfoByKjyID;
import com.velvovel.app.merchantsnew.daoimpl.GetInfoByKjyIDImp;
import com.velvovel.app.merchantsnew.listview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 专家活动打开的界面
 * 
 */
public class ActivityInformationActivity extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * The page size is sent with every request, so each page asks for up to 10 rows.
	 */
	final int PageRow = 10;// 数据每页显示条数
	/**
	 * The page counter is static, so every instance shares it. init and onRefresh reset it to 1
	 * before fetching.
	 */
	private static int NowPage = 1;// 当前页数
	List<HashMap<String, String>> morelist;// 更多的list
	/**
	 * eventlist receives the parsed first page; alllist is the list the adapter actually shows.
	 */
	List<HashMap<String, String>> eventlist;// 返回所有的活动list
	List<HashMap<String, String>> alllist;// 返回所有的活动list
	int KjyID = 0;// 专家活动的ID
	private ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
																	// instance
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 图片

	final Handler handler = new Handler();
	private RelativeLayout activityinformation_return;
	private XListView xListView;// 自定义的listView
	private ActivityInformationAdapter adapter;
	/**
	 * This flag is only read and written on the UI thread: it is set in onLoadMore and cleared by
	 * a Runnable posted to handler.
	 */
	private boolean loadingMore;// 是否正在加载更多

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_activityinformation);
		// parseInt throws if the "kjyID" extra is missing or not numeric, so the caller must pass
		// digits as a string.
		KjyID = Integer.parseInt(getIntent().getStringExtra("kjyID"));
		init();

	}

	/**
	 * 初始化布局
	 */
	private void init() {
		if (NowPage != 1) {
			NowPage = 1;
		}

		alllist = new ArrayList<HashMap<String, String>>();// 返回所有的活动
		// The fetch starts before the list view is looked up. It is safe because the thread
		// touches xListView only inside Runnables posted to handler, and those run after init
		// returns.
		new Thread(listeventRunnable).start();
		activityinformation_return = (RelativeLayout) findViewById(R.id.activityinformation_return);
		activityinformation_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityInformationActivity.this.finish();
			}
		});

		xListView = (XListView) findViewById(R.id.activity_list);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(this);

	}

	/**
	 * Loads page NowPage as a fresh first page. When the request returns null, nothing changes and
	 * the refresh time is not updated.
	 */
	private Runnable listeventRunnable = new Runnable() {
		@Override
		public void run() {
			GetInfoByKjyID geteventlist = new GetInfoByKjyIDImp();
			String eventresult = geteventlist.getEventList(KjyID, NowPage, PageRow, ActivityInformationActivity.this,
					handler);// 从网络上获取活动数据
			if (eventresult != null) {
				eventlist = JsonToVectorService.getEventList(eventresult, ActivityInformationActivity.this, handler);
				// With rows, alllist is refilled and a new adapter is attached. NowPage is then
				// advanced, so after a refresh from page 1 the next load-more asks for page 2.
				if (eventlist.size() != 0) {
					handler.post(new Runnable() {

						@Override
						public void run() {

							alllist.clear();
							alllist.addAll(eventlist);

							// The adapter holds alllist itself rather than a copy, so later addAll
							// calls followed by notifyDataSetChanged show the appended rows.
							adapter = new ActivityInformationAdapter(ActivityInformationActivity.this, alllist);

							xListView.setAdapter(adapter);
							NowPage++;
						}
					});

				} else {
					// An empty first page empties the list shown on screen. The adapter exists
					// only if an earlier load succeeded.
					handler.post(new Runnable() {

						@Override
						public void run() {
							alllist.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});
				}

				// The refresh time is updated whenever the server answered, whether or not it
				// returned rows.
				handler.post(new Runnable() {

					@Override
					public void run() {
						SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
						String date = sDateFormat.format(new Date());
						xListView.setRefreshTime(date);

					}
				});

			}

		}
	};

	@Override
	public void onRefresh() {
		if (NowPage != 1) {
			NowPage = 1;
		}
		new Thread(listeventRunnable).start();
		// The pull-to-refresh indicator is stopped right after the thread starts, without waiting
		// for the data.
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Load-more runs only after a first page has created the adapter and while no other
		// load-more is running. This prevents two threads from requesting the same NowPage.
		if (adapter != null && !loadingMore) {
			loadingMore = true;
			new Thread(loadmoreRunnable).start();
		}
		xListView.stopLoadMore();
	}

	private Runnable loadmoreRunnable = new Runnable() {

		@Override
		public void run() {
			GetInfoByKjyID moreeventlist = new GetInfoByKjyIDImp();
			String moreresult = moreeventlist.getEventList(KjyID, NowPage, PageRow, ActivityInformationActivity.this,
					handler);// 从网络上获取活动数据
			if (moreresult != null) {
				// Clearing the previous batch does not affect alllist, because addAll copied the
				// map references into it.
				if (morelist != null) {
					morelist.clear();
				}

				morelist = JsonToVectorService.getEventList(moreresult, ActivityInformationActivity.this, handler);
				if (morelist.size() > 0) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							// The rows are appended and the page advances only after a non-empty
							// batch. An empty batch shows a toast and leaves NowPage unchanged, so
							// the same page is asked for again next time.
							alllist.addAll(morelist);
							adapter.notifyDataSetChanged();
							NowPage++;
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ActivityInformationActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// The flag is cleared in every outcome, including a null response, so a failed load
			// does not block later ones.
			handler.post(new Runnable() {

				@Override
				public void run() {
					loadingMore = false;
				}
			});
		}
	};

	/**
	 * 适配器
	 * 
	 * 
	 */
	private class ActivityInformationAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		Context mcontext;
		public List<HashMap<String, String>> list;

		private ActivityInformationAdapter(Context context, List<HashMap<String, String>> list) {
			this.mcontext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This is the view-holder pattern: a new row view is inflated only when none is
			// recycled, and its child views are cached in the tag for reuse.
			ActivityInformationHolder holder;
			if (convertView == null) {
				holder = new ActivityInformationHolder();
				convertView = mInflater.inflate(R.layout.activityinformation_item, null);
				holder.activityinformation_img = (ImageView) convertView.findViewById(R.id.activityinformation_img);
				holder.activityinformation_title = (TextView) convertView.findViewById(R.id.activityinformation_title);
				holder.publisher = (TextView) convertView.findViewById(R.id.publisher);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ActivityInformationHolder) convertView.getTag();
			}
			HashMap<String, String> map = list.get(position);
			// These are copied into final locals so the anonymous Runnable can capture them.
			final ActivityInformationHolder holderForImage = holder;
			final HashMap<String, String> requestmap = map;

			// The thumbnail request is posted through handler, so it runs on the UI thread after
			// getView returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageLoader.displayImage("http://www.merchants.example" + requestmap.get("Img"),
							holderForImage.activityinformation_img, animateFirstListener);
				}
			});

			holder.activityinformation_title.setText(map.get("Name"));
			holder.publisher.setText(map.get("Sponsor"));
			holder.time.setText(map.get("Time"));
			holder.address.setText(map.get("Addr"));
			return convertView;
		}

	}

	/**
	 * 活动界面所显示的通知实体
	 */
	static class ActivityInformationHolder {
		ImageView activityinformation_img;
		TextView activityinformation_title;
		TextView publisher;
		TextView time;
		TextView address;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The clicked position is shifted down by one before indexing alllist: position 1 reads
		// entry 0.
		HashMap<String, String> map = alllist.get(position - 1);
		Intent activityDetailIntent = new Intent(this, ActivityDetailActivity.class);

		activityDetailIntent.putExtra("ID", map.get("ID"));
		activityDetailIntent.putExtra("Img", map.get("Img"));
		activityDetailIntent.putExtra("Detail", map.get("Detail"));
		activityDetailIntent.putExtra("Sponsor", map.get("Sponsor"));
		activityDetailIntent.putExtra("Addr", map.get("Addr"));
		activityDetailIntent.putExtra("Time", map.get("Time"));
		startActivity(activityDetailIntent);

	}

}
