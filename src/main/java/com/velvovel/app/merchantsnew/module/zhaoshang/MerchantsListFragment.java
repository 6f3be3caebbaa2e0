/*
 * Shows a paged list of carriers, each row with an image, name, address, price and area, and lets
 * the user narrow it by type, district and acreage picked from dialogs. Network loads of the list
 * run on new threads that call getKjyBy with the three filter strings, the static page counter
 * NowPage and PageRow, parse the reply with JsonToMerchants and post list changes back through
 * han. alllist is the one list the adapter reads: the first load and each filter or refresh
 * replace its contents, load-more appends to it, and each non-empty load advances NowPage. Startup
 * runs init before setDate and tries the cached list before the network.
 */
package com.velvovel.app.merchantsnew.module.zhaoshang;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.dao.CarrierDistrict;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.daoimpl.CarrierDistrictImp;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.doman.AppContextUtil;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MerchantsOperation;
import com.velvovel.app.merchantsnew.doman.MyDisplayMetrics;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.module.commission.EarnCommissionNewActivity;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the XListView listener in init, so pull gestures call onRefresh and
 * onLoadMore.
 */
public class MerchantsListFragment extends ListFragment implements XListView.IXListViewListener {

	private RelativeLayout merchants_top;
	
	View headView;
	private XListView xListView;
	/**
	 * Page size passed to every getKjyBy call along with NowPage.
	 */
	static final int PageRow = 10; // 分页每页显示条数
	/**
	 * Static, so one page counter is shared by every instance and outlives a recreated fragment.
	 * Each fresh load resets it to 1 and each non-empty result adds 1, so after the first page it
	 * holds 2 and load-more asks for page 2.
	 */
	private static int NowPage = 1; // 当前页

	private DisplayImageOptions displayOptions;

	/**
	 * District rows keyed by areaName and areaID. Whether this is empty decides whether a district
	 * tap shows the dialog or fetches first.
	 */
	List<HashMap<String, String>> reslist;
	/**
	 * Backing list of the adapter; every change must be followed by notifyDataSetChanged or
	 * setAdapter for the rows to update.
	 */
	List<HashMap<String, String>> alllist;
	/**
	 * District names in the same order as reslist, so one dialog index picks the matching entry in
	 * both.
	 */
	List<String> alist;
	MerchantsAdapter adapter;

	/**
	 * The three filter values; all empty means unfiltered, which refreshRunnable checks before
	 * caching.
	 */
	String AreaId = ""; // 区域ID
	String kjytype = ""; // 载体类型
	String area = ""; // 面积

	private TextView merchants_head_type, merchants_head_area,merchants_head_acreage, merchants_search;

	private ScrollView scroll;

	ArrayList<String> kjyTypeList = new ArrayList<String>(); // 类型
	ArrayList<String> kjyAreaList = new ArrayList<String>(); // 面积

	private CustomProgress customProgress;

	private CarrierDistrict carrierDistrict = new CarrierDistrictImp();
	private OperateKJY operateKJY = new OperateKJYImp();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Map display labels to filter values; the dialogs list the keys and send the matching value.
	 */
	HashMap<String, String> map_type;
	HashMap<String, String> map_area;

	/**
	 * Screen size in pixels, read in setDate and used only to size the dialogs.
	 */
	private int mHeigh, mWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.merchants_page, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before rows bind, since getView passes displayOptions to every image load.
		displayOptions = ImgOptions.getOptions();
		init();
		// setDate needs init to run first, because the first load's posts call setAdapter on
		// xListView.
		setDate();
	}

	private void init() {
		// Views are looked up through the activity, so the fragment's layout must already be
		// attached, which holds by onActivityCreated.
		merchants_top = (RelativeLayout) getActivity().findViewById(R.id.merchants_top);
		merchants_top.setOnClickListener(tvOnClick);
		merchants_head_type = (TextView) getActivity().findViewById(R.id.merchants_head_type);
		merchants_head_area = (TextView) getActivity().findViewById(R.id.merchants_head_area);
		merchants_head_acreage = (TextView) getActivity().findViewById(R.id.merchants_head_acreage);
		merchants_search = (TextView) getActivity().findViewById(R.id.merchants_search);
		
		merchants_search.setOnClickListener(tvOnClick);
		
		merchants_head_type.setOnClickListener(tvOnClick);
		merchants_head_area.setOnClickListener(tvOnClick);
		merchants_head_acreage.setOnClickListener(tvOnClick);

		scroll = (ScrollView) getActivity().findViewById(R.id.scroll);
		// Returning false leaves the touch unconsumed, so the ScrollView still handles it.
		scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The layout must supply an XListView under the ListFragment's list id, or this cast
		// fails.
		xListView = (XListView) this.getListView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		// Pauses image loading during scroll and fling, so fast scrolling does not start a load
		// for every row passed.
		xListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}

	private void setDate() {
		// Startup begins at page 1 because the static NowPage may still hold a count from an
		// earlier instance.
		if (NowPage != 1) {
			NowPage = 1;
		}
		reslist = new ArrayList<HashMap<String, String>>(); // 区域列表
		alllist = new ArrayList<HashMap<String, String>>();
		adapter = new MerchantsAdapter(getActivity());

		// Starts the first load; its results reach the list only through han posts.
		new Thread(offLineRunnable).start();

		// Keys become dialog labels in the map's iteration order; a chosen label is looked up
		// again to get the filter value.
		map_type = MerchantsOperation.getKjyType();
		for (int i = 0; i < map_type.size(); i++) {
			kjyTypeList.add(map_type.keySet().toArray()[i].toString());
		}

		map_area = MerchantsOperation.getArea();
		for (int i = 0; i < map_area.size(); i++) {
			kjyAreaList.add(map_area.keySet().toArray()[i].toString());
		}
		mHeigh = MyDisplayMetrics.getHeight(getActivity());
		mWidth = MyDisplayMetrics.getWidth(getActivity());
	}

	private View.OnClickListener tvOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		 	case R.id.merchants_head_type: // 展示载体类型
					if (!CommonUtils.isFastDoubleClick()) {
						AlertDialog.Builder dialogType = new AlertDialog.Builder(getActivity(), 3);
						dialogType.setTitle("-请选择类型-");
						dialogType.setAdapter(
								new ArrayAdapter<String>(getActivity(), R.layout.arraydialog_item, kjyTypeList),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										merchants_head_type.setText(kjyTypeList.get(which));
										// The chosen index reads the label from kjyTypeList and
										// the value from map_type, so the list and the map must
										// stay in step.
										kjytype = map_type.get(kjyTypeList.get(which));
										// A new filter starts again at page 1; filterRunnable then
										// moves NowPage to 2 on a non-empty result.
										if (NowPage != 1) {
											NowPage = 1;
										}
										if (IsNetWorkAvailable.checkNetWork(getActivity())) {
											// The progress shown here is dismissed by
											// filterRunnable once the request returns; without
											// network neither happens and nothing reloads.
											customProgress = CustomProgress.show(getActivity(), "正在加载...", false, null);
											new Thread(filterRunnable).start(); // 筛选数据
										}
									}
								});
						AlertDialog dialog = dialogType.create();
						dialog.show();
						android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
						// The dialog takes two thirds of the screen width and half its height; on
						// a 1080 by 1920 screen, 1080 * 2 / 3 gives 720 and 1920 / 2 gives 960.
						params.width = mWidth * 2 / 3;
						params.height = mHeigh / 2; 
						dialog.getWindow().setAttributes(params);
					}
					break;
				case R.id.merchants_head_area: // 展示区域
					if (!CommonUtils.isFastDoubleClick()) {
						// setDate leaves reslist empty, so the first tap fetches districts and
						// areaRunnable opens the dialog itself when done; later taps reuse the
						// loaded list.
						if (reslist != null && reslist.size() > 0) {
							showAreaDialog();
						} else {
							new Thread(areaRunnable).start();
						}
					}
					break;
				case R.id.merchants_head_acreage: // 展示面积
					if (!CommonUtils.isFastDoubleClick()) {
						AlertDialog.Builder dialogAcreage = new AlertDialog.Builder(getActivity(), 3);
						dialogAcreage.setTitle("-请选择面积-").setAdapter(
								new ArrayAdapter<String>(getActivity(), R.layout.arraydialog_item, kjyAreaList),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										merchants_head_acreage.setText(kjyAreaList.get(which));
										area = map_area.get(kjyAreaList.get(which));
										if (NowPage != 1) {
											NowPage = 1;
										}
										if (IsNetWorkAvailable.checkNetWork(getActivity())) {
											customProgress = CustomProgress.show(getActivity(), "正在加载...", false, null);
											new Thread(filterRunnable).start(); // 筛选数据
										}
									}
								});
						AlertDialog dialog = dialogAcreage.create();
						dialog.show();
						android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
						params.width = mWidth * 2 / 3;
						params.height = mHeigh / 2; 
						dialog.getWindow().setAttributes(params);
					}
					break;
				case R.id.merchants_top:
					// Tapping the top bar jumps the list back to its first row.
					getListView().setSelection(0);
					break;
				case R.id.merchants_search:  //搜索
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 显示区域
	 */
	private void showAreaDialog() {
		// Expects alist, built by areaRunnable, whose entries line up with reslist, so which
		// indexes both the name shown and the areaID sent.
		AlertDialog.Builder dialogArea = new AlertDialog.Builder(getActivity(), 3);
		dialogArea.setTitle("-请选择区域-")
				.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.arraydialog_item, alist),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								merchants_head_area.setText(reslist.get(which).get("areaName"));
								AreaId = reslist.get(which).get("areaID");
								if (NowPage != 1) {
									NowPage = 1;
								}
								if (IsNetWorkAvailable.checkNetWork(getActivity())) {
									customProgress = CustomProgress.show(getActivity(), "正在加载...", false, null);
									new Thread(filterRunnable).start(); // 筛选数据
								}
							}
						});
		AlertDialog dialog = dialogArea.create();
		dialog.show();
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = mWidth * 2 / 3;
		params.height = mHeigh / 2; // 设置高度
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// 由于有刷新头部高度，所以 position始终大1
		if (position > 0) {
			// With the header at position 0, position 3 reads alllist index 2; that row's id,
			// name, summary and image path go to the detail screen.
			HashMap<String, String> map = alllist.get(position - 1);
			Intent intent = new Intent(getActivity(), MerchantsDetailActivity.class);
			intent.putExtra("kjyid", map.get("KjyID"));
			intent.putExtra("kjyname", map.get("KjyName"));
			intent.putExtra("kjydetails", map.get("Remark_Summary"));
			intent.putExtra("kjyimages", map.get("Images"));
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending post from han's queue.
		han.removeCallbacksAndMessages(null);
		// The progress goes with the screen; a load that ends later finds it dismissed.
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// A repeat that comes too fast ends the refresh at once without loading.
		if (!CommonUtils.isFastDoubleClick2()) {
			if (NowPage != 1) {
				NowPage = 1;
			}
			if (IsNetWorkAvailable.checkNetWork(getActivity())) {
				new Thread(refreshRunnable).start();
			} else {
				// Without network the header closes after 500 ms rather than at once.
				han.postDelayed(new Runnable() {
					@Override
					public void run() {
						xListView.stopRefresh();
					}
				}, 500);
			}
		} else {
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Without network the footer closes at once and NowPage is unchanged, so a later pull asks
		// for the same page.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			new Thread(loadmoreRunnable).start();
		} else {
			xListView.stopLoadMore();
		}
	}

	/**
	 * Every worker posts its UI work here; created with the fragment, it runs posts on that
	 * thread's looper, and onDestroy clears its queue.
	 */
	final Handler han = new Handler();
	private Runnable areaRunnable = new Runnable() {
		@Override
		public void run() {
			// getActivity is read once; null means the fragment is detached, and the work is
			// skipped.
			final Context context = getActivity();
			if (context == null) {
				return;
			}
			// Cached districts come first; the network is asked only when the cache is empty.
			reslist = SaveGetUserInfo.getAreaInfor(context, han);
			if (reslist == null || reslist.size() == 0) {
				if (!IsNetWorkAvailable.isNetWorkConnected(context)) {
					han.post(new Runnable() {

						@Override
						public void run() {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "当前网络不可用!",Toast.LENGTH_SHORT).show();
							}
						}
					});
					return;
				}
				// The raw reply is both parsed and saved, so the next run finds it in the cache.
				String areaResult =carrierDistrict.carrierDistrict(AppContextUtil.appContext(), han);
				reslist = JsonToMerchants.CarrierDistrictList(areaResult,context, han);
				SaveGetUserInfo.saveAreaInfor(areaResult, context, han);
			}

			if (reslist != null && reslist.size() > 0) {
				// Rebuilt from reslist on each run, so the names stay in step with the rows the
				// dialog will index.
				alist = new ArrayList<String>();
				for (int i = 0; i < reslist.size(); i++) {
					alist.add(reslist.get(i).get("areaName"));
				}
				// The dialog opens on han's thread and only while an activity is still attached.
				han.post(new Runnable() {

					@Override
					public void run() {
						if (getActivity() != null) {
							showAreaDialog();
						}
					}
				});
			}
		}
	};

	private Runnable offLineRunnable = new Runnable() { // 读缓存
		@Override
		public void run() {
			final Context context = getActivity();
			if (context == null) {
				return;
			}
			String kjyresult;
			// Cache first; only an empty cache triggers a network fetch with the current filters
			// and NowPage, which setDate set to 1.
			List<HashMap<String, String>> filterlist = SaveGetUserInfo.getMerchants(context, han);
			if (filterlist == null || filterlist.size() == 0) { // 若本地缓存为空,请求网络进行初始化
				if (IsNetWorkAvailable.checkNetWork(context)) {
					han.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								customProgress = CustomProgress.show(getActivity(), "正在加载，请稍候...", false, null);
							}
						}
					});
					kjyresult = operateKJY.getKjyBy(kjytype, AreaId, area, NowPage, PageRow, context, han);
					if (kjyresult != null) {
						// Only a non-null reply is cached and parsed; a null one leaves filterlist
						// empty, so the empty branch below shows the notice.
						SaveGetUserInfo.saveMerchants(kjyresult, context, han);
						filterlist = JsonToMerchants.accountCarrierList(kjyresult, context, han);
					}
					// Posted after the fetch either way, so the progress shown above closes even
					// when the reply is null.
					han.post(new Runnable() {

						@Override
						public void run() {
							if (customProgress != null) {
								customProgress.dismiss();
							}
						}
					});
				}
			}
			if (filterlist != null && filterlist.size() != 0) { // 判断数据是否为空
				// The contents are replaced rather than the list, keeping the same object the
				// adapter reads.
				if (alllist.size() > 0) {
					alllist.clear();
				}
				alllist.addAll(filterlist);
				filterlist.clear();
				han.post(new Runnable() {

					@Override
					public void run() {
						// Binds the adapter over alllist for the first time; NowPage then goes
						// from 1 to 2.
						xListView.setAdapter(adapter); // 数据不为空时,加载数据
						NowPage++;
					}
				});
			} else {
				han.post(new Runnable() {

					@Override
					public void run() {
						// The adapter is attached even over an empty list, so a later refresh or
						// load-more has one to update.
						xListView.setAdapter(adapter);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "暂无载体信息", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};

	private Runnable filterRunnable = new Runnable() { // 筛选数据
		@Override
		public void run() {
			final Context context = getActivity();
			if (context == null) {
				return;
			}
			// NowPage is 1 here because every caller resets it before starting this thread.
			String kjyresult = operateKJY.getKjyBy(kjytype, AreaId, area, NowPage, PageRow, context, han); // 请求网络
			// The progress shown by the caller closes as soon as the request returns, before any
			// parsing.
			customProgress.dismiss();
			// A null reply leaves the current rows as they were.
			if (kjyresult != null) {
				final List<HashMap<String, String>> filterlist = JsonToMerchants.accountCarrierList(kjyresult,context, han);
				if (filterlist.size() != 0) {
					han.post(new Runnable() {
						@Override
						public void run() {
							// A filter result replaces the rows, and setting the adapter again
							// redraws the list.
							alllist.clear();
							alllist.addAll(filterlist);
							filterlist.clear();
							xListView.setAdapter(adapter);
							NowPage++;
						}
					});
				} else {
					han.post(new Runnable() {
						@Override
						public void run() {
							// An empty result clears the rows, so rows from an earlier filter are
							// not left showing.
							alllist.clear();
							xListView.setAdapter(adapter);
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "暂无载体信息", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	};
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			final Context context = getActivity();
			if (context == null) {
				return;
			}
			// onRefresh reset NowPage to 1, so this fetches the first page with the current
			// filters.
			final String kjyresult = operateKJY.getKjyBy(kjytype, AreaId, area, NowPage, PageRow, context, han);
			han.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged(); // 刷新界面数据
				}
			});
			// The header completes after 500 ms and stops after 800 ms whatever the reply, since
			// these posts are queued before parsing.
			han.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.completeRefresh();
				}
			}, 500);
			han.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();
				}
			}, 800);
			if (kjyresult != null) {
				final List<HashMap<String, String>> filterlist = JsonToMerchants.accountCarrierList(kjyresult, context, han); // 解析数据
				if (filterlist.size() != 0) { // 判断数据是否为空
					han.post(new Runnable() {

						@Override
						public void run() {
							alllist.clear();
							alllist.addAll(filterlist);
							filterlist.clear();
							xListView.setAdapter(adapter); // 数据不为空时,加载数据
							NowPage++;
						}
					});

					// Caches only unfiltered results: with AreaId, kjytype and area all empty the
					// length sum is 0, while a filter such as area "3" makes it 1 and skips the
					// save, so the startup cache is not replaced by a filtered page.
					int length = AreaId.length() + kjytype.length() + area.length();
					if (length == 0)
						SaveGetUserInfo.saveMerchants(kjyresult, context, han); // 保存数据
				} else {
					han.post(new Runnable() {

						@Override
						public void run() {
							xListView.setAdapter(adapter);
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "暂无载体信息", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	}; 

	private Runnable loadmoreRunnable = new Runnable() {
		@Override
		public void run() {
			final Context context = getActivity();
			if (context == null) {
				return;
			}
			// Asks for page NowPage, which the last non-empty load left one past the pages shown;
			// after page 1 it is 2, and a non-empty reply makes it 3.
			final String result1 = operateKJY.getKjyBy(kjytype, AreaId, area, NowPage, PageRow, context, han); // 请求网络
			han.post(new Runnable() {

				@Override
				public void run() {
					// The footer stops as soon as the request returns, before parsing.
					xListView.stopLoadMore();
				}
			});
			if (result1 != null) {
				final List<HashMap<String, String>> loadmorelist = JsonToMerchants.accountCarrierList(result1,context, han);
				if (loadmorelist.size() > 0) {
					han.post(new Runnable() {
						@Override
						public void run() {
							// Rows are appended rather than replaced, and notifyDataSetChanged
							// redraws them without resetting the adapter.
							alllist.addAll(loadmorelist);
							loadmorelist.clear();
							adapter.notifyDataSetChanged();
							NowPage++;
						}
					});
				} else {
					// An empty page counts as the end of the data; NowPage stays put, so the next
					// pull asks for the same page again.
					han.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "已经全部加载完", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Reads the fragment's alllist on each call instead of holding a copy, so it shows whatever
	 * alllist holds when the list view next asks.
	 */
	public class MerchantsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context mcontext;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public MerchantsAdapter(Context context) {
			mcontext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MerchantsHolder holder;
			// A new row inflates its layout and keeps its views in a holder on the tag; a recycled
			// row reuses that holder.
			if (convertView == null) {
				holder = new MerchantsHolder();
				convertView = mInflater.inflate(R.layout.merchants_item, null);
				holder.merchants_item_layout = (LinearLayout) convertView.findViewById(R.id.merchants_item_layout);
				holder.merchants_item_img = (ImageView) convertView.findViewById(R.id.merchants_item_img);
				holder.merchants_item_title =(TextView) convertView.findViewById(R.id.merchants_item_title);
				holder.merchants_item_name = (TextView) convertView.findViewById(R.id.merchants_item_name);
				holder.merchants_item_address = (TextView) convertView.findViewById(R.id.merchants_item_address);
				holder.merchants_item_price = (TextView) convertView.findViewById(R.id.merchants_item_price);
				holder.merchants_item_acreage = (TextView) convertView.findViewById(R.id.merchants_item_acreage);
				holder.merchants_item_renting = (TextView) convertView.findViewById(R.id.merchants_item_renting);
				holder.merchants_item_recommend = (TextView) convertView.findViewById(R.id.merchants_item_recommend);
				convertView.setTag(holder);
			} else {
				holder = (MerchantsHolder) convertView.getTag();
			}
			final HashMap<String, String> map = alllist.get(position);
			// Final copy so the posted runnable can reach the holder. The image load is posted to
			// han rather than run inline, using a fixed host prefix plus the row's Images path as
			// the URL.
			final MerchantsHolder holder1 = holder;
 														// 图片
			han.post(new Runnable() {
				
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage("http://www.carrier.example" + map.get("Images"),
							holder1.merchants_item_img, displayOptions);
				}
			});
			// Title and name both show KjyName.
			holder.merchants_item_title.setText(map.get("KjyName"));
			holder.merchants_item_name.setText(map.get("KjyName"));
			holder.merchants_item_address.setText(map.get("Address"));
			holder.merchants_item_price.setText(map.get("Price"));
			holder.merchants_item_acreage.setText(map.get("BuildingArea"));
			
			// Listeners are set again on each bind, so a recycled row's buttons use the current
			// row's map.
			holder.merchants_item_recommend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, EarnCommissionNewActivity.class);
					// The commission screen gets layoutStyle "1" and the carrier name.
					intent.putExtra("layoutStyle", "1");
					intent.putExtra("kjyname", map.get("KjyName"));
					startActivity(intent);
				}
			});

			holder.merchants_item_renting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent rentingIntent = new Intent(mcontext, RentingActivity.class);
					rentingIntent.putExtra("kjyname", map.get("KjyName"));
					startActivity(rentingIntent);

				}
			});

			return convertView;
		}
	}

	/**
	 * Holds one row's views so getView does not repeat findViewById for recycled rows.
	 */
	class MerchantsHolder {
		LinearLayout merchants_item_layout; // 总布局
		ImageView merchants_item_img; // 图片
		TextView merchants_item_title; // 标题
		TextView merchants_item_name; // 名字
		TextView merchants_item_address; // 地址
		TextView merchants_item_price; // 价格
		TextView merchants_item_acreage; // 面积
		TextView merchants_item_renting; // 招租信息按钮
		TextView merchants_item_recommend; // 推荐按钮
	}
}
