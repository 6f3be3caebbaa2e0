/*
 * Shows one activity's details, taken from intent extras, above a paged list of replies, with a
 * box for posting a new reply. Network calls run on plain threads started from three runnables,
 * which post list and toast updates back to the UI thread through the shared handler. The adapter
 * reads the shared alllist: the first load replaces it, load-more appends to it, and a successful
 * post adds a locally built row. NowPage is static, so init resets it to 1 before the first fetch,
 * and each non-empty page that arrives advances it.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.module.commission.JoinActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewActivityDetailActivity extends Activity implements
		XListView.IXListViewListener {
	final static int PageRow = 5;
	/**
	 * Static, so it outlives this activity instance; it holds the next page number to request,
	 * starting at 1.
	 */
	private static int NowPage = 1;
	/**
	 * Lets only one load-more thread run at a time; it is set on the UI thread and cleared through
	 * the handler when that thread finishes.
	 */
	private boolean loadingMore = false;
	private XListView xListView;
	/**
	 * Created on the main thread during construction, so runnables posted to it run on the UI
	 * thread; worker threads use it to reach views.
	 */
	Handler handler = new Handler();
	private ImageView activity_img;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView activity_content;
	private TextView activity_apply;
	private TextView activity_detail_sponsor;
	private TextView activity_detail_time;
	private TextView activity_detail_address;
	private RelativeLayout activitydetaile_return;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private CustomProgress customProgress;
	/**
	 * Backs NewActivityDetailAdapter; each row map is read for its UserName, AddTime and Detail
	 * keys.
	 */
	private List<HashMap<String, String>> alllist;
	/**
	 * Activity ID parsed from the ID extra; used both to fetch replies and to post one.
	 */
	private int HDID;
	private int UserID;
	private EditText fb_content;
	private TextView fb_btn;
	private NewActivityDetailAdapter adapter;
	private String UserName;
	/**
	 * Trimmed text of the reply box, captured on click and read by publishRunnable on its own
	 * thread.
	 */
	private String Detail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_activitydetail);
		init();
	}

	/**
	 * Sizes the list to fit every row: each row is measured with no constraints, and the dividers
	 * between rows are added. Example: three rows of 100px with a 2px divider give 300 + 2*2 =
	 * 304px. Returns without change if no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	private void init() {
		activity_img = (ImageView) findViewById(R.id.activity_img);
		activity_content = (TextView) findViewById(R.id.activity_content);
		activity_apply = (TextView) findViewById(R.id.activity_apply);

		activity_detail_sponsor = (TextView)findViewById(R.id.activity_detail_sponsor);
		activity_detail_time = (TextView)findViewById(R.id.activity_detail_time);
		activity_detail_address = (TextView)findViewById(R.id.activity_detail_address);
		
		activitydetaile_return = (RelativeLayout) findViewById(R.id.activitydetaile_return);
		
		activitydetaile_return.setOnClickListener(tvOnClick);
		activity_img.setOnClickListener(tvOnClick);
		
		// The image URL is the fixed host prefix followed by the Img extra.
		handler.post(new Runnable() {
			public void run() {
				imageLoader.displayImage("http://www.app-host.example"
						+ getIntent().getStringExtra("Img"), activity_img);
			}
		});
		activity_content.setText(getIntent().getStringExtra("Detail"));
		activity_detail_sponsor.setText(getIntent().getStringExtra("Sponsor"));
		activity_detail_time.setText(getIntent().getStringExtra("Time"));
		activity_detail_address.setText(getIntent().getStringExtra("Addr"));
		
		
		activity_apply.setOnClickListener(tvOnClick);
		// Resets the static page counter, which may still hold a value left by an earlier instance
		// of this screen.
		if (NowPage != 1) {
			NowPage = 1;
		}
		alllist = new ArrayList<HashMap<String, String>>();
		
		
		fb_content = (EditText) findViewById(R.id.fb_content);
		fb_btn = (TextView) findViewById(R.id.fb_btn);
		fb_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Detail = fb_content.getText().toString().trim();
				// The text is read before the double-click check, so a rapid second click updates
				// Detail but does not start a second upload.
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				// Empty or whitespace-only input only shows a toast.
				if (Detail.length() > 0) {
					customProgress = CustomProgress.show(
							NewActivityDetailActivity.this, "正在上传...", false,
							null);
					new Thread(publishRunnable).start();
				} else {
					Toast.makeText(NewActivityDetailActivity.this, "请输入评论内容!!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		xListView = (XListView) findViewById(R.id.activitydetail_list);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		adapter = new NewActivityDetailAdapter(this);
		// Integer.parseInt throws if the ID or UserID extra is missing or not numeric.
		HDID = Integer.parseInt(getIntent().getStringExtra("ID"));
		UserID = Integer.parseInt(getIntent().getStringExtra("UserID"));
		UserName = SaveGetUserInfo.getUserInfo1(NewActivityDetailActivity.this).get("UserName");
		// Without a network the empty adapter is attached at once; with one, the adapter is
		// attached only after the first fetch returns.
		if (IsNetWorkAvailable.checkNetWork(this)) {
			customProgress = CustomProgress.show(this, "正在加载...", false, null);
			new Thread(listReplyRunnable).start();
		} else {
			xListView.setAdapter(adapter);
		}
		// Touching the list hides the keyboard; returning false lets the list still handle the
		// touch and scroll.
		xListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				return false;
			}
		});
	}

	/**
	 * Runs on a worker thread: fetches page NowPage with 5 rows and dismisses the progress dialog.
	 * A non-empty parse replaces alllist and advances the page. The adapter is attached and the
	 * list resized on the UI thread even for an empty page, but nothing is posted if the response
	 * or the parse is null.
	 */
	private Runnable listReplyRunnable = new Runnable() {
		public void run() {

			VectorService getlistReply = new VectorServiceImp();

			String replyResult = getlistReply.getActivityReplyByID(HDID,
					NowPage, 5, NewActivityDetailActivity.this, handler);
			customProgress.dismiss();
			if (replyResult != null) {
				List<HashMap<String, String>> replylist = JsonToVectorService
						.getReply(replyResult, NewActivityDetailActivity.this,
								handler);
				System.out.println("replylist===" + replylist);
				if (replylist != null) {
					if (replylist.size() != 0) {
						if (alllist.size() > 0) {
							alllist.clear();
						}

						alllist.addAll(replylist);
						NowPage++;

					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							xListView.setAdapter(adapter);
							setListViewHeightBasedOnChildren(xListView);
						}
					});
				}
			}
		}
	};

	/**
	 * Fetches the next page on a worker thread. A non-empty page is appended and NowPage advanced
	 * on the UI thread; an empty page shows a no-more-data toast. A null response or parse adds
	 * nothing.
	 */
	private Runnable loadmoreRunnable = new Runnable() {

		@Override
		public void run() {
			VectorService getmoreReply = new VectorServiceImp();

			String moreResult = getmoreReply.getActivityReplyByID(HDID,
					NowPage, 5, NewActivityDetailActivity.this, handler);
			if (moreResult != null) {
				final List<HashMap<String, String>> morelist = JsonToVectorService
						.getReply(moreResult, NewActivityDetailActivity.this,
								handler);
				if (morelist != null) {
					if (morelist.size() > 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								alllist.addAll(morelist);
								morelist.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(NewActivityDetailActivity.this,
										"没有更多的数据了!!!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			// Posted after any append, so the flag clears only once the new rows are in; this runs
			// on every path, failures included, so a later pull can load again.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});

		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (!loadingMore) {
			loadingMore = true;
			new Thread(loadmoreRunnable).start();
		}
		xListView.stopLoadMore();
	}

	/**
	 * Renders alllist rows with the bbsdetail_item layout, keeping a BBSDetailHolder as each row's
	 * tag so recycled rows skip findViewById.
	 */
	public class NewActivityDetailAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context mcontext;

		public NewActivityDetailAdapter(Context context) {
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return alllist.size();
		}

		public Object getItem(int position) {
			return alllist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			BBSDetailHolder holder = null;
			if (convertView == null) {
				holder = new BBSDetailHolder();
				convertView = this.mInflater.inflate(R.layout.bbsdetail_item,
						null);
				holder.huifu_source = (TextView) convertView
						.findViewById(R.id.huifu_source);
				holder.huifu_addtime = (TextView) convertView
						.findViewById(R.id.huifu_addtime);
				holder.huifu_detail = (TextView) convertView
						.findViewById(R.id.huifu_detail);
				convertView.setTag(holder);
			} else {
				holder = (BBSDetailHolder) convertView.getTag();
			}
			HashMap<String, String> map = alllist.get(position);
			System.out.println("item1===" + map.get("UserName"));
			System.out.println("item2===" + map.get("AddTime"));
			System.out.println("item3===" + map.get("Detail"));
			holder.huifu_source.setText(map.get("UserName"));
			holder.huifu_addtime.setText(map.get("AddTime"));
			holder.huifu_detail.setText(map.get("Detail"));
			return convertView;
		}
	}

	class BBSDetailHolder {
		TextView huifu_source;
		TextView huifu_addtime;
		TextView huifu_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(listReplyRunnable);
		handler.removeCallbacks(loadmoreRunnable);
		handler.removeCallbacks(publishRunnable);
	}

	/**
	 * Posts Detail for HDID as UserID. On success it builds the new row locally, with the stored
	 * user name and the device's current time, instead of fetching again, and appends it on the UI
	 * thread. A null response and a null parse both show the send-failed toast.
	 */
	private Runnable publishRunnable = new Runnable() {

		@Override
		public void run() {
			VectorService publishReply = new VectorServiceImp();

			String result = publishReply.publishActivity(HDID, UserID, Detail,
					NewActivityDetailActivity.this, handler);
			
			customProgress.dismiss();
			if (result != null) {

				TryResultObject rawJson = new TryResultObject();

				// A non-null return counts as success; the value itself is used only for that
				// check.
				String addtime = JsonUtil.tryParseJsonToObjectWithMessage(
						result, rawJson);

				if (addtime != null) {
					final HashMap<String, String> map = new HashMap<String, String>();
					map.put("HDID", String.valueOf(HDID));
					map.put("UserID", String.valueOf(UserID));
					map.put("UserName", SaveGetUserInfo.getUserInfo1(
							NewActivityDetailActivity.this).get("UserName"));
					map.put("Detail", Detail);
					// The time stamp comes from the device clock, with month and day not
					// zero-padded.
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy/M/d  HH: mm: ss");
					String date = sDateFormat.format(new Date());
					map.put("AddTime", date);

					handler.post(new Runnable() {

						@Override
						public void run() {
							alllist.add(map);
							Toast.makeText(NewActivityDetailActivity.this, "发送成功！",
									Toast.LENGTH_SHORT).show();
							// The input is cleared only after a successful post, so a failed one
							// keeps the text for another try.
							fb_content.setText("");
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(NewActivityDetailActivity.this, "发送失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(NewActivityDetailActivity.this, "发送失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	};
	/**
	 * Shared click handler for the back bar, the image and the apply button, chosen by view ID.
	 */
	private View.OnClickListener tvOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.activitydetaile_return:
				NewActivityDetailActivity.this.finish();
				break;
			case R.id.activity_img:
				Intent urlIntent = new Intent(NewActivityDetailActivity.this, SimpleSampleActivity.class);
		        // The zoom screen gets the raw Img extra, without the host prefix used for display
		        // here.
		        urlIntent.putExtra("url",getIntent().getStringExtra("Img"));
		        NewActivityDetailActivity.this.startActivity(urlIntent);
		        NewActivityDetailActivity.this.overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			case R.id.activity_apply:
				Intent joinintent = new Intent(NewActivityDetailActivity.this, JoinActivity.class);
				// Every extra this screen received is forwarded to JoinActivity unchanged.
				Bundle bundle = getIntent().getExtras();
				joinintent.putExtras(bundle);
				startActivity(joinintent);
				break;
			}
		}
	};
}
