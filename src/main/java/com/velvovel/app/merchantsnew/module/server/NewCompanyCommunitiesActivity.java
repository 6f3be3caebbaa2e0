/*
 * Hosts a CommunitiesListFragment in fragmentlayout and hands it the kjyID extra as its KjyID
 * argument. On a fresh start it adds the fragment; after recreation it looks up the fragment the
 * fragment manager restored instead of adding another. The back bar finishes the activity.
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

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

public class NewCompanyCommunitiesActivity extends Activity {

	private static final int PageRow = 15;

	private static int NowPage = 1;

	private RelativeLayout con_return;

	private CustomProgress customProgress;

	/**
	 * Read from the kjyID intent extra and passed to each new list fragment.
	 */
	private String KjyID;

	private String UserID;

	private FragmentManager fragmentManager;

	private CommunitiesListFragment communitiesListFragment;

	/**
	 * The fragment now in the container; onActivityResult removes it when swapping, so it must be
	 * kept current.
	 */
	private Fragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcompanycommunities);

		setDate();

		init();

		// Only a fresh start adds the fragment; on recreation the system has already restored it,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			defaultFragment();
		} else {
			fragmentManager = getFragmentManager();
			fragment = fragmentManager.findFragmentById(R.id.fragmentlayout);
		}

	}

	private void init() {
		this.con_return = ((RelativeLayout) findViewById(R.id.con_return));
		this.con_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				NewCompanyCommunitiesActivity.this.finish();
			}
		});
	}

	private void setDate() {
		Intent kjyIntent = NewCompanyCommunitiesActivity.this.getIntent();
		KjyID = kjyIntent.getStringExtra("kjyID");
		UserID = SaveGetUserInfo
				.getUserInfo1(NewCompanyCommunitiesActivity.this).get("UserID");
	}

	private void defaultFragment() {
		// 获取fragment管理器.  
        fragmentManager = getFragmentManager();  
        // 开启一个fragment事务  
        FragmentTransaction transaction = fragmentManager.beginTransaction();  
        communitiesListFragment = new CommunitiesListFragment();  
        setFragment(communitiesListFragment);
        // 把Fragment添加到Activity布局文件中（add） 事务添加  
        transaction.add(R.id.fragmentlayout, communitiesListFragment);  
        fragment=communitiesListFragment;
        // 事务提交  
        transaction.commit(); 

	}

	/**
	 * Arguments are set here, before the fragment is added in a transaction.
	 */
	private void setFragment(ListFragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putString("KjyID", KjyID);
		fragment.setArguments(bundle);
	}

	 protected void onActivityResult(int requestCode, int resultCode, Intent
     data) {
		 super.onActivityResult(requestCode, resultCode, data);
     // Request 1 with result 2 swaps in a fresh list fragment so it reloads. The new fragment is
     // added and the old one removed in one transaction. fragmentManager is set in onCreate.
     if (requestCode == 1 && resultCode == 2) {
    	// 开启一个fragment事务  
         FragmentTransaction transaction = fragmentManager.beginTransaction();  
         communitiesListFragment = new CommunitiesListFragment();
         setFragment(communitiesListFragment);
         transaction.add(R.id.fragmentlayout, communitiesListFragment).remove(fragment);
         fragment = communitiesListFragment;
         transaction.commit(); 
     }
 }

}
