/*
 * Shows the current user's provided services as a paged, swipeable list, and lets the user open,
 * delete or add one. Pages of 15 rows are fetched on plain background threads through MyService
 * and parsed by JsonTools. The results are posted back to the main thread through han, so
 * myProvideList, which the adapter reads, is changed only on the main thread. The static NowPage
 * counter names the next page to fetch. It is reset to 1 on create and after a publish result, and
 * it advances only after a non-empty page is appended.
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
import com.velvovel.app.merchantsnew.dao.MyService;
import com.velvovel.app.merchantsnew.daoimpl.MyServiceImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *	服务页面 （我提供）
 */
public class MyServiceActivity extends ListActivity {
	
	private MyService myService;
	/**
	 * Backing rows for the adapter, one map per service, keyed by the server field names read
	 * below ("UserName", "Detail", "Img", "ID" and others).
	 */
	private List<HashMap<String, String>> myProvideList;
	
	private LinearLayout layout;
	private PopupWindow popupWindow;
	
	private RelativeLayout myservice_return_relativeLayout;
	private TextView myserver_add;
	
	private SwipeListView swipeListView;
	
	private MyServiceAdapter myServiceAdapter;

	/**
	 * Static, so the value is shared by every instance of this activity and outlives it; onCreate
	 * and onActivityResult therefore force it back to 1 before a fresh load.
	 */
	private static int NowPage = 1;
	private final int PageRow = 15;
    //每次加载页面时，ListView最后显示项的索引  
    private int lastVisibleIndex;
	
	int UserID;
	Handler han = new Handler();
	
	private DisplayImageOptions options;
	
	private CustomProgress customProgress;
	
	/**
	 * Index of the row whose delete button was pressed last; deleteServiceRunnable reads it when
	 * it starts.
	 */
	int deletePosition;
	/**
	 * True from the moment a load-more thread starts until its final post clears it, so repeated
	 * idle events at the bottom start only one fetch at a time.
	 */
	private boolean loadingMore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myservice);
		options = ImgOptions.getOptions();
		if (NowPage!=1) {
			NowPage=1;
		}
		init();
	}
	
	private void init() {
		swipeListView = (SwipeListView) getListView();
		layout = (LinearLayout) this.findViewById(R.id.layout);
		myservice_return_relativeLayout = (RelativeLayout) findViewById(R.id.myservice_return_relativeLayout);
		myserver_add = (TextView) findViewById(R.id.myserver_add);
		myService = new MyServiceImp();
		myProvideList = new ArrayList<HashMap<String,String>>();
		// Stored user info must hold a numeric "UserID"; parseInt throws NumberFormatException on
		// a missing or non-numeric value.
		UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(MyServiceActivity.this).get("UserID"));
		reload();
		// The adapter exists now but is attached to the list only when the first non-empty page
		// arrives in getServiceListRunnable.
		myServiceAdapter = new MyServiceAdapter(this);
		
		// Without a network the first page is never requested, the progress dialog is not shown,
		// and the list stays without an adapter.
		if (IsNetWorkAvailable.checkNetWork(MyServiceActivity.this)) {
			customProgress = CustomProgress.show(MyServiceActivity.this, "正在加载..",
					false, null);
			new Thread(getServiceListRunnable).start();
		}
		
		myservice_return_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myserver_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServiceActivity.this , PublishServiceActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// Touching the outer layout closes any swiped-open row; returning false lets the touch
		// continue to the views that would normally handle it.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipeListView.closeOpenedItems();
				return false;
			}
		});
		swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// 到了最底部的话就加载更多内容  
            	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && IsNetWorkAvailable.checkNetWork(MyServiceActivity.this)) {  
            		// Reached when scrolling stops with the last row showing, e.g. 15 rows loaded
            		// and last visible position 14.
            		if (!loadingMore) {
            			loadingMore = true;
            			new Thread(loadMoreRunnable).start();
            		}
                }  
            }  
  
            @Override  
            public void onScroll(AbsListView view, int firstVisibleItem,  
                    int visibleItemCount, int totalItemCount) {  
            	// Index of the last row on screen, e.g. first visible 10 with 6 visible gives 15.
            	lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;  
            }
		});
	}
	
	
	/**
	 * Sets the swipe behaviour. Starting to open any row first closes the rows already open, so at
	 * most one stays open.
	 */
	public void reload() {
        swipeListView
                .setSwipeListViewListener(new BaseSwipeListViewListener() {
                    @Override
                    public void onStartOpen(int position, int action, boolean right) {
                    	swipeListView.closeOpenedItems();
                    }
                });

        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);
        // Swiping a row leaves an offset of three quarters of the display width, e.g. 810 pixels
        // on a 1080-wide screen.
        swipeListView.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth() * 3 / 4);
        swipeListView.setAnimationTime(200L);
        swipeListView.setSwipeOpenOnLongPress(false);
    }
	
	
	/**
	 * Binds myProvideList rows to myservice_item views, using MyServiceHolder to avoid repeated
	 * findViewById on recycled views.
	 */
	class MyServiceAdapter extends BaseAdapter{

		private Context mcontext;
		private LayoutInflater mLayoutInflater;
		
		public MyServiceAdapter(Context context) {
			mcontext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return myProvideList.size();
		}

		@Override
		public Object getItem(int position) {
			return myProvideList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Listeners are set again on every bind so that a recycled view captures the current
		 * position and map, not those of the row it showed before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyServiceHolder holder ;
			if (convertView==null) {
				holder = new MyServiceHolder();
				convertView = mLayoutInflater.inflate(R.layout.myservice_item, parent , false);
				holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.myservice_item_img = (ImageView) convertView.findViewById(R.id.myservice_item_img);
				holder.myservice_item_name = (TextView) convertView.findViewById(R.id.myservice_item_name);
				holder.myservice_item_content = (TextView) convertView.findViewById(R.id.myservice_item_content);
				holder.del_icon_normal = (TextView) convertView.findViewById(R.id.back_item);
				convertView.setTag(holder);
			}else {
				holder = (MyServiceHolder) convertView.getTag();
			}
			final HashMap<String, String> map = myProvideList.get(position);
			holder.myservice_item_name.setText(map.get("UserName"));
			holder.myservice_item_content.setText(map.get("Detail"));
			
			final MyServiceHolder holder1 = holder;
			// The image load is posted to han, so it starts after getView returns; the URL is the
			// fixed host followed by the row's "Img" path.
			han.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.app-server.example" + map.get("Img"),
							holder1.myservice_item_img, options);
				}
			});
			holder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The details screen opens only when closeOpenedItems() returns true; the
					// row's fields are copied into extras, with "Img" sent under both "TitleImage"
					// and "Img".
					if (swipeListView.closeOpenedItems()) {
						Intent detailsIntent = new Intent(
								MyServiceActivity.this,
								MyServiceDetailActivity.class);
						detailsIntent.putExtra("UserName", map.get("UserName"));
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

				}
			});
			holder.del_icon_normal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The row position is stored, not the service ID. The delete worker reads the
					// row at this index when it starts, and on success removes that same row.
					deletePosition = position;
					if (IsNetWorkAvailable.checkNetWork(MyServiceActivity.this)) {
						new Thread(deleteServiceRunnable).start();
					}
					swipeListView.closeOpenedItems();
				}
			});
			return convertView;
		}
		
		private	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	/**
	 * Caches the child views of one list row, stored as the row view's tag.
	 */
	class MyServiceHolder{
		RelativeLayout item_layout;
		ImageView myservice_item_img;
		TextView myservice_item_name;
		TextView myservice_item_content;
		TextView del_icon_normal;
	}
	
	/**
	 * 获取我所发送的服务列表
	 */
	private Runnable getServiceListRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// Requests the page named by NowPage. The progress dialog is dismissed whatever the
			// outcome; a null response or a null parse result leaves the list unchanged and shows
			// nothing more.
			String myServiceJsonString = myService.accountProvide(UserID, NowPage, PageRow, MyServiceActivity.this,han);
			
			customProgress.dismiss();
			
			if (myServiceJsonString!=null) {
				final List<HashMap<String, String>> myServiceList = JsonTools.accountProvideListJsonPare(myServiceJsonString,MyServiceActivity.this,han);
				
				if (myServiceList!=null) {
					if (myServiceList.size() !=0) {
						han.post(new Runnable() {
							
							@Override
							public void run() {
								// addAll copies the rows into myProvideList, so clearing the
								// parsed list afterwards does not affect what is shown.
								myProvideList.addAll(myServiceList);
								myServiceList.clear();
								// Attaching the adapter here is the first point at which the list
								// shows rows.
								swipeListView.setAdapter(myServiceAdapter);
								NowPage++;
							}
						});
					}else {
						han.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MyServiceActivity.this, "您还没有发布相关信息", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	
	/**
	 * 加载更多的服务列表
	 */
	private Runnable loadMoreRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Uses the same NowPage as the first load. NowPage advances only in the main-thread
			// post after a non-empty page, so an empty or failed page is asked for again on the
			// next scroll.
			String myMoreServiceJsonString = myService.accountProvide(UserID, NowPage, PageRow, MyServiceActivity.this,han);
			
			if (myMoreServiceJsonString!=null) {
				final List<HashMap<String, String>> myMoreServiceList = JsonTools.accountProvideListJsonPare(myMoreServiceJsonString,MyServiceActivity.this,han);
				
				if (myMoreServiceList!=null) {
					if (myMoreServiceList.size() !=0) {
						han.post(new Runnable() {
							
							@Override
							public void run() {
								myProvideList.addAll(myMoreServiceList);
								myMoreServiceList.clear();
								// Refreshes the attached adapter in place rather than attaching it
								// again as the first load does.
								myServiceAdapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					}else {
						han.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MyServiceActivity.this, "已经没有更多的数据了", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			// Posted after the page counter update, so the next load-more asks for the new page.
			han.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});
		}
	};
	
	/**
	 * 删除所选的服务
	 */
	private Runnable deleteServiceRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The row is captured on this background thread before the request, and its "ID"
			// string is parsed to the int the delete call takes.
			final HashMap<String, String> delRow = myProvideList.get(deletePosition);
			String deleteServiceJsonString = myService.accountProvideDel(Integer.parseInt(delRow.get("ID")),MyServiceActivity.this,han); 
			if (deleteServiceJsonString!=null) {
				TryResultObject deletObject = new TryResultObject();
				// Success needs both a non-null response and a successful parse into
				// TryResultObject; every other outcome shows the same failure toast.
				if (JsonUtil.tryParseJsonToObjectWithSuccess(deleteServiceJsonString, deletObject)) {
					han.post(new Runnable() {
						
						@Override
						public void run() {
							// Removal is by object, not by index. HashMap equality compares
							// contents, so the first row equal to the captured map is removed.
							myProvideList.remove(delRow);
							swipeListView.setAdapter(myServiceAdapter);
							Toast.makeText(MyServiceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						}
					});
				}else {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyServiceActivity.this, "删除失败" , Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else {
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyServiceActivity.this, "删除失败" , Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the publish screen launched from myserver_add; only result code 2
		// triggers a reload from page 1.
		if (requestCode==1 && resultCode==2) {
			if (NowPage!=1) {
				NowPage=1;
			}
			if (IsNetWorkAvailable.checkNetWork(MyServiceActivity.this)) {
				// 从第一页重新加载，先清空旧数据
				myProvideList.clear();
				myServiceAdapter.notifyDataSetChanged();
				customProgress = CustomProgress.show(this, "同步数据..", false, null);
				new Thread(getServiceListRunnable).start();
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes any row left swiped open when the user comes back from another screen.
		swipeListView.closeOpenedItems();
	}
	
	@Override
	protected void onDestroy() {
		if (myProvideList !=null) {
			myProvideList.clear();
		}
		// Removes any queued instances of the three worker runnables from han. The anonymous
		// runnables they post are separate objects and are not matched here.
		han.removeCallbacks(getServiceListRunnable);
		han.removeCallbacks(loadMoreRunnable);
		han.removeCallbacks(deleteServiceRunnable);
		super.onDestroy();
	}
	

}
