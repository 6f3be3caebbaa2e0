/*
 * Shows a two-pane service picker: a worker thread fetches the top-level service list and the
 * sub-services of its first entry, then posts both to the handler to fill the left and right
 * ListViews. The left adapter receives the right ListView, so a tap on a top-level row can swap
 * the right list. A tap on a right row broadcasts the choice and closes the screen. Closing from
 * the cancel view or from the right adapter goes through the overridden finish.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.ServiceTop;
import com.velvovel.app.merchantsnew.dao.ServiceUnder;
import com.velvovel.app.merchantsnew.daoimpl.ServiceTopImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceUnderImp;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.HashMap;
import java.util.List;

public class ChoseServiceActivity extends Activity {
	private CustomProgress customProgress;

	final Handler han = new Handler();

	private List<HashMap<String, String>> leftMenuList;
	private List<HashMap<String, String>> defaultRightMenuList;
	private ListView chose_service_listView;

	private TextView quxiao;
	private ListView sub_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_service);
		init();
	}

	/**
	 * The fetch starts before the ListViews are looked up. The posted UI update still finds them
	 * set, because it can only run after the main thread has left onCreate.
	 */
	private void init() {
		customProgress = CustomProgress.show(ChoseServiceActivity.this,
				"正在加载...", false, null);
		/*************** 读取服务菜单信息 *****************************************/
		new Thread(loadMenuTask).start();

		chose_service_listView = (ListView) findViewById(R.id.chose_service_listView);

		quxiao = (TextView) findViewById(R.id.quxiao);

		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sub_menu = (ListView) findViewById(R.id.sub_menu);
	}
	
/*******************************读取信息*******************************************************************************/
	
	private Runnable loadMenuTask = new Runnable() {
		@Override
		public void run() {
			ServiceTop serviceTop = new ServiceTopImp();
			String result = serviceTop.serviceTop(ChoseServiceActivity.this,
					han);
			if (result != null) {
				leftMenuList = JsonTools.serviceTopJsonPare(result,
						ChoseServiceActivity.this, han);
				// A null or empty parse result falls through to the "read failed" toast. Otherwise
				// the first entry chooses the default right list; for example, an entry with ID
				// "7" fetches the sub-services of 7.
				if (leftMenuList != null && leftMenuList.size() != 0) {
					// 第一个默认是显示
					final String fistMenuName = leftMenuList.get(0)
							.get("ServiceName");
					String defaultId = leftMenuList.get(0).get("ID");
					ServiceUnder serviceUnder = new ServiceUnderImp();
					// parseInt throws if the first entry's ID is missing or not numeric. The reply
					// goes through the same parser as the top level, so both lists use the
					// ServiceName and ID keys that the adapters read.
					String result1 = serviceUnder.serviceUnder(
							Integer.parseInt(defaultId),
							ChoseServiceActivity.this, han);
					defaultRightMenuList = JsonTools.serviceTopJsonPare(
							result1, ChoseServiceActivity.this, han);
					// 主线程更新UI
					han.post(new Runnable() {
						@Override
						public void run() {
							customProgress.dismiss();
							// 左边更新
							ChoseServiceAdapter choseServiceAdapter = new ChoseServiceAdapter(
									ChoseServiceActivity.this, leftMenuList,
									sub_menu);
							chose_service_listView
									.setAdapter(choseServiceAdapter);
							// 右边更新
							ChoseServiceRightAdapter choseServiceRightAdapter = new ChoseServiceRightAdapter(
									ChoseServiceActivity.this,
									defaultRightMenuList, fistMenuName);
							sub_menu.setAdapter(choseServiceRightAdapter);
						}
					});
				} else {
					han.post(new Runnable() {
						@Override
						public void run() {
							customProgress.dismiss();
							Toast.makeText(ChoseServiceActivity.this, "读取失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// A null top-level reply only closes the progress dialog and leaves both lists
				// empty with no message.
				han.post(new Runnable() {
					@Override
					public void run() {
						customProgress.dismiss();
					}
				});
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that the reverse animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.activity_open_opposite,
				R.anim.activity_close_opposite);
	}
}
