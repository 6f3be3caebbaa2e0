/*
 * Shows one item's list of entries in a swipeable list, loaded page by page from AccountMyVector
 * on worker threads and applied on the UI thread through a shared Handler. The list is loaded on
 * create, after the add screen reports a refresh, and one page at a time when the user scrolls to
 * the bottom. Swiping a row exposes a delete button that removes the entry on the server and then
 * from mList. The backing mList and the paging counter NowPage are written only inside runnables
 * posted to the handler, so the adapter always reads them on the UI thread.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Needs a "KjyID" extra holding a numeric string, and reads "KjyName" and "Remark_Summary" for its
 * header; the head tap forwards all of its extras.
 */
public class MyVectorDetailActivity extends Activity {
	/**
	 * Click handler shared by the return, add and header views. It opens the add screen with
	 * request code 1, which onActivityResult matches to trigger a reload.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			   case R.id.myvector_detail_return_layout:
				   finish();
				   break;
				case R.id.myvector_detail_add:
					 Intent addIntent = new Intent(MyVectorDetailActivity.this,MyVectorDetailAddAcctivity.class);
					 addIntent.putExtra("KjyID", getIntent().getStringExtra("KjyID"));
					 startActivityForResult(addIntent, 1);
				   break;
				case R.id.myvector_detail_head:
					 Intent moreIntent = new Intent(MyVectorDetailActivity.this,MyVectorMoreActivity.class);
					 moreIntent.putExtras(getIntent().getExtras());
					 startActivity(moreIntent);
					break;
			}
		}
	};
	
    private TextView myvector_detail_add,myvector_detail_topname,myvector_detail_tv;
    private LinearLayout myvector_detail_head,layout;
    private RelativeLayout myvector_detail_return_layout;
    protected SwipeListView myvector_detail_list;
	private List<HashMap<String, String>> mList;
    private MyVectorDetailAdapter myVectorDetailAdapter;
    /**
     * Built while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread.
     */
    final Handler handler = new Handler();
    private CustomProgress customProgress;
    /**
     * UserID and KjyID are parsed once in init(). deletePosition is written by a row's delete tap
     * just before delRunable starts.
     */
    private int UserID,KjyID,deletePosition;
    private static final int PageRow = 15;// 每页显示行数
	/**
	 * Static, so its value outlives the activity instance. That is why onCreate and a refresh
	 * reset it to 1. After each non-empty page it is incremented: the first load fetches page 1
	 * and sets it to 2, and the next scroll to the bottom fetches page 2.
	 */
	private static int NowPage = 1;// 默认显示第几页为当前页
	/**
	 * Makes sure only one load-more thread runs at a time; it is cleared when loadmoreRunable
	 * finishes.
	 */
	private boolean loadingMore = false;// 加载更多是否正在进行（仅在UI线程读写）
    private DisplayImageOptions options;
	private ImageCycleView mAdView;
	private ArrayList<ADInfo> infos;
	private String[] imgUrls = new String[]{
	};	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.myvector_detail);
        options = ImgOptions.getOptions();
		// Resets the paging left over from an earlier instance, so the first request asks for page
		// 1.
		if (NowPage != 1) {
			NowPage = 1;
		}
		// init() must run first, because setDate() writes into myvector_detail_tv, which init()
		// inflates from the header layout.
		init();
		setDate();
	}

    private void init(){
    	 getIntent();
    	 layout = (LinearLayout) findViewById(R.id.layout);
    	 myvector_detail_return_layout = (RelativeLayout) findViewById(R.id.myvector_detail_return_layout);
    	 myvector_detail_add = (TextView) findViewById(R.id.myvector_detail_add);
         myvector_detail_list = (SwipeListView) findViewById(R.id.myvector_detail_list);
         myvector_detail_topname = (TextView) findViewById(R.id.myvector_detail_topname);
         reload();
         View headview = View.inflate(this, R.layout.myvector_detail_headview, null);
         myvector_detail_tv = (TextView) headview.findViewById(R.id.myvector_detail_tv);
         myvector_detail_head = (LinearLayout) headview.findViewById(R.id.myvector_detail_head);
         
         // The header is not selectable, but it still counts as one list position. The list's
         // count is therefore mList.size() + 1.
         myvector_detail_list.addHeaderView(headview,null,false);
         // parseInt throws if the stored UserID or the "KjyID" extra is missing or not numeric.
         UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(this).get("UserID"));
         KjyID = Integer.parseInt(getIntent().getStringExtra("KjyID"));
		 myVectorDetailAdapter = new MyVectorDetailAdapter(this);// 创建适配器对象
		 mList = new ArrayList<HashMap<String, String>>();//创建mList对象
		 // Without a network, the empty adapter is attached at once so the header still shows.
		 // With a network, loadRunable attaches it once the first page arrives.
		 if (IsNetWorkAvailable.checkNetWork(MyVectorDetailActivity.this)) {
	    	   customProgress = CustomProgress.show(this, "正在加载...", false, null);
	    	   new Thread(loadRunable).start();
		 }else{
			 myvector_detail_list.setAdapter(myVectorDetailAdapter);
		 }
		 
		 
		 myvector_detail_head.setOnClickListener(btnOnClick);
		 myvector_detail_add.setOnClickListener(btnOnClick);
		 myvector_detail_return_layout.setOnClickListener(btnOnClick);
		 // Any touch on the root layout closes open swipe rows. Returning false lets the touch
		 // continue to its normal targets.
		 layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	myvector_detail_list.closeOpenedItems();
                return false;
            }
         });
		 myvector_detail_list.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						// 滚动到最后一行时加载更多数据
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							// 判断网络是否可用
							if (!loadingMore && IsNetWorkAvailable.checkNetWork(MyVectorDetailActivity.this)) {
								loadingMore = true;
								new Thread(loadmoreRunable).start();
							}
						}
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
				}
			});
    }
	 
     /**
      * Appends a four-character tail and colours only those four characters blue. For a summary
      * "abc", the text has length 7, so indices 3 to 7 are coloured. A missing extra is
      * concatenated as "null".
      */
     private void setDate(){
    	 myvector_detail_topname.setText(getIntent().getStringExtra("KjyName"));
    	 String intor = getIntent().getStringExtra("Remark_Summary");
    	 String summary = intor + "点击详情";
    	 int end = summary.length();
    	 int start = end - 4;
    	 Spannable sp = new SpannableString(summary);
         sp.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
         myvector_detail_tv.setText(sp);
     }
     
     /**
      * Sets up swipe behaviour: opening any row first closes the rows already open, so at most one
      * stays open at a time.
      */
     public void reload() {

 		BaseSwipeListViewListener swipeListViewListener = new BaseSwipeListViewListener() {
 			@Override
 			public void onStartOpen(int position, int action, boolean right) {
 				myvector_detail_list.closeOpenedItems();
 			}
 		};

 		myvector_detail_list.setSwipeListViewListener(swipeListViewListener);

 		myvector_detail_list.setSwipeMode(3);
 		myvector_detail_list.setSwipeActionLeft(0);
 		Display d = getWindowManager().getDefaultDisplay();

 		// Offset is three quarters of the display width in pixels; for example, 1080 gives 810.
 		myvector_detail_list.setOffsetLeft(d.getWidth() * 3 / 4);

 		myvector_detail_list.setAnimationTime(200L);

 		myvector_detail_list.setSwipeOpenOnLongPress(false);

 	}
     
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// Result code 2 from the add screen asks for a full reload from page 1; other results
 		// leave the list as it is.
 		if (requestCode == 1) {// 从添加页面返回
 			 if(resultCode == 2){//刷新
 				    if (NowPage != 1) {
 						NowPage = 1;
 					}
 				    // 判断网络是否可用
 					if (IsNetWorkAvailable.checkNetWork(MyVectorDetailActivity.this)) {
 						// loadRunable dismisses this dialog on every path after the request
 						// returns.
 						customProgress = CustomProgress.show(this, "同步数据...", true, null);
 						new Thread(loadRunable).start();
 					}
 			 }
 		}
 	}
     
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		// 移除回调
 		handler.removeCallbacks(loadRunable);
 		handler.removeCallbacks(loadmoreRunable);
 		handler.removeCallbacks(delRunable);
 	}
     
	/**
	 * 开始加载线程
	 */
	Runnable loadRunable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread and fetches page NowPage of PageRow (15) rows for this user
			// and item.
			String result = AccountMyVector.accountMyHouseObtain(UserID , KjyID, NowPage , PageRow, MyVectorDetailActivity.this , handler);
			customProgress.dismiss();
			if (result != null) {
				// When parsing yields null, nothing is posted, so the current list and page number
				// stay as they are.
				final List<HashMap<String, String>> list = JsonTools.accountMyHouseObtainJsonPare(result , MyVectorDetailActivity.this , handler);// 解析Json
				if (list != null) {
					if (list.size() > 0) {// 判断集合是否为空（是否有数据）
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Replaces rather than appends, because this runnable always
								// represents a fresh first-page load.
								if(mList.size() > 0){
									mList.clear();
								}
								mList.addAll(list);
								list.clear();
								// setAdapter rebuilds the list from the top. NowPage++ makes the
								// next load-more request the following page.
								myvector_detail_list.setAdapter(myVectorDetailAdapter);
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// An empty first page clears any old rows. NowPage is not
								// advanced, so it stays at 1.
								mList.clear();
								myvector_detail_list.setAdapter(myVectorDetailAdapter);
								Toast.makeText(MyVectorDetailActivity.this, "您还没有添加过哦", Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
			}
		}
	};	
    	
	/**
	 * 加载更多
	 */
	Runnable loadmoreRunable = new Runnable() {
		@Override
		public void run() {
			// Uses NowPage as left by the last successful load; after one full first page this
			// requests page 2.
			String result = AccountMyVector.accountMyHouseObtain(UserID , KjyID, NowPage , PageRow, MyVectorDetailActivity.this , handler);
			if (result != null) {
				final List<HashMap<String, String>> list = JsonTools.accountMyHouseObtainJsonPare(result , MyVectorDetailActivity.this ,handler);// 解析Json
				if (list != null) {
					if (list != null) {// 判断集合是否为空（是否有数据）
						if (list.size() > 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									mList.addAll(list);
									list.clear();
									// notifyDataSetChanged keeps the scroll position, unlike the
									// setAdapter call used for a full reload.
									myVectorDetailAdapter.notifyDataSetChanged();// 更新ListView
									NowPage++;
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyVectorDetailActivity.this, "没有更多信息", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

				}
			}
			// Posted on every path, including a null result, so the gate always reopens. It is
			// posted to keep loadingMore read and written only on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});
		}
	};	
    	
	
     /**
 	 * 删除数据线程
 	 */
     Runnable delRunable = new Runnable() {
 		public void run() {
 		    // The "HouseID" value must be a numeric string, or parseInt throws on this worker
 		    // thread. The row is read once here, so a later tap does not change which row this
 		    // delete removes.
 		    final HashMap<String, String> row = mList.get(deletePosition);
 		    String result = AccountMyVector.accountMyHouseDel(Integer.parseInt(row.get("HouseID")), MyVectorDetailActivity.this, handler);
 			// A null result shows no message; only a returned string that fails the success parse
 			// reports failure.
 			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
					handler.post(new Runnable() {
	 					@Override
	 					public void run() {
	 						// Removes the first element equal to the captured map rather than
	 						// using an index, so rows added or removed in the meantime do not
	 						// shift which row goes.
	 						mList.remove(row);
	 						myvector_detail_list.setAdapter(myVectorDetailAdapter);
	 						Toast.makeText(MyVectorDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
	 					}
	 				});
				} else {
 					handler.post(new Runnable() {
 						@Override
 						public void run() {
 							// 提示删除失败消息
 							Toast.makeText(MyVectorDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
 						}
 					});
 				}
 			}
 		}
 	};

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    class MyVectorDetailHolder {
    	RelativeLayout relativeLayout_del,item_layout;
    	TextView myvector_detail_item_name,myvector_detail_item_details;
    	ImageView myvector_detail_item_img;
    }
    /**
     * Reads the activity's mList directly. Its contents must only change on the UI thread,
     * followed by setAdapter or notifyDataSetChanged.
     */
    class MyVectorDetailAdapter extends BaseAdapter{
    	private LayoutInflater mLayoutInflater;
    	private Context mcontext;

        public MyVectorDetailAdapter(Context context){
    		this.mcontext = context;
    		this.mLayoutInflater = LayoutInflater.from(context);
    	}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it does not stay with a row after a delete shifts
			// the rows.
			return position;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {
			MyVectorDetailHolder holder = null;
			// A row is inflated only when no recycled view is passed in; a reused view brings its
			// holder back from its tag.
			if (convertView == null) {
				holder = new MyVectorDetailHolder();
				convertView = mLayoutInflater.inflate(R.layout.myvector_detail_item, parent, false);
				holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.relativeLayout_del = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_del);
				holder.myvector_detail_item_img = (ImageView) convertView.findViewById(R.id.myvector_detail_item_img);
				holder.myvector_detail_item_name = (TextView) convertView.findViewById(R.id.myvector_detail_item_name);
				holder.myvector_detail_item_details = (TextView) convertView.findViewById(R.id.myvector_detail_item_details);
				convertView.setTag(holder);
			} else {
				holder = (MyVectorDetailHolder) convertView.getTag();
			}
			final HashMap<String, String> map = mList.get(position);
			holder.myvector_detail_item_name.setText(map.get("Title"));
			holder.myvector_detail_item_details.setText(map.get("Address"));		
			final MyVectorDetailHolder holder1 = holder;
			// The image load is posted to the handler, so it starts after getView returns. The
			// relative "ImagesURL" value is appended to a fixed host prefix.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.site.example"+map.get("ImagesURL"), holder1.myvector_detail_item_img,options);
				}
			});
			// The listener is set again on every bind so that it captures this row's current
			// position, not the position of the recycled view's earlier row.
			holder.relativeLayout_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// delRunable reads the row at this position to look up its "HouseID".
					deletePosition = position;
					// 判断网络是否可用
					if (IsNetWorkAvailable.checkNetWork(MyVectorDetailActivity.this)) {
						new Thread(delRunable).start();
					}
					// Open rows are closed whether or not the delete thread was started.
					myvector_detail_list.closeOpenedItems();
				}
			});
			
			holder.item_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 关闭
					if(myvector_detail_list.closeOpenedItems()){
						// Passes the row's ten string fields as extras with the same keys the row
						// map uses.
						Intent houseIntent = new Intent(MyVectorDetailActivity.this, MyVectorDetailHouseActivity.class);
						houseIntent.putExtra("HouseID", map.get("HouseID"));
						houseIntent.putExtra("Title", map.get("Title"));
						houseIntent.putExtra("Area", map.get("Area"));
						houseIntent.putExtra("Price", map.get("Price"));
						houseIntent.putExtra("Wuye", map.get("Wuye"));
						houseIntent.putExtra("Address", map.get("Address"));
						houseIntent.putExtra("Linkman", map.get("Linkman"));
						houseIntent.putExtra("LinkMobileTel", map.get("LinkMobileTel"));
						houseIntent.putExtra("Content", map.get("Content"));
						houseIntent.putExtra("ImagesURL", map.get("ImagesURL"));
						startActivity(houseIntent);
					}
				}
			});			
			return convertView;
		}

	}
}
