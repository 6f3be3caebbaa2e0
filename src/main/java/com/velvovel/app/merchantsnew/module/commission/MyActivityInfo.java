/*
 * Shows the current user's activities as a paged, swipeable list, fetching each page on a worker
 * thread and applying results on the UI thread through the shared Handler han. onCreate resets the
 * page counter, and initViews sets up the list, reads the user ID and, when the network check
 * passes, runs loadRunable for the first page. Scrolling to the last row while idle runs
 * loadmoreRunable, guarded by loadingMore, and a row's delete control runs delRunable on the row
 * at deletePosition. NowPage grows only after a non-empty page arrives, so it always names the
 * next page to request.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.daoimpl.AccountMyVector;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.module.server.ActivityDetailActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyActivityInfo extends Activity {
	private RelativeLayout my_vector_back_relativeLayout;//返回键

	private SwipeListView myActivityList;
	private static final int PageRow = 15;  //每页多少条信息
	/**
	 * Static, so the value outlives any one instance of this screen; it is reset to 1 in onCreate
	 * and before a full reload in onActivityResult.
	 */
	private static int NowPage = 1;
	/**
	 * Backing data for the adapter; each map is one row read by the keys Name, Sponsor, Time,
	 * Addr, Img, ID and Detail.
	 */
	List<HashMap<String,String>> mList;
	private CustomProgress customProgress;

	private MyActivityAdapter adapter;
	private DisplayImageOptions options;

	private LinearLayout layout;
	/**
	 * Created on the thread that builds the activity, so runnables posted to it from worker
	 * threads touch views on the UI thread.
	 */
	final Handler han = new Handler();

	private int UserID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo_layout);
		options = ImgOptions.getOptions();
		// Needed because the static counter may still hold a later page from an earlier visit.
		if(NowPage != 1)
			NowPage = 1;
		initViews();
	}

	public void initViews(){

		my_vector_back_relativeLayout = (RelativeLayout) findViewById(R.id.my_vector_back_relativeLayout);
		my_vector_back_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityInfo.this.finish();
			}
		});

				myActivityList = (SwipeListView)findViewById(R.id.my_activity_list);

		layout = (LinearLayout)findViewById(R.id.layout);
		reload();
		// The adapter is only attached to the list once loadRunable posts setAdapter, so creating
		// mList after it is harmless.
		adapter = new MyActivityAdapter(this);
		mList = new ArrayList<HashMap<String,String>>();
		//获取当前用户ID
		UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(this).get("UserID"));

		// Without a network nothing is loaded and no message is shown, so the list stays without
		// an adapter.
		if(IsNetWorkAvailable.checkNetWork(this)){
			customProgress = CustomProgress.show(this, "正在上传...", false, null);
			new Thread(loadRunable).start();
		}

		// Touching the surrounding layout closes any swiped-open row; returning false lets the
		// touch reach other handlers.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				myActivityList.closeOpenedItems();
				return false;
			}
		});
		myActivityList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// With a first page of 15 rows, the last visible position 14 equals count
					// minus 1, which starts loading the next page.
					if (view.getLastVisiblePosition() == (view.getCount() - 1))
					{
						// loadingMore blocks a second request while one is running; only the final
						// post in loadmoreRunable clears it.
						if(!loadingMore && IsNetWorkAvailable.checkNetWork(MyActivityInfo.this)){
							loadingMore = true;
							new Thread(loadmoreRunable).start();
						}
					}

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
	}
	public void reload(){
		// Opening one row closes the others, so at most one row stays swiped open.
		myActivityList.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				myActivityList.closeOpenedItems();
			}
		});

		myActivityList.setSwipeMode(3);
		myActivityList.setSwipeActionLeft(0);
		// On a display 1080 pixels wide the offset is 1080 * 3 / 4 = 810.
		myActivityList.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth() * 3 / 4); // left side offset

		myActivityList.setAnimationTime(200); // Animation time
		myActivityList.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 combined with result code 2 reloads from the first page; any other
		// result leaves the list as it is.
		if(requestCode==1)
		{
			if(resultCode==2)
			{
				if(NowPage != 1)
					NowPage = 1;
				customProgress = CustomProgress.show(this, "同步数据...", false, null);
				new Thread(loadRunable).start();
			}
		}
	}

	class MyActivityAdapter extends BaseAdapter {
		private Context mcontext;
		private LayoutInflater mLayoutInflater;
		public MyActivityAdapter(Context context) {
			mcontext = context;
			mLayoutInflater = LayoutInflater.from(context);//LayoutInflater.from用于将XML定义的一个View实例化
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			// Rows are read straight from mList, so nothing needs this value.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyActivityHolder holder;
			// Each inflated row gets one holder stored as its tag, so a recycled row skips the
			// findViewById lookups.
			if (convertView == null) {
				holder = new MyActivityHolder();
				convertView = mLayoutInflater.inflate(R.layout.myactivity_item, parent, false);
				holder.item_layout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
				holder.myactivity_item_img = (ImageView)convertView.findViewById(R.id.myactivity_item_img);
				holder.myactivity_item_name = (TextView)convertView.findViewById(R.id.myactivity_item_name);
				holder.myactivity_item_people = (TextView)convertView.findViewById(R.id.myactivity_item_people);
				holder.myactivity_item_time = (TextView)convertView.findViewById(R.id.myactivity_item_time);
				holder.myactivity_item_addr = (TextView)convertView.findViewById(R.id.myactivity_item_addr);
				holder.relativelsyout_del = (TextView)convertView.findViewById(R.id.back_item);
				convertView.setTag(holder);
			} else {
				holder = (MyActivityHolder) convertView.getTag();
			}
			final HashMap<String,String> map = mList.get(position);				
			holder.myactivity_item_name.setText(map.get("Name"));
			holder.myactivity_item_people.setText(map.get("Sponsor"));
			holder.myactivity_item_time.setText(map.get("Time"));
			holder.myactivity_item_addr.setText(map.get("Addr"));
			final MyActivityHolder holder1 = holder;
			// The image load runs after getView returns; its URL is a fixed host followed by the
			// row's Img path.
			han.post(new Runnable(){
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.imagehost.example" + map.get("Img"), holder1.myactivity_item_img, options);
				}
			});
			holder.relativelsyout_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One shared field; delRunable reads it when its thread starts, not when the
					// tap happens.
					deletePosition = position;
					if(IsNetWorkAvailable.checkNetWork(MyActivityInfo.this)){
						new Thread(delRunable).start();
					}
						// The row is closed whether or not a delete request was started.
						myActivityList.closeOpenedItems();
				}
			});
			holder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen only when closeOpenedItems returns true; otherwise
					// the tap does nothing more.
					if(myActivityList.closeOpenedItems())
					{
						Intent i = new Intent(MyActivityInfo.this, ActivityDetailActivity.class);
						i.putExtra("ID", map.get("ID"));
						i.putExtra("Img", map.get("Img"));
						i.putExtra("Detail", map.get("Detail"));
						System.out.println("super+"+map.get("Detail"));
						i.putExtra("Sponsor", map.get("Sponsor"));
						i.putExtra("Addr", map.get("Addr"));
						i.putExtra("Time", map.get("Time"));
						startActivity(i);
					}
				}
			});
			return convertView;
		}
	}

	class MyActivityHolder {
		RelativeLayout item_layout;
		ImageView myactivity_item_img;
		TextView myactivity_item_name;
		TextView myactivity_item_people;
		TextView myactivity_item_time;
		TextView myactivity_item_addr;
		TextView relativelsyout_del;
	}
	Runnable loadRunable=new Runnable(){
		@Override
		public void run() {
			// Blocking network call on this worker thread; han is passed so the callee can reach
			// the UI thread.
			String result = AccountMyVector.accountMyActivityObtain(UserID, NowPage, PageRow,MyActivityInfo.this, han);
			customProgress.dismiss();
			// Clearing first makes this load replace the rows rather than add to them.
			if(mList.size()>0)
				mList.clear();
			if(result != null)
			{
				List<HashMap<String,String>> aList = JsonTools.accountMyActivityObtainJsonPare(result, MyActivityInfo.this, han);
				if(aList != null)
				{
					if(aList.size()>0)
					{
						mList.addAll(aList);
						aList.clear();
						han.post(new Runnable() {
							@Override
							public void run() {
								// setAdapter is used because this may be the first time the list
								// gets an adapter; after this post NowPage is 2 when page 1
								// arrived.
								myActivityList.setAdapter(adapter);
								NowPage++;
							}
						});
					}else{
						// An empty first page means the user has no activities yet.
						han.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyActivityInfo.this, "您还没有添加过哦", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	Runnable loadmoreRunable=new Runnable(){
		@Override
		public void run() {
			String result = AccountMyVector.accountMyActivityObtain(UserID, NowPage, PageRow,MyActivityInfo.this, han);
			if(result != null)
			{
				final List<HashMap<String,String>> aList = JsonTools.accountMyActivityObtainJsonPare(result, MyActivityInfo.this, han);
				if(aList != null)
				{
					if(aList.size()>0)
					{
						// Rows are appended and the adapter notified on the UI thread; with
						// NowPage 2 and 15 new rows, the list holds 30 and NowPage becomes 3.
						han.post(new Runnable() {

							@Override
							public void run() {
								mList.addAll(aList);
								aList.clear();
								adapter.notifyDataSetChanged();

								NowPage++;
							}
						});
					}else{
						// An empty page leaves NowPage unchanged, so the next scroll to the end
						// asks for the same page again.
						han.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MyActivityInfo.this, "没有更多信息", Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
			}
			// Posted after the page counter update, so the next load-more sees the new page.
			han.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});
		}
	};

	// Set on the UI thread while a load-more request is running.
	private boolean loadingMore;
	private int deletePosition;
	Runnable delRunable=new Runnable(){
		@Override
		public void run() {
			// The row's "ID" value must parse as an int, or parseInt throws. The row is read once
			// here, so a later tap does not change which row this delete removes.
			final HashMap<String,String> row = mList.get(deletePosition);
			// Blocking delete request on this worker thread, sent with the row's server ID.
			String result = AccountMyVector.accountMyActivityDel(Integer.parseInt(row.get("ID")), MyActivityInfo.this, han);
			if(result != null)
			{
				TryResultObject tr = new TryResultObject();
				// A null result shows no message; a result that does not parse as success shows
				// the failure toast.
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result,tr))
				{
					han.post(new Runnable() {
						@Override
						public void run() {
							// Removes the first row equal to the captured map instead of using an
							// index, so rows shifted since the read are not removed by mistake.
							mList.remove(row);
							// Setting the adapter again redraws the list from the shortened mList.
							myActivityList.setAdapter(adapter);
							Toast.makeText(MyActivityInfo.this, "删除成功", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyActivityInfo.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}
	};
}
