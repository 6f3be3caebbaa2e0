/*
 * Shows a paged list of requirements for the category that SubMenuInfo.getSId() returns, with
 * pull-to-refresh and load-more through an XListView. Three runnables, load, refresh and
 * loadMoreRunnable, each run on a new thread. Each one fetches page NowPage of PageRow items
 * through accountRequirementList and parses the result with JsonTools. It then posts to the
 * handler to change requireList, rebind or notify the adapter, and advance NowPage. NowPage goes
 * back to 1 on activity creation, on refresh, and when the category changes. A row tap opens the
 * detail screen, and the two row buttons open LeaveRequestTelActivity with type "0" or "1".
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.MyRequirement;
import com.velvovel.app.merchantsnew.daoimpl.MyRequirementImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SubMenuInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业需求列表
 */
public class EnterpriseDemandListFragment extends ListFragment implements XListView.IXListViewListener {
	
	/**
	 * This is the list's only data source; every runnable calls it from a worker thread.
	 */
	private MyRequirement myRequirement = new MyRequirementImp();

	/**
	 * Ten items are requested per page. NowPage is static, so every instance of this fragment
	 * shares it; onActivityCreated resets it so that a new instance starts from page 1.
	 */
	private final static int PageRow = 10;
	//分页，默认为1
	private static int NowPage = 1;

	/**
	 * Holds the rows the adapter shows. After the first load it is changed only inside runnables
	 * posted to the handler, so list changes and adapter binding happen on the handler's thread.
	 */
	private List<HashMap<String, String>> requireList = null;

	private RequireAdapter adapter;

	//需求ID
	private int requirementID;

	private CustomProgress customProgress;

	private XListView xListView;

	private PopupWindow popupWindow;

	private DisplayImageOptions options;

	/**
	 * Created when the fragment is constructed, so posted work runs on that thread's looper.
	 * onDestroy clears every callback still queued on it.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mylist, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = ImgOptions.getOptions();
		// The cast requires the list view in R.layout.mylist to be an XListView.
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		if (NowPage != 1) {
			NowPage = 1;
		}
		requireList = new ArrayList<HashMap<String, String>>();
		adapter = new RequireAdapter(getActivity());
		// With no network, the empty adapter is bound at once and no request or progress dialog is
		// started.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			customProgress = CustomProgress.show(getActivity(), "正在加载...", false,
					null);
			new Thread(load).start();
		} else {
			xListView.setAdapter(adapter);
		}
	}

	/***
	 * 重写onHiddenChanged：需求分类变化时重置NowPage，网络可用则重新请求数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only the category id stored by the last load or refresh is compared, so the list reloads
		// on hide or show only when the category has changed.
		if (requirementID != SubMenuInfo.getSId()) {
			if (NowPage != 1) {
				NowPage = 1;
			}
			if (IsNetWorkAvailable.checkNetWork(getActivity())) {
				customProgress = CustomProgress.show(getActivity(), "正在加载...",
						false, null);
				new Thread(load).start();
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Caches a row's child views in the row's tag, so getView skips findViewById when a view is
	 * recycled.
	 */
	class RequirestHolder {
		ImageView requirement_item_avatar;
		TextView requirement_item_name;
		TextView requirement_item_content;
		Button requirement_item_need;
		Button requirement_item_recommend;
	}

	/**
	 * Runs on a worker thread because the request blocks. List changes, binding and the page
	 * counter are posted to the handler.
	 */
	private Runnable load = new Runnable() {
		// The handler posts run in order, so the clear below always happens before the append. On
		// success NowPage goes from 1 to 2, and the next load-more then asks for items 11 to 20.
		public void run() {
			int sId = SubMenuInfo.getSId();
			requirementID = sId;
			String result = myRequirement.accountRequirementList(sId, NowPage,
					PageRow, getActivity(), handler);
			customProgress.dismiss();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (requireList != null) {
						requireList.clear();
					}
					adapter.notifyDataSetChanged();
				}
			});
			// If the request or the parse returns null, the list stays cleared and nothing else is
			// posted.
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonTools
						.accountRequireListJsonPare(result, getActivity(),
								handler);
				if (dateList != null) {
					if (dateList.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								requireList.addAll(dateList);
								// setAdapter is used instead of notifyDataSetChanged, which
								// rebinds the list and returns it to the top.
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								xListView.setAdapter(adapter);
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "暂时没有相关信息发布",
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
		// List positions are one ahead of requireList here, so position 0 opens nothing and
		// position 3 opens requireList.get(2).
		if (position > 0) {
			Map<String, String> map = requireList.get(position - 1);
			Intent detailsIntent = new Intent(getActivity(),
					RequirementDetailActivity.class);
			detailsIntent.putExtra("UserName", map.get("UserName"));
			detailsIntent.putExtra("TitleImage", map.get("Img"));
			detailsIntent.putExtra("Detail", map.get("Detail"));
			detailsIntent.putExtra("Title", map.get("Title"));
			detailsIntent.putExtra("ServiceID", map.get("ServiceID"));
			detailsIntent.putExtra("ID", map.get("ID"));
			detailsIntent.putExtra("UserID", map.get("UserID"));
			getActivity().startActivity(detailsIntent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops posted list updates and delayed refresh-stop calls so they cannot touch the views
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public class RequireAdapter extends BaseAdapter {
		Context mcontext;

		public RequireAdapter(Context context) {
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(mcontext);
		}

		private LayoutInflater mInflater = null;
		String name = null;

		@Override
		public int getCount() {
			return requireList.size();
		}

		@Override
		public Object getItem(int position) {
			return requireList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RequirestHolder holder;
			if (convertView == null) {
				holder = new RequirestHolder();

				// Inflated without a parent, so the layout params on the row's root view are not
				// applied.
				convertView = mInflater.inflate(R.layout.requirement_item, null);
				holder.requirement_item_avatar = (ImageView) convertView
						.findViewById(R.id.requirement_item_avatar);
				holder.requirement_item_name = (TextView) convertView
						.findViewById(R.id.requirement_item_name);
				holder.requirement_item_content = (TextView) convertView
						.findViewById(R.id.requirement_item_content);
				holder.requirement_item_need = (Button) convertView
						.findViewById(R.id.requirement_item_need);
				holder.requirement_item_recommend = (Button) convertView
						.findViewById(R.id.requirement_item_recommend);

				convertView.setTag(holder);
			} else {
				holder = (RequirestHolder) convertView.getTag();
			}
			final HashMap<String, String> map = requireList
					.get(position);
			holder.requirement_item_name.setText(map.get("UserName"));
			final RequirestHolder holder1 = holder;
			// The image load is posted rather than run inline, and its address is a fixed host
			// prefix plus the row's Img path.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.portal.example" + map.get("Img"),
							holder1.requirement_item_avatar, options);
				}
			});
			holder.requirement_item_content.setText(map.get("Title"));
			// The listeners are set again on every bind, so a recycled row's buttons act on the
			// current row's map and not the one it showed before.
			holder.requirement_item_need
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent needIntent = new Intent(getActivity(),
									LeaveRequestTelActivity.class);
							needIntent.putExtra("MasterID", map.get("UserID"));
							needIntent.putExtra("SolutID", map.get("ID"));
							// The need button sends type "0" and the recommend button sends type
							// "1"; otherwise the two intents are the same.
							needIntent.putExtra("type", "0");
							startActivity(needIntent);
						}
					});
			holder.requirement_item_recommend
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent recommendIntent = new Intent(getActivity(),
									LeaveRequestTelActivity.class);
							recommendIntent
									.putExtra("MasterID", map.get("UserID"));
							recommendIntent.putExtra("SolutID", map.get("ID"));
							recommendIntent.putExtra("type", "1");
							startActivity(recommendIntent);
						}
					});

			return convertView;

		}
	}

	// 刷新
	private Runnable refresh = new Runnable() {
		// Unlike load, this shows no progress dialog and does not clear first. The old rows are
		// replaced only when a non-empty page arrives, so a failed request keeps them on screen.
		public void run() {
			int sId = SubMenuInfo.getSId();
			requirementID = sId;
			String result = myRequirement.accountRequirementList(sId, NowPage,
					PageRow, getActivity(), handler);
			// Both stop calls are scheduled, 500 ms and 800 ms after the request returns, whatever
			// the result was.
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
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonTools
						.accountRequireListJsonPare(result, getActivity(),
								handler);
				if (dateList != null) {
					if (dateList.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (requireList != null) {
									requireList.clear();
								}
								requireList.addAll(dateList);
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								xListView.setAdapter(adapter);
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "暂时没有相关信息发布",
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
		// Page 1 is set before the thread starts so the refresh fetches the first page again.
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(refresh).start();
		} else {
			xListView.stopRefresh();
		}
	}

	/**
	 * This does not update requirementID, so onHiddenChanged still compares against the category
	 * of the last full load. New rows are appended with notifyDataSetChanged, which keeps the
	 * scroll position.
	 */
	private Runnable loadMoreRunnable = new Runnable() {
		@Override
		public void run() {
			int sId = SubMenuInfo.getSId();
			String result = myRequirement.accountRequirementList(sId, NowPage,
					PageRow, getActivity(), handler);
			// The load-more indicator is stopped before parsing, so it stops even when the result
			// is null or empty.
			handler.post(new Runnable() {
				@Override
				public void run() {
					xListView.stopLoadMore();
				}
			});
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonTools
						.accountRequireListJsonPare(result, getActivity(),
								handler);
				if (dateList != null) {
					if (dateList.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								requireList.addAll(dateList);
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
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
	public void onLoadMore() {
		// With no network the load-more indicator is stopped at once and NowPage is left
		// unchanged.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(loadMoreRunnable).start();
		} else {
			xListView.stopLoadMore();
		}
	}
}
