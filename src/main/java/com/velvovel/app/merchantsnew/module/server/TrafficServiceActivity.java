/*
 * Shows the traffic-service menu. The return bar finishes this activity, and the bus entry opens
 * BusListActivity with the same extras this activity was started with.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvovel.app.merchantsnew.R;

public class TrafficServiceActivity extends Activity {
	private RelativeLayout trafficservice_return;
	private LinearLayout bus_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_trafficservice);
		init();
	}

	private void init() {
		trafficservice_return = (RelativeLayout) findViewById(R.id.trafficservice_return); 
		trafficservice_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrafficServiceActivity.this.finish();
			}
		});
		bus_layout = (LinearLayout) findViewById(R.id.bus_layout);
		bus_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficServiceActivity.this,BusListActivity.class);
				// The caller's extras are forwarded unchanged, so BusListActivity receives
				// whatever was passed here.
				Bundle bundle = getIntent().getExtras();
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
