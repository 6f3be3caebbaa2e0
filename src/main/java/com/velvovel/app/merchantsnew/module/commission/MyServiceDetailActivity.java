/*
 * Shows the detail of one service passed in through Intent extras and, below it, a paged list of
 * phone numbers fetched from the server. init builds the header (an image carousel or a single
 * image) and starts a worker thread that looks up the service's category names. getDate fills the
 * text fields and starts the first page load. Worker runnables fetch and parse off the main thread
 * and post every view change back through the shared handler, while onLoadMore fetches further
 * pages using NowPage and loadingMore. Tapping a row opens a call popup whose buttons btnOnClick
 * handles, and onDestroy stops pending posts.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToMe;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.AccountNeedService;
import com.velvovel.app.merchantsnew.dao.ServiceIDAndName;
import com.velvovel.app.merchantsnew.daoimpl.AccountNeedServiceImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceIDAndNameImp;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyServiceDetailActivity extends Activity implements  AdapterView.OnItemClickListener,
XListView.IXListViewListener{

	private XListView xListView;
	/**
	 * Static, so the page counter is shared by every instance of this screen and outlives it;
	 * onCreate resets it to 1. It names the next page to request and advances only after a
	 * non-empty page arrives, so an empty page is requested again on the next pull.
	 */
	private static int NowPage = 1;
	private final int PageRow = 10;
	/**
	 * Read and written only on the main thread (the worker resets it through a handler post); it
	 * keeps a second load-more from starting while one is in flight.
	 */
	private boolean loadingMore = false;
	private RelativeLayout details_return;
	private TextView top_alter;
	/**
	 * Created on the main thread, so every Runnable posted to it from a worker runs on the UI
	 * thread; onDestroy clears its queue.
	 */
	final Handler handler = new Handler();
	private AccountNeedService accountNeedService = new AccountNeedServiceImp();
	private ImageView details_avatar;
	private TextView item_price,item_type,itemTitle,details_content;
	private ImageCycleView mAdView;
	private ArrayList<ADInfo> infos;
	private PopupWindow popupWindow;
	private String [] imgUrls = {};
	private String TitleImage;
	private List<HashMap<String,String>> serverList;
	private ServerAdapter adapter;
	private String UnderName;
	/**
	 * Filled by getServiceID on a worker thread and forwarded to the edit screen; until that
	 * lookup returns they are still null and 0.
	 */
	private int ParentID;
	private String ParentName;
	private int SolutID;
	private String Tel;
	private CustomProgress customProgress;
	/**
	 * Set on the main thread in onDestroy and read by firstRunable on a worker, hence volatile.
	 */
	private volatile boolean destroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myservice_detail);
		// Resets the static page counter left over from an earlier instance so the first request
		// asks for page 1.
		if (NowPage != 1) {
			NowPage = 1;
		}
		init();
		getDate();
	}

	private void init() {
		Intent intent = getIntent();
		xListView = (XListView) findViewById(R.id.myserver_detail_list);
		details_return = (RelativeLayout) findViewById(R.id.details_return);
		top_alter = (TextView)findViewById(R.id.top_alter);
		
		View headview = View.inflate(this, R.layout.myserverdetail_head, null);
		mAdView = (ImageCycleView) headview.findViewById(R.id.ad_view);
		details_avatar = (ImageView) headview.findViewById(R.id.details_avatar);
		item_price = (TextView) headview.findViewById(R.id.item_price);
		itemTitle = (TextView) headview.findViewById(R.id.item_title);
		item_type = (TextView) headview.findViewById(R.id.item_type);
		details_content = (TextView) headview.findViewById(R.id.details_content);
		
		details_return.setOnClickListener(btnOnClick);
		top_alter.setOnClickListener(btnOnClick);
		details_avatar.setOnClickListener(btnOnClick);
		
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// isSelectable false keeps this header out of item clicks; onItemClick treats positions 0
		// and 1 as non-data rows.
		xListView.addHeaderView(headview,null,false);
		//根据ID查询类别
		if(IsNetWorkAvailable.checkNetWork(this)){
			new Thread(getServiceID).start();
		}
		// The "Imgs" extra holds image paths joined by "-". For example, "a.jpg-b.jpg" splits into
		// two entries and shows the carousel, while a string with no "-" yields one entry and
		// falls to the single-image branch.
		imgUrls = intent.getStringExtra("Imgs").split("-");
		if(imgUrls.length>=2){
			details_avatar.setVisibility(View.GONE);
			mAdView.setVisibility(View.VISIBLE);
			infos = new ArrayList<ADInfo>();
			for (int i = 0; i < imgUrls.length; i++) {
				ADInfo info = new ADInfo();
				// Each path is appended to the same fixed host prefix used for every image on this
				// screen.
				info.setUrl("http://www.merchant-portal.example" + imgUrls[i]);
				infos.add(info);
			}
			mAdView.setImageResources(infos, mAdCycleViewListener);
		}else{
			mAdView.setVisibility(View.GONE);
			details_avatar.setVisibility(View.VISIBLE);
			// Posting defers the load until after onCreate returns. getDate also posts a load of
			// TitleImage into this same view, queued after this one, so TitleImage is requested
			// last.
			handler.post(new Runnable(){
				public void run(){
					ImageLoader.getInstance().displayImage("http://www.merchant-portal.example" + intent.getStringExtra("Img"), details_avatar);
				}
			});
			details_avatar.setOnClickListener(btnOnClick);
		}
	}
	
	private void getDate() {
		Intent intent = getIntent();
		// Calling toString on get(...) means each of these extras must be present.
		String Price = intent.getExtras().get("Price").toString();
		String Title = intent.getExtras().get("Title").toString();
		String Detail = intent.getExtras().get("Detail").toString();
		TitleImage = intent.getStringExtra("TitleImage").toString();
		SolutID = Integer.parseInt(intent.getStringExtra("ID"));
		item_price.setText(Price + "元");
		details_content.setText(Detail);
		itemTitle.setText(Title);
		new Handler().post(new Runnable(){
			public void run(){
				ImageLoader.getInstance().displayImage("http://www.merchant-portal.example" + TitleImage, details_avatar);
			}
		});
		// The adapter reads serverList directly, so the list is created before any loader can
		// append to it.
		serverList = new ArrayList<HashMap<String, String>>();
		adapter = new ServerAdapter(this);
		// Without a network the adapter is attached at once with an empty list. Otherwise
		// attachment waits until firstRunable finishes, and that runnable also dismisses the
		// progress dialog shown here.
		if(IsNetWorkAvailable.checkNetWork(this)){
			customProgress = CustomProgress.show(this, "正在加载...",false,null);
			new Thread(firstRunable).start();
		}else{
			xListView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Starts at most one page fetch at a time. stopLoadMore runs immediately rather than when
		// the fetch ends, so the footer's loading state clears before any data arrives.
		if(!loadingMore && IsNetWorkAvailable.checkNetWork(this)){
			loadingMore = true;
			new Thread(loadmore).start();
		}
		xListView.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Positions 0 and 1 are not data; position 2 maps to serverList index 0, position 3 to
		// index 1, and so on. The chosen number is kept in Tel for the doCall button.
		if(position>1){
			Tel = serverList.get(position-2).get("Phone");
			popupWindow = HandlePicture.showTelPopupWindow(view, this, btnOnClick, Tel);
		}
	}

	/**
	 * Reads serverList directly, so once this adapter is attached the list must be changed only on
	 * the main thread, followed by notifyDataSetChanged.
	 */
	private class ServerAdapter extends BaseAdapter{

		private LayoutInflater mInflater = null;
		private ServerAdapter(Context context) {
			this.mcontext = context;
			mInflater = LayoutInflater.from(context);
		}
		Context mcontext;

		public int getCount() {
			return serverList.size();
		}
		public Object getItem(int position) {
			return serverList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ServerHolder serverHolder = null;
			// A new row inflates requestneed_item and caches its TextView in a ServerHolder tag; a
			// recycled row reuses the cached holder instead of looking the view up again.
			if(convertView == null){
				serverHolder = new ServerHolder();
				convertView = mInflater.inflate(R.layout.requestneed_item,null);
				serverHolder.requestneed_phone = (TextView) convertView.findViewById(R.id.requestneed_phone);
				convertView.setTag(serverHolder);
			}else{
				serverHolder = (ServerHolder) convertView.getTag();
			}	
			HashMap<String, String> hashMap = serverList.get(position);
			serverHolder.requestneed_phone.setText(hashMap.get("Phone"));		
			return convertView;
		}
	}
	
	class ServerHolder {
		TextView requestneed_phone;
	}

	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.details_return:
				finish();
				break;
			// Forwards all original extras plus the category fields found by getServiceID to the
			// edit screen.
			case R.id.top_alter:
				Intent intent = new Intent(MyServiceDetailActivity.this,MyServiceAlterActivity.class);
				Bundle bundle2 = getIntent().getExtras();
				intent.putExtras(bundle2);
				intent.putExtra("UnderName", UnderName);
				intent.putExtra("ParentID", String.valueOf(ParentID));
				intent.putExtra("ParentName", ParentName);
				MyServiceDetailActivity.this.startActivity(intent);
				break;
			case R.id.details_avatar:
				Intent intent2 = new Intent(MyServiceDetailActivity.this,SimpleSampleActivity.class);
				intent2.putExtra("url", TitleImage);
				MyServiceDetailActivity.this.startActivity(intent2);
				MyServiceDetailActivity.this.overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			// canclTel and doCall are handled here because btnOnClick is passed to the popup
			// opened in onItemClick; popupWindow is that popup.
			case R.id.canclTel:
				popupWindow.dismiss();
				break;
			case R.id.doCall:
				popupWindow.dismiss();
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Tel));
				startActivity(it);
				break;
			}
		}
	};
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			Intent intent = new Intent(MyServiceDetailActivity.this,ViewPagerActivity.class);
			// Passes the whole "-"-joined path string and the tapped index as text, so the viewer
			// can open at the same image.
			intent.putExtra("url", getIntent().getStringExtra("Imgs"));
			intent.putExtra("num", String.valueOf(position));
			startActivity(intent);
			MyServiceDetailActivity.this.overridePendingTransition(R.anim.activity_fade_in, 0);
		}
		
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	
	private Runnable getServiceID = new Runnable(){
		@Override
		public void run() {
			ServiceIDAndName serviceIDAndName = new ServiceIDAndNameImp();
			// Runs on a worker thread: the three category fields are written here and only the
			// label update is posted to the main thread. A null response shows a failure toast and
			// leaves the fields unset.
			int ID = Integer.parseInt(getIntent().getStringExtra("ID"));
			String string = serviceIDAndName.getServiceType(ID, MyServiceDetailActivity.this, handler);
			if (string != null) {
				HashMap<String, String> hashMap = JsonTools.serviceTypeJsonPare(string,MyServiceDetailActivity.this, handler);
				UnderName = hashMap.get("UnderName");
				ParentID = Integer.parseInt(hashMap.get("ParentID"));
				ParentName = hashMap.get("ParentName");
				handler.post(new Runnable() {
					public void run() {
						item_type.setText(ParentName + "-" + UnderName);
					}
				});
			} else {
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(MyServiceDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	private Runnable firstRunable = new Runnable() {
		public void run() {			
			// The first page is fetched on this worker thread. The progress dialog is dismissed
			// before the destroyed check, so it closes even when the screen is already gone.
			String string = accountNeedService.serverFuwuForMe(SolutID,NowPage, PageRow, MyServiceDetailActivity.this, handler);
			customProgress.dismiss();
			if (destroyed) return;
			if (string != null) {
			List<HashMap<String, String>> dateList = JsonToMe.getServerForMe(string,MyServiceDetailActivity.this, handler);
			if (dateList!= null) {
				if (dateList.size() > 0) {
					// Appending here, off the main thread, works only because the adapter is not
					// yet attached; attaching it and advancing NowPage happen together on the main
					// thread.
					serverList.addAll(dateList);
					dateList.clear();
					handler.post(new Runnable() {
						@Override
						public void run() {
							xListView.setAdapter(adapter);
							NowPage++;
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							xListView.setAdapter(adapter);
							Toast.makeText(MyServiceDetailActivity.this, "暂无人需要服务！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// When parsing returns null the adapter is still attached, so the list and its
				// load-more footer appear, just empty; a null fetch takes the same path below.
				handler.post(attachAdapter);
			}
			} else {
				handler.post(attachAdapter);
			}
		}

	};    

	private Runnable attachAdapter = new Runnable() {
		public void run() {
			xListView.setAdapter(adapter);
		}
	};

	private Runnable loadmore = new Runnable() {
		@Override
		public void run() {
			// Unlike the first load, the parsed page is appended inside the posted Runnable,
			// because the adapter is already attached and its list must change on the main thread.
			// dateList is final so that Runnable can capture it.
			String string = accountNeedService.serverFuwuForMe(SolutID,NowPage, PageRow, MyServiceDetailActivity.this, handler);
			if (string != null) {
			final List<HashMap<String, String>> dateList = JsonToMe.getServerForMe(string,MyServiceDetailActivity.this, handler);
			if (dateList!= null) {
				if (dateList.size() > 0) {
					handler.post(new Runnable() {
						public void run() {
							serverList.addAll(dateList);
							dateList.clear();
							adapter.notifyDataSetChanged();
							NowPage++;
						}
					});
				} else {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MyServiceDetailActivity.this, "已经是全部啦!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			}
			// Runs on every path, including failed fetches, so a later pull can retry. If
			// onDestroy has already cleared the handler, this reset is dropped along with the
			// screen.
			handler.post(new Runnable() {
				public void run() {
					loadingMore = false;
				}
			});
		}
	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// firstRunable checks this flag after its fetch. removeCallbacksAndMessages(null) drops
		// every Runnable already queued on handler, including UI updates posted by other workers.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}
}
