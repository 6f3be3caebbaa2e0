/*
 * Sets the nearly_company layout on create and does nothing more: init has no body, so the list
 * fields stay null, KjyID stays 0 and the paging values are never read.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;

import java.util.HashMap;
import java.util.List;

public class NearlyCompanyActivity extends Activity{
	List<HashMap<String,String>> companylist;
	List<HashMap<String,String>> alllist;
	List<HashMap<String,String>> morelist;

	/**
	 * Static, so every instance of this activity shares one value.
	 */
	private static int NowPage=1; 
	final int PageRow=3;
	
	private RelativeLayout bussiness_return;
	int KjyID=0;
	
	private ImageLoader imageLoader=ImageLoader.getInstance(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearly_company);
		init();
	}
	
	private void init() {
	}
}
