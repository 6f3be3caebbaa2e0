/*
 * Shows a two-pane product type picker: the left list holds top-level types and the right list
 * holds the sub-types of whichever one is selected. On creation, if the network is available,
 * loadMenuTask fetches the top-level types on a worker thread. It also fetches the first entry's
 * sub-types as the default right pane, then posts to han to install both adapters. Later left taps
 * are handled by ChoseProductAdapter, and a right tap finishes this Activity with the chosen
 * sub-type.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.ProductType;
import com.velvovel.app.merchantsnew.daoimpl.ProductTypeImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;

import java.util.HashMap;
import java.util.List;

public class ChoseProductTypeActivity extends Activity {

	ListView chose_service_listView;
	ListView sub_menu;
	private TextView quxiao;
	private List<HashMap<String, String>> leftMenuList;
	private List<HashMap<String, String>> defaultRightMenuList;
	/**
	 * Built with the Activity on the main thread, so the adapters are set from there.
	 */
	final Handler han = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_service);

		init();
	}

	private void init() {
		chose_service_listView = (ListView) findViewById(R.id.chose_service_listView);
		quxiao = (TextView) findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sub_menu = (ListView) findViewById(R.id.sub_menu);

		// Without a network nothing is loaded and both lists stay empty.
		if(IsNetWorkAvailable.checkNetWork(ChoseProductTypeActivity.this)){
			Thread t = new Thread(loadMenuTask);
			t.start();
		}

	}

	private Runnable loadMenuTask = new Runnable() {

		@Override
		public void run() {
			ProductType productType = new ProductTypeImp();
			String result = productType.parentType(ChoseProductTypeActivity.this, han);
			// A null reply ends the task silently; only a parsed list that is null or empty shows
			// the failure toast.
			if (result != null) {
				leftMenuList = JsonToProducts.getProductType(result, ChoseProductTypeActivity.this, han);
				if (leftMenuList != null && leftMenuList.size() > 0){
					// The first top-level entry is the default: with three types, the first one's
					// sub-types show until another is tapped. Its ID must parse as an int.
					String fistMenuName = leftMenuList.get(0).get("ProductName");
					String defaultId = leftMenuList.get(0).get("ID");
					// Both requests run one after the other on the same worker thread, so the UI
					// is updated once with both lists.
					String result1 = productType.underType(Integer.parseInt(defaultId),
							ChoseProductTypeActivity.this, han);
					defaultRightMenuList = JsonToProducts.getProductType(result1, ChoseProductTypeActivity.this,
							han);
					han.post(new Runnable() {

						@Override
						public void run() {
							ChoseProductAdapter choseServiceAdapter = new ChoseProductAdapter(ChoseProductTypeActivity.this,
									leftMenuList, sub_menu);
							chose_service_listView.setAdapter(choseServiceAdapter);

							ChoseProductRightAdapter choseServiceRightAdapter = new ChoseProductRightAdapter(
									ChoseProductTypeActivity.this, defaultRightMenuList, fistMenuName);
							sub_menu.setAdapter(choseServiceRightAdapter);
						}
					});
				} else {
					han.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ChoseProductTypeActivity.this, "读取失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		han.removeCallbacks(loadMenuTask);
	}
}
