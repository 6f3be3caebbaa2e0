/*
 * Runs the main screen: a bottom bar of three tabs whose clicks swap fragments inside the
 * fragment_layout_main container. onCreate binds the bar views in init() before defaultFragment()
 * gets the FragmentManager and adds the merchants list, and the click listener depends on that
 * fragmentManager. Each tab's fragment is created on its first click, then kept and only hidden or
 * shown. The field fragment always points at the visible one, and selection() repaints the tab
 * icons and colours to match. The back key must be pressed twice within two seconds to finish.
 */
package com.velvovel.app.merchantsnew.module.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.module.commission.MyPageFragment;
import com.velvovel.app.merchantsnew.module.server.ServicePageFragment;
import com.velvovel.app.merchantsnew.module.zhaoshang.MerchantsListFragment;

public class Home extends Activity {
	private LinearLayout bottom_merchants, bottom_earncommission,bottom_product,bottom_service;
	private ImageView bottom_merchants_image, bottom_earncommission_image,bottom_service_image;
	private TextView bottom_merchants_content, bottom_earncommission_content,bottom_service_content;
	/**
	 * The fragment currently shown. Every tab switch hides it, so it must be non-null once
	 * defaultFragment() has run.
	 */
	private Fragment fragment;
	private MerchantsListFragment merchantsListFragment;
	private MyPageFragment myPageFragment;
	private ServicePageFragment servicePageFragment;
	private FragmentManager fragmentManager;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It is zero until the
	 * first press.
	 */
	private long mExitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: defaultFragment() always adds the list anew.
		super.onCreate(null);
		setContentView(R.layout.home);
		// The update check may run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		MyApplication.addActivityList3(this);
		// init() must come first because defaultFragment() calls selection(0), which writes to the
		// tab views that init() looks up.
		init();
		defaultFragment();

	}

	private void init() {
		bottom_merchants_content = (TextView) findViewById(R.id.bottom_merchants_content);
		bottom_merchants_image = (ImageView) findViewById(R.id.bottom_merchants_image);
		bottom_service_image = (ImageView) findViewById(R.id.bottom_service_image);
		bottom_service_content = (TextView) findViewById(R.id.bottom_service_content);
		bottom_earncommission_image = (ImageView) findViewById(R.id.bottom_earncommission_image);
		bottom_earncommission_content = (TextView) findViewById(R.id.bottom_earncommission_content);
		
		bottom_merchants = (LinearLayout) findViewById(R.id.bottom_merchants);
		bottom_service = (LinearLayout)findViewById(R.id.bottom_service);
		bottom_earncommission = (LinearLayout) findViewById(R.id.bottom_earncommission);
		// All three tabs share one listener, which tells them apart by view id.
		bottom_merchants.setOnClickListener(bottonOnClickListener);
		bottom_service.setOnClickListener(bottonOnClickListener);
		bottom_earncommission.setOnClickListener(bottonOnClickListener);
	}

	private View.OnClickListener bottonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A transaction is begun on every click, even when the tapped tab is already showing.
			// In that case it is committed with no operations.
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			switch (v.getId()) {
			case R.id.bottom_merchants:
				// Tapping the tab that is already current does nothing, so the visible fragment is
				// never hidden and then re-shown.
				if (fragment instanceof MerchantsListFragment)
					break;
				else {
					// The first visit creates and adds the fragment. Later visits only show the
					// kept instance, so its views and state survive tab switches.
					if (merchantsListFragment == null) {
						selection(0);
						merchantsListFragment = new MerchantsListFragment();
						transaction.hide(fragment).add(
								R.id.fragment_layout_main, merchantsListFragment);
					} else {
						selection(0);
						transaction.hide(fragment).show(merchantsListFragment);
					}
					// Recording the newly visible fragment lets the next click hide the right one.
					fragment = merchantsListFragment;
				}
				break;
				
			case R.id.bottom_service:
				if (fragment instanceof ServicePageFragment)
					break;
				else {
					if (servicePageFragment == null) {
						selection(1);
						servicePageFragment = new ServicePageFragment();
						transaction.hide(fragment).add(
								R.id.fragment_layout_main, servicePageFragment);
					} else {
						selection(1);
						transaction.hide(fragment).show(servicePageFragment);
					}
					fragment = servicePageFragment;
				}
				break;
			case R.id.bottom_earncommission:
				if (fragment instanceof MyPageFragment)
					break;
				else {
					if (myPageFragment == null) {
						selection(2);
						myPageFragment = new MyPageFragment();
						transaction.hide(fragment).add(
								R.id.fragment_layout_main, myPageFragment);
					} else {
						
						selection(2);
						transaction.hide(fragment).show(myPageFragment);
					}
					fragment = myPageFragment;
				}
				break;
			}
			transaction.commit();
		}
	};

	private void defaultFragment() {
		fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The initial fragment is both the current fragment and the cached list instance. A later
		// merchants tap therefore shows it instead of adding a second copy.
		fragment = new MerchantsListFragment();
		merchantsListFragment = (MerchantsListFragment) fragment;
		// 将fragment加入到显示区域
		fragmentTransaction.add(R.id.fragment_layout_main, fragment);
		selection(0);
		fragmentTransaction.commit();
	}

	// 实现双击退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Example: a first press at 10000 ms with mExitTime 0 gives a gap over 2000, so the
			// toast shows and mExitTime becomes 10000. A second press at 11500 gives 1500, so the
			// activity finishes. A press at 12500 instead would show the toast again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}
			// Returning true consumes the back key, so the default handling never closes the
			// screen on a single press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Index 0, 1 and 2 are the merchants, service and earn-commission tabs. The chosen tab gets
	 * its _org drawable and textcolor3, and the other two get their plain drawable and textcolor4.
	 * Any other index leaves the bar unchanged.
	 */
	private void selection(int index) {
		switch (index) {
		case 0:
			bottom_merchants_image.setBackgroundResource(R.drawable.tab_home_org);
			bottom_merchants_content.setTextColor(getResources().getColor(R.color.textcolor3));
			
			bottom_service_image.setBackgroundResource(R.drawable.tab_service);
			bottom_service_content.setTextColor(getResources().getColor(R.color.textcolor4));
			
			bottom_earncommission_image.setBackgroundResource(R.drawable.tab_profile);
			bottom_earncommission_content.setTextColor(getResources().getColor(R.color.textcolor4));
			

			
			break;
		case 1:
			bottom_merchants_image.setBackgroundResource(R.drawable.tab_home);
			bottom_merchants_content.setTextColor(getResources().getColor(R.color.textcolor4));
			
			
			bottom_service_image.setBackgroundResource(R.drawable.tab_service_org);
			bottom_service_content.setTextColor(getResources().getColor(R.color.textcolor3));
			
			bottom_earncommission_image.setBackgroundResource(R.drawable.tab_profile);
			bottom_earncommission_content.setTextColor(getResources().getColor(R.color.textcolor4));
			
			break;

		case 2:
			bottom_merchants_image.setBackgroundResource(R.drawable.tab_home);
			bottom_merchants_content.setTextColor(getResources().getColor(R.color.textcolor4));
			
			
			bottom_service_image.setBackgroundResource(R.drawable.tab_service);
			bottom_service_content.setTextColor(getResources().getColor(R.color.textcolor4));
			
			
			bottom_earncommission_image.setBackgroundResource(R.drawable.tab_profile_org);
			bottom_earncommission_content.setTextColor(getResources().getColor(R.color.textcolor3));
			
			
			break;
		}
	}
}
