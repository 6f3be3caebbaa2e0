/*
 * Shows a paged list of policies, PageRow rows per page. A worker thread calls
 * vectorService.getNewPolicy for page NowPage, and JsonToVectorService turns the response into row
 * maps. The main-thread handler then copies those rows into alllist, which the adapter reads
 * directly. Pull-to-refresh restarts at page 1 and replaces the rows, while load-more fetches page
 * NowPage and appends it. NowPage goes up only after a non-empty page is applied, so it names the
 * next page to request, and tapping a row opens PolicyDetailActivity with that row's fields.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最新政策列表
 */
public class NewPolicyListFragment extends ListFragment implements XListView.IXListViewListener {

	private XListView xListView;
	private NewPolicyAdapter adapter;
	private VectorService vectorService = new VectorServiceImp();
	/**
	 * Created along with the fragment, so its posts run on the thread that built it; every list
	 * and view change made from the worker threads is posted through it.
	 */
	final Handler handler = new Handler();
	/**
	 * The one backing list shared with the adapter; it is changed in place and never replaced, so
	 * the adapter keeps a valid reference.
	 */
	private List<HashMap<String, String>> alllist;
	private CustomProgress customProgress;
	private static final int PageRow = 10;// 每页加载的行数
	/**
	 * Static, so every instance of this fragment shares the value; onActivityCreated and onRefresh
	 * set it back to 1.
	 */
	private static int NowPage = 1; // 当前页数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.mylist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (NowPage != 1) {
			NowPage = 1;
		}
		alllist = new ArrayList<HashMap<String, String>>();
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		adapter = new NewPolicyAdapter(getActivity(), alllist);
		// With no network, the adapter is attached to the empty list and no request is made.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			customProgress = CustomProgress.show(getActivity(), "正在加载，请稍候...", false,
					null);
			new Thread(listNewPolicyRunnable).start();

		} else {
			xListView.setAdapter(adapter);
		}

	}

	/**
	 * 最新政策
	 */
	private Runnable listNewPolicyRunnable = new Runnable() {
		public void run() {
			// Runs on the worker thread and asks for page 1 on the first load or a refresh.
			String policyResult = vectorService.getNewPolicy(NowPage, PageRow, getActivity(), handler);
			if (customProgress != null) {
				customProgress.dismiss();
			}
			// Both refresh-end calls are scheduled whatever the outcome, 500 ms and 800 ms after
			// the request returns.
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
			// A null response or a null parse result ends here and leaves the current rows in
			// place.
			if (policyResult != null) {
				final List<HashMap<String, String>> policylist = JsonToVectorService.getNewPolicy(policyResult,
						getActivity(), handler);
				if (policylist != null) {
					if (policylist.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The new first page replaces the old rows; for example, a refresh
								// after two pages (20 rows) that returns 10 rows leaves 10 rows
								// and sets NowPage from 1 to 2.
								if (alllist.size() != 0) {
									alllist.clear();
								}
								alllist.addAll(policylist);
								// Its rows are already copied into alllist, so emptying it does
								// not change what is shown.
								policylist.clear();
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						// An empty first page keeps the previous rows and only shows a notice;
						// getActivity is checked because the fragment may be detached by the time
						// this runs.
						handler.post(new Runnable() {

							@Override
							public void run() {
								xListView.setAdapter(adapter);
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "暂无最新政策", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}

			}

		}
	};

	@Override
	public void onRefresh() {
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(listNewPolicyRunnable).start();
		} else {
			xListView.stopRefresh();
		}

	}

	@Override
	public void onLoadMore() {
		// Appends page NowPage without resetting it; without network it only ends the load-more
		// state.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(loadmoreRunnable).start();
		} else {
			xListView.stopLoadMore();
		}

	}
	/**
	 * Reads alllist from the outer fragment, not its own list field; both point to the same list
	 * passed in onActivityCreated.
	 */
	private  class NewPolicyAdapter extends BaseAdapter {
		Context mcontext;
		public List<HashMap<String, String>> list;
		private LayoutInflater mInflater = null;

		private NewPolicyAdapter(Context context, List<HashMap<String, String>> list) {
			this.mcontext = context;
			this.list = list;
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
			NewPolicyHolder holder;
			// Recycled rows are reused through the holder kept in the tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new NewPolicyHolder();
				convertView = mInflater.inflate(R.layout.newpolicy_item, null);
				holder.policy_title = (TextView) convertView.findViewById(R.id.policy_title);
				holder.policy_source = (TextView) convertView.findViewById(R.id.policy_source);
				convertView.setTag(holder);
			} else {
				holder = (NewPolicyHolder) convertView.getTag();
			}

			HashMap<String, String> map = alllist.get(position);
			holder.policy_title.setText(map.get("Name"));
			holder.policy_source.setText(map.get("Sponsor"));
			return convertView;
		}

	}

	class NewPolicyHolder {
		TextView policy_title;
		TextView policy_source;
		TextView browse_count;
	}

	private Runnable loadmoreRunnable = new Runnable() {

		@Override
		public void run() {
			String moreResult = vectorService.getNewPolicy(NowPage, PageRow, getActivity(), handler);
			// stopLoadMore is posted at once, before parsing, so the footer is released even when
			// the response is null.
			handler.post(new Runnable() {
				@Override
				public void run() {
					xListView.stopLoadMore();
				}
			});

			if (moreResult != null) {
				final List<HashMap<String, String>> morelist = JsonToVectorService.getNewPolicy(moreResult,
						getActivity(), handler);
				// Network is checked again here; if it was lost since the request, nothing is
				// appended.
				if (morelist != null && IsNetWorkAvailable.checkNetWork(getActivity())) {

					if (morelist.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								alllist.addAll(morelist);
								morelist.clear();
								adapter.notifyDataSetChanged();
								// After the first load NowPage is 2; a load-more fetches page 2,
								// appends it, and moves NowPage to 3.
								NowPage++;
							}

						});

					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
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
		// List positions are one ahead of alllist: position 0 is ignored, and position 3 reads
		// alllist index 2.
		if (position > 0) {
			HashMap<String, String> map = alllist.get((position - 1));
			Intent policyDetailIntent = new Intent(getActivity(), PolicyDetailActivity.class);
			policyDetailIntent.putExtra("ID", map.get("ID"));
			policyDetailIntent.putExtra("Name", map.get("Name"));
			policyDetailIntent.putExtra("Sponsor", map.get("Sponsor"));
			policyDetailIntent.putExtra("Detail", map.get("Detail"));
			policyDetailIntent.putExtra("Tel", map.get("Tel"));
			startActivity(policyDetailIntent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending post, including the delayed refresh-end calls, so none of them
		// touches the views after destruction.
		handler.removeCallbacksAndMessages(null);
	}

}
