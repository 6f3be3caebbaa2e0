/*
 * Shows a paged list of events for the KjyID passed in the fragment arguments, with
 * pull-to-refresh and load-more driven by the XListView listener callbacks. Each action runs a
 * Runnable on a new thread that fetches page NowPage of PageRow items, then posts list changes
 * through handler, which drops them once the view is gone. alllist is the one backing list:
 * refresh replaces its contents, load-more appends to it, and EventAdapter reads it directly.
 * Tapping a row opens NewActivityDetailActivity with that event's fields.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunitiesListFragment extends ListFragment implements
		XListView.IXListViewListener {

	private int KjyID = 0;

	private GetInfoByKjyID getInfoByKjyID = new GetInfoByKjyIDImp();
	private List<HashMap<String, String>> alllist;

	/**
	 * Static, so one page counter is shared by every instance of this fragment. init and onRefresh
	 * reset it to 1, and each non-empty page moves it on after its rows are added.
	 */
	private static int NowPage = 1;
	final Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Posts that arrive after the view is gone are dropped.
			if (getView() != null) {
				super.dispatchMessage(msg);
			}
		}
	};
	private static final int PageRow = 10;
	private String UserID;

	private CustomProgress customProgress;

	private DisplayImageOptions options;

	String count;
	String count_pp;

	private EventAdapter adapter;
	private XListView xListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mylist, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		options = ImgOptions.getOptions();

		// NowPage may still hold a later page from an earlier instance, so the first fetch is
		// forced back to page 1.
		if (NowPage != 1) {
			NowPage = 1;
		}
		alllist = new ArrayList<HashMap<String, String>>();

		// parseInt throws if the KjyID argument is absent or not numeric, so callers must supply
		// it as a numeric string.
		KjyID = Integer.parseInt(getArguments().getString("KjyID"));
		
		adapter = new EventAdapter(getActivity());

		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// Without a network, the adapter is attached to the still-empty alllist and no rows show.
		// With one, attaching waits until the first page arrives.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(listeventRunnable).start();
			// 加载提示框
			customProgress = CustomProgress.show(getActivity(),
					"正在加载，请稍候...", false, null);
		} else {
			xListView.setAdapter(adapter);
		}
	}

	/*****************
	 * 下拉刷新方法
	 ***************************************************************/
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the refresh reload from the first page, and its result
		// replaces alllist instead of adding to it.
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(listeventRunnable).start();
		} else {
			xListView.stopRefresh();
		}
	}

	/**********************************
	 * 下拉刷新时异步读取活动列表
	 *************************************************/
	private Runnable listeventRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread. A null reply or a null parse still stops the refresh
			// animations below but leaves alllist untouched.
			String eventresult = getInfoByKjyID.getEventList(KjyID,
					NowPage, PageRow, getActivity(), handler);
			// 无网络启动后再刷新时提示框未创建
			if (customProgress != null) {
				customProgress.dismiss();
			}
			// 停止下拉刷新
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

			if (eventresult != null) {
				final List<HashMap<String, String>> eventlist = JsonToVectorService
						.getEventList(eventresult, getActivity(), handler);
				if (eventlist != null) {
					if (eventlist.size() != 0) {
						// On the handler's thread, alllist is emptied and refilled, the adapter
						// reattached and NowPage moved on, for example from 1 to 2, so the next
						// load-more asks for page 2.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (alllist.size() != 0) {
									alllist.clear();
								}
								alllist.addAll(eventlist);
								// addAll has already copied the elements, so clearing eventlist
								// does not empty alllist.
								eventlist.clear();
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						// alllist is left as it was, so rows from an earlier load stay visible
						// alongside the "no interactions yet" toast.
						handler.post(new Runnable() {
							@Override
							public void run() {
								xListView.setAdapter(adapter);
								Toast.makeText(getActivity(), "暂无企业互动！",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	/***************************** 加载更多 *********************************************************/
	@Override
	public void onLoadMore() {
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(loadmoreRunnable).start();
		} else {
			xListView.stopLoadMore();
		}
	}

	/***************** 加载更多动态异步连接 ***********************************************************/
	private Runnable loadmoreRunnable = new Runnable() {
		@Override
		public void run() {
			// Asks for the current NowPage without resetting it, for example page 2 after one
			// refresh. The load-more footer is stopped as soon as the reply returns.
			String moreresult = getInfoByKjyID.getEventList(KjyID,
					NowPage, PageRow, getActivity(), handler);
			handler.post(new Runnable() {
				@Override
				public void run() {
					xListView.stopLoadMore();
				}
			});
			if (moreresult != null) {
				final List<HashMap<String, String>> morelist = JsonToVectorService
						.getEventList(moreresult, getActivity(), handler);
				if (morelist != null) {
					if (morelist.size() > 0) {
						// Rows are appended and the existing adapter notified rather than
						// reattached. NowPage advances only here, so an empty or failed page is
						// asked for again at the same number; an empty page only shows "no more
						// data".
						handler.post(new Runnable() {
							@Override
							public void run() {
								alllist.addAll(morelist);
								morelist.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "没有更多数据了",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions are offset by one from alllist: position 0 is ignored, and position 3 opens
		// alllist entry 2.
		if (position > 0) {
			HashMap<String, String> map = alllist.get(position - 1);
			Intent activityDetailIntent = new Intent(getActivity(),
					NewActivityDetailActivity.class);
			activityDetailIntent.putExtra("ID", map.get("ID"));
			activityDetailIntent.putExtra("Img", map.get("Img"));
			// The current user's ID is read at click time from the stored user info and sent with
			// the event's ID, Img, Detail, Sponsor, Addr and Time.
			UserID = SaveGetUserInfo.getUserInfo1(getActivity()).get(
					"UserID");
			activityDetailIntent.putExtra("UserID", UserID);
			activityDetailIntent.putExtra("Detail", map.get("Detail"));
			activityDetailIntent.putExtra("Sponsor", map.get("Sponsor"));
			activityDetailIntent.putExtra("Addr", map.get("Addr"));
			activityDetailIntent.putExtra("Time", map.get("Time"));
			this.startActivity(activityDetailIntent);
		}
	}

	/********************************* 适配器 ***********************************************************************/
	private class EventAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		Context mcontext;

		private EventAdapter(Context context) {
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads alllist live, so changes show on the next notify or setAdapter.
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
			final EventHolder holder;
			if (convertView == null) {
				holder = new EventHolder();

				convertView = mInflater.inflate(
						R.layout.companycommunities_item, null);
				holder.activityinformation_img = (ImageView) convertView
						.findViewById(R.id.activityinformation_img);
				holder.activityinformation_title = (TextView) convertView
						.findViewById(R.id.activityinformation_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.publisher);
				holder.number_pp = (TextView) convertView
						.findViewById(R.id.number_pp);
				holder.number_pl = (TextView) convertView
						.findViewById(R.id.number_pl);
				convertView.setTag(holder);
			} else {
				holder = (EventHolder) convertView.getTag();
			}
			final HashMap<String, String> map = alllist.get(position);
			// The image load is posted, so it runs after getView returns and is dropped once the
			// view is gone. The URL is the server host joined to the map's Img path.
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageLoader.displayImage("http://www.company.example" + map.get("Img"),
							holder.activityinformation_img, options);
				}
			});

			holder.activityinformation_title.setText(map.get("Name"));
			holder.publisher.setText(map.get("Sponsor"));
			holder.number_pl.setText(map.get("Count"));
			holder.number_pp.setText(map.get("Count2"));

			return convertView;
		}

		/**
		 * 获取点赞数
		 */
		Runnable newRunnable = new Runnable() {
			@Override
			public void run() {
				System.out.println("count_pp===" + count_pp);
				count = getInfoByKjyID.getCount(count_pp,
						getActivity(), handler);
				System.out.println("count2===" + count);
				System.out.println("..00++"
						+ getInfoByKjyID.getCount(count_pp,
								getActivity(), handler));
			}
		};

	}

	class EventHolder {
		ImageView activityinformation_img;
		TextView activityinformation_title;
		TextView publisher;
		TextView number_pl;
		TextView number_pp;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/******************************************************************************************************************/
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending post, including the delayed refresh-stop runnables, so none of them
		// run after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removes queued posts of the two load runnables themselves; runnables that they posted
		// are separate objects and stay queued.
		handler.removeCallbacks(listeventRunnable);
		handler.removeCallbacks(loadmoreRunnable);
	}
}
