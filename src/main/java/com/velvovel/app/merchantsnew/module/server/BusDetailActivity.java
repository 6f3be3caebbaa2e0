/*
 * Shows one bus route's name, first and last times, stops and interval, each copied from an Intent
 * string extra into its TextView, with a back area that closes the screen.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

public class BusDetailActivity extends Activity {

    private TextView busname, begintime, endtime, station, jiange;
    private RelativeLayout busdetail_return;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_detail);
        init();
    }

    private void init() {
        busname = (TextView) findViewById(R.id.busname);
        begintime = (TextView) findViewById(R.id.begintime);
        endtime = (TextView) findViewById(R.id.endtime);
        station = (TextView) findViewById(R.id.station);
        jiange = (TextView) findViewById(R.id.jiange);
        busdetail_return = (RelativeLayout) findViewById(R.id.busdetail_return);
        // The whole return area acts as a back button by finishing this activity.
        busdetail_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BusDetailActivity.this.finish();
            }
        });
        // A missing extra yields null, which TextView.setText shows as empty text rather than
        // failing.
        busname.setText(getIntent().getStringExtra("GongJiaoName"));
        begintime.setText(getIntent().getStringExtra("BeginTime"));
        endtime.setText(getIntent().getStringExtra("EndTime"));
        station.setText(getIntent().getStringExtra("ZhanDian"));
        jiange.setText(getIntent().getStringExtra("JianGe"));
    }
}
