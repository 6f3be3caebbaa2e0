/*
 * Hosts two product tabs, each a fragment in R.id.fragment_layout_main, and switches between them
 * with hide and show so that a fragment, once created, keeps its state. The field fragment tracks
 * the visible tab and decides two things: what the top label does (publish for the own-products
 * tab, open trade leads for the agent tab) and which fragment is hidden on a switch. selection(i)
 * restyles the bottom tab icons and text colors to match. The own-products fragment is created up
 * front and replaced after a result from the publish screen. The agent fragment is created the
 * first time its tab is tapped. Both are saved to and restored from the instance-state bundle.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.module.server.TradeLeadsActivity;

public class MyProductActivity extends Activity {

	private RelativeLayout myproduct_return;
	private TextView myproduct_add, myproduct_tv, dailiproduct_tv;
	private LinearLayout bottom_myproduct, bottom_dailiproduct;
	private ImageView myproduct_img, dailiproduct_img;
	private FragmentManager fragmentManager;
	private Fragment fragment;
	private MyProductFragment myProductFragment;
	private DaiLiProductFragment daiLiProductFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myproduct);
		// init must come first, because both the restore path and the default path set the label
		// text and call selection on views that init looks up.
		init();
		// After recreation, the framework restores the fragments saved in onSaveInstanceState, so
		// they are fetched by key instead of being added again.
		if (savedInstanceState != null) {
			restoreFragments(savedInstanceState);
		} else {
			defaultFragment();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// myProductFragment is stored without a check; the agent fragment is stored only once its
		// tab has been opened.
		fragmentManager.putFragment(outState, "myProductFragment", myProductFragment);
		if (daiLiProductFragment != null) {
			fragmentManager.putFragment(outState, "daiLiProductFragment", daiLiProductFragment);
		}
	}

	private void restoreFragments(Bundle savedInstanceState) {
		// fragmentManager is assigned here as well as in defaultFragment, because the click
		// listeners and onActivityResult both use it.
		fragmentManager = getFragmentManager();
		myProductFragment = (MyProductFragment) fragmentManager.getFragment(
				savedInstanceState, "myProductFragment");
		daiLiProductFragment = (DaiLiProductFragment) fragmentManager.getFragment(
				savedInstanceState, "daiLiProductFragment");
		// The agent tab counts as active only if it exists and was not hidden when saved;
		// otherwise the own-products tab becomes active.
		if (daiLiProductFragment != null && !daiLiProductFragment.isHidden()) {
			fragment = daiLiProductFragment;
			myproduct_add.setText("代理");
			selection(1);
		} else {
			fragment = myProductFragment;
			myproduct_add.setText("添加");
			selection(0);
		}
	}

	private void init() {
		myproduct_return = (RelativeLayout) findViewById(R.id.myproduct_return);
		myproduct_add = (TextView) findViewById(R.id.myproduct_add);
		myproduct_img = (ImageView) findViewById(R.id.myproduct_img);
		dailiproduct_img = (ImageView) findViewById(R.id.dailiproduct_img);
		myproduct_tv = (TextView) findViewById(R.id.myproduct_tv);
		dailiproduct_tv = (TextView) findViewById(R.id.dailiproduct_tv);
		bottom_myproduct = (LinearLayout) findViewById(R.id.bottom_myproduct);
		bottom_dailiproduct = (LinearLayout) findViewById(R.id.bottom_dailiproduct);
		myproduct_return.setOnClickListener(tvOnClick);
		myproduct_add.setOnClickListener(tvOnClick);
		bottom_myproduct.setOnClickListener(btnOnClick);
		bottom_dailiproduct.setOnClickListener(btnOnClick);
	}

	private void defaultFragment() {
		// 获取fragmentManager（通过此类把fragment添加到activity中）
		fragmentManager = getFragmentManager();
		// 开启事务
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The label text, the tab styling and fragment are all set for the own-products tab before
		// the commit, so the first label tap already goes to publish.
		myProductFragment = new MyProductFragment();
		selection(0);
		myproduct_add.setText("添加");
		fragmentTransaction.add(R.id.fragment_layout_main, myProductFragment);
		fragment = myProductFragment;
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 for request 1, the publish launch in tvOnClick, triggers this. A new
		// MyProductFragment is added and the current one removed in the same transaction. A hidden
		// agent fragment, if one exists, is left as it is.
		if (requestCode == 1 && resultCode == 2) {
			// 开启事务
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			myProductFragment = new MyProductFragment();
			selection(0);
			myproduct_add.setText("添加");
			fragmentTransaction.add(R.id.fragment_layout_main, myProductFragment)
					.remove(fragment);
			fragment = myProductFragment;
			fragmentTransaction.commit();
		}
	}

	// 按钮点击事件监听器
	private View.OnClickListener tvOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.myproduct_return:
				finish();
				break;
			// 添加
			case R.id.myproduct_add:
				// 我的产品
				if (fragment instanceof MyProductFragment) {
					// 跳转到发布页面
					Intent intent = new Intent(MyProductActivity.this,
							PublishProductActivity.class);
					startActivityForResult(intent, 1);
				} 
				// 代理产品
				else {
					// 跳转到代理产品页面
					Intent intent = new Intent(MyProductActivity.this,
							TradeLeadsActivity.class);
					startActivity(intent);
				}
				break;

			}
		}
	};

	// 按钮点击事件监听器
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		public void onClick(View v) {

			// 开启一个Fragment事务
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			switch (v.getId()) {
			// 点击我的产品切换到我的产品界面
			case R.id.bottom_myproduct:
				// Switches only from the other tab. For example, the first tap on the agent tab
				// hides myProductFragment and adds a new DaiLiProductFragment; after that, tapping
				// back and forth only hides and shows.
				if (fragment instanceof DaiLiProductFragment) {
					myproduct_add.setText("添加");
					selection(0);
					// Creates the own-products fragment if it is null; otherwise the existing one
					// is shown again.
					if (myProductFragment == null) {
						// 如果MyProductFragment为空，则创建一个并添加到界面上
						myProductFragment = new MyProductFragment();
						transaction
								.hide(fragment)
								.add(R.id.fragment_layout_main,
										myProductFragment);
					} else {
						// 如果MyProductFragment不为空，则直接将它显示出来
						transaction.hide(fragment).show(myProductFragment);
					}
					fragment = myProductFragment;
				}

				break;
			// 点击产品代理切换到产品代理界面
			case R.id.bottom_dailiproduct:
				if (fragment instanceof MyProductFragment) {
					myproduct_add.setText("代理");
					selection(1);
					if (daiLiProductFragment == null) {
						// 如果DaiLiProductFragment为空，则创建一个并添加到界面上
						daiLiProductFragment = new DaiLiProductFragment();
						transaction
								.hide(fragment)
								.add(R.id.fragment_layout_main,
										daiLiProductFragment);
					} else {
						// 如果DaiLiProductFragment不为空，则直接将它显示出来
						transaction.hide(fragment).show(daiLiProductFragment);
					}
					fragment = daiLiProductFragment;
				}

				break;
			}
			// 提交事务
			transaction.commit();
		}

	};

	/**
	 * 设置默认图片和字体颜色
	 * 
	 * @param i
	 *            :要设置的条目
	 */
	@SuppressWarnings("deprecation")
	private void selection(int i) {
		// For the selected tab, its _org icon and textcolor3 are set; the other tab gets its plain
		// icon and textcolor4. Any value other than 0 or 1 changes nothing.
		switch (i) {
		case 0:
			// 设置我的产品标签
			myproduct_img.setBackgroundResource(R.drawable.bottom_myproduct_org);
			myproduct_tv.setTextColor(getResources().getColor(
					R.color.textcolor3));
			// 设置产品代理标签
			dailiproduct_img.setBackgroundResource(R.drawable.bottom_dailiproduct);
			dailiproduct_tv.setTextColor(getResources().getColor(
					R.color.textcolor4));
			break;
		case 1:
			// 设置我的产品标签
			myproduct_img.setBackgroundResource(R.drawable.bottom_myproduct);
			myproduct_tv.setTextColor(getResources().getColor(
					R.color.textcolor4));
			// 设置产品代理标签
			dailiproduct_img.setBackgroundResource(R.drawable.bottom_dailiproduct_org);
			dailiproduct_tv.setTextColor(getResources().getColor(
					R.color.textcolor3));
			break;
		}
	}
}
