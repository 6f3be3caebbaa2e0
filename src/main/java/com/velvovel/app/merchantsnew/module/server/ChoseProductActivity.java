/*
 * Two-pane picker for product categories: the left list holds top-level types and the right list
 * holds the sub-types of the selected one. doNetWork starts loadProductTypesTask on a new thread.
 * That task fetches the parent types, then fetches the sub-types of the first parent, and posts
 * adapter setup back through handler. A null parent response hides the list and shows the reload
 * text, and tapping that text calls doNetWork again. Picking a sub-type is handled in
 * ChoseProductRightAdapter, and finish plays reversed transition animations.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.ProductType;
import com.velvovel.app.merchantsnew.daoimpl.ProductTypeImp;

import java.util.HashMap;
import java.util.List;

public class ChoseProductActivity extends Activity {

	private ProgressBar title_progressbar;// 进度条
	private LinearLayout list_layout;// 列表布局
	private TextView refresh_tv;// 重新加载按钮
	private List<HashMap<String, String>> leftMenuList;// 主菜单项
	private List<HashMap<String, String>> defaultRightMenuList;// 左边菜单默认选中的子菜单项
	ListView chose_service_listView;
	ListView sub_menu;
	private TextView quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_service);
		init();
	}

	private void init() {
		title_progressbar = (ProgressBar) this
				.findViewById(R.id.title_progressbar);
		list_layout = (LinearLayout) this.findViewById(R.id.list_layout);
		refresh_tv = (TextView) this.findViewById(R.id.refresh_tv);
		chose_service_listView = (ListView) this
				.findViewById(R.id.chose_service_listView);
		quxiao = (TextView) this.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChoseProductActivity.this.finish();
			}
		});
		sub_menu = (ListView) this.findViewById(R.id.sub_menu);
		doNetWork();
		refresh_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doNetWork();

			}
		});

	}

	/**
	 * Shows the spinner, hides the reload text and shows the list; called from init and on each
	 * tap of the reload text, and each call starts a new thread.
	 */
	private void doNetWork() {
		new Thread(loadProductTypesTask).start();
		title_progressbar.setVisibility(ProgressBar.VISIBLE);
		refresh_tv.setVisibility(TextView.GONE);
		list_layout.setVisibility(LinearLayout.VISIBLE);
	}

	// 线程执行-加载产品分类
	final Handler handler = new Handler();;
	private Runnable loadProductTypesTask = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread, and both requests below run one after the other on it.
			ProductType productType = new ProductTypeImp();
			final String result = productType.parentType(
					ChoseProductActivity.this, handler);
			// The spinner is hidden as soon as the parent request returns, in every outcome.
			handler.post(new Runnable() {

				@Override
				public void run() {
					title_progressbar.setVisibility(ProgressBar.INVISIBLE);
				}
			});
			if (result != null) {
				leftMenuList = JsonToProducts.getProductType(result,
						ChoseProductActivity.this, handler);
				// A non-empty list triggers a second request for the first parent's children, so
				// the right pane is filled by default and headed with that parent's name.
				if (leftMenuList != null && leftMenuList.size() > 0) {
					final String fistMenuName = leftMenuList.get(0).get(
							"ProductName");// 第一个菜单项的名称
					// The ID is parsed with Integer.parseInt, so a non-numeric id throws on the
					// worker thread.
					String defaultId = leftMenuList.get(0).get("ID");
					String result1 = productType.underType(
							Integer.parseInt(defaultId),
							ChoseProductActivity.this, handler);
					System.out.println("------------------>" + result1);
					defaultRightMenuList = JsonToProducts.getProductType(
							result1, ChoseProductActivity.this, handler);
					System.out.println("------------------>"
							+ String.valueOf(defaultRightMenuList));
					// Both adapters are built on the UI thread; the left adapter receives sub_menu
					// so its taps can replace the right pane.
					handler.post(new Runnable() {
						@Override
						public void run() {
							ChoseProductAdapter choseServiceAdapter = new ChoseProductAdapter(
									ChoseProductActivity.this, leftMenuList,
									sub_menu);
							chose_service_listView.setAdapter(choseServiceAdapter);
							ChoseProductRightAdapter choseServiceRightAdapter = new ChoseProductRightAdapter(
									ChoseProductActivity.this,
									defaultRightMenuList,
									fistMenuName);
							sub_menu.setAdapter(choseServiceRightAdapter);
						}
					});
				} else {
					// An empty or unparsable list only shows a toast; the list layout stays
					// visible.
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ChoseProductActivity.this, "读取失败",
									Toast.LENGTH_SHORT).show();

						}
					});
				}
			} else {
				// A null response hides the list and shows the reload text so the user can retry.
				handler.post(new Runnable() {

					@Override
					public void run() {
						refresh_tv.setVisibility(TextView.VISIBLE);
						title_progressbar.setVisibility(ProgressBar.INVISIBLE);
						list_layout.setVisibility(LinearLayout.INVISIBLE);
					}
				});

			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_open_opposite,
				R.anim.activity_close_opposite);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(loadProductTypesTask);
	}
}
