/*
 * Lists the user's contacts in pages of 15, fetched on background threads and shown in an
 * XListView with pull-up loading. init starts the first fetch, and on the main thread that fetch
 * builds dateList and the adapter. Each later pull-up runs loadMoreRunnable, which appends to the
 * same dateList and notifies the adapter. NowPage is static and shared across instances, so
 * onCreate resets it to 1, and each page that arrives with data advances it by one on the main
 * thread. When launched with intentFrom "EarnCommissionNewActivity", tapping a row broadcasts the
 * chosen name and phone and closes the screen.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.AccountContact;
import com.velvovel.app.merchantsnew.daoimpl.AccountContactImp;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//单次佣金添加好友页
public class OnceFriendsActivity extends Activity implements XListView.IXListViewListener{
	XListView once_friends_list;//好友列表
	RelativeLayout once_friends_return_relativeLayout;//返回
	private List<HashMap<String, String>> list;
	private OnceFriendsAdapter onceFriendsAdapter;
	private ProgressDialog progressDialog;
	private List<HashMap<String, String>> dateList;
    /**
     * Because it is static, this value outlives the activity; without the reset in onCreate, a
     * reopened screen would ask for the page after the last one reached.
     */
    private static int NowPage=1;
	private final int PageRow=15;
	final Handler han=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.once_friends_circle);
		if (NowPage!=1) {
			NowPage=1;
		}
		init();
		
	}
	void init() {
		// The dialog appears before the fetch thread starts, and that thread dismisses it whether
		// the result is null or not.
		progressDialog=ProgressDialog.show(this, "", "正在加载您的好友...",true);
		new Thread(getOnceFriendsThread).start();
		once_friends_list=(XListView)findViewById(R.id.once_friends_list);
		once_friends_list.setPullLoadEnable(true);//允许上拉
		once_friends_list.setPullRefreshEnable(false);//暂不
		once_friends_list.setXListViewListener(this);
		once_friends_return_relativeLayout=(RelativeLayout)findViewById(R.id.once_friends_return_relativeLayout);
		once_friends_return_relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnceFriendsActivity.this.finish();
			}
		});
		String intentFrom=getIntent().getStringExtra("intentFrom");
		if (intentFrom!=null) {
			if (intentFrom.equals("EarnCommissionNewActivity")) {
				once_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Row positions are one higher than dateList indices, so the first data
						// row, at position 1, reads index 0.
						String Name=dateList.get(position-1).get("Name");
						String Tel=dateList.get(position-1).get("Tel");
						// The chosen contact goes out as a broadcast with a custom action and the
						// default category, and any receiver registered for that action gets the
						// Name and Tel extras.
						Intent intent=new Intent("com_velvovel_app_android_chose_phone_action");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("Name", Name);
						intent.putExtra("Tel", Tel);
						sendBroadcast(intent);
						OnceFriendsActivity.this.finish();
					}
				});
			}
		}
	}
	@Override
	protected void onDestroy() {
		if (dateList!=null) {
			dateList.clear();
		}
		han.removeCallbacks(getOnceFriendsThread);
		han.removeCallbacks(loadMoreRunnable);
		super.onDestroy();
	}
	
	private Runnable getOnceFriendsThread=new Runnable() {
		public void run() {
			Map<String, String> map=SaveGetUserInfo.getUserInfo1(OnceFriendsActivity.this);
			AccountContact ac=new AccountContactImp();
			// This is a blocking call on the worker thread; UserID comes from saved user info and
			// is parsed, so a missing or non-numeric value throws NumberFormatException.
			String result=ac.accountContact(Integer.parseInt(map.get("UserID")), NowPage, PageRow, OnceFriendsActivity.this, han);
			if (result!=null) {
				list=JsonTools.accountRelationJsonPare1(result, OnceFriendsActivity.this, han);
				if (list!=null) {
					// List and adapter setup happen on the main thread, and NowPage moves forward
					// only after a page that parsed to a list; after page 1 is shown, the next
					// pull asks for page 2.
					han.post(new Runnable() {
						
						public void run() {
							dateList=new ArrayList<HashMap<String,String>>();
							dateList.addAll(list);
						    onceFriendsAdapter=new OnceFriendsAdapter(OnceFriendsActivity.this, dateList);
						    once_friends_list.setAdapter(onceFriendsAdapter);
						    NowPage++;
						}
					});
				}
			}
			// This runs after the post is queued, on every path, including a null result or a
			// failed parse.
			progressDialog.dismiss();
		}
	};
	@Override
	public void onRefresh() {
		// Pull-to-refresh is turned off in init, so this only ends the refresh state.
		once_friends_list.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		// The flag blocks overlapping loads: it is set here on the main thread and cleared only by
		// the last post in loadMoreRunnable. stopLoadMore runs at once, so the footer stops before
		// the new rows arrive.
		if (!loadingMore) {
			loadingMore=true;
			new Thread(loadMoreRunnable).start();
		}
		once_friends_list.stopLoadMore();
	}
	private boolean loadingMore=false;
	private List<HashMap<String, String>> loadMoreList=null;
	private Runnable loadMoreRunnable=new Runnable() {
		public void run() {
			Map<String, String> map=SaveGetUserInfo.getUserInfo1(OnceFriendsActivity.this);
			AccountContact ac=new AccountContactImp();
			String result=ac.accountContact(Integer.parseInt(map.get("UserID")), NowPage, PageRow, OnceFriendsActivity.this, han);
			if (result!=null) {
				if (loadMoreList!=null) {
					loadMoreList.clear();
				}
				loadMoreList=JsonTools.accountRelationJsonPare1(result, OnceFriendsActivity.this, han);
				if (loadMoreList!=null) {
					// An empty page means no more contacts. A toast is shown and NowPage stays the
					// same, so the next pull asks for that same page again.
					if (loadMoreList.size()!=0) {
						han.post(new Runnable() {
							public void run() {
								// dateList is the very list the adapter holds, so appending to it
								// and calling notifyDataSetChanged shows the new rows.
								dateList.addAll(loadMoreList);
								if (onceFriendsAdapter!=null) {
									onceFriendsAdapter.notifyDataSetChanged();
								}
								NowPage++;
							}
						});
					}else {
						han.post(new Runnable() {
							public void run() {
								Toast.makeText(OnceFriendsActivity.this, "已经没有更多好友了", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
			// The flag is cleared on every path, including a null result, so a failed fetch does
			// not block later pulls.
			han.post(new Runnable() {
				public void run() {
					loadingMore=false;
				}
			});
		}
	};
}
