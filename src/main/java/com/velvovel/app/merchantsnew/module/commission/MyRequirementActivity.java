/*
 * Lists the signed-in user's requirements one page at a time in a swipe list, where each row can
 * be swiped open to reveal a delete action. init reads the user ID, configures swiping, and starts
 * a background thread that fetches the first page. Scrolling to the last row while idle fetches
 * the next page. The background runnables call the MyRequirement service and the JsonTools parser
 * off the main thread, and every change to myRequirementList is posted back through the handler
 * han. NowPage holds the next page to request, and loadingMore stops fetches from overlapping. A
 * publish that returns result code 2 resets both and reloads from page 1.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.ListActivity;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.MyRequirement;
import com.velvovel.app.merchantsnew.daoimpl.MyRequirementImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRequirementActivity extends ListActivity{
	TextView myrequirement_add;
	RelativeLayout myrequirement_return_relativeLayout;// 返回
	private SwipeListView swipeListView;
	private LinearLayout layout;
	/**
	 * Static, so the value is shared by every instance and outlives this activity; onCreate sets
	 * it back to 1. Pages start at 1, and the value rises by one after each non-empty page is
	 * added.
	 */
	private static int NowPage = 1;
	/**
	 * Number of rows requested for each page.
	 */
	private final int PageRow = 15;
	private int UserID;
	private CustomProgress customProgress;
	private int lastVisibleIndex;
	MyRequirementAdapter myRequirementAdapter;
	private MyRequirement myRequirement;
	private List<HashMap<String, String>> myRequirementList;// 我的诉求集合
	private DisplayImageOptions options;
	/**
	 * Written by a row's delete tap and read later by deleteRequirementListRunnable when it runs.
	 */
	int deletePosition;
	/**
	 * True while a list fetch is running. It is set on the main thread before the thread starts
	 * and cleared through a han post once the thread ends.
	 */
	private boolean loadingMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrequirement);
		options = ImgOptions.getOptions();
		if (NowPage != 1) {
			NowPage = 1;
		}
		myRequirement=new MyRequirementImp();
		init();
	}

	private void init() {
		swipeListView = (SwipeListView) getListView();
		layout = (LinearLayout) findViewById(R.id.layout);
		myrequirement_return_relativeLayout = (RelativeLayout) findViewById(R.id.myrequirement_return_relativeLayout);
		myrequirement_add = (TextView) findViewById(R.id.myrequirement_add);
		myRequirementList = new ArrayList<HashMap<String, String>>();
		// The stored "UserID" must parse as an int, or onCreate throws.
		UserID=Integer.parseInt(SaveGetUserInfo.getUserInfo1(MyRequirementActivity.this).
				get("UserID"));
		// Configures the swipe behaviour before any rows are loaded.
		reload();
		// Created here but attached to the list only when the first non-empty page arrives in
		// getRequirementListRunnable.
		myRequirementAdapter = new MyRequirementAdapter(MyRequirementActivity.this);
		if (IsNetWorkAvailable.checkNetWork(MyRequirementActivity.this)) {
			customProgress = CustomProgress.show(MyRequirementActivity.this, "请稍后..", false, null);
			// Set before the thread starts, so a scroll to the bottom cannot start
			// loadMoreRunnable at the same time.
			loadingMore=true;
			new Thread(getRequirementListRunnable).start();
		}
		myrequirement_return_relativeLayout.setOnClickListener(new View.OnClickListener() {
			// 返回
			public void onClick(View arg0) {
				finish();
			}
		});
		myrequirement_add.setOnClickListener(new View.OnClickListener() {
			//添加诉求
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyRequirementActivity.this, PublishRequirementActivity.class);
				// Request code 1; onActivityResult reloads only when this request returns result
				// code 2.
				startActivityForResult(intent, 1);
			}
		});
		
		/*			滑动删除菜单，与ListView的Item事件控制				*/
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// A touch on the outer layout closes any open swipe menu. Returning false lets the
				// touch carry on to other handlers.
				swipeListView.closeOpenedItems();
				return false;
			}
		});
		swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Example: with 15 rows loaded, the last visible position is 14, which equals
					// getCount()-1, so the page in NowPage is fetched.
					if(absListView.getLastVisiblePosition()==absListView.getCount()-1){
						if (!loadingMore && IsNetWorkAvailable.checkNetWork(MyRequirementActivity.this)) {
							loadingMore=true;
							new Thread(loadMoreRunnable).start();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleIndex=firstVisibleItem+visibleItemCount-1;
			}
		});
	}
	
	/**
	 * 处理滑动删除菜单
	 */

	public void reload() {
		BaseSwipeListViewListener touchListener = new BaseSwipeListViewListener() {
					@Override
					public void onStartOpen(int position, int action, boolean right) {
						// Starting to open one row closes the rows that are already open.
						swipeListView.closeOpenedItems();
					}
				};
			swipeListView.setSwipeListViewListener(touchListener);
			swipeListView.setSwipeMode(3);
			swipeListView.setSwipeActionLeft(0);
			// Three quarters of the screen width in pixels, with the multiplication done before
			// the integer division; a width of 1080 gives 810.
			swipeListView.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth()*3/4);
			swipeListView.setAnimationTime(200L);
			swipeListView.setSwipeOpenOnLongPress(false);
	}

	class MyRequirementAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private LayoutInflater mLayoutInflater;
		private Context mcontext;

		public MyRequirementAdapter(Context context) {
			mcontext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the shared list directly, so every change must be followed by
			// notifyDataSetChanged or setAdapter.
			return myRequirementList.size();
		}

		@Override
		public Object getItem(int position) {
			return myRequirementList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyRequirementHolder holder;
			// A row view is inflated only when no recycled view is supplied, and its holder is
			// kept in the view's tag for reuse.
			if (convertView == null) {
				System.out.println(position);
				holder = new MyRequirementHolder();
				convertView = mLayoutInflater.inflate(R.layout.myrequirement_item, parent, false);
				holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.myrequirement_item_img = (ImageView) convertView.findViewById(R.id.myrequirement_item_img);
				holder.myrequirement_item_name = (TextView) convertView.findViewById(R.id.myrequirement_item_name);
				holder.myrequirement_item_content = (TextView) convertView.findViewById(R.id.myrequirement_item_content);
				holder.back_item=(TextView)convertView.findViewById(R.id.back_item);

				convertView.setTag(holder);
			} else {
				holder = (MyRequirementHolder) convertView.getTag();
			}
			final HashMap<String, String> map = myRequirementList.get(position);
			holder.myrequirement_item_name.setText(map.get("UserName"));
			holder.myrequirement_item_content.setText(map.get("Detail"));
			final MyRequirementHolder holder1=holder;
			// Posted to han like the detail screen's image load; the URL is the image host prefix
			// plus the row's relative "Img".
			han.post(new Runnable() {
				@Override
				public void run() {
			     ImageLoader.getInstance().displayImage("http://img.app-host.example"+map.get("Img"), holder1.myrequirement_item_img, options);
				}
			});
			// Listeners are set again on every getView call, so a recycled view captures the
			// current row's map and position instead of a previous row's.
			holder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeListView.closeOpenedItems();
					Intent detailsIntent = new Intent(MyRequirementActivity.this,
							MyRequirementDetailActivity.class);
					detailsIntent.putExtra("UserName", map.get("UserName"));
					// The same "Img" value is sent under both "TitleImage" and "Img".
					detailsIntent.putExtra("TitleImage", map.get("Img"));
					detailsIntent.putExtra("Img", map.get("Img"));
					detailsIntent.putExtra("Imgs", map.get("Imgs"));
					detailsIntent.putExtra("Title", map.get("Title"));
					detailsIntent.putExtra("Price", map.get("Price"));
					detailsIntent.putExtra("Detail", map.get("Detail"));
					detailsIntent.putExtra("ServiceID", map.get("ServiceID"));
					detailsIntent.putExtra("ID", map.get("ID"));
					startActivity(detailsIntent);
				}
			});

			holder.back_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only records the position; the delete thread reads it when it starts. With
					// no network, nothing is deleted and only the menu closes.
					deletePosition=position;
					if (IsNetWorkAvailable.checkNetWork(MyRequirementActivity.this)) {
						new Thread(deleteRequirementListRunnable).start();
					}
					swipeListView.closeOpenedItems();
				}
			});
			return convertView;
		}

	}

	class MyRequirementHolder {
		// 我的诉求
		RelativeLayout item_layout;
		ImageView myrequirement_item_img;// 我的诉求头像
		TextView myrequirement_item_name;// 我的诉求公司名
		TextView myrequirement_item_content;// 我的诉求内容
		TextView back_item;
	}
	Handler han=new Handler();
	private Runnable loadMoreRunnable=new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread and requests page NowPage. NowPage rises only on the main
			// thread after addAll, so the next scroll asks for the following page.
			String result=myRequirement.accountRequirement(UserID,NowPage, PageRow, MyRequirementActivity.this, han);
			if(result!=null){
				final List<HashMap<String, String>> loadMoreList=JsonTools.accountRequireListJsonPare(result, MyRequirementActivity.this, han);
				if(loadMoreList!=null){
					// For an empty page, a toast is shown and NowPage stays the same, so the next
					// scroll to the bottom requests the same page again.
					if(loadMoreList.size()!=0){
						han.post(new Runnable() {
							@Override
							public void run() {
								myRequirementList.addAll(loadMoreList);
								// addAll has already copied the elements, so clearing the parsed
								// list leaves the displayed rows intact.
								loadMoreList.clear();
								myRequirementAdapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					}else{
						han.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyRequirementActivity.this, "已经没有更多的数据了", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			// Cleared whatever the outcome, including a null result, so a later scroll can try
			// again.
			han.post(new Runnable() {
				@Override
				public void run() {
					loadingMore=false;
				}
			});
		}
	};
	private Runnable getRequirementListRunnable=new Runnable() {
		@Override
		public void run() {
			String result=myRequirement.accountRequirement(UserID,NowPage, PageRow, MyRequirementActivity.this, han);
			// The progress dialog is dismissed before the result is checked, so it also closes
			// when the result is null.
			customProgress.dismiss();
			if(result!=null){
				final List<HashMap<String, String>> dateList=JsonTools.accountRequireListJsonPare(result, MyRequirementActivity.this, han);
				if(dateList!=null){
					if(dateList.size()!=0){
						han.post(new Runnable() {
							@Override
							public void run() {
								myRequirementList.addAll(dateList);
								dateList.clear();
								// The first page attaches the adapter here rather than notifying;
								// a reload after a publish attaches it again.
								swipeListView.setAdapter(myRequirementAdapter);
								// After the first page this becomes 2, so the first load-more asks
								// for page 2.
								NowPage++;
							}
						});
					}else{
						han.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyRequirementActivity.this, "您还没有发布相关信息", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			han.post(new Runnable() {
				@Override
				public void run() {
					loadingMore=false;
				}
			});
		}
	};

	/**
	 * Deletes on the server the row recorded in deletePosition, and removes it from the list only
	 * when the response parses as a success.
	 */
	private Runnable deleteRequirementListRunnable=new Runnable() {
		@Override
		public void run() {

			// The row's "ID" must parse as an int.
			// The row is read once here, so a later tap does not change which row this delete
			// removes.
			final HashMap<String, String> row=myRequirementList.get(deletePosition);
			String result=myRequirement.accountRequirementDel(Integer.parseInt(row.get("ID")), MyRequirementActivity.this, han);
			if(result!=null){
				TryResultObject tryResultObject=new TryResultObject();
				// A failed parse or an unsuccessful response shows the failure toast; a null
				// result shows nothing.
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result, tryResultObject)==true){
					han.post(new Runnable() {
						@Override
						public void run() {
							// Removes by object, so the same map is removed even if other rows
							// have shifted position since it was read.
							myRequirementList.remove(row);
							// Attaches the adapter again to redraw the list, instead of calling
							// notifyDataSetChanged.
							swipeListView.setAdapter(myRequirementAdapter);
							Toast.makeText(MyRequirementActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyRequirementActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the publish screen started from myrequirement_add, and result code 2
		// triggers a full reload.
		if(requestCode==1&&resultCode==2){
			if (NowPage != 1) {
				NowPage = 1;
			}
			if (IsNetWorkAvailable.checkNetWork(MyRequirementActivity.this)) {
				// reloading from the first page, so drop the entries already shown
				myRequirementList.clear();
				// Clears and redraws at once, so the old rows disappear while page 1 is being
				// fetched again.
				myRequirementAdapter.notifyDataSetChanged();
				customProgress = CustomProgress.show(MyRequirementActivity.this, "同步数据...", false, null);
				loadingMore=true;
				new Thread(getRequirementListRunnable).start();
			}
		}
	}

	PopupWindow popupWindow;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		han.removeCallbacks(getRequirementListRunnable);
		han.removeCallbacks(loadMoreRunnable);
		han.removeCallbacks(deleteRequirementListRunnable);
	}
}
