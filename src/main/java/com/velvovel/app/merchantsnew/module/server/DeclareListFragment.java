/*
 * Lists declarable projects in an XListView with pull-to-refresh and pull-to-load-more, ten rows
 * per page. Each load runs getSpecialProject for page NowPage on a new thread and parses the
 * response with JsonToVectorService.getNewPolicy. List changes are posted back through handler, so
 * alllist is changed only on the main thread, where DeclareAdapter reads it. The first load and
 * each refresh restart at page 1 and replace the list, load-more appends, and each non-empty page
 * advances NowPage. Tapping a row opens DeclareDetailActivity with that row's fields.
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
 * 项目申报列表
 *
 */
public class DeclareListFragment extends ListFragment implements
		XListView.IXListViewListener {
	/**
	 * Page size sent with every request.
	 */
	final int PageRow = 10;
	/**
	 * Static, so one page counter is shared by every instance of this fragment; onActivityCreated
	 * and onRefresh reset it to 1.
	 */
	private static int NowPage = 1;
	/**
	 * Blocks a second load-more thread while one is running; it is cleared on the main thread at
	 * the end of loadmoreRunnable.
	 */
	private boolean loadingMore = false;
	VectorService vectorService = new VectorServiceImp();
	final Handler handler = new Handler();
	private DeclareAdapter adapter;
	private CustomProgress customProgress;
	List<HashMap<String, String>> alllist;
	private XListView xListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mylist, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Makes the first fetch request page 1 even if an earlier instance left the counter at,
		// say, 3.
		if (NowPage != 1) {
			NowPage = 1;
		}
		alllist = new ArrayList<HashMap<String, String>>();
		adapter = new DeclareAdapter(getActivity());
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// When offline, an empty adapter is bound so the list shows nothing, and no progress
		// dialog appears.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			// The dialog is shown before the thread starts, so the runnable's dismiss finds it.
			customProgress = CustomProgress.show(getActivity(), "正在加载，请稍候...",
					false, null);
			new Thread(listDeclareRunnable).start();
		}else {
			xListView.setAdapter(adapter);
		}
	}

	private Runnable listDeclareRunnable = new Runnable() {
		public void run() {
			String declareResult = vectorService.getSpecialProject(NowPage,
					PageRow, getActivity(), handler);
			// customProgress is null when the fragment was created offline and a refresh runs
			// later.
			if (customProgress != null) {
				customProgress.dismiss();
			}
			// The refresh header is stopped 500 ms later, whatever the result.
			handler.postDelayed(new Runnable() {
				public void run() {
					xListView.stopRefresh();
				}
			}, 500);
			if (declareResult != null) {
				final List<HashMap<String, String>> declarelist = JsonToVectorService
						.getNewPolicy(declareResult, getActivity(), handler);
				if (declarelist != null) {
					if (declarelist.size() != 0) {
						handler.post(new Runnable() {
							public void run() {
								// The list is replaced, not appended. After page 1 loads, NowPage
								// becomes 2, so the next load-more requests page 2.
								if (alllist.size() != 0) {
									alllist.clear();
								}
								alllist.addAll(declarelist);
								// declarelist is emptied only after its entries have been copied
								// into alllist.
								declarelist.clear();
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						// 界面操作须在主线程执行
						handler.post(new Runnable() {
							public void run() {
								// On an empty page the adapter is still bound. A refresh that
								// returns nothing keeps the previous entries, because alllist is
								// not cleared on this path.
								xListView.setAdapter(adapter);
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "暂无最新政策",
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
	public void onRefresh() {
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(listDeclareRunnable).start();
		}else{
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// With two quick pulls, the first sets the flag and the second sees it set and starts
		// nothing.
		if (!loadingMore && IsNetWorkAvailable.checkNetWork(getActivity())) {
			loadingMore = true;
			new Thread(loadmoreRunnable).start();
		}
		// The load-more indicator is stopped right away, not when the data arrives.
		xListView.stopLoadMore();
	}

	private Runnable loadmoreRunnable = new Runnable() {
		public void run() {
			String moreResult = vectorService.getSpecialProject(NowPage,
					PageRow, getActivity(), handler);
			handler.post(new Runnable() {
				public void run() {
					xListView.stopRefresh();
				}
			});
			if (moreResult != null) {
				final List<HashMap<String, String>> morelist = JsonToVectorService
						.getNewPolicy(moreResult, getActivity(), handler);
				if (morelist != null) {
					// Only a non-empty page advances NowPage, so an empty page is requested again
					// on the next pull.
					if (morelist.size() > 0) {
						handler.post(new Runnable() {
							public void run() {
								alllist.addAll(morelist);
								morelist.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								if (getActivity() != null) {
									Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
					
				}
			}
			// This is posted after the append, so the handler queue clears the flag only once the
			// new rows are in.
			handler.post(new Runnable() {
				public void run() {
					loadingMore = false;
				}
			});
		}
	};
	
	private class DeclareAdapter extends BaseAdapter {

		Context mcontext;
		private LayoutInflater mInflater = null;

		private DeclareAdapter(Context context) {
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeclareHolder holder = null;
			// A new view and holder are built only when no recycled view is available; otherwise
			// the holder is taken from the view's tag.
			if (convertView == null) {
				holder = new DeclareHolder();
				convertView = mInflater.inflate(R.layout.declare_item, null);
				holder.declare_title = (TextView) convertView
						.findViewById(R.id.declare_title);
				convertView.setTag(holder);
			} else {
				holder = (DeclareHolder) convertView.getTag();
			}
			HashMap<String, String> map = alllist.get(position);
			holder.declare_title.setText(map.get("Name"));
			return convertView;
		}

	}

	// 定义内部类,使对应项显示方便
	class DeclareHolder {
		TextView declare_title;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The clicked position is shifted down by one before indexing, so position 1 maps to
		// alllist entry 0.
		HashMap<String, String> map = alllist.get(position - 1);
		Intent declareDetailIntent = new Intent(getActivity(),DeclareDetailActivity.class);
		declareDetailIntent.putExtra("ID", map.get("ID"));
		declareDetailIntent.putExtra("Name", map.get("Name"));
		declareDetailIntent.putExtra("Sponsor", map.get("Sponsor"));
		declareDetailIntent.putExtra("Detail", map.get("Detail"));
		declareDetailIntent.putExtra("Tel", map.get("Tel"));
		startActivity(declareDetailIntent);
	}

	public void onDestroy() {
		super.onDestroy();
		// Drops pending posts so that no list update, toast or stopRefresh runs after the fragment
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
