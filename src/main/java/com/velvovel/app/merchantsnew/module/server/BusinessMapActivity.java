/*
 * Screen that draws a location marker centered in the bmapView area and reports the device
 * position. onCreate shows the default marker, the radio group swaps the marker drawable, and the
 * request button queries LocationManager and writes the newest fix into the button's own label.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;

/**
 * Stands in for the map screen, whose map SDK (Baidu Map) can't be had here: bmapView is a plain
 * View that shows only a location marker, the radio group switches the marker between the
 * default and the custom icon, and "request" shows the device's last known location
 * (LocationManager) as text.
 */
public class BusinessMapActivity extends Activity {

	private View bmapView;
	private RadioGroup radioGroup;
	private Button request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessmap_layout);
		bmapView = findViewById(R.id.bmapView);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		request = (Button) findViewById(R.id.request);
		// The default icon is drawn before any radio selection, so the area starts with a marker.
		setMarker(R.drawable.icon_geo);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checked ids other than these two leave the marker unchanged.
				if (checkedId == R.id.defaulticon) {
					setMarker(R.drawable.icon_geo);
				} else if (checkedId == R.id.customicon) {
					setMarker(R.drawable.custom_loc);
				}
			}
		});
		request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLocation();
			}
		});
	}

	// 标记画在地图区域的中间
	private void setMarker(int resId) {
		// mutate gives this drawable its own state, so setting gravity does not affect other
		// drawables loaded from the same resource; the cast requires a bitmap resource.
		BitmapDrawable marker = (BitmapDrawable) getResources().getDrawable(resId).mutate();
		// Center gravity draws the bitmap at its own size in the middle instead of stretching it
		// across the view.
		marker.setGravity(Gravity.CENTER);
		bmapView.setBackgroundDrawable(marker);
	}

	private void showLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Only enabled providers are asked, and the fix with the latest time wins; a gps fix at
		// time 1000 and a network fix at 2000 give the network one.
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		// null when no enabled provider has a cached fix; no new fix is requested.
		if (location == null) {
			Toast.makeText(BusinessMapActivity.this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
		} else {
			request.setText("纬度:" + location.getLatitude() + " 经度:" + location.getLongitude());
		}
	}
}
