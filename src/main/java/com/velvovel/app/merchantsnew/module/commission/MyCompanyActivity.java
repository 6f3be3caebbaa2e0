/*
 * Lists the signed-in user's companies in a swipeable list and fetches them from the server 15
 * rows per page. init wires up the views and starts loadRunable on a background thread. When
 * scrolling stops with the last row visible, loadmoreRunable starts, and the delete button on a
 * swiped row starts deleteRunable. Each worker calls AccountCompany off the UI thread, then posts
 * its changes to mList and the adapter through handler, so they run on the UI thread. Returning
 * from the add screen with result code 2 resets NowPage to 1 and runs loadRunable again.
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
import com.velvovel.app.merchantsnew.daoimpl.AccountCompany;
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
 * 
 * @descripiton 我的公司
 */
public class MyCompanyActivity extends Activity 
{
	private LinearLayout layout;
	private RelativeLayout mycompany_return_relativeLayout;//返回按钮
	private TextView mycompany_add_tv;//添加按钮
	/**
	 * The next page number to request. It is static, so it outlives an activity instance, which is
	 * why onCreate and onActivityResult set it back to 1. It grows by one on the UI thread after
	 * each non-empty page, so after two pages of 15 rows it is 3.
	 */
	private static int NowPage=1;//页数
	private static final int PageRow = 15; //每页记录数
	private MyCompanyAdapter myCompanyAdapter;
	/**
	 * Backing list that the adapter reads directly. It is static but replaced with a new empty
	 * list in each init.
	 */
	private static List<HashMap<String,String>> mList;
	private int uid;
	private DisplayImageOptions options;
	private CustomProgress customProgress;
	/**
	 * The row whose delete button was tapped most recently. deleteRunable reads it.
	 */
	private HashMap<String,String> delRow;
	/**
	 * Set true on the UI thread before a load thread starts, and cleared by a post at the end of
	 * that thread. The scroll listener checks it so that only one page request runs at a time.
	 */
	private boolean pageLoading;
	
	/**
	 * Created while the activity is constructed, so its posts run on the main thread.
	 */
	final Handler handler = new Handler();
	
	protected SwipeListView swipeListView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycompany);
		options=ImgOptions.getOptions();
		if(NowPage!=1)
		{
			NowPage=1;
		}
		init();
	}
	
	private void init()
	{
		layout=(LinearLayout) findViewById(R.id.layout);
		mycompany_return_relativeLayout=(RelativeLayout) findViewById(R.id.mycompany_return_relativeLayout);//返回按钮
		mycompany_add_tv = (TextView) findViewById(R.id.mycompany_add_tv);
		swipeListView=(SwipeListView) findViewById(R.id.mycompany_list);
		myCompanyAdapter=new MyCompanyAdapter(this);
		mList=new ArrayList<HashMap<String,String>>();
		// Integer.parseInt throws NumberFormatException if the stored UserID is missing or not
		// numeric.
		uid = Integer.parseInt(SaveGetUserInfo.getUserInfo1(this).get("UserID"));
		// Swipe behaviour is set up before any data arrives.
		reload();
		// Without network, no request is made, no progress dialog appears, and the list stays
		// empty.
		if(IsNetWorkAvailable.checkNetWork(MyCompanyActivity.this))
		{
			customProgress= CustomProgress.show(this, "正在加载.....",false,null);
			pageLoading=true;
			new Thread(loadRunable).start();
		}

		mycompany_return_relativeLayout.setOnClickListener(buttonOnClick);
		mycompany_add_tv.setOnClickListener(buttonOnClick);
		
		// Any touch on the outer layout closes an opened row. Returning false lets the touch carry
		// on to other handlers.
		layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipeListView.closeOpenedItems();
				return false;
			}
		});
		
		
		//滑动事件处理
		swipeListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				swipeListView.closeOpenedItems();
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// A further page is fetched only when scrolling stops with the last row
					// visible. Each such stop starts a request thread unless one is still running.
					if(view.getLastVisiblePosition()==view.getCount()-1)
					{
						if(!pageLoading&&IsNetWorkAvailable.checkNetWork(MyCompanyActivity.this))
						{
							pageLoading=true;
							new Thread(loadmoreRunable).start();
						}
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	Runnable loadRunable=new Runnable() {

		@Override
		public void run() {
			// A blocking request on this worker thread for page NowPage, which is 1 on a first
			// load or a reload.
			String json = AccountCompany.accountCompanyObtain(uid, NowPage, PageRow, MyCompanyActivity.this, handler);
			customProgress.dismiss();
			// The clear is posted before the add below it. The handler runs posts in order, so old
			// rows are gone before the new page is appended.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if(mList.size()>0)
					{
						mList.clear();
						myCompanyAdapter.notifyDataSetChanged();
					}
				}
			});
			// A null response or a null parsed list adds nothing, but pageLoading is still cleared
			// at the end.
			if(json!=null)
			{
				//解析json
				final List<HashMap<String,String>> list = JsonTools.accountCompanyObtainJsonPare(json, MyCompanyActivity.this, handler);
				if(list!=null)
				{
					if(list.size()>0)
					{
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								mList.addAll(list);
								list.clear();
								NowPage++;
								// The adapter is first attached to the list here, after the first
								// non-empty page. Once 15 rows have arrived, NowPage is 2, so the
								// next scroll to the end asks for page 2.
								swipeListView.setAdapter(myCompanyAdapter);
							}
						});
					}else {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MyCompanyActivity.this, "您还没有添加过哦", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			// Posted last, so pageLoading goes false only after any list update posted above has
			// run.
			handler.post(new Runnable() {

				@Override
				public void run() {
					pageLoading=false;
				}
			});
		}
	};
	
	Runnable loadmoreRunable=new Runnable() {
		
		@Override
		public void run() {
			// Asks for NowPage, which the last non-empty load already advanced.
			String json = AccountCompany.accountCompanyObtain(uid, NowPage, PageRow, MyCompanyActivity.this, handler);
			if(json!=null)
			{
				//解析json
				final List<HashMap<String,String>> list = JsonTools.accountCompanyObtainJsonPare(json, MyCompanyActivity.this, handler);
				if(list!=null)
				{
					if(list.size()>0)
					{
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								mList.addAll(list);
								list.clear();
								NowPage++;
								// The adapter is already attached, so a notify is enough to show
								// the appended rows.
								myCompanyAdapter.notifyDataSetChanged();
							}
						});
					}else {
						// An empty page leaves NowPage unchanged, so the next scroll to the end
						// asks for the same page again.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MyCompanyActivity.this, "没有更多信息", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					pageLoading=false;
				}
			});
		}
	};
	
	Runnable deleteRunable=new Runnable() {
		
		@Override
		public void run() {
			// delRow is the row captured at click time, read once here so that a later tap does not
			// change this delete. It is removed only on the UI thread, after the server reports
			// success.
			final HashMap<String,String> row = delRow;
			// The row's ID string is parsed to an int, and parseInt throws NumberFormatException
			// if it is not numeric.
			String json = AccountCompany.accountCompanyDel(Integer.parseInt(row.get("ID")), MyCompanyActivity.this, handler);
			if(json!=null)
			{
				TryResultObject result = new TryResultObject();
				System.out.println(JsonUtil.tryParseJsonToObjectWithSuccess(json, result));
				// Success comes from the parsed response. When the response is null, no message is
				// shown at all.
				if(JsonUtil.tryParseJsonToObjectWithSuccess(json, result))
				{
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Removing the row shifts the later rows down. Resetting the adapter
							// right after rebinds the click listeners to the new positions.
							mList.remove(row);
							swipeListView.setAdapter(myCompanyAdapter);
							Toast.makeText(MyCompanyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						}
					});
				}else {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MyCompanyActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
	
	/**
	 * 
	 * @描述：响应点击事件
	 */
	private OnClickListener buttonOnClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			swipeListView.closeOpenedItems();
			switch (id) {
			case R.id.mycompany_return_relativeLayout://返回
				finish();
				break;
			// Request code 1 is the code onActivityResult checks for.
			case R.id.mycompany_add_tv:
			{
				Intent intent=new Intent(MyCompanyActivity.this,MyCompanyAddActivity.class);
				startActivityForResult(intent, 1);
			}

			default:
				break;
			}
		}
	};
	
	/**
	 * Positions map straight to indexes in mList, and getItemId just returns the position.
	 */
	class MyCompanyAdapter extends BaseAdapter
	{
		private LayoutInflater mLayoutInflater;
		private Context mcontext;

		public MyCompanyAdapter(Context context)
		{
			this.mcontext=context;
			mLayoutInflater=LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyCompanyHolder holder;
			// A new view is inflated only when there is no recycled one. The holder keeps the
			// child lookups so a recycled view does not search for them again.
			if(convertView==null)
			{
				holder=new MyCompanyHolder();
				convertView=mLayoutInflater.inflate(R.layout.mycompany_item, parent,false);
				holder.item_layout=(RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.mycompany_item_img=(ImageView) convertView.findViewById(R.id.mycompany_item_img);
				holder.mycompany_item_companyname=(TextView) convertView.findViewById(R.id.mycompany_item_companyname);
				holder.relativelsyout_del = (TextView) convertView.findViewById(R.id.back_item);
				convertView.setTag(holder);
			}else {
				holder=(MyCompanyHolder) convertView.getTag();
			}
			// The listeners set below capture this row's map. They replace the ones left on a
			// recycled view by an earlier row.
			final HashMap<String,String> map=mList.get(position);
			holder.mycompany_item_companyname.setText(map.get("CompanyName"));
			final MyCompanyHolder holder1=holder;
			// The image load is posted, so it starts after getView returns. Its URL is a fixed
			// prefix joined with the row's Img value.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.company-images.example"+map.get("Img"), holder1.mycompany_item_img,options);
				}
			});

			holder.relativelsyout_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Without network, the tap only closes the opened row.
					if(IsNetWorkAvailable.checkNetWork(MyCompanyActivity.this))
					{
						delRow = map;
						new Thread(deleteRunable).start();
					}
					swipeListView.closeOpenedItems();
				}
			});
			
			holder.item_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen opens only when closeOpenedItems returns true. Each field
					// is passed as an extra under the same key it has in the row map.
					if(swipeListView.closeOpenedItems())
					{
						Intent intent=new Intent(MyCompanyActivity.this,MyCompanyDetailActivity.class);
						intent.putExtra("ID", map.get("ID"));
						intent.putExtra("CompanyName", map.get("CompanyName"));
						intent.putExtra("Faren",map.get("Faren"));
						intent.putExtra("Tel", map.get("Tel"));
						intent.putExtra("Address", map.get("Address"));
						intent.putExtra("Detail", map.get("Detail"));
						intent.putExtra("Img", map.get("Img"));
						intent.putExtra("Imgs", map.get("Imgs"));
						intent.putExtra("CompanyType", map.get("CompanyType"));
						startActivity(intent);
					}

				}
			});
			return convertView;
		}
		
	}
	class MyCompanyHolder
	{
		RelativeLayout item_layout;
		ImageView mycompany_item_img;
		TextView mycompany_item_companyname;
		TextView relativelsyout_del;
	}
	
	/**
	 * Sets swipe options on the list. Opening any row closes the others first. The left offset is
	 * three quarters of the display width, so a 1080-pixel-wide screen gives 810.
	 */
	public void reload()
	{
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener(){
            @Override
            public void onStartOpen(int position, int action, boolean right) {
            	swipeListView.closeOpenedItems();
            }
        });
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth()*3/4 ); // left side offset
		swipeListView.setAnimationTime(200); // Animation time
		swipeListView.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the add screen, requested with code 1, triggers a full reload
		// from page 1. Other results are ignored.
		if(requestCode==1&&resultCode==2)
		{
			if(NowPage!=1)
			{
				NowPage=1;
			}
			customProgress= CustomProgress.show(this, "同步数据...",false,null);
			pageLoading=true;
			new Thread(loadRunable).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(loadRunable);
		handler.removeCallbacks(loadmoreRunable);
		handler.removeCallbacks(deleteRunable);
	}
}
