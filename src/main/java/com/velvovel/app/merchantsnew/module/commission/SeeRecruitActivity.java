/*
 * Lists the applicants for one recruitment, whose ID arrives as a string extra, in a
 * pull-to-refresh, paged XListView. onRefresh and the first load both run refreshRunnable, which
 * fetches page NowPage and replaces the list. onLoadMore runs loadmore, which fetches the next
 * page and appends it. Both fetch on a new thread and hand their results to the main thread
 * through handler, so allList is only changed there. The inner adapter reads allList directly, so
 * any change to it shows once the adapter is notified or set again.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.module.server.ApplyDetailActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 当前页面是用来查看应聘者（显示应聘者的姓名、申请时间和应聘的岗位）
 */
public class SeeRecruitActivity extends ListActivity implements XListView.IXListViewListener{
	private RelativeLayout seerecruit_return;
	private SeeRecruitAdapter adapter;
	/**
	 * Shared by both runnables and the adapter; always changed inside handler.post on the main
	 * thread.
	 */
	private List<HashMap<String, String>> allList;
	private CustomProgress customProgress;
	private XListView xListView;
	int RecruitID;  //招聘表ID
	private Apply apply;
	/**
	 * Static, so it outlives the activity; the 1-based page to request next, moved forward only
	 * after a non-empty page has been added.
	 */
	private static int NowPage=1;  //刚进入界面则加载第一页
	private final int PageRow=15;  //规定每页加载15行
	/**
	 * Guards against starting a second load-more fetch while one is running; it is set and cleared
	 * only on the main thread.
	 */
	private boolean loadingMore=false;
	final Handler handler = new Handler();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_recruit);
		RecruitID=Integer.parseInt(getIntent().getStringExtra("RecruitID"));
		//初始化数据
		init();
	}

	/**
	 * 初始化界面ui元素
	 */
	private void init() {
		seerecruit_return = (RelativeLayout) findViewById(R.id.seerecruit_return);
		seerecruit_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xListView = (XListView) getListView();
		// 设置是否允许上拉加载
		xListView.setPullLoadEnable(true);
		// 设置是否允许下拉刷新
		xListView.setPullRefreshEnable(true);
		// 设置XListView 监听器
		xListView.setXListViewListener(this);
		// The static page number may still hold a later page from a previous instance, so a fresh
		// screen starts again at page 1.
		if(NowPage != 1){
			NowPage =1;
		}
		apply=new ApplyImp();
		allList=new ArrayList<HashMap<String, String>>();
		adapter = new SeeRecruitAdapter(this);
		//第一次加载之前需要检查网络
		boolean isNetWorkAvailable=IsNetWorkAvailable.checkNetWork(this);
		if(isNetWorkAvailable){//有网络
			customProgress=CustomProgress.show(this, "正在加载...", false, null);
			new Thread(refreshRunnable).start();
		}else{
			this.setListAdapter(adapter);
		}
		// 设置列表显示图片的时候是否滑动允许或暂停Load和 pause 图片Load
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
	}

	/**
	 * 点击应聘者详情跳转到应聘职业的详情界面
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The list reports positions with one row ahead of the data, so position 1 maps to allList
		// index 0.
		HashMap<String, String> map = allList.get(position - 1);
		Intent detailIntent = new Intent(this,ApplyDetailActivity.class);
		detailIntent.putExtra("ID", map.get("ApplyID"));
		startActivity(detailIntent);
	}

	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		// A refresh always requests the first page again, since NowPage starts at 1 and only
		// grows.
		if(SeeRecruitActivity.NowPage!=0){
			SeeRecruitActivity.NowPage=1;
		}
		//检查是否存在网络
		boolean isNetWorkAvailable=IsNetWorkAvailable.checkNetWork(this);
		if(isNetWorkAvailable){
			new Thread(refreshRunnable).start();
		}else{
			xListView.stopRefresh();
		}
	}

	/**
	 * 上拉加载
	 */
	public void onLoadMore() {
		//检查是否存在网络
		boolean isNetWorkAvailable=IsNetWorkAvailable.checkNetWork(this);
		// Skipped when offline or when a fetch is already running; the footer is stopped at once
		// either way, and the data arrives later.
		if(!loadingMore && isNetWorkAvailable){
			loadingMore=true;
			new Thread(loadmore).start();
		}
		xListView.stopLoadMore();	
	}

	/**
	 * 主要是用来和服务器端交互数据
	 */
	private Runnable loadmore = new Runnable() {
		public void run() {
			// Uses the current NowPage, so after the first page (1) has loaded this asks for page
			// 2 with 15 rows.
			String json=apply.getApplyIDByRecruitID(RecruitID, NowPage, PageRow, SeeRecruitActivity.this, handler);
			if(json!=null){//得到了json数据
				//开始解析json数据
				final List<HashMap<String, String>> dateList=JsonToRecruit.getSimpleApplyertList(json, SeeRecruitActivity.this, handler);
				if(dateList!=null){
					if(dateList.size()>0){
						handler.post(new Runnable() {
							@Override
							public void run() {
								allList.addAll(dateList);
								dateList.clear();
								adapter.notifyDataSetChanged();
								// Only a non-empty page moves the counter forward, so an empty
								// result leaves NowPage in place and the next pull asks for the
								// same page again.
								NowPage++;
							}
						});
					}else{
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(SeeRecruitActivity.this, "已经全部加载完成", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			handler.post(new Runnable() {
				public void run() {
					// Posted after any data post, so the flag is cleared only once that post has
					// run on the main thread.
					loadingMore=false;
				}
			});
		}
	};
	
	private Runnable refreshRunnable=new Runnable() {
		public void run() {
			String json=apply.getApplyIDByRecruitID(RecruitID, NowPage, PageRow, SeeRecruitActivity.this, handler);
			if(customProgress!=null){
				customProgress.dismiss();
			}
			// Stops the pull-down indicator half a second later on the main thread, whether or not
			// the fetch returned data.
			handler.postDelayed(new Runnable(){//停止刷新
				@Override
				public void run() {
					xListView.stopRefresh();
				}
			}, 500);		
			if(json!=null){
				//开始解析json数据
				final List<HashMap<String, String>> dateList=JsonToRecruit.getSimpleApplyertList(json, SeeRecruitActivity.this, handler);
				if(dateList!=null){
					if(dateList.size()>0){
						handler.post(new Runnable() {
							public void run() {
								// Replaces rather than appends, so a refresh never repeats rows; a
								// null JSON or a null parse result leaves the old rows in place.
								if(allList.size()>0){
									allList.clear();  //需要先将集合清空在进行添加
								}
								allList.addAll(dateList);
								dateList.clear();
								setListAdapter(adapter);
								// After a refresh of page 1 the counter becomes 2, ready for the
								// first load-more.
								NowPage++;
							}
						});
					}else{
						// An empty first page clears any old rows and still sets the adapter, so
						// the list shows empty rather than stale rows.
						handler.post(new Runnable() {
							public void run() {
								if(allList.size()>0){
									allList.clear();  //需要先将集合清空在进行添加
								}
								setListAdapter(adapter);
								Toast.makeText(SeeRecruitActivity.this, "暂无应聘者", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	/**
	 * 当activity销毁的时候移除尚未执行的回调
	 */
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(loadmore);
		handler.removeCallbacks(refreshRunnable);
	};
	public class SeeRecruitAdapter extends BaseAdapter {
		Context mcontext;
		private LayoutInflater mInflater;

		public SeeRecruitAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return allList.size();
		}

		public Object getItem(int position) {
			return allList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SeeRecruitHolder holder;
			// Recycled row views keep their holder in the tag, so inflating and looking up the
			// view happen only once per row view.
			if (convertView == null) {
				holder = new SeeRecruitHolder();
				convertView = mInflater.inflate(R.layout.seerecruit_item, null);
				holder.applier = (TextView) convertView.findViewById(R.id.applier);
				convertView.setTag(holder);
			} else {
				holder = (SeeRecruitHolder) convertView.getTag();
			}
			// Builds one line from the Name, TimeStr and Position keys of the parsed map.
			HashMap<String, String> map = allList.get(position);
			holder.applier.setText(map.get("Name") + " 在 "
					+ map.get("TimeStr") + " 申请 " + map.get("Position"));
			return convertView;
		}
	}

	class SeeRecruitHolder {
		TextView applier;
	}
}
