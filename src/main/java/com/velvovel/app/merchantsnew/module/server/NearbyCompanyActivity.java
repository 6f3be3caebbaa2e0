/*
 * Shows a pull-to-refresh grid of nearby companies for the kjyID passed in the launching intent,
 * fetched page by page with PageRow items per page. Each fetch runs on a worker thread through
 * GetInfoByKjyIDImp and JsonToVectorService, and every change to the list or to NowPage is posted
 * back through handler, so both change only on the main thread. A header pull reloads from page 1
 * and replaces alllist, while a footer pull appends the next page. Tapping a cell opens
 * CompanyDetailActivity with that company's map values as extras.
 */
package com.velvovel.app.merchantsnew.module.server;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.dao.GetInfoByKjyID;
import com.velvovel.app.merchantsnew.daoimpl.GetInfoByKjyIDImp;
import com.velvovel.app.merchantsnew.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyCompanyActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	PullToRefreshView mPullToRefreshView;
	GridView mGridView;
	private NearbyCompanyAdapter adapter;
	List<HashMap<String,String>> companylist;
	List<HashMap<String,String>> alllist;
	List<HashMap<String,String>> morelist;

	/**
	 * Static, so every instance of this activity shares one counter, and init resets it to 1 for
	 * each new screen. It holds the next page to request, so after page 1 loads it becomes 2.
	 */
	private static int NowPage=1; 
	final int PageRow=3;
	
	private RelativeLayout bussiness_return;
	int KjyID=0;
	
	private ImageLoader imageLoader=ImageLoader.getInstance(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_company);
		// Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
		// so the caller must pass kjyID as a string of digits.
		KjyID = Integer.parseInt(getIntent().getStringExtra("kjyID"));
		init();
	}
	
	private void init() {
		if(NowPage!=1) NowPage=1;
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mGridView = (GridView) findViewById(R.id.gridView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this); 
		
        //1.初始化数据
		alllist=new ArrayList<HashMap<String,String>>();
		//2.绑定
		adapter=new NearbyCompanyAdapter(NearbyCompanyActivity.this,alllist);
		//3.获取数据
		new Thread(listCompanyRunnable).start();

		mGridView.setOnItemClickListener(this);
	    bussiness_return = (RelativeLayout) findViewById(R.id.bussiness_return);
	    bussiness_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearbyCompanyActivity.this.finish();
			}
		});
	}

	@Override
    public void onFooterRefresh(PullToRefreshView view) {
	     new Thread(loadmoreRunnable).start();
	     // The footer spinner closes after a fixed 1000 ms, whether or not the fetch has returned
	     // by then.
	     mPullToRefreshView.postDelayed(new Runnable() {
             @Override
             public void run() {
            	 mPullToRefreshView.onFooterRefreshComplete();
             }
         }, 1000);
	}

	@Override
    public void onHeaderRefresh(PullToRefreshView view) {
		 // Reset before the worker starts, so listCompanyRunnable requests page 1.
		 NowPage=1;
		 new Thread(listCompanyRunnable).start();
	     mPullToRefreshView.postDelayed(new Runnable() {
             @Override
             public void run() {
            	 mPullToRefreshView.onHeaderRefreshComplete();
             }
         }, 1000);
	}
	
  //***初次进界面***开启子线程 
  private  Runnable listCompanyRunnable =new Runnable() {
	 @Override
	 public void run() {
		GetInfoByKjyID getNearbyCompanylist=new GetInfoByKjyIDImp();
		// Captured once, so the request and the later NowPage update use the same page even if
		// NowPage changes in between.
		final int page=NowPage;
		String companyresult=getNearbyCompanylist.getNearbyCompanyList(KjyID, page, PageRow, NearbyCompanyActivity.this, handler);
		if (companyresult!=null) { 
			// A null result from either call ends the runnable with no message; only a non-null
			// empty list shows the not-found toast.
			companylist=JsonToVectorService.getNearbyCompanyList(companyresult, NearbyCompanyActivity.this, handler);
			if(companylist!=null) {
				if(companylist.size()!=0){
				    handler.post(new Runnable() { 
				      @Override 
					  public void run() { 
					     mPullToRefreshView.setVisibility(View.VISIBLE);
					     // Replaces rather than appends, so a header refresh drops every page that
					     // footer pulls had loaded.
					     if(alllist.size()>0) alllist.clear();
				    	 alllist.addAll(companylist);
					     // The grid gets its adapter only here, so it stays empty until the first
					     // non-empty page arrives.
					     mGridView.setAdapter(adapter);
					     // Set from the captured page, so a page-1 load always leaves NowPage at
					     // 2.
					     NowPage=page+1;
					  }
					});
				}else{
			    	handler.post(new Runnable() { 
					@Override 
					public void run() { 
						     Toast.makeText(NearbyCompanyActivity.this, "没有找到周边企业!",Toast.LENGTH_SHORT).show(); 
					           } 
				      }); 
				   }  
			  }  
		   } 
		}
   };
   
   //***下拉加载更多***开启子线程
   private  Runnable loadmoreRunnable =new Runnable() {
	 @Override
	 public void run() {
		GetInfoByKjyID loadmoreNearbyCompany=new GetInfoByKjyIDImp();
		// Captured so the main-thread step can tell whether NowPage moved while this request ran.
		final int page=NowPage;
		String moreCompanyresult=loadmoreNearbyCompany.getNearbyCompanyList(KjyID, page, PageRow, NearbyCompanyActivity.this, handler);
		if (moreCompanyresult!=null) { 
			morelist=JsonToVectorService.getNearbyCompanyList(moreCompanyresult, NearbyCompanyActivity.this, handler);
			if(morelist==null) return;
			if(morelist.size()>0){
			    handler.post(new Runnable() { 
			    @Override 
			    public void run() { 
			    	 // Drops a stale page: if a header refresh set NowPage back to 1 while a
			    	 // page-3 request ran, 3 != 1 and nothing is appended. It also keeps one page
			    	 // from being appended twice when two footer pulls captured the same NowPage.
			    	 if(page!=NowPage) return;
			    	 alllist.addAll(morelist);
				     adapter.notifyDataSetChanged();
				     // Advances only after rows were appended, so an empty page leaves NowPage
				     // unchanged and the next pull asks for the same page.
				     NowPage++;                           
				     }
			     });  
			  }else {
					handler.post(new Runnable() {
						     @Override
						     public void run() {
								 Toast.makeText(NearbyCompanyActivity.this, "没有更多的数据了!!!", 
								    Toast.LENGTH_SHORT).show();  
						     }
					    });
					
					}   
			    }
		    } 
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes alllist directly because the adapter shows alllist in order.
		HashMap<String,String> map=alllist.get(position);
		Intent intent = new Intent(NearbyCompanyActivity.this,CompanyDetailActivity.class);
		// A key missing from the map gives a null extra.
		intent.putExtra("CompanyName", map.get("CompanyName"));
		intent.putExtra("Faren", map.get("Faren"));
		intent.putExtra("Tel", map.get("Tel"));
		intent.putExtra("Address", map.get("Address"));
		intent.putExtra("CompanyType", map.get("CompanyType")); 
		intent.putExtra("Detail", map.get("Detail"));
		intent.putExtra("Img", map.get("Img"));
		intent.putExtra("Imgs", map.get("Imgs"));
		startActivity(intent);
	}
    
	/**
	 * Created during construction on the main thread, so runnables posted from the worker threads
	 * run on the UI thread.
	 */
	final Handler handler = new Handler(); 
	
	
	//******************************************************
	/*****自定义适配器**********/ 
    //******************************************************
    private class NearbyCompanyAdapter extends BaseAdapter{
    	Context mcontext;
        public List<HashMap<String,String>> list;
        private LayoutInflater mInflater = null;
        private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
		private NearbyCompanyAdapter(Context context,List<HashMap<String,String>> list) {
		    mcontext=context;
		    this.list=list;
		    mInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NearbyCompanyHolder holder=null;
			// A recycled row view brings its holder in the tag, so only new rows are inflated and
			// searched for their child views.
			if(convertView == null) {
				holder = new NearbyCompanyHolder();
				convertView = mInflater.inflate(R.layout.reflash_gridview_item,null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
				} else{
				  holder = (NearbyCompanyHolder) convertView.getTag();
				}
				// Bound to final locals so the deferred image runnable below still sees this
				// position's map and holder.
				final HashMap<String,String> map = list.get(position);
				final NearbyCompanyHolder holder1=holder; 
				//***加载图片***
				handler.post(new Runnable() {
							@Override
							public void run() {imageLoader.displayImage("http://www.company-images.example"+map.get("Img"),holder1.image,
									animateFirstListener);
						}
				});
				 holder.title.setText(map.get("CompanyName"));
				return convertView;
		 }
    } 
    
	class NearbyCompanyHolder {
		ImageView image;
		TextView title;
	}
	
}
