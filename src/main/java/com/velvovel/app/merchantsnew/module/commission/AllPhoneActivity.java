/*
 * Lists phone numbers for the ID passed in the starting intent, fetched ten rows per page into a
 * pull-to-refresh list. Each fetch is a Runnable run on a new thread that calls the network
 * helper, parses the JSON into maps, and posts UI changes back through the shared Handler. load
 * and refresh replace phoneList, while loadmore appends to it. NowPage is the next page to request
 * and only advances after a non-empty page is applied, so an empty or failed fetch asks for the
 * same page again. Tapping a row's phone area opens a bottom dialog to call, text or cancel.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.daoimpl.AccountMyVector;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllPhoneActivity extends Activity implements XListView.IXListViewListener{
	private RelativeLayout back_about;
	private List<HashMap<String, String>> phoneList;
	/**
	 * Read from the "ID" extra in onCreate and sent with every page request; it stays null if the
	 * extra is missing.
	 */
	String HDID = null;
	private XListView allPhoneList;
	private AllPhoneAdapter adapter;
	private static final int PageRow = 10;
	private CustomProgress customProgress;
	/**
	 * Static, so the value is shared by every instance of this activity and outlives it; init and
	 * onRefresh set it back to 1 before fetching the first page.
	 */
	private static int NowPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allphone);
		HDID = getIntent().getStringExtra("ID");
		init();

	}

	void init() {
		allPhoneList = (XListView) findViewById(R.id.allphone_list);
		back_about = (RelativeLayout) findViewById(R.id.back_about);
		back_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AllPhoneActivity.this.finish();
			}
		});
		allPhoneList.setPullLoadEnable(true);
		allPhoneList.setPullRefreshEnable(true);
		allPhoneList.setXListViewListener(this);
		allPhoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
			}
		});
		// Resetting here makes the first request fetch page 1 even if an earlier instance left the
		// counter higher.
		if (NowPage != 1) {
			NowPage = 1;
		}
		phoneList = new ArrayList<HashMap<String, String>>();
		// The adapter reads phoneList directly in getCount and getView, so the list must exist
		// before the adapter is attached anywhere.
		adapter = new AllPhoneAdapter(AllPhoneActivity.this);
		if (IsNetWorkAvailable.checkNetWork(this)) {
			customProgress = CustomProgress.show(this, "正在加载...", false, null);
			// The progress dialog is shown before the fetch starts and is dismissed inside load;
			// the adapter is attached only after the response is handled.
			new Thread(load).start();
		} else {
			// With no network the list is attached empty and no request is made.
			allPhoneList.setAdapter(adapter);
		}
	}

	final Handler handler = new Handler();

	private Runnable load = new Runnable() {
		public void run() {

			String result = AccountMyVector.getAllPhone(HDID, NowPage, PageRow,
					AllPhoneActivity.this, handler);
			// Dismissed before the null check, so the dialog closes on a failed request as well as
			// on a successful one.
			customProgress.dismiss();
			if (result != null) {
				List<HashMap<String, String>> dateList = JsonTools
						.showAllPhone(result, AllPhoneActivity.this, handler);
				if (dateList != null) {
					if (phoneList.size() > 0) {
						phoneList.clear();
					}
					if (dateList.size() != 0) {
						phoneList.addAll(dateList);
						// addAll copies the references into phoneList, so clearing dateList
						// afterwards does not empty the rows just added.
						dateList.clear();
						handler.post(new Runnable() {

							@Override
							public void run() {
								allPhoneList.setAdapter(adapter);
								// For example, after page 1 arrives NowPage becomes 2, which is
								// the page onLoadMore requests next.
								NowPage++;
							}

						});

					} else {
						// An empty first page still attaches the adapter so the list shows empty,
						// and NowPage stays at 1.
						handler.post(new Runnable() {

							@Override
							public void run() {
								allPhoneList.setAdapter(adapter);
								Toast.makeText(AllPhoneActivity.this,
										"暂时没有相关信息发布", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}
			}

		};
	};

	@Override
	protected void onDestroy() {
		// removeCallbacks only drops queued posts of these three runnables; the threads started
		// with them are not affected.
		handler.removeCallbacks(load);
		handler.removeCallbacks(refresh);
		handler.removeCallbacks(loadmore);
		super.onDestroy();
	}

	private Runnable loadmore = new Runnable() {
		public void run() {
			String result = AccountMyVector.getAllPhone(HDID, NowPage, PageRow,
					AllPhoneActivity.this, handler);
			// stopLoadMore is posted before parsing, so the footer leaves its loading state on
			// success, on an empty page and on a null result alike.
			handler.post(new Runnable() {

				@Override
				public void run() {
					allPhoneList.stopLoadMore();
				}
			});
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonTools
						.showAllPhone(result, AllPhoneActivity.this, handler);
				if (dateList != null) {

					if (dateList.size() != 0) {
						// Rows are appended on the UI thread, where the adapter reads phoneList;
						// for example with NowPage 2, rows 11 to 20 are added and NowPage moves to
						// 3.
						handler.post(new Runnable() {

							@Override
							public void run() {
								phoneList.addAll(dateList);
								dateList.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}

						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AllPhoneActivity.this,
										"没有更多数据", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}

		};
	};

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1, and the current rows stay on screen until the new page
		// arrives.
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(this)) {
			new Thread(refresh).start();
		} else {
			// With no network the pull header is stopped at once so it does not stay in its
			// refreshing state.
			allPhoneList.stopRefresh();
		}
	}

	private Runnable refresh = new Runnable() {
		public void run() {
			String result = AccountMyVector.getAllPhone(HDID, NowPage, PageRow,
					AllPhoneActivity.this, handler);
			// completeRefresh at 500 ms and stopRefresh at 800 ms are queued as soon as the
			// request returns, so the header goes through both states in that order whatever the
			// result.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					allPhoneList.completeRefresh();
				}

			}, 500);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					allPhoneList.stopRefresh();
				}

			}, 800);
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonTools
						.showAllPhone(result, AllPhoneActivity.this, handler);
				if (dateList != null) {
					if (dateList.size() > 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// Clearing and refilling in the same posted task replaces the rows
								// in one UI-thread step, and NowPage then goes from 1 to 2.
								if (phoneList.size() > 0) {
									phoneList.clear();
								}
								phoneList.addAll(dateList);
								allPhoneList.setAdapter(adapter);
								NowPage++;
							}

						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// An empty first page clears any old rows and shows the no-signups
								// toast, leaving NowPage at 1.
								if (phoneList.size() > 0) {
									phoneList.clear();
								}
								allPhoneList.setAdapter(adapter);
								Toast.makeText(AllPhoneActivity.this, "暂时无人报名!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	@Override
	public void onLoadMore() {
		// With no network nothing is started here.
		if (IsNetWorkAvailable.checkNetWork(this)) {
			new Thread(loadmore).start();
		}
	}

	/**
	 * getCount reads the outer phoneList and getItem returns null, so row data is looked up by
	 * position in phoneList.
	 */
	class AllPhoneAdapter extends BaseAdapter {
		private Context mcontext;
		private LayoutInflater mLayoutInflater;

		public AllPhoneAdapter(Context context) {
			this.mcontext = context;
			this.mLayoutInflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount() {
			return AllPhoneActivity.this.phoneList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyActivityHolder holder = null;
			// A row is inflated only when no recycled view is passed in, and its child views are
			// cached in the tag for reuse.
			if (convertView == null) {
				holder = new MyActivityHolder();
				convertView = mLayoutInflater
						.inflate(R.layout.list_item, parent, false);
				holder.tel = (LinearLayout) convertView.findViewById(R.id.tel);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				convertView.setTag(holder);
			} else {
				holder = (MyActivityHolder) convertView.getTag();
			}
			// Each map carries the number under "Tel"; the same value fills the text and both the
			// call and SMS URIs.
			final HashMap<String, String> map = phoneList.get(position);
			holder.phone.setText(map.get("Tel"));
			// The listener is set again on every bind, so a recycled row's tap uses the map for
			// its current position.
			holder.tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View view = getLayoutInflater().inflate(
							R.layout.photo_choose_dialog, null);
					final Dialog dialog = new Dialog(AllPhoneActivity.this,
							R.style.transparentFrameWindowStyle);
					dialog.setContentView(view, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					Window window = dialog.getWindow();
					window.setWindowAnimations(R.style.main_menu_animstyle);
					WindowManager.LayoutParams wl = window.getAttributes();
					wl.x = 0;
					// The y offset is set to the display height and the width to match the parent;
					// these changes take effect only when passed to onWindowAttributesChanged
					// below.
					wl.y = getWindowManager().getDefaultDisplay().getHeight();
					wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
					wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					Button call = (Button) dialog.findViewById(R.id.call);
					Button sms = (Button) dialog.findViewById(R.id.sms);
					Button qx = (Button) dialog.findViewById(R.id.qx);
					call.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// ACTION_CALL places the call directly instead of opening the dialer,
							// and needs the CALL_PHONE permission.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + map.get("Tel")));
							startActivity(intent);
						}
					});
					sms.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An smsto: URI with ACTION_SENDTO opens a messaging app with the
							// number filled in as recipient.
							Uri smsToUri = Uri.parse("smsto:" + map.get("Tel"));
							Intent mIntent = new Intent(Intent.ACTION_SENDTO,
									smsToUri);
							startActivity(mIntent);
						}
					});
					qx.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.onWindowAttributesChanged(wl);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});

			return convertView;
		}
	}

	class MyActivityHolder {
		TextView phone;
		LinearLayout tel;
	}
}
