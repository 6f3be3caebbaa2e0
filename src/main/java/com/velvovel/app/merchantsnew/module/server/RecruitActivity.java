/*
 * Hosts two list fragments in R.id.fragmentlayout and switches between them with the recruit and
 * application tabs. Fragments are hidden and shown rather than replaced, so each keeps its state
 * once it has been created. The field fragment tracks which one is visible. defaultFragment runs
 * once in onCreate and finds any restored fragments by tag, so recreation does not add duplicates;
 * it always starts on the recruit tab.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

public class RecruitActivity extends Activity {


    private RelativeLayout recruit_return;
    private TextView recruit;
    private TextView application;
    /**
     * Assigned in defaultFragment, which onCreate calls before any tab can be clicked, so tvClick
     * can use it.
     */
    private android.app.FragmentManager fragmentManager;
    private RecruitListFragment recruitListFragment;
    private ApplicationListFragment applicationListFragment;
    /**
     * The fragment currently shown. The instanceof checks in tvClick compare against it to ignore
     * taps on the tab that is already active.
     */
    private Fragment fragment;

    private View.OnClickListener tvClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A transaction is begun and committed on every click, even when the active tab is
            // tapped and nothing is queued.
            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (view.getId()) {
                case R.id.recruit:
                    // Switches only when the application list is showing. For example, tapping
                    // recruit while recruit is visible leaves everything unchanged.
                    if (fragment instanceof ApplicationListFragment) {
                        selection(0);
                        // Created lazily the first time it is needed, then kept and only re-shown
                        // afterwards.
                        if (recruitListFragment == null) {
                            recruitListFragment = new RecruitListFragment();
                            // The tag "recruit" must match the findFragmentByTag lookup in
                            // defaultFragment.
                            fragmentTransaction.hide(fragment).add(R.id.fragmentlayout, recruitListFragment, "recruit");
                        } else {
                            fragmentTransaction.hide(fragment).show(recruitListFragment);
                        }
                        fragment = recruitListFragment;
                    }
                    break;
                case R.id.application:
                    if (fragment instanceof RecruitListFragment) {
                        selection(1);
                        if (applicationListFragment == null) {
                            applicationListFragment = new ApplicationListFragment();
                            // The tag "application" is what defaultFragment looks up after
                            // recreation.
                            fragmentTransaction.hide(fragment).add(R.id.fragmentlayout, applicationListFragment, "application");
                        } else {
                            fragmentTransaction.hide(fragment).show(applicationListFragment);
                        }
                        fragment = applicationListFragment;
                    }
                    break;
            }
            fragmentTransaction.commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recruit);
        init();
        // Must run after init, because selection(0) inside defaultFragment styles the recruit and
        // application views that init assigns.
        defaultFragment();
    }

    private void init() {
        recruit_return = (RelativeLayout) findViewById(R.id.recruit_return);
        recruit_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recruit = (TextView) findViewById(R.id.recruit);
        application = (TextView) findViewById(R.id.application);
        recruit.setOnClickListener(tvClick);
        application.setOnClickListener(tvClick);
    }

    private void defaultFragment() {
        selection(0);
        fragmentManager = getFragmentManager();
        android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After a configuration change the FragmentManager restores the added fragments, so
        // looking them up by tag reuses them instead of stacking new copies.
        recruitListFragment = (RecruitListFragment) fragmentManager.findFragmentByTag("recruit");
        applicationListFragment = (ApplicationListFragment) fragmentManager.findFragmentByTag("application");
        if (recruitListFragment == null) {
            recruitListFragment = new RecruitListFragment();
            fragmentTransaction.add(R.id.fragmentlayout, recruitListFragment, "recruit");
        } else {
            fragmentTransaction.show(recruitListFragment);
        }
        // A restored application list is hidden so that the recruit tab is always the starting
        // view.
        if (applicationListFragment != null) {
            fragmentTransaction.hide(applicationListFragment);
        }
        fragment = recruitListFragment;
        fragmentTransaction.commit();
    }


    /**
     * 0 gives recruit blue text (0xff009fe8) on the pressed left shape and application white text
     * on the normal right shape, and 1 swaps them. Any other value changes nothing.
     */
    private void selection(int i) {
        switch (i) {
            case 0:
                recruit.setTextColor(0xff009fe8);
                recruit.setBackgroundResource(R.drawable.shape_left_press);
                application.setTextColor(0xffffffff);
                application.setBackgroundResource(R.drawable.shape_right_normal);
                break;
            case 1:
                recruit.setTextColor(0xffffffff);
                recruit.setBackgroundResource(R.drawable.shape_left_normal);
                application.setTextColor(0xff009fe8);
                application.setBackgroundResource(R.drawable.shape_right_press);
                break;
        }

    }


}
