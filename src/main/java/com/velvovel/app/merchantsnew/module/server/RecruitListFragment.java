/*
 * Shows a paged list of recruitment entries with pull-to-refresh and load-more, fifteen rows per
 * page, fetched through the Recruit data layer. Refresh and load-more each start a background
 * thread. The thread fetches the page numbered by NowPage, turns the JSON into string maps with
 * JsonToRecruit, and posts tasks to the main-thread handler. Those tasks change alllist and
 * advance NowPage. alllist is shared by the posted tasks, the adapter and the click handler, and
 * the shown code changes it only inside handler tasks. Clicking a row sends that row's fields to
 * RecruitDetailActivity as extras.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.ListFragment;
import android.app.ProgressDialog;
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
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.dao.Recruit;
import com.velvovel.app.merchantsnew.daoimpl.RecruitImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecruitListFragment extends ListFragment implements
		XListView.IXListViewListener {

	private ProgressDialog progressDialog;
	/**
	 * Page size passed to every getAllRecruit call.
	 */
	final int PageRow = 15;
	/**
	 * Next page to fetch, counting from 1. It is static, so one value is shared by all instances
	 * and outlives a single fragment, which is why init and onRefresh set it back to 1. After a
	 * page with rows it goes up by one, so after page 1 loads it holds 2.
	 */
	private static int NowPage=1;
	/**
	 * Stops a second load-more thread from starting while one runs. onLoadMore sets it on the main
	 * thread, and a task posted at the end of the load-more thread clears it.
	 */
	private boolean loadingMore = false;
	private DisplayImageOptions options;
	/**
	 * Rows behind the adapter, each a map from field name to string value as built by
	 * JsonToRecruit.
	 */
	private List<HashMap<String, String>> alllist;
	private RecruitAdapter recruitAdapter;
	
	private XListView xListView;
	/**
	 * Salary labels indexed by the numeric Salary code of a row, codes 0 to 9.
	 */
	String[] salaryArray = { "面议", "1000以下","1000-2000", "2000-3000","3000-5000", "5000-8000", "8000-12000",
			"12000-20000", "20000-25000", "25000以上"};
	private ImageLoader imageLoader= ImageLoader.getInstance();
	Recruit recruit=new RecruitImp();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// The layout must supply the list view returned by getListView, because init casts it to
		// XListView.
		return inflater.inflate(R.layout.mylist, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		// init runs here because it needs both the activity and the inflated list view.
		init();
	}

	
	
	private void init() {
		options = ImgOptions.getOptions();
		// The static page counter may still hold a later page from an earlier instance.
		if (NowPage!=1) {
			NowPage=1;
		}
		alllist = new ArrayList<HashMap<String, String>>();
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The adapter reads alllist directly, so it needs no data of its own.
		recruitAdapter = new RecruitAdapter(getActivity());
		// With a network, a blocking progress dialog shows while page 1 loads in the background.
		// Without one, the empty adapter is attached so the list shows no rows.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...", true);
			// 开启线程
			new Thread(loadRunnable).start();

		} else {
			xListView.setAdapter(recruitAdapter);
		}
	}
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1, and the loaded page replaces alllist instead of
		// adding to it.
		if (NowPage!=1) {
			NowPage=1;
		}
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			// 开启线程
			new Thread(loadRunnable).start();
		} else {
			// No fetch is started, so the refresh indicator stops at once.
			xListView.stopRefresh();
		}
	}
	@Override
	public void onLoadMore() {
		// When a load is already running or there is no network, nothing is fetched, but the
		// footer indicator is stopped either way.
		if (!loadingMore && IsNetWorkAvailable.checkNetWork(getActivity())) {
			loadingMore = true;
			new Thread(loadmoreRunnable).start();
		}
		xListView.stopLoadMore();
	}
	
	
	/**下拉刷新*/
	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			// Blocking fetch on the worker thread; a null result is handled as a failed fetch
			// below.
			final String str = recruit.getAllRecruit(NowPage, PageRow, getActivity(), handler);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The refresh-complete step and then stopRefresh are posted 500 ms and 800 ms later,
			// so both run on the main thread in that order whatever the fetch returned.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.completeRefresh();// 刷新
				}
			}, 500);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();
				}
			}, 800);
			if (str != null) {

				final List<HashMap<String, String>> List = JsonToRecruit
						.getRecruitList(str, getActivity(), handler);
				// A null parse result leaves the list and adapter unchanged.
				if (List == null) {
					return;
				}
				if (List.size() != 0) {
					// The old rows are replaced on the main thread, the adapter is attached again,
					// and NowPage moves on, for example from 1 to 2.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (alllist.size() > 0) {
								alllist.clear();

							}
							alllist.addAll(List);
							List.clear();
							xListView.setAdapter(recruitAdapter);
							NowPage=NowPage+1;
						}
					});
				} else {
					// An empty first page still attaches the adapter so the list shows empty. The
					// toast is skipped if the fragment is no longer attached to an activity.
					handler.post(new Runnable() {
						@Override
						public void run() {
							xListView.setAdapter(recruitAdapter);
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "暂无招聘信息！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

			} else {
				// A failed fetch still attaches the adapter so the list view has one.
				handler.post(new Runnable() {
					@Override
					public void run() {
						xListView.setAdapter(recruitAdapter);

					}
				});
			}
		}
	};
	
	/**上拉加载*/
	private Runnable loadmoreRunnable = new Runnable() {

		@Override
		public void run() {
			// Fetches page NowPage, which after a successful load is the page after the last one
			// shown.
			String moreJson=recruit.getAllRecruit(NowPage, PageRow, getActivity(), handler);
            handler.post(new Runnable() {
				@Override
				public void run() {
					xListView.stopLoadMore();
				}
			});
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
			if (moreJson!=null) {
				final List<HashMap<String, String>> morelist = JsonToRecruit.getRecruitList(moreJson, getActivity(), handler);
				if (morelist!=null) {	
					if (morelist.size() != 0) {
						// Rows are appended and the adapter notified rather than attached again.
						// NowPage advances only when rows arrive, so an empty or failed page is
						// requested again next time.
						handler.post(new Runnable() {		
							@Override
							public void run() {
								alllist.addAll(morelist);
								morelist.clear();
								recruitAdapter.notifyDataSetChanged();
								NowPage=NowPage+1;
							}
						});
					}else {
						// An empty page means everything has been loaded, so the user gets a toast
						// saying so.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									Toast.makeText(getActivity(),
											"已经全部加载完成！", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
			// Posted last, so the flag clears only after any append task posted above has run,
			// because handler tasks run in posting order.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});
		}
	};

	
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// the list view's header row takes position 0
		HashMap<String, String> temp = alllist.get(position-1);
		// Each field the detail screen uses goes across as a string extra, under the same keys the
		// row map uses.
		Intent buyIntent = new Intent(getActivity(),
				RecruitDetailActivity.class);
		buyIntent.putExtra("ID", temp.get("ID"));
		buyIntent.putExtra("UserID", temp.get("UserID"));
		buyIntent.putExtra("Position", temp.get("Position"));
		buyIntent.putExtra("Salary", temp.get("Salary"));
		buyIntent.putExtra("Img", temp.get("Img"));
		buyIntent.putExtra("CompanyID", temp.get("CompanyID"));
		buyIntent.putExtra("position_introduce", temp.get("position_introduce"));
		buyIntent.putExtra("education", temp.get("education"));
		buyIntent.putExtra("experience", temp.get("experience"));
		buyIntent.putExtra("folies", temp.get("folies"));
		buyIntent.putExtra("linkman", temp.get("linkman"));
		buyIntent.putExtra("phone", temp.get("phone"));
		buyIntent.putExtra("AlterTime", temp.get("AlterTime"));
		buyIntent.putExtra("CompanyName", temp.get("CompanyName"));
		buyIntent.putExtra("Address", temp.get("Address"));
		buyIntent.putExtra("Detail", temp.get("Detail"));
		getActivity().startActivity(buyIntent);
	}

	
	/**
	 * Adapter over alllist. Each row shows the job position, a salary label, the company name and
	 * an image.
	 */
	private  class RecruitAdapter extends BaseAdapter{
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		Context mcontext;
		private LayoutInflater mInflater = null;
		private RecruitAdapter(Context context){
	        this.mcontext = context;
	        mInflater = LayoutInflater.from(context);
	    }
		@Override
		public int getCount() {			
			// Reads alllist live, so changes appear after notifyDataSetChanged or after the
			// adapter is attached again.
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
			final RecruitHolder mholder;
			// Row views are inflated once and their child views cached in a RecruitHolder set as
			// the tag; a recycled view reuses its holder.
			if (convertView==null) {
				mholder=new RecruitHolder();
				convertView=mInflater.inflate(R.layout.recruit_item, null);
				mholder.position=(TextView)convertView.findViewById(R.id.position);
				mholder.salary=(TextView)convertView.findViewById(R.id.salary);
				mholder.company=(TextView)convertView.findViewById(R.id.company);
				mholder.avater=(ImageView)convertView.findViewById(R.id.avater);
                convertView.setTag(mholder);
			}else {
				mholder=(RecruitHolder)convertView.getTag();
			}
			final HashMap<String, String> map = alllist
					.get(position);
			mholder.position.setText(map.get("Position"));
			// Salary holds an index into salaryArray, so "3" shows "3000-5000".
			mholder.salary.setText(salaryArray[Integer.parseInt(map
					.get("Salary"))]);
			mholder.company.setText(map.get("CompanyName"));
			final RecruitHolder mholder1=mholder;
			// The image load is posted to run after getView returns. The row's Img path is
			// appended to the site's base address and loaded with the ImgOptions settings.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.merchant-site.example" + map.get("Img"),
							mholder1.avater, options);
				}
			});
			return convertView;
		}
	
	}
	/**
	 * Caches the child views of one row so getView need not look them up each time.
	 */
	class RecruitHolder {
		TextView position;
		TextView salary;
		TextView company;
		ImageView avater;
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every pending posted task, including the delayed refresh steps, so none runs
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Bound to the looper of the thread that constructs the fragment; worker threads post all view
	 * and list changes through it.
	 */
	final Handler handler=new Handler();

}
