/*
 * Hosts two list fragments, a forum list and an event list, in R.id.fragmentlayout and switches
 * between them by showing one and hiding the other. It reads kjyID from the launching intent and
 * UserID from stored user info, and passes KjyID to each fragment through its arguments. The add
 * button starts AddBBSActivity with request code 1. When that screen returns result code 2, the
 * current fragment is replaced by a new forum list so the list loads again.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

public class EnterpriseCommunitiesActivity extends Activity {
	private RelativeLayout communities_return;//返回
	private TextView bbs_add;//增加
	private TextView bbs;//论坛
	private TextView event;//事件
	private String UserID;
	private String KjyID;
	private FragmentManager fragmentManager;
	private Fragment fragment;//当前显示的fragment
	private BBSListFragment bbsListFragment;
	private EventListFragment eventListFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored: defaultFragment() always adds the forum list anew.
		super.onCreate(null);
		setContentView(R.layout.merchants_enterprisecommunties);
		// setDate must run before defaultFragment, because setFragment copies KjyID into the first
		// fragment's arguments.
		setDate();
		init();
		defaultFragment();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		communities_return=(RelativeLayout)findViewById(R.id.communities_return);
		bbs_add=(TextView)findViewById(R.id.bbs_add);
		bbs=(TextView)findViewById(R.id.bbs);
		event=(TextView)findViewById(R.id.event);
		communities_return.setOnClickListener(tvClick);
		bbs_add.setOnClickListener(tvClick);
		bbs.setOnClickListener(tvClick);
		event.setOnClickListener(tvClick);
	}
	/**
	 * 获取数据
	 */
	private void setDate() {
		KjyID = getIntent().getStringExtra("kjyID");
		UserID =SaveGetUserInfo.getUserInfo1(EnterpriseCommunitiesActivity.this).get("UserID");
	}
	/**
	 * 默认加载bbs
	 */
	private void defaultFragment(){
		// The manager is kept in a field because the click handler and onActivityResult also use
		// it to begin their transactions.
		fragmentManager=getFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		// The add button is shown only while the forum list is current; the event branch hides it.
		bbs_add.setVisibility(View.VISIBLE);
		bbsListFragment = new BBSListFragment();
		setFragment(bbsListFragment);
		transaction.add(R.id.fragmentlayout,bbsListFragment);
		fragment = bbsListFragment;
		transaction.commit();
	}
	/**
	 * Arguments are set only on fragments created just before they are added, since the platform
	 * rejects setArguments on a fragment that is already added.
	 */
	private void setFragment(ListFragment fragment){
		Bundle bundle = new Bundle();
		bundle.putString("KjyID", KjyID);
		fragment.setArguments(bundle);
	}

	private TextView.OnClickListener tvClick = new TextView.OnClickListener(){

		@Override
		public void onClick(View v) {
			FragmentTransaction transaction = null;
			switch (v.getId()) {
			case R.id.communities_return:
				finish();
				break;
			case R.id.bbs_add:
				Intent intent = new Intent(EnterpriseCommunitiesActivity.this, AddBBSActivity.class);
				intent.putExtra("KjyID", KjyID);
				intent.putExtra("UserID", UserID);
				startActivityForResult(intent, 1);
				break;
			case R.id.bbs:
				// Switching acts only when the event list is current, so tapping the forum tab
				// while the forum list is showing does nothing.
				if(fragment instanceof EventListFragment ){			
					transaction = fragmentManager.beginTransaction();		
						bbs_add.setVisibility(View.VISIBLE);
					if(bbsListFragment == null){
						bbsListFragment = new BBSListFragment();
						setFragment(bbsListFragment);
						transaction.add(R.id.fragmentlayout,bbsListFragment).hide(fragment);
					}else{
						transaction.show(bbsListFragment).hide(fragment);
					}
					fragment = bbsListFragment;
					transaction.commit();
				};
				break;
			case R.id.event:
				if(fragment instanceof BBSListFragment){
					transaction = fragmentManager.beginTransaction();
					bbs_add.setVisibility(View.GONE);
					// The event list is created and added on the first switch only; later switches
					// just show the existing instance and hide the forum list.
					if(eventListFragment == null){
						eventListFragment = new EventListFragment();
						setFragment(eventListFragment);
						transaction.add(R.id.fragmentlayout,eventListFragment).hide(fragment);
					}else{
						transaction.show(eventListFragment).hide(fragment);
					}
					fragment = eventListFragment;
					transaction.commit();
				}
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	//当子activity回传数据时执行，参数()分别是请求码，结果码和数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The current fragment is removed and a new forum list with the same KjyID is added, which
		// runs its first load again.
		if(requestCode == 1 && resultCode == 2){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			bbsListFragment = new BBSListFragment();
			setFragment(bbsListFragment);
			transaction.add(R.id.fragmentlayout,bbsListFragment).remove(fragment);
			fragment = bbsListFragment;
			transaction.commit();
		}

	}

}
