/*
 * Shows a list fragment for the ID passed in the launching intent, with a back button and an add
 * button. onCreate reads that ID and the stored user ID, wires the click handler, then either adds
 * a new EventListFragment to the fragmentlayout container or, after recreation, finds the fragment
 * the system restored. The add button opens Myactivity_Add for a result; when that returns result
 * code 2, the shown fragment is replaced by a fresh EventListFragment so the list is rebuilt.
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
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.Map;

public class SheetsActivity extends Activity
{
    private EventListFragment eventListFragment;
    private RelativeLayout con_return;
    private RelativeLayout communities_return;
    private TextView activity_add;
    private CustomProgress customProgress;
    private String UserID, KjyID;
    private static final int PageRow = 15;
    /**
     * Static, so its value is shared by every instance of this activity and survives recreation.
     */
    private static int NowPage = 1;
    /**
     * The fragment currently in the container; onActivityResult removes it when a new list is
     * added.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheets);
        // Must run before defaultFragment, because setFragment copies KjyID into the fragment's
        // arguments.
        setDate();
        init();
        // On restore the FragmentManager re-adds the old fragment itself, so adding another here
        // would stack two lists.
        if (savedInstanceState == null)
        {
            defaultFragment();
        }
        else
        {
            // Both branches set fragmentManager because onActivityResult uses it.
            fragmentManager = getFragmentManager();
            fragment = fragmentManager.findFragmentById(R.id.fragmentlayout);
        }
    }

    private void init()
    {
        con_return = (RelativeLayout) findViewById(R.id.con_return);
        con_return.setOnClickListener(tvClick);
        activity_add = (TextView) findViewById(R.id.activity_add);
        activity_add.setOnClickListener(tvClick);
    }

    private void setDate()
    {
        // Read under the key "kjyID" but passed on under "KjyID".
        KjyID = getIntent().getStringExtra("kjyID");
        Map<String, String> userInfo = SaveGetUserInfo.getUserInfo1(this);
        UserID = userInfo.get("UserID");
    }

    private View.OnClickListener tvClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent;
            switch (v.getId())
            {
                case R.id.con_return:
                    finish();
                    break;
                case R.id.activity_add:
                    intent = new Intent(SheetsActivity.this, Myactivity_Add.class);
                    intent.putExtra("KjyID", KjyID);
                    intent.putExtra("UserID", UserID);
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    private void defaultFragment()
    {
        FragmentTransaction transaction;
        fragmentManager = getFragmentManager();
        //开启事务
        transaction = fragmentManager.beginTransaction();

        eventListFragment = new EventListFragment();
        setFragment(eventListFragment);
        transaction.add(R.id.fragmentlayout, eventListFragment);
        fragment = eventListFragment;

        //提交
        transaction.commit();
    }

    /**
     * Arguments have to be set before the fragment is added in a transaction.
     */
    private void setFragment(ListFragment listFragment)
    {
        Bundle bundle = new Bundle();
        bundle.putString("KjyID", KjyID);
        listFragment.setArguments(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 1 is the request code used when starting Myactivity_Add; 2 is the result code that
        // activity must send back.
        if (requestCode == 1 && resultCode == 2)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            eventListFragment = new EventListFragment();
            setFragment(eventListFragment);
            // Adding the new fragment and removing the old one in a single transaction swaps them
            // in one commit.
            transaction.add(R.id.fragmentlayout, eventListFragment).remove(fragment);
            fragment = eventListFragment;
            //提交
            transaction.commit();
        }
    }
}
