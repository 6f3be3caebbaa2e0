package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.module.server.BBSDetailActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的论坛
 */
public class MyBBSActivity extends Activity {

	private RelativeLayout mybbs_return_relativeLayout; //返回按钮

	private SwipeListView swipeListView;
	
	private MyBBSAdapter adapter; //我的论坛适配器

	private List<HashMap<String, String>> myBBSList;
	
	private LinearLayout layout;
	
	private CustomProgress customProgress;
	
	private int lastVisibleIndex; //最后一个可见条目的位置

	/**
	 * Static, so the page counter outlives this activity; onCreate sets it back to 1 so each new
	 * screen asks for the first page again.
	 */
	private static int NowPage=1;
	
	private final int PageRow=15;
	
	int UserID; //用户ID
	
	String UserName; //用户昵称

	VectorService vectorService=new VectorServiceImp();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmybbs_layout);
		
		// A prior visit may have left NowPage past 1, and that would skip the first pages of this
		// fetch.
		if(NowPage!=1){NowPage=1;}
		
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		layout=(LinearLayout)findViewById(R.id.layout);
		swipeListView=(SwipeListView)findViewById(R.id.mybbslist);
		mybbs_return_relativeLayout = (RelativeLayout) findViewById(R.id.mybbs_return_relativeLayout);
		reload();
		
		// The stored UserID must be a numeric string, or parseInt throws during setup.
		UserID=Integer.parseInt(SaveGetUserInfo.getUserInfo1(MyBBSActivity.this).get("UserID"));
		UserName=SaveGetUserInfo.getUserInfo1(MyBBSActivity.this).get("UserName");
		myBBSList = new ArrayList<HashMap<String, String>>();
		adapter = new MyBBSAdapter(MyBBSActivity.this);
		
		// Without a network neither the progress dialog nor the first fetch starts, so the list
		// stays empty.
		if (IsNetWorkAvailable.checkNetWork(MyBBSActivity.this)) {
			customProgress = CustomProgress.show(MyBBSActivity.this, "请稍后..",
					false, null);
			new Thread(getMyBBSListRunnable).start();
		}
		
		//屏幕事件
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipeListView.closeOpenedItems();
				// Returning false lets the touch keep reaching the views under the layout; this
				// listener only closes opened rows.
				return false;
			}
		});

		mybbs_return_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//对列表添加滑动事件监听器
		swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More data is requested only when scrolling stops with the last row on screen
				// (position getCount()-1).
				if (scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==view.getCount()-1 && !loadingMore) {
					loadingMore=true;
					new Thread(loadMoreRunnable).start(); //开启线程加载更多数据	
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 10 with 6 rows visible gives 15.
				lastVisibleIndex=firstVisibleItem+visibleItemCount - 1;	
			}
		});
	}
	
	private Runnable loadMoreRunnable=new Runnable() {	
		@Override
		public void run() {
			// The request uses the current NowPage; loadingMore keeps a second idle event at the
			// bottom from asking for the same page before NowPage advances.
			String eventStr=vectorService.getBBSByCompanyID(UserID, NowPage, PageRow,MyBBSActivity.this,han);
			if(eventStr!=null){
				final List<HashMap<String, String>> dateList=JsonToVectorService.getMyBBS(eventStr,MyBBSActivity.this,han);
				if (dateList != null) {
					if (dateList.size()!=0) {
						han.post(new Runnable() {
							@Override
							public void run() {
								myBBSList.addAll(dateList);
								dateList.clear();
								adapter.notifyDataSetChanged();
								// The page advances only after a non-empty page has been appended,
								// on the main thread, so an empty reply leaves NowPage unchanged.
								NowPage++;
							}
						});
					}else {
						han.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyBBSActivity.this, "已经没有更多的帖子了", Toast.LENGTH_SHORT).show();
							}
						});
					}					
				}
			}
			// Posted after the page counter update, so the next load-more asks for the new page.
			han.post(new Runnable() {
				@Override
				public void run() {
					loadingMore=false;
				}
			});
		}
	};
	
	private boolean loadingMore; //加载更多是否正在进行（仅在UI线程读写）
	
	/**
	 * 主线程Handler
	 */
	Handler han=new Handler();
	
	private Runnable getMyBBSListRunnable=new Runnable() {	
		@Override
		public void run() {
			String MyBBSStr=vectorService.getBBSByCompanyID(UserID, NowPage, PageRow,MyBBSActivity.this,han);
			// The dialog closes before the result is checked, so it also closes when the reply is
			// null or empty.
			customProgress.dismiss();
			if (MyBBSStr!=null) {
				List<HashMap<String, String>> dateList=JsonToVectorService.getMyBBS(MyBBSStr,MyBBSActivity.this,han);
				if (dateList != null) {
					if (dateList.size()!=0) {
						myBBSList.addAll(dateList);
						dateList.clear();
						han.post(new Runnable() {
							@Override
							public void run() {
								// The adapter is attached only when the first page has rows; an
								// empty first page leaves the list without one.
								swipeListView.setAdapter(adapter);
								NowPage++;
							}
						});
					}else {
						han.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyBBSActivity.this, "您还没有发布帖子", Toast.LENGTH_SHORT).show();
							}
						});
					}					
				}
			}
		}
	};
	
	/**
	 * 对swipelistview进行参数设置
	 */
	public void reload(){
		//设置listener
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener(){
			//列表开始展开时关闭已展开的条目
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Closing the other rows before one opens keeps at most one row swiped open.
				swipeListView.closeOpenedItems();
			}
   
		});
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		// For example, a 1080-pixel-wide display gives an offset of 810.
		swipeListView.setOffsetLeft(this.getWindowManager().getDefaultDisplay().getWidth()*3/4); //设置左滑偏移量
		swipeListView.setAnimationTime(200);//设置动画时间
		swipeListView.setSwipeOpenOnLongPress(false);
	}
	
	private int deletePosition; //要删除的帖子在列表中的位置
	
	private Runnable deleteMyBBSRunnable=new Runnable() {		
		@Override
		public void run() {
			deleteMyBBS(myBBSList.get(deletePosition)).run();
		}
	};

	private Runnable deleteMyBBS(final HashMap<String, String> item) {
		return new Runnable() {
		@Override
		public void run() {
			// item is the row saved at click time; its "ID" must parse as an int.
			String delResult=vectorService.DelMyBBS(Integer.parseInt(item.get("ID")),MyBBSActivity.this, han);
			if (delResult !=null) {
				TryResultObject tryResultObject = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(delResult, tryResultObject)) {
					han.post(new Runnable() {
						@Override
						public void run() {
							// The row is removed only after the server reports success, and on the
							// main thread so the list and adapter change together.
							myBBSList.remove(item);
							swipeListView.setAdapter(adapter);
							Toast.makeText(MyBBSActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						}
					});
				}else {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyBBSActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		};
	}
	
	/**
	 * 重写onDestroy
	 */
	@Override
	protected void onDestroy() {
		if (myBBSList!=null) {
			myBBSList.clear();
		}
		han.removeCallbacks(getMyBBSListRunnable);
		han.removeCallbacks(loadMoreRunnable);
		han.removeCallbacks(deleteMyBBSRunnable);
		super.onDestroy();
	}

	//我的论坛适配器
	class MyBBSAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater;
		private Context mcontext;

		public MyBBSAdapter(Context context) {
			mcontext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return myBBSList.size();
		}

		@Override
		public Object getItem(int position) {
			return myBBSList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyBBSHolder holder=null;
			if(convertView==null) {
				holder=new MyBBSHolder();
				convertView=mLayoutInflater.inflate(R.layout.mybbs_item, parent,false);
				holder.item_layout=(RelativeLayout)convertView.findViewById(R.id.item_layout);
				holder.bbs_tv=(TextView)convertView.findViewById(R.id.bbs_tv);
				holder.back_item=(TextView)convertView.findViewById(R.id.back_item);
				convertView.setTag(holder);
			}else {
				holder=(MyBBSHolder)convertView.getTag();
			}
			
			//获取每一条的数据
			final HashMap<String, String> map = myBBSList.get(position);
			
			// Layout is "在 " + KjyName + "论坛 发帖 " + Title; the spans below depend on these exact
			// prefix and separator lengths.
			String summary="在 "+map.get("KjyName")+"论坛 发帖 "+map.get("Title");
			int start=2;
			// The first span covers the board name plus "论坛". For example, a 3-character KjyName
			// gives indices 2 to 7.
			int end=2+map.get("KjyName").length()+2;
			Spannable sp = new SpannableString(summary);
			// -16776961 is 0xFF0000FF, the same value as Color.BLUE.
			sp.setSpan(new ForegroundColorSpan(-16776961), start, end, 
			                  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			// Skipping 4 characters passes " 发帖 ", so the second span runs over the Title. With
			// the example above it starts at 11.
			start=end+4;
			end=summary.length();
			sp.setSpan(new ForegroundColorSpan(-16776961), start, end, 
	                  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			holder.bbs_tv.setText(sp);
			
			//主体点击事件
			holder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyBBSActivity.this, BBSDetailActivity.class);
					intent.putExtra("ID",map.get("ID"));
					intent.putExtra("UserName",UserName);
					intent.putExtra("UserID",String.valueOf(UserID));
					intent.putExtra("KjyID",map.get("KjyID"));
					intent.putExtra("KjyName",map.get("KjyName"));
					intent.putExtra("Title",map.get("Title"));
					intent.putExtra("Detail",map.get("Detail"));
					intent.putExtra("AddTime",map.get("AddTime"));
					startActivity(intent);
				}
			});
			
			//删除事件
			holder.back_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Each click sends its own row, so a second click does not change a pending
					// delete.
					deletePosition=position;
					if (IsNetWorkAvailable.checkNetWork(MyBBSActivity.this)) {
						new Thread(deleteMyBBS(map)).start();
					}
					// The opened row closes whether or not the delete request was sent.
					swipeListView.closeOpenedItems();
				}
			});
						
			return convertView;
		}
		
	}
	
	class MyBBSHolder{
		RelativeLayout item_layout;
		TextView bbs_tv;
		TextView back_item;
	}
}
