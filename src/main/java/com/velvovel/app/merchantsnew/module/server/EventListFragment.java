/*
 * Shows a paged, pull-to-refresh list of events for the KjyID passed in the fragment arguments,
 * and opens a detail screen when a row is tapped. init and onRefresh set the page counter to 1 and
 * start listeventRunnable on a new thread. That thread fetches one page through GetInfoByKjyID,
 * parses it with JsonToVectorService and posts back to handler to replace alllist. onLoadMore runs
 * loadmoreRunnable, which fetches the page NowPage points at and appends it. The worker threads
 * change alllist and NowPage only inside runnables posted to handler, so EventAdapter reads
 * alllist on the same thread that changes it.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.ListFragment;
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

public class EventListFragment extends ListFragment implements XListView.IXListViewListener {

	private int KjyID = 0;// 园区ID
	private CustomProgress customProgress;// 加载框
	/**
	 * Static, so every instance of this fragment shares one counter: init and onRefresh set it to
	 * 1, and each non-empty page adds one.
	 */
	private static int NowPage = 1;// 页数
	private static final int PageRow = 10;// 每页条数
	/**
	 * Backing data for EventAdapter; each map is one event read by the keys Name, Sponsor, Time,
	 * Addr, Img, ID and Detail.
	 */
	private List<HashMap<String, String>> alllist;
	private XListView xListView;
	private EventAdapter adapter;
	private GetInfoByKjyID getInfoByKjyID = new GetInfoByKjyIDImp();// dao
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mylist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();

	}

	private void init() {
		options = ImgOptions.getOptions();
		if (NowPage != 1) {
			NowPage = 1;
		}
		alllist = new ArrayList<HashMap<String, String>>();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric value, so the
		// caller must put a numeric string under "KjyID".
		KjyID = Integer.parseInt(getArguments().getString("KjyID"));
		adapter = new EventAdapter(getActivity());
		// The cast requires the list view in R.layout.mylist to be an XListView.
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			customProgress = CustomProgress.show(getActivity(), "正在加载，请稍候...",
					false, null);
			new Thread(listeventRunnable).start();
		} else {
			// When offline nothing is fetched; binding the adapter to the empty alllist shows an
			// empty list.
			xListView.setAdapter(adapter);
		}
	}

	// listview刷新
	@Override
	public void onRefresh() {
		// Resets before the fetch so listeventRunnable asks for page 1 again and replaces the
		// rows.
		if (NowPage != 1) {
			NowPage = 1;
		}

		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(listeventRunnable).start();
		} else {
			// When offline the refresh indicator is stopped at once, because no fetch will stop
			// it.
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {

		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			// Uses the current NowPage, which after a successful load already points at the next
			// page not yet shown.
			new Thread(loadmoreRunnable).start();
		} else {
			xListView.stopLoadMore();
		}
	}

	/**
	 * Caches one row's views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class EventHolder {
		ImageView activityinformation_img;
		TextView activityinformation_title;
		TextView publisher;
		TextView time;
		TextView address;
	}

	private class EventAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		Context mcontext;

		private EventAdapter(Context context) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			EventHolder holder;
			if (convertView == null) {
				holder = new EventHolder();
				convertView = mInflater.inflate(
						R.layout.activityinformation_item, null);
				holder.activityinformation_img = (ImageView) convertView
						.findViewById(R.id.activityinformation_img);
				holder.activityinformation_title = (TextView) convertView
						.findViewById(R.id.activityinformation_title);
				holder.publisher = (TextView) convertView
						.findViewById(R.id.publisher);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (EventHolder) convertView.getTag();
			}

			final HashMap<String, String> map = alllist.get(position);

			final EventHolder holder1 = holder;
			// The captured final holder1 and map let the posted runnable load the image later on
			// handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The image URL is the fixed host followed by the event's Img path.
					imageLoader.displayImage("http://www.imagehost.example" + map.get("Img"),
							holder1.activityinformation_img, options);
				}
			});

			holder.activityinformation_title.setText((map.get("Name")));
			holder.publisher.setText(map.get("Sponsor"));
			holder.time.setText(map.get("Time"));
			holder.address.setText(map.get("Addr"));

			return convertView;
		}
	}

	// 为了能更新UI，这里用Handler的POST和POSTDELAY方法
	final Handler handler = new Handler();
	// 获取活动列表的线程
	private Runnable listeventRunnable = new Runnable() {
		@Override
		public void run() {
			/**** 获取活动信息 *****/
			String eventresult = getInfoByKjyID.getEventList(KjyID, NowPage,
					PageRow, getActivity(), handler);
			if (customProgress != null) {
				customProgress.dismiss();
			}
			// Both indicator calls are posted whether or not data came back: completeRefresh at
			// 500 ms and stopRefresh at 800 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.completeRefresh();// 停止下拉刷新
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
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Replaces rather than appends, so a refresh shows only page 1.
								// For example, NowPage goes from 1 to 2, ready for the next
								// load-more.
								if (alllist.size() != 0) {
									alllist.clear();
								}
								alllist.addAll(eventlist);
								eventlist.clear();
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						// For an empty page the adapter is still bound and a toast is shown. The
						// getActivity check guards against the fragment being detached by the time
						// the post runs.
						handler.post(new Runnable() {
							@Override
							public void run() {
								xListView.setAdapter(adapter);
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "暂无活动信息！",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

				}
			}
		}
	};

	private Runnable loadmoreRunnable = new Runnable() {
		@Override
		public void run() {
			/**** 获取更多活动信息 *****/
			String moreresult = getInfoByKjyID.getEventList(KjyID, NowPage,
					PageRow, getActivity(), handler);
			// The load-more indicator is stopped first, whatever the result.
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
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Appends in place with notifyDataSetChanged instead of
								// setAdapter. Example: with 10 rows and NowPage 2, page 2 brings
								// 10 more, giving 20 rows, and NowPage becomes 3.
								alllist.addAll(morelist);
								morelist.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						// An empty page leaves NowPage unchanged, so the next load-more asks for
						// the same page again.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "没有更多数据了",
											Toast.LENGTH_SHORT).show();
								}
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
		// Position 0 is skipped and later positions map to alllist index position - 1; for
		// example, tapping position 3 opens alllist.get(2).
		if (position > 0) {
			HashMap<String, String> map = alllist.get(position - 1);
			Intent activityDetailIntent = new Intent(getActivity(),
					OtherActivityDetailActivity.class);
			activityDetailIntent.putExtra("ID", map.get("ID"));
			activityDetailIntent.putExtra("Img", map.get("Img"));
			activityDetailIntent.putExtra("Detail", map.get("Detail"));
			activityDetailIntent.putExtra("Sponsor", map.get("Sponsor"));
			activityDetailIntent.putExtra("Addr", map.get("Addr"));
			activityDetailIntent.putExtra("Time", map.get("Time"));

			startActivity(activityDetailIntent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A null token matches everything, so all callbacks and messages still queued on handler
		// are dropped.
		handler.removeCallbacksAndMessages(null);
	}
}
