/*
 * Shows the logged-in user's agent products as a paged, pull-to-refresh list and opens a detail
 * screen for a tapped row. Each fetch runs one of three runnables on a new worker thread. The
 * worker asks the product service for page NowPage with PageRow rows, parses the reply, and posts
 * every change to productList and the list view back through han. NowPage starts at 1 on creation
 * and on refresh and grows by one after each non-empty page, so the first load fetches page 1 and
 * each load-more fetches 2, 3 and so on. loadingMore keeps load-more requests from overlapping.
 */
package com.velvovel.app.merchantsnew.module.commission;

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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我代理的产品Fragment
 */
public class DaiLiProductFragment extends ListFragment implements XListView.IXListViewListener {

	/**
	 * Backing rows for the adapter; each map is one product keyed by field names such as Name,
	 * Price, Detail, Img and Imgs.
	 */
	private List<HashMap<String, String>> productList;
	private DaiLiProductAdapter daiLiProductAdapter;
	/**
	 * Static, so the page counter is shared by every instance of this fragment; it is reset to 1
	 * in onActivityCreated and onRefresh.
	 */
	private static int NowPage = 1;
	/**
	 * Rows requested per page.
	 */
	private final int PageRow = 10;
	/**
	 * True while a load-more worker is running; it is set on the main thread in onLoadMore and
	 * cleared by a runnable the worker posts as its last step.
	 */
	private boolean loadingMore = false;
	private DisplayImageOptions options;
	private String Tel;
	private CustomProgress customProgress;
	private XListView xListView;
	private Product product = new ProductImp();
	private LinearLayout pro_list_layout;

	private SwipeListView swipeListView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mylist, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		options = ImgOptions.getOptions();

		pro_list_layout = (LinearLayout) getActivity().findViewById(
				R.id.pro_list_layout);

		// The static value may still hold the page count left by an earlier instance, so the first
		// request must start again from page 1.
		if (NowPage != 1) {
			NowPage = 1;
		}
		xListView = (XListView) getListView();
		// Both pull directions are on; this fragment receives the callbacks as onRefresh and
		// onLoadMore.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		productList = new ArrayList<HashMap<String, String>>();
		daiLiProductAdapter = new DaiLiProductAdapter(getActivity());

		// Login name from the saved user info; every request sends it to pick this user's
		// products.
		Tel = SaveGetUserInfo.getUserInfo1(getActivity()).get(
				"LoginName");
		// With no network nothing is requested and the list stays empty until a refresh.
		if (IsNetWorkAvailable.checkNetWork(getActivity())) {
			customProgress = CustomProgress.show(getActivity(), "正在加载...",
					false, null);
			// The request runs on a worker thread. The list is filled and the views are changed in
			// runnables posted back through han.
			new Thread(firstRunable).start();
		}

		// Pauses image loading while the list scrolls or flings and resumes it when scrolling
		// stops.
		xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

	}

	/**
	 * Adapter over productList; the list view only picks up changes to it after
	 * notifyDataSetChanged or setAdapter.
	 */
	private class DaiLiProductAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Context mcontext;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		private DaiLiProductAdapter(Context context) {
			this.mcontext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println(productList);
			DaiLiProductHolder holder = null;
			// Rows are inflated once and reused: the holder caches the child views in the row's
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new DaiLiProductHolder();
				System.out.print(position);
				convertView = mLayoutInflater.inflate(R.layout.dailiproduct_item,
						parent, false);

				holder.myproduct_item_img = (ImageView) convertView
						.findViewById(R.id.mydailiproduct_item_img);
				holder.myproduct_item_name = (TextView) convertView
						.findViewById(R.id.mydailiproduct_item_name);
				holder.myproduct_item_price = (TextView) convertView
						.findViewById(R.id.mydailiproduct_item_price);
				holder.myproduct_item_content = (TextView) convertView
						.findViewById(R.id.mydailiproduct_item_content);
				holder.relativeLayout_del = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayout_del);
				convertView.setTag(holder);
			} else {
				holder = (DaiLiProductHolder) convertView.getTag();
			}
			System.out.println(productList.size() + "--------------------->");
			final HashMap<String, String> map = productList.get(position);
			holder.myproduct_item_name.setText(map.get("Name"));
			holder.myproduct_item_price.setText(map.get("Price"));
			holder.myproduct_item_content.setText(map.get("Detail"));
			holder.myproduct_item_img.setTag(map.get("Img"));
			if (holder.myproduct_item_img.getTag().equals(map.get("Img"))) {
				final DaiLiProductHolder holderRef = holder;
				// The image load is posted to han, so it starts after getView returns; the
				// relative Img path is appended to a fixed host prefix.
				han.post(new Runnable() {
					@Override
					public void run() {
						ImageLoader.getInstance().displayImage(
								"http://www.shop.example" + map.get("Img"),
								holderRef.myproduct_item_img, options);
					}
				});
			}

			return convertView;
		}

	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Position 0 is not a product row, so list position p maps to productList index p - 1;
		// tapping position 3 opens the product at index 2.
		if (position > 0) {
			// The detail screen gets every field as a string extra and splits Imgs itself.
			Intent detailsIntent = new Intent(getActivity(),DailProductDetailActivity.class);
			Map<String, String> map = productList.get(position - 1);
			detailsIntent.putExtra("Name", map.get("Name"));
			detailsIntent.putExtra("Price", map.get("Price"));
			detailsIntent.putExtra("Detail", map.get("Detail"));
			detailsIntent.putExtra("Img", map.get("Img"));
			detailsIntent.putExtra("Imgs", map.get("Imgs"));
			detailsIntent.putExtra("ProductName", map.get("ProductName"));
			detailsIntent.putExtra("CompanyName", map.get("CompanyName"));
			startActivity(detailsIntent);

		}
	}

	/**
	 * Started by onRefresh with NowPage already reset to 1; replaces the whole list with page 1.
	 */
	private Runnable refreshRunable = new Runnable() {
		@Override
		public void run() {
			String result = product.listMydailiProduct(Tel, NowPage, PageRow,
					getActivity(), han);
			// The refresh header is stopped 500 ms later whether or not the request succeeded.
			han.postDelayed(new Runnable() {
				@Override
				public void run() {
					xListView.stopRefresh();

				}
			}, 500);
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getDailiProductList(result, getActivity(), han);
				if (dateList != null) {
					// 下拉刷新清空列表，重填数据
					// 判断productList中是否含有数据
					han.post(new Runnable() {
						@Override
						public void run() {
							if (productList.size() > 0) {
								productList.clear();
							}
							daiLiProductAdapter.notifyDataSetChanged();
						}
					});
					// 判断是否服务器的消息为空
					if (dateList.size() > 0) {
						han.post(new Runnable() {
							@Override
							public void run() {
								productList.addAll(dateList);
								dateList.clear();
								// Setting the adapter again redraws the list with the new rows;
								// after a refresh NowPage becomes 2.
								xListView.setAdapter(daiLiProductAdapter);
								NowPage = NowPage + 1;
							}
						});

					} else {
						han.post(new Runnable() {
							@Override
							public void run() {
								// dateList is empty here, so addAll adds nothing and the list
								// stays cleared.
								productList.addAll(dateList);
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "您还没有代理产品！",
										Toast.LENGTH_SHORT).show();
							}
						});

					}

				}
			}
		}
	};

	/**
	 * Bound to the looper of the thread that builds the fragment; runnables the workers post to it
	 * run on that thread.
	 */
	final Handler han = new Handler();

	/**
	 * Fetches page NowPage and appends it below the rows already shown.
	 */
	private Runnable loadMoreRunable = new Runnable() {
		@Override
		public void run() {
			// 载入消息/listView加载更多数据
			// 获取当前页的所有消息
			String result = product.listMydailiProduct(Tel, NowPage, PageRow,
					getActivity(), han);
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getDailiProductList(result, getActivity(), han);
				if (dateList != null) {
					if (dateList.size() > 0) {
						han.post(new Runnable() {
							@Override
							public void run() {
								productList.addAll(dateList);
								dateList.clear();
								daiLiProductAdapter.notifyDataSetChanged();
								// The page only grows when rows came back, so an empty page is
								// requested again on the next load-more.
								NowPage = NowPage + 1;
							}
						});
					} else {
						han.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "没有更多数据！",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
			}
			// Posted after any append post, so loadingMore clears only once the rows are in the
			// list; it is cleared even when result or dateList is null.
			han.post(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
				}
			});
		}
	};
	/**
	 * Started from onActivityCreated while the progress dialog is showing; fills the list with
	 * page 1.
	 */
	private Runnable firstRunable = new Runnable() {
		@Override
		public void run() {
			// 载入第一页的产品信息

			String result = product.listMydailiProduct(Tel, NowPage, PageRow,
					getActivity(), han);
			// The dialog is dismissed as soon as the request returns, before parsing, even when
			// result is null.
			customProgress.dismiss();
			if (result != null) {
				final List<HashMap<String, String>> dateList = JsonToProducts
						.getDailiProductList(result, getActivity(), han);
				if (dateList != null) {
					// 判断productList中是否含有数据
					han.post(new Runnable() {
						@Override
						public void run() {
							if (productList.size() > 0) {
								productList.clear();
							}
							daiLiProductAdapter.notifyDataSetChanged();
						}
					});
					// 判断是否服务器的消息为空
					if (dateList.size() > 0) {
						han.post(new Runnable() {
							@Override
							public void run() {
								productList.addAll(dateList);
								dateList.clear();
								xListView.setAdapter(daiLiProductAdapter);
								NowPage = NowPage + 1;
							}
						});

					} else {
						han.post(new Runnable() {
							@Override
							public void run() {
								productList.addAll(dateList);
								if (getActivity() == null) {
									return;
								}
								Toast.makeText(getActivity(), "您还没有代理产品！",
										Toast.LENGTH_SHORT).show();
							}
						});

					}
				}

			}
		}
	};

	@Override
	public void onRefresh() {
		// Restarts at page 1; refreshRunable then replaces the whole list.
		if (NowPage != 1) {
			NowPage = 1;
		}

		if (IsNetWorkAvailable.checkNetWork(getActivity())) {

			new Thread(refreshRunable).start();

		} else {
			// Without network the header is stopped at once so it does not keep spinning.
			xListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// The test and the set both run on the main thread, so a second pull while a worker runs
		// starts nothing.
		if (!loadingMore && IsNetWorkAvailable.checkNetWork(getActivity())) {
			loadingMore = true;
			new Thread(loadMoreRunable).start();

		}
		// The footer is stopped at once in every case; rows arrive later through han.
		xListView.stopLoadMore();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This drops every queued post on han. Threads that were already started keep running.
		han.removeCallbacksAndMessages(null);
	}

	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	class DaiLiProductHolder {
		TextView myproduct_item_name;
		TextView myproduct_item_price;
		TextView myproduct_item_content;
		RelativeLayout relativeLayout_del;
		ImageView myproduct_item_img;

	}

}
