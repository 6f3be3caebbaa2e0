/*
 * Displays the company_map_layout screen; onCreate only inflates it and adds no data or listeners.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;

import com.velvovel.app.merchantsnew.R;

public class CompanyMapActivity extends Activity {
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_map_layout);
	}
}
