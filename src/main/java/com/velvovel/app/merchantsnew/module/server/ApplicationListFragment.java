/*
 * Shows a paged list of job applications fetched through Apply on background threads and opens one
 * application's detail screen when its row is tapped. Each worker thread requests page NowPage,
 * parses the reply with JsonToRecruit, and posts UI work to handler. That posted work fills
 * alllist, which ApplicationAdapter reads directly. A refresh resets the page to 1 and replaces
 * alllist, while load-more appends to it. NowPage advances only after a non-empty page has been
 * applied on the main thread.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ApplicationListFragment extends ListFragment implements XListView.IXListViewListener{
	/**
	 * Static, so the value is shared by every instance of this fragment; it is the page number
	 * sent with the next request.
	 */
	private static int NowPage =1;// 当前页
	final int PageRow = 10;// 每页的记录条数
	private XListView xListView;
	private ApplicationAdapter applicationAdapter;
	private CustomProgress customProgress;
	private List<HashMap<String,String>> alllist;
	/**
	 * Indexed by the integer in an application's "Education" field; an index outside 0–7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String [] educationArray = new String[]{"高中以下","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};
	private static String [] experienceArray = new String[]{"无经验","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};
	/**
	 * Indexed by the "Sex" field: 0 selects the man drawable and 1 selects the woman drawable.
	 */
	private static int [] sex = new int[]{R.drawable.man,R.drawable.woman};
	private Apply apply = new ApplyImp();
	/**
	 * Created with the fragment, so its posts run on the main thread; the loader threads use it
	 * for all view changes.
	 */
	final Handler handler = new Handler();
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options ;
	/**
	 * Captured once in init and used for every row's age.
	 */
	private int NowYear ;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ListFragment.getListView needs this layout to contain a list with the standard list id;
		// init casts that list to XListView.
		return inflater.inflate(R.layout.mylist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		options = ImgOptions.getOptions();
		Calendar calendar = Calendar.getInstance();
		NowYear = calendar.get(Calendar.YEAR);
		// Every new view hierarchy starts again from page 1, because the static counter may still
		// hold a value from an earlier instance.
		if(NowPage!=1){
			NowPage = 1;
		}
		alllist =  new ArrayList<HashMap<String,String>>();
		xListView = (XListView) getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The adapter is only attached once the first load finishes, or straight away when there
		// is no network.
		applicationAdapter = 	new ApplicationAdapter(getActivity());
		if(IsNetWorkAvailable.checkNetWork(getActivity())){
			customProgress = CustomProgress.show(getActivity(), "正在加载...", false, null);
			new Thread(loadRunnable).start();
		}else{
			// With no network the empty adapter is attached at once, so the list shows no rows and
			// no progress dialog is created.
			xListView.setAdapter(applicationAdapter);
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes loadRunnable fetch the first page, which then replaces the whole
		// list.
		if(NowPage!=1){
			NowPage = 1;
		}
		if(IsNetWorkAvailable.checkNetWork(getActivity())){
			new Thread(loadRunnable).start();
		}else{
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if(IsNetWorkAvailable.checkNetWork(getActivity())){
			new Thread(loadmoreRunnable).start();
		}else{
			xListView.stopLoadMore();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(getActivity(),ApplyDetailActivity.class);
		// The row position is lowered by one before indexing alllist, so position 1 reads
		// alllist[0]; the stored "ID" string is passed on as the "ID" extra.
		intent.putExtra("ID", alllist.get(position-1).get("ID"));
		startActivity(intent);
	}

	/**
	 * Runs on a worker thread and blocks on getAllApply; a non-empty result replaces alllist
	 * rather than appending to it.
	 */
	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			final String result = apply.getAllApply(NowPage,PageRow, getActivity(),handler);
			// 启动时无网络则未创建进度框
			if(customProgress!=null){
				customProgress.dismiss();
			}
			// The two header calls are staggered, completeRefresh after 500 ms and stopRefresh
			// after 800 ms, and both are queued whatever the result.
			handler.postDelayed(new Runnable() {
				public void run() {
					xListView.completeRefresh();
				}
			}, 500);
			handler.postDelayed(new Runnable() {
				public void run() {
					xListView.stopRefresh();
				}
			}, 800);
			if(result!=null){
				final List<HashMap<String,String>> list =	JsonToRecruit.getAllSimpleApplytList(result, getActivity(), handler);
				if(list.size()!=0){
					handler.post(new Runnable() {

						@Override
						public void run() {
							// This runs on the main thread, so the adapter never sees a
							// half-replaced list; the parsed list is emptied once its rows have
							// been copied.
							if(alllist.size()>0){
								alllist.clear();
							}
							alllist.addAll(list);
							list.clear();
							xListView.setAdapter(applicationAdapter);
							// After page 1 is loaded NowPage becomes 2, so the next load-more asks
							// for the second page.
							NowPage++;
						}
					});
				}else{
					handler.post(new Runnable() {

						@Override
						public void run() {
							// An empty first page still attaches the adapter so the list is
							// usable; the toast is skipped if the fragment is already detached.
							xListView.setAdapter(applicationAdapter);
							if(getActivity()!=null){
								Toast.makeText(getActivity(),"暂无简历信息！",Toast.LENGTH_SHORT).show();
							}
						}
					});

				}
			}else{
				handler.post(new Runnable() {

					@Override
					public void run() {
						xListView.setAdapter(applicationAdapter);
					}
				});

			}
		}
	};
	/**
	 * Requests the same NowPage but appends; stopLoadMore is posted before parsing, so the footer
	 * stops whether or not rows arrive.
	 */
	private Runnable loadmoreRunnable = new Runnable() {

		@Override
		public void run() {
			final String result = apply.getAllApply(NowPage,PageRow, getActivity(),handler);
			handler.post(new Runnable() {

				@Override
				public void run() {
					xListView.stopLoadMore();

				}
			});
			if(customProgress!=null){
				customProgress.dismiss();
			}
			if(result!=null){
				final List<HashMap<String,String>> morelist =	JsonToRecruit.getAllSimpleApplytList(result, getActivity(), handler);
				if(morelist!=null){
					if(morelist.size()!=0){
						handler.post(new Runnable() {

							@Override
							public void run() {
								alllist.addAll(morelist);
								morelist.clear();
								// notifyDataSetChanged keeps the current scroll position, where
								// setAdapter would rebuild the list.
								applicationAdapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					}else{
						// An empty page means nothing more to load; NowPage is left unchanged, so
						// the next pull asks for the same page again.
						handler.post(new Runnable() {

							@Override
							public void run() {
								if(getActivity()!=null){
									Toast.makeText(getActivity(),"已经全部加载完成！",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every runnable still queued on the handler, including delayed header calls and
		// pending image loads.
		handler.removeCallbacksAndMessages(null);
	}

	private class ApplicationAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		Context mcontext ;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private ApplicationAdapter(Context context ){
			mcontext = context;
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Reads the fragment's alllist, which is changed only inside runnables posted to the
			// main thread.
			return alllist.size();
		}

		@Override
		public Object getItem(int position) {
			return alllist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplicationHolder holder;
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				holder = new ApplicationHolder();
				convertView = mInflater.inflate(R.layout.application_item, null);
				holder.avater = (ImageView) convertView.findViewById(R.id.avater);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sex  = (TextView) convertView.findViewById(R.id.sex);
				holder.age  = (TextView) convertView.findViewById(R.id.age);
				holder.education  = (TextView) convertView.findViewById(R.id.education);
				holder.experience = (TextView) convertView.findViewById(R.id.experience);
				holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
				convertView.setTag(holder);
			} else {
				holder = (ApplicationHolder) convertView.getTag();
			}
			final HashMap<String, String> map = alllist.get(position);
			holder.name.setText(map.get("Name"));
			holder.sex.setBackgroundResource(sex[Integer.parseInt(map.get("Sex"))]);
			// "Birth" is treated as a year, so the age shown is the current year minus that year.
			int age = NowYear-Integer.parseInt(map.get("Birth"));
			holder.age.setText(String.valueOf(age));
			holder.education.setText(educationArray[Integer.parseInt(map.get("Education"))]);
			holder.experience.setText(experienceArray[Integer.parseInt(map.get("Experience"))]);
			holder.addtime.setText(map.get("AlterTime"));
			// A final copy is needed so the posted runnable can capture the holder.
			final ApplicationHolder holder1 = holder;
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The avatar URL is a fixed host prefix followed by the row's "Img" path.
					imageLoader.displayImage("http://www.img-host.example"+map.get("Img"), holder1.avater, options);
				}
			});
			return convertView;
		}

	}
	/**
	 * Caches one row's child views; it is stored as the row view's tag.
	 */
	class ApplicationHolder{
		ImageView avater;
		TextView name;
		TextView sex;
		TextView age;
		TextView education;
		TextView experience;
		TextView addtime;
	}

}
