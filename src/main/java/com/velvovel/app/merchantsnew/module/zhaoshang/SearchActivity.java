/*
 * Keyword search over listings, shown in a list. A search click strips spaces from the input,
 * checks the network, shows a progress dialog and starts a worker running searchKjyRunnable. That
 * runnable calls searchKjy and parses the reply with JsonToMerchants. It then posts to han, so
 * searchlist is assigned and the adapter attached on the main thread. SearchAdapter has no data of
 * its own and reads the outer searchlist, so searchlist is always set before setAdapter. Row taps
 * open the detail screen; each row's two buttons open the commission and renting screens with the
 * listing name.
 */
package com.velvovel.app.merchantsnew.module.zhaoshang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.module.commission.EarnCommissionNewActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ListView search_list;
	/**
	 * Inner adapter: count, items and views all come from the enclosing searchlist, so it is
	 * attached only after a search assigns that list.
	 */
	public class SearchAdapter extends BaseAdapter{
		private LayoutInflater mInflater; 
		Context mcontext;
		//imageload初始化
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * The context is used both to inflate rows and as the source of the Intents the row
		 * buttons start.
		 */
		public SearchAdapter(Context context){
			this.mcontext=context;
			this.mInflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {			
			// Precondition: searchlist is non-null, which holds because setAdapter is only called
			// right after searchlist is assigned.
			return searchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return searchlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MerchantsHolder holder = null;
			// View-holder pattern: child views are looked up once at inflation and kept in the
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new MerchantsHolder();
				convertView = mInflater.inflate(R.layout.merchants_item, null);
				holder.merchants_item_layout = (LinearLayout)convertView.findViewById(R.id.merchants_item_layout);
				holder.merchants_item_img = (ImageView)convertView.findViewById(R.id.merchants_item_img);
				holder.merchants_item_title = (TextView)convertView.findViewById(R.id.merchants_item_title);
				holder.merchants_item_name = (TextView)convertView.findViewById(R.id.merchants_item_name);
				holder.merchants_item_address = (TextView)convertView.findViewById(R.id.merchants_item_address);
				holder.merchants_item_price = (TextView)convertView.findViewById(R.id.merchants_item_price);
				holder.merchants_item_acreage = (TextView)convertView.findViewById(R.id.merchants_item_acreage);
				holder.merchants_item_renting = (TextView)convertView.findViewById(R.id.merchants_item_renting);
				holder.merchants_item_recommend = (TextView)convertView.findViewById(R.id.merchants_item_recommend);
				convertView.setTag(holder);
			} else {
				holder = (MerchantsHolder) convertView.getTag();
			}
			// Final copies let the image runnable and button listeners capture this position's map
			// and holder.
			final HashMap<String, String> map = searchlist.get(position);
			final MerchantsHolder hold=holder;
			// The image load is deferred to the main looper through han; the "Images" value is
			// appended to a fixed host prefix.
			han.post(new Runnable(){

				@Override
				public void run() {
					//使用imageload加载图片
					ImageLoader.getInstance().displayImage("http://www.img-host.example"+map.get("Images"), hold.merchants_item_img, options);
				}});
			holder.merchants_item_title.setText(map.get("KjyName"));
			holder.merchants_item_name.setText(map.get("KjyName"));
			holder.merchants_item_address.setText(map.get("Address"));
			holder.merchants_item_price.setText(map.get("Price"));
			holder.merchants_item_acreage.setText(map.get("BuildingArea"));
			//招商推荐按钮监听
			holder.merchants_item_recommend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mcontext, EarnCommissionNewActivity.class);
					intent.putExtra("layoutStyle","1");
					intent.putExtra("kjyname", map.get("KjyName"));		
					startActivity(intent);
			
				}
			});
			//招租按钮监听
			holder.merchants_item_renting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, RentingActivity.class);
					// "kjyname" is the same key RentingActivity reads into its listing name.
					intent.putExtra("kjyname", map.get("KjyName"));
					startActivity(intent);			
				}
			});
			return convertView;
		}
		
	}
   
	OperateKJY searchKjy = new OperateKJYImp();
	private RelativeLayout return_top;
	private ImageView delete_content, imageView;
	private LinearLayout search_layout;
	private EditText ed_search;
	private DisplayImageOptions options;  //imageload照片数据
	SearchAdapter adapter;
	
	// 从服务返回的list集合(在线程中开始请求数据)
		List<HashMap<String, String>>searchlist;  
		/**
		 * Written on the main thread in onClick just before the worker starts and read by
		 * searchKjyRunnable; a newer search overwrites it.
		 */
		String str;
		private CustomProgress customProgress;  //加个加载动画
		/**
		 * Created during field setup on the main thread, so posted runnables run on the UI thread.
		 */
		final Handler han=new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_layout);
		// options must be set before any row binds, since getView passes it to displayImage.
		options=ImgOptions.getOptions();  //使用imageload加载图片
		init();
	}
	private void init()
	{
		search_list = (ListView) findViewById(R.id.search_list);
		return_top = (RelativeLayout) findViewById(R.id.return_top);
		delete_content = (ImageView) findViewById(R.id.delete_content);
		imageView = (ImageView) findViewById(R.id.imageView);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		ed_search = (EditText) findViewById(R.id.ed_search);
		// Created here but attached only after the first search returns.
		adapter=new SearchAdapter(this);
	
		search_list.setOnItemClickListener(this);
		return_top.setOnClickListener(this);
		imageView.setOnClickListener(this);
		delete_content.setOnClickListener(this);
		// 输入框出后点击其他区域关闭
		search_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				im.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				// Returning false leaves the touch unconsumed, so the layout's other touch
				// handling still runs.
				return false;
			}
		});
		// 当输入框文字改变时出现删除按钮，否则隐藏
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text shows the clear button, including text made only of spaces.
				if (s.length() > 0) {
					delete_content.setVisibility(View.VISIBLE);
				} else {
					delete_content.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions index searchlist directly, which matches because the adapter reads the same
		// list.
		Map<String, String> map = searchlist.get(position);
		// 跳转到招商馆详情页面
		Intent intent = new Intent(SearchActivity.this,MerchantsDetailActivity.class);
		intent.putExtra("kjyid", map.get("KjyID"));
		intent.putExtra("kjyname", map.get("KjyName"));
		intent.putExtra("kjydetails", map.get("Remark_Summary"));
		intent.putExtra("kjyimages", map.get("Images"));
		startActivity(intent);
	
	}
	
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before dispatch on every handled click.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.return_top:
			finish();
			break;
		case R.id.delete_content://删除按钮监听
			ed_search.setText("");
			break;
		case R.id.imageView://查询按钮监听
			// Only the space character is removed: "a b " becomes "ab", but tabs stay, and an
			// all-space entry becomes "" and gets the prompt toast.
			str=ed_search.getText().toString().replaceAll(" ","");//从编辑框中获取要搜索的关键字，并用正则表达式去空格		
			if(!str.equals("")){//判断有没有搜索关键字
                if(IsNetWorkAvailable.checkNetWork(this))
                {//判断有网，就开始线程，显示一个加载动画
                	  customProgress = CustomProgress.show(SearchActivity.this, "正在加载，请稍候...", false,null);
                	  new Thread(searchKjyRunnable).start();
                }
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getWindowToken(), 0);	
			} else
			  Toast.makeText(SearchActivity.this, "请输入要搜索的关键字...", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	//从招商馆搜索查询数据
	private Runnable searchKjyRunnable=new Runnable(){

		@Override
		public void run() {
			// Runs on the worker thread; han is passed through to the search call.
			String searchresult=searchKjy.searchKjy(str, SearchActivity.this,han);//在线程里开始搜索数据
			// Dismissed before the result check, so a null reply closes the dialog and leaves the
			// old list showing.
			customProgress.dismiss();
			if(searchresult!=null){//判断搜索数据，转换格式保存到searchlist里
				final List<HashMap<String, String>> parsed=JsonToMerchants.accountCarrierList(searchresult, SearchActivity.this, han);
				// A null parse changes nothing, so earlier rows stay visible.
				if(parsed!=null){
					// An empty list still re-attaches the adapter, which clears earlier rows
					// before the "no results" toast. searchlist changes on the main thread only.
					if(parsed.size()!=0){
						han.post(new Runnable(){
							@Override
							public void run() {
									searchlist=parsed;
									search_list.setAdapter(adapter);
							}});
					}else{
						han.post(new Runnable(){

							@Override
							public void run() {
								searchlist=parsed;
								search_list.setAdapter(adapter);
								Toast.makeText(SearchActivity.this, "没有您搜索的结果", Toast.LENGTH_SHORT).show();
							}});
					}
				}
			}	 
		}};
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		han.removeCallbacks(searchKjyRunnable);
	}
	/**
	 * Cached child views for one merchants_item row, stored in the row view's tag.
	 */
	class MerchantsHolder{
		LinearLayout merchants_item_layout;
		ImageView merchants_item_img;
		TextView merchants_item_title;
		TextView merchants_item_name;
		TextView merchants_item_address;
		TextView merchants_item_price;
		TextView merchants_item_acreage;
		TextView merchants_item_renting;
		TextView merchants_item_recommend;
	}	
	

}
