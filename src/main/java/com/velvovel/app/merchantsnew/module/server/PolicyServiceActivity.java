/*
 * Hosts two tabs in one container: the policy list (NewPolicyListFragment) and the declaration
 * list (DeclareListFragment). Switching tabs hides the current fragment and shows or adds the
 * other one, so each keeps its loaded rows instead of being rebuilt. serviceFragment points at the
 * visible fragment. The tags let defaultFragment find fragments that the FragmentManager restored
 * after the activity was recreated. selection only recolours the two labels and moves the
 * indicator image.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

public class PolicyServiceActivity extends Activity {

	private RelativeLayout policyservice_return;

	private TextView newpolicy;
	private ImageView img_left;
	private TextView declare;
	private ImageView img_right;

	private FragmentManager fragmentManager;
	/**
	 * Must be set before any tab click, because the click handler calls hide on it;
	 * defaultFragment sets it on every path.
	 */
	private Fragment serviceFragment;// 记录当前fragment
	private DeclareListFragment declareListFragment;
	private NewPolicyListFragment newPolicyListFragment;
	/**
	 * The same tags are used when adding a fragment and when looking it up after recreation.
	 */
	private static final String TAG_NEW_POLICY = "newpolicy";
	private static final String TAG_DECLARE = "declare";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_policyservice);
		// init must run first, because selection uses the views it binds.
		init();
		defaultFragment();
	}

	private void init() {
		policyservice_return = (RelativeLayout) findViewById(R.id.policyservice_return);
		policyservice_return.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		newpolicy = (TextView) findViewById(R.id.newpolicy);
		img_left = (ImageView) findViewById(R.id.img_left);

		declare = (TextView) findViewById(R.id.declare);
		img_right = (ImageView) findViewById(R.id.img_right);
		newpolicy.setOnClickListener(tvClick);
		declare.setOnClickListener(tvClick);
	}

	/**
	 * 默認fragment（最新政策）
	 */
	private void defaultFragment() {
		fragmentManager = getFragmentManager();
		newPolicyListFragment = (NewPolicyListFragment) fragmentManager.findFragmentByTag(TAG_NEW_POLICY);
		declareListFragment = (DeclareListFragment) fragmentManager.findFragmentByTag(TAG_DECLARE);
		// A restored declaration fragment that is still visible takes priority; otherwise the
		// policy tab is selected.
		if (declareListFragment != null && !declareListFragment.isHidden()) {
			selection(1);
			serviceFragment = declareListFragment;
			return;
		}
		selection(0);
		// A restored policy fragment is reused instead of adding a second one to the container.
		if (newPolicyListFragment != null) {
			serviceFragment = newPolicyListFragment;
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		newPolicyListFragment = new NewPolicyListFragment();
		fragmentTransaction.add(R.id.fragmentlayout, newPolicyListFragment, TAG_NEW_POLICY);
		serviceFragment = newPolicyListFragment;
		fragmentTransaction.commit();
	}

	/**
	 * 0 highlights the policy tab and 1 highlights the declaration tab; any other value changes
	 * nothing.
	 */
	private void selection(int i) {
		switch (i) {
		case 0:
			newpolicy.setTextColor(getResources().getColor(R.color.textcolor1));
			declare.setTextColor(getResources().getColor(R.color.textcolor2));
			img_left.setVisibility(View.VISIBLE);
			img_right.setVisibility(View.INVISIBLE);
			break;
		case 1:
			newpolicy.setTextColor(getResources().getColor(R.color.textcolor2));
			declare.setTextColor(getResources().getColor(R.color.textcolor1));
			img_left.setVisibility(View.INVISIBLE);
			img_right.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private View.OnClickListener tvClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A transaction is started on every click and committed at the end, even when the
			// tapped tab was already current; in that case it holds no operations.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			switch (v.getId()) {
			case R.id.declare:
				// Tapping the tab that is already shown changes nothing.
				if (!(serviceFragment instanceof DeclareListFragment)) {
					selection(1);
					// The first visit creates and adds the fragment under its tag; later visits
					// only show it again.
					if (declareListFragment == null) {
						declareListFragment = new DeclareListFragment();
						transaction.hide(serviceFragment).add(R.id.fragmentlayout, declareListFragment, TAG_DECLARE);

					} else {
						transaction.hide(serviceFragment).show(declareListFragment);
					}
					serviceFragment = declareListFragment;
				}

				break;
			case R.id.newpolicy:
				if (!(serviceFragment instanceof NewPolicyListFragment)) {
					selection(0);
					if (newPolicyListFragment == null) {
						newPolicyListFragment = new NewPolicyListFragment();
						transaction.hide(serviceFragment).add(R.id.fragmentlayout, newPolicyListFragment, TAG_NEW_POLICY);

					} else {
						transaction.hide(serviceFragment).show(newPolicyListFragment);
					}
					serviceFragment = newPolicyListFragment;
				}

				break;
			default:
				break;
			}
			transaction.commit();
		}
	};

}
