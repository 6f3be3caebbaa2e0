/*
 * Shows a paged product list in a pull-to-refresh XListView. Pages of PageRow items are fetched on
 * new threads through Product and parsed by JsonToProducts. The results go back through handler to
 * the main thread, which updates productList (the list ProductAdapter reads) and advances NowPage.
 * productType picks between the all-products calls and the by-type calls; it stays 0 until a
 * broadcast supplies subId and subValue, which reloads page one of that type. Tapping a row opens
 * ProductDetailActivity, and each row's two buttons open LeavePhoneActivity.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.Product;
import com.velvovel.app.merchantsnew.daoimpl.ProductImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeLeadsActivity extends Activity implements XListView.IXListViewListener {
	private DisplayImageOptions options;
	private CustomProgress customProgress;
	private XListView xListView;
	private LinearLayout tradeleads_titlebar_layout;
	private RelativeLayout tradeleads_return;
	private TextView product_type;
	/**
	 * Page size passed with every request, so each fetch asks for at most 10 items.
	 */
	private final int PageRow = 10;
	/**
	 * One-based number of the next page to request. It is static, so all instances of this
	 * activity share it; every full reload resets it to 1 before fetching.
	 */
	private static int NowPage = 1;
	private ProductAdapter adapter;
	private String UserID;
	private Product product = new ProductImp();
	private List<HashMap<String, String>> productList;
	/**
	 * 0 selects the all-products requests in onRefresh and onLoadMore; any other value selects the
	 * by-type requests.
	 */
	private int productType;

	/**
	 * Handles the category choice. subId must be a decimal integer string, because
	 * Integer.parseInt throws otherwise. The type and label are stored before the reload so the
	 * worker thread reads the new productType.
	 */
	private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			productType = Integer.parseInt(intent.getStringExtra("subId"));
			product_type.setText(intent.getStringExtra("subValue"));
			if (NowPage != 1) {
				NowPage = 1;
			}
			if (IsNetWorkAvailable.checkNetWork(TradeLeadsActivity.this)) {
				customProgress = CustomProgress.show(TradeLeadsActivity.this,
						"正在加载服务...", false, null);
				// loadByType fetches page 1 of the chosen type and replaces the list contents.
				new Thread(loadByType).start();
			} else {
				// Offline: re-attaches the adapter so the list shows whatever productList already
				// holds.
				xListView.setAdapter(adapter);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_tradeleads);
		options = ImgOptions.getOptions();
		UserID=SaveGetUserInfo.getUserInfo1(this).get("UserID");
		init();
		registerBroadCast();
	}

	private void registerBroadCast() {
		IntentFilter choseMenuFilter = new IntentFilter(
				"com_velvovel_app_android_choseaction3");
		// A broadcast only matches if every category it carries is in the filter, so adding
		// DEFAULT lets intents that set that category still be received.
		choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(choseMenuReceiver, choseMenuFilter);
		}
	}

	private void init() {
		tradeleads_titlebar_layout = (LinearLayout) findViewById(R.id.tradeleads_titlebar_layout);
		xListView = (XListView) findViewById(R.id.xlistview);
		tradeleads_return = (RelativeLayout) findViewById(R.id.tradeleads_return);
		product_type = (TextView) findViewById(R.id.product_type);
		tradeleads_titlebar_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TradeLeadsActivity.this,
						ChoseProductActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
			}
		});
		tradeleads_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeLeadsActivity.this.finish();
			}
		});
		// Pull-down calls onRefresh and pull-up calls onLoadMore through the listener set on the
		// next lines.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// position 0 is the list header
				if (position > 0) {
					Intent detaiIntent = new Intent(TradeLeadsActivity.this,
							ProductDetailActivity.class);
					// Shifts the list position back past the header, e.g. row position 3 reads
					// productList index 2.
					Map<String, String> map1 = productList.get(position - 1);
					detaiIntent.putExtra("ID", map1.get("ID"));
					detaiIntent.putExtra("Detail", map1.get("Detail"));
					detaiIntent.putExtra("Name", map1.get("Name"));
					detaiIntent.putExtra("Img", map1.get("Img"));
					detaiIntent.putExtra("Imgs", map1.get("Imgs"));
					detaiIntent.putExtra("Price", map1.get("Price"));
					startActivity(detaiIntent);
				}
			}
		});
		// Resets the shared page counter so the first fetch asks for page 1 even if another
		// instance advanced it.
		if (NowPage != 1) {
			NowPage = 1;
		}
		productList = new ArrayList<HashMap<String, String>>();
		adapter = new ProductAdapter(this);
		// Pauses image loading while the list is scrolling and while it is flinging (both flags
		// true).
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// Only this first fetch and the category reload show the progress dialog; refresh and
		// load-more rely on the list's own indicators.
		if (IsNetWorkAvailable.checkNetWork(this)) {
			customProgress = CustomProgress.show(this, "正在加载服务...", false, null);
			new Thread(load).start();
		} else {
			xListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on a worker thread. If the result or the parsed list is null, nothing is posted and the
	 * list is left as it was.
	 */
	Runnable load = new Runnable() {
		@Override
		public void run() {
			String result = product.listAllProduct(NowPage, PageRow,
					TradeLeadsActivity.this, handler);
			customProgress.dismiss();
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getProductList(result, TradeLeadsActivity.this,
								handler);
				if (dateList != null) {
					if (dateList.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// List changes happen only inside handler posts, on the main
								// thread where the adapter reads productList.
								productList.clear();
								productList.addAll(dateList);
								// addAll has already copied the references into productList, so
								// clearing dateList leaves productList intact.
								dateList.clear();
								xListView.setAdapter(adapter);
								// Advances only after a non-empty page. For example, after page 1
								// loads, NowPage is 2 and the next load-more requests page 2.
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.clear();
								xListView.setAdapter(adapter);
								Toast.makeText(TradeLeadsActivity.this, "暂时没有相关信息发布", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 and then dispatches on productType.
		if (NowPage != 1) {
			NowPage = 1;
		}
		if (IsNetWorkAvailable.checkNetWork(this)) {
			if (productType == 0) {
				new Thread(refresh).start();
			} else {
				new Thread(refreshByType).start();
			}
		} else {
			// Without a network the pull indicator is stopped at once, because no worker will stop
			// it.
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the current NowPage, which is one past the last page that loaded successfully.
		if (IsNetWorkAvailable.checkNetWork(this)) {
			if (productType == 0) {
				new Thread(loadmore).start();
			} else {
				new Thread(loadmoreByType).start();
			}
		} else {
			xListView.stopLoadMore();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every post below runs on
	 * the main looper.
	 */
	final Handler handler = new Handler();
	Runnable loadmore = new Runnable() {
		@Override
		public void run() {
			String result = product.listAllProduct(NowPage, PageRow,
					TradeLeadsActivity.this, handler);
			// The load-more footer is stopped whatever the result. A null result posts nothing
			// further, and an empty or null list shows a toast.
			handler.post(new Runnable() {
				@Override
				public void run() {
					xListView.stopLoadMore();
				}
			});
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getProductList(result, TradeLeadsActivity.this,
								handler);
				if (dateList != null) {
					if (dateList.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Appends rather than replaces, so earlier pages stay visible
								// below the new rows.
								productList.addAll(dateList);
								dateList.clear();
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TradeLeadsActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TradeLeadsActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
	Runnable refresh = new Runnable() {
		@Override
		public void run() {
			String result = product.listAllProduct(NowPage, PageRow,
					TradeLeadsActivity.this, handler);
			// Posted before the result is parsed, so it redraws the current contents. The data
			// update arrives in a later post.
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			// Both delays count from when the fetch returns; completeRefresh at 500 ms always runs
			// before stopRefresh at 800 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.completeRefresh();
				}
			}, 500);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();
				}
			}, 800);
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getProductList(result, TradeLeadsActivity.this,
								handler);
				if (dateList != null) {
					if (dateList.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.clear();
								productList.addAll(dateList);
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.clear();
								xListView.setAdapter(adapter);
								Toast.makeText(TradeLeadsActivity.this, "暂时没有相关信息发布", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	Runnable loadByType = new Runnable() {
		@Override
		public void run() {
			String result = product.listAllProductBytype(productType, NowPage,
					PageRow, TradeLeadsActivity.this, handler);
			customProgress.dismiss();
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getProductList(result, TradeLeadsActivity.this,
								handler);
				if (dateList != null) {
					if (dateList.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.clear();
								productList.addAll(dateList);
								// Unlike load, this only notifies. The rows update only if an
								// earlier load has already set the adapter on xListView.
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.clear();
								xListView.setAdapter(adapter);
								Toast.makeText(TradeLeadsActivity.this, "暂时没有相关信息发布", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	Runnable loadmoreByType = new Runnable() {
		@Override
		public void run() {
			String result = product.listAllProductBytype(productType, NowPage,
					PageRow, TradeLeadsActivity.this, handler);
			handler.post(new Runnable() {
				@Override
				public void run() {
					xListView.stopLoadMore();
				}
			});
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getProductList(result, TradeLeadsActivity.this,
								handler);
				// Unlike loadmore, a null parsed list here posts no toast.
				if (dateList != null) {
					if (dateList.size() != 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.addAll(dateList);
								adapter.notifyDataSetChanged();
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TradeLeadsActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};
	Runnable refreshByType = new Runnable() {
		@Override
		public void run() {
			// Uses a new local ProductImp that shadows the field for this fetch.
			Product product = new ProductImp();
			String result = product.listAllProductBytype(productType, NowPage,
					PageRow, TradeLeadsActivity.this, handler);
			// The same 500/800 ms indicator sequence as refresh, but no notifyDataSetChanged is
			// posted first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.completeRefresh();
				}
			}, 500);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();
				}
			}, 800);
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getProductList(result, TradeLeadsActivity.this,
								handler);
				if (dateList != null) {
					if (dateList.size() > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Replaces the field with the parsed list object itself. The
								// adapter reads the outer field on every call, so setAdapter picks
								// up the new list, and later load-more pages append to it.
								productList = dateList;
								xListView.setAdapter(adapter);
								NowPage++;
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								productList.clear();
								xListView.setAdapter(adapter);
								Toast.makeText(TradeLeadsActivity.this, "暂时没有相关信息发布", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}
	};

	/**
	 * Reads the activity's productList on every call instead of holding its own copy. Positions
	 * here are zero-based data indexes and do not count the list header.
	 */
	public class ProductAdapter extends BaseAdapter {
		Context mcontext;
		private LayoutInflater mInflater = null;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		private ProductAdapter(Context context) {
			mcontext = context;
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
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ProductHolder holder;
			// Inflates a row only when there is no recycled view, and caches its child views in
			// the tag so recycled rows skip the findViewById calls.
			if (convertView == null) {
				holder = new ProductHolder();
				convertView = mInflater.inflate(R.layout.product_item, null);
				holder.product_item_layout = (LinearLayout) convertView.findViewById(R.id.product_item_layout);
				holder.product_item_avatar = (ImageView) convertView.findViewById(R.id.product_item_avatar);
				holder.product_item_name = (TextView) convertView.findViewById(R.id.product_item_name);
				holder.product_item_content = (TextView) convertView.findViewById(R.id.product_item_content);
				holder.product_item_price = (TextView) convertView.findViewById(R.id.product_item_price);
				holder.product_item_need = (Button) convertView.findViewById(R.id.product_item_need);
				holder.product_item_agency = (Button) convertView.findViewById(R.id.product_item_agency);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			// The row's map is captured as final so the click listeners below act on this item.
			// The listeners are rebound on each call, so a recycled row never keeps a previous
			// item.
			final Map<String, String> map = productList.get(position);
			holder.product_item_name.setText(map.get("Name"));
			holder.product_item_price.setText(map.get("Price"));
			holder.product_item_content.setText(map.get("Detail"));
			// The image load is posted, so it starts after getView returns. Its URL is a fixed
			// host prefix joined with the item's Img path.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://www.shop.example"+map.get("Img"),holder.product_item_avatar,options);
				}
			});
			
			holder.product_item_need.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent detaiIntent = new Intent(TradeLeadsActivity.this,
							LeavePhoneActivity.class);
					detaiIntent.putExtra("ID", map.get("ID"));
					detaiIntent.putExtra("TiTle", "需要产品");
					// The two buttons open the same screen and differ only in TiTle and in sign,
					// which is 1 here and 2 for the agency button.
					detaiIntent.putExtra("sign", 1);
					startActivity(detaiIntent);
				}
			});
			holder.product_item_agency.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent detaiIntent = new Intent(TradeLeadsActivity.this,
							LeavePhoneActivity.class);
					detaiIntent.putExtra("ID", map.get("ID"));
					detaiIntent.putExtra("TiTle", "我要代理");
					detaiIntent.putExtra("sign", 2);
					startActivity(detaiIntent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's child views, stored as the row view's tag by getView.
	 */
	class ProductHolder {
		LinearLayout product_item_layout;
		ImageView product_item_avatar;
		TextView product_item_name;
		TextView product_item_content;
		TextView product_item_price;
		Button product_item_need;
		Button product_item_agency; 
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate. The removeCallbacks calls that follow drop
		// any pending handler posts of these runnables.
		unregisterReceiver(choseMenuReceiver);
		handler.removeCallbacks(load);
		handler.removeCallbacks(refresh);
		handler.removeCallbacks(loadmore);
		handler.removeCallbacks(loadByType);
		handler.removeCallbacks(refreshByType);
		handler.removeCallbacks(loadmoreByType);
		super.onDestroy();
	}
}
