/*
 * Shows one company's detail screen: a list whose header holds company fields read from the
 * launching intent, either a photo carousel or a single photo, and a paged list of that company's
 * products. onCreate runs init to build the list and header, then setData fills the header and
 * starts firstRunable on a worker thread to fetch the first page. Scrolling to the end calls
 * onLoadMore, which starts loadmore to fetch and append the next page. Both runnables share
 * productList, NowPage and loadingMore and post their UI changes through handler. The lifecycle
 * methods start and pause the carousel.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.Company;
import com.velvovel.app.merchantsnew.daoimpl.CompanyImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.module.server.LeavePhoneActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the list's pull listener and its item click listener.
 */
public class MySalerDetailActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	//标题
	private TextView top_name;
	private RelativeLayout return_layout;
	//中间布局
	private XListView mysaler_detail_list;
	//头部布局、
	private ImageView headview_companyImg;
	private TextView headview_companyname;
	private TextView headview_companyType;
	private TextView headview_detail;
	private TextView headview_faren;
	private TextView headview_phone;
	private TextView headview_address;
	private ImageCycleView mAdView;
	//公司信息
	private int CompanyID;
	private String Img;
	//对接产品adapter
	private ProductAdapter adapter;
	//对接产品数据源
	private List<HashMap<String, String>> productList;
	private CustomProgress customProgress;
	//ImageLaoder显示设置
	private DisplayImageOptions options;
	
	/**
	 * Static, so it outlives a single instance and init resets it. It holds the next page to
	 * request and rises by one only after a non-empty page is appended, e.g. 1 becomes 2 after the
	 * first load.
	 */
	private static int NowPage = 1;
	/**
	 * Number of products asked for per page.
	 */
	private final int PageRow = 10;
	/**
	 * Blocks a second load-more thread while one is running. onLoadMore sets it and the last post
	 * in loadmore clears it.
	 */
	private boolean loadingMore = false;
	
	
	/** 轮播 **/
	private ArrayList<ADInfo> infos;
	private String[] imgUrls = new String[] {  };
	/**
	 * Used only to post the single photo display.
	 */
	private Handler han =new Handler();
	
	/** 轮播结束 **/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysaler_detail_layout);
		options=ImgOptions.getOptions();
		init();
		setData();
	}

	private void init(){
		// Needed because NowPage is static and may still hold a page number from an earlier
		// instance.
		if (NowPage != 1) {
			NowPage = 1;
		}
		return_layout = (RelativeLayout) findViewById(R.id.return_layout);
		top_name = (TextView) findViewById(R.id.top_name);
		mysaler_detail_list = (XListView) findViewById(R.id.mysaler_detail_list);
		mysaler_detail_list.setPullLoadEnable(true);
		// Only pull-up loading is on, so onRefresh is never needed.
		mysaler_detail_list.setPullRefreshEnable(false);
		mysaler_detail_list.setXListViewListener(this);
		mysaler_detail_list.setOnItemClickListener(this);
		View headview = View.inflate(this, R.layout.mysaler_detail_headview, null);
		headview_companyImg=(ImageView) headview.findViewById(R.id.headview_companyImg);
		headview_companyname=(TextView) headview.findViewById(R.id.headview_companyname);
		headview_companyType=(TextView) headview.findViewById(R.id.headview_companyType);
		headview_detail=(TextView) headview.findViewById(R.id.headview_detail);
		headview_faren=(TextView) headview.findViewById(R.id.headview_faren);
		headview_phone=(TextView) headview.findViewById(R.id.headview_phone);
		headview_address=(TextView) headview.findViewById(R.id.headview_address);
		mAdView = (ImageCycleView) headview.findViewById(R.id.ad_view);
		// Added as not selectable, but it still takes list positions, which onItemClick has to
		// account for.
		mysaler_detail_list.addHeaderView(headview, null, false);
		
	}
	
	private void setData(){
		Intent intent=getIntent();
		top_name.setText(intent.getStringExtra("CompanyName"));
		headview_companyname.setText(intent.getStringExtra("CompanyName"));
		headview_detail.setText(intent.getStringExtra("Detail"));
		headview_phone.setText(intent.getStringExtra("Tel"));
		headview_faren.setText(intent.getStringExtra("Faren"));
		headview_companyType.setText(intent.getStringExtra("CompanyType"));
		headview_address.setText(intent.getStringExtra("Address"));
		// Arrives as a string extra, so any non-numeric value throws NumberFormatException here.
		CompanyID=Integer.parseInt(intent.getStringExtra("CompanyID"));
		
		
		imgUrls=intent.getStringExtra("Imgs").split("-");
		Img=intent.getStringExtra("Img");
		
		// Must exist before the adapter is built, because getCount reads it directly.
		productList=new ArrayList<HashMap<String, String>>();
		
		adapter=new ProductAdapter(this);
		// With a network the adapter is attached only after the first page is fetched. Without one
		// it is attached at once with an empty list.
		if (IsNetWorkAvailable.checkNetWork(this)) {
			customProgress = CustomProgress.show(this, "正在加载...", false, null);
			new Thread(firstRunable).start();
		}else {
			mysaler_detail_list.setAdapter(adapter);
		}
		imgUrls=intent.getStringExtra("Imgs").split("-");
		// The "Imgs" extra splits on "-". A value with one separator such as "a.jpg-b.jpg" gives
		// two paths and the carousel. A value with no separator gives length 1 and the single
		// photo.
		if (imgUrls.length>=2) {
			headview_companyImg.setVisibility(View.GONE);
			//--------------------显示公司照片轮播--------------------------
			mAdView.setVisibility(View.VISIBLE);
			infos = new ArrayList<ADInfo>();
			for (int i = 0; i < imgUrls.length; i++) {
				ADInfo info = new ADInfo();
				// Relative paths are prefixed with the site base address, and each path becomes
				// one carousel entry.
				info.setUrl("http://www.shop.example"+imgUrls[i]);
				info.setContent("top-->" + i);
				infos.add(info);
			}
			mAdView.setImageResources(infos, mAdCycleViewListener);
		}else {
			mAdView.setVisibility(View.GONE);
			headview_companyImg.setVisibility(View.VISIBLE);
			headview_companyImg.setOnClickListener(btnOnClick);
			// Posted to the main thread queue, so the image loads after setData has returned.
			han.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.shop.example"+Img, headview_companyImg);
				}
			});
		}
		return_layout.setOnClickListener(btnOnClick);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The carousel runs only while the screen is in the foreground.
		mAdView.startImageCycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Called here and again in onDestroy to stop the cycle.
		mAdView.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.pushImageCycle();
		handler.removeCallbacks(firstRunable);
		handler.removeCallbacks(loadmore);
	}

	/**
	 * 轮播回调
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Passes the whole unsplit "Imgs" string and the tapped index as a string, so the
			// pager can split it again and open at that photo.
			Intent intent = new Intent(MySalerDetailActivity.this, ViewPagerActivity.class);
			intent.putExtra("url", getIntent().getStringExtra("Imgs"));
			intent.putExtra("num",String.valueOf(position));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_fade_in, 0);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处本人使用了ImageLoader对图片进行加装！
		}
	};
	
	/**
	 * 轮播结束
	 */
	
	/** 设置按钮监听 **/
	private View.OnClickListener btnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared by the back area and the single company photo.
			switch (v.getId()) 
			{
			case R.id.return_layout:
				finish();
				break;
			case R.id.headview_companyImg: 
				Intent intent = new Intent(MySalerDetailActivity.this, SimpleSampleActivity.class);
				// Sends the raw "Img" path with no base address prefix.
				intent.putExtra("url", getIntent().getStringExtra("Img"));
				startActivity(intent);
				overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			}
		}
	};
	
	/**
	 * Runs on a worker thread. It fetches page NowPage, dismisses the progress dialog, then parses
	 * the reply. A non-empty page is added to productList and the adapter attach is posted. An
	 * empty page posts the attach with a toast. If the reply or the parsed list is null, nothing
	 * further happens.
	 */
	private Runnable firstRunable=new Runnable(){
		@Override
		public void run() {
			String res=company.getCompanyProductByCompanyID(CompanyID, MySalerDetailActivity.NowPage, PageRow,MySalerDetailActivity.this,handler);
			
			customProgress.dismiss();
			if (res!=null) {
				List<HashMap<String, String>> dateList  =JsonToProducts.getProductList(res, MySalerDetailActivity.this, handler);
				if (dateList!=null) {
					if (dateList.size()>0) {
						productList.addAll(dateList);
						// Only the temporary list is cleared; productList has already copied its
						// entries.
						dateList.clear();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mysaler_detail_list.setAdapter(adapter);
								// Runs on the main thread after the attach, so the page number
								// moves on only after success.
								NowPage=NowPage+1;
							}
						});
					}else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								mysaler_detail_list.setAdapter(adapter);
								Toast.makeText(MySalerDetailActivity.this, "找不到产品！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	
	/**
	 * The same fetch as firstRunable, but the new entries are appended and notifyDataSetChanged is
	 * called inside one main-thread post, so the adapter never sees productList change between
	 * updates.
	 */
	private Runnable loadmore=new Runnable(){
		@Override
		public void run() {
			String res=company.getCompanyProductByCompanyID(CompanyID, MySalerDetailActivity.NowPage, PageRow,MySalerDetailActivity.this,handler);
			if (res!=null) {
				// Final so the posted runnable can capture it.
				final List<HashMap<String, String>> dateList  =JsonToProducts.getProductList(res, MySalerDetailActivity.this, handler);
				if (dateList!=null) {
					if (dateList.size()>0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.addAll(dateList);
								dateList.clear();
								adapter.notifyDataSetChanged();
								NowPage=NowPage+1;
							}
						});
					}else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MySalerDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			// Posted after every outcome, including a null reply. It queues behind the append
			// post, so the flag clears only once the new rows are in.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingMore=false;
				}
			});
		}
	};
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// A second pull while one thread is still fetching is ignored, and so is any pull without
		// a network.
		if (!loadingMore && IsNetWorkAvailable.checkNetWork(this)) {
			loadingMore=true;
			new Thread(loadmore).start();
		}
		// Resets the footer at once, before the background fetch finishes.
		mysaler_detail_list.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detaiIntent=new Intent(this,ProductDetailActivity.class);
		// Positions count the list's header rows, so 2 is subtracted to index productList, e.g.
		// position 2 is the first product.
		Map<String, String> map1=productList.get(position-2);
		detaiIntent.putExtra("ID", map1.get("ID"));
		detaiIntent.putExtra("Detail", map1.get("Detail"));
		detaiIntent.putExtra("Name", map1.get("Name"));
		detaiIntent.putExtra("Img", map1.get("Img"));
		detaiIntent.putExtra("Imgs", map1.get("Imgs"));
		detaiIntent.putExtra("Price", map1.get("Price"));
		startActivity(detaiIntent);
	}

	/**
	 * Reads productList directly, so getCount and getView reflect every append once
	 * notifyDataSetChanged runs.
	 */
	private class ProductAdapter extends BaseAdapter {

		private  LayoutInflater mInflater = null;
		private  ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
		Context mcontext;
		
		private ProductAdapter(Context context){
			mcontext=context;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the holder stored as the view tag. Text and both click
		 * listeners are set again on every bind, so a reused row always points at the current
		 * product's map.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ProductHolder holder ;
			if (convertView==null) {
				holder=new ProductHolder();
				convertView=mInflater.inflate(R.layout.product_item, null);
				
				holder.product_item_layout=(LinearLayout) convertView.findViewById(R.id.product_item_layout);
				holder.product_item_avatar=(ImageView) convertView.findViewById(R.id.product_item_avatar);
				holder.product_item_name=(TextView) convertView.findViewById(R.id.product_item_name);
				holder.product_item_content=(TextView) convertView.findViewById(R.id.product_item_content);
				holder.product_item_price=(TextView) convertView.findViewById(R.id.product_item_price);
				holder.product_item_need=(Button) convertView.findViewById(R.id.product_item_need);
				holder.product_item_agency=(Button) convertView.findViewById(R.id.product_item_agency);
				
				convertView.setTag(holder);
			}else {
				holder=(ProductHolder) convertView.getTag();
			}
			final Map<String, String> map=productList.get(position);
			holder.product_item_name.setText(map.get("Name"));
			holder.product_item_price.setText(map.get("Price"));
			holder.product_item_content.setText(map.get("Detail"));
			// Records the image path for this row on the avatar view.
			holder.product_item_avatar.setTag(map.get("Img"));
			final ProductHolder holder1=holder;
		    // The image load is posted, so it runs after getView returns and uses the shared
		    // display options.
		    handler.post(new Runnable() {
				
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.shop.example"+map.get("Img"), holder1.product_item_avatar,options);
				}
			});
			//点击事件
			holder.product_item_need.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent needIntent=new Intent(MySalerDetailActivity.this,LeavePhoneActivity.class);
					needIntent.putExtra("ID",map.get("ID"));
					needIntent.putExtra("TiTle", "需要产品");
					// A sign of 1 marks a "need product" request. The agency button below sends 2
					// to the same screen.
					needIntent.putExtra("sign", 1);
					startActivity(needIntent);
				}
			});
			holder.product_item_agency.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent dailiIntent=new Intent(MySalerDetailActivity.this,LeavePhoneActivity.class);
					dailiIntent.putExtra("ID",map.get("ID"));
					dailiIntent.putExtra("TiTle", "我要代理");
					dailiIntent.putExtra("sign", 2);
					startActivity(dailiIntent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Holds the row's views so getView can skip repeated findViewById calls on recycled rows.
	 */
	class ProductHolder{
		LinearLayout product_item_layout;
		ImageView product_item_avatar;
		TextView product_item_name;
		TextView product_item_content;
		TextView product_item_price;
		Button product_item_need;
		Button product_item_agency;
		Button product_item_share;
		
	}
	
	/**
	 * The data access object used by both fetch runnables. It is created with the instance, before
	 * onCreate.
	 */
	Company company=new CompanyImp();
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so every runnable posted from the worker threads runs on the UI thread.
	 */
	final Handler handler=new Handler();
	
}
