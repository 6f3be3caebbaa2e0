/*
 * Shows the sub-types of one product type. Tapping a row ends the hosting Activity with result
 * code 1 and passes the row's ProductName and ID as the subValue and subId extras, which the
 * Activity that started it receives.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

import java.util.HashMap;
import java.util.List;

public class ChoseProductRightAdapter extends BaseAdapter{
	
	Context mcontext;
	private LayoutInflater mLayoutInflater;
	private String firstMenuName;
	private List<HashMap<String, String>> list;
	
	
	/**
	 * context must be an Activity, because the click handler casts it to set the result and
	 * finish.
	 */
	public ChoseProductRightAdapter(Context context,List<HashMap<String, String>> list,String firstMenuName) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mcontext = context;
		this.list = list;
		this.firstMenuName = firstMenuName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoseProductRightHolder holder = null;

		// Same holder pattern as the left menu: a view is inflated and tagged only when none is
		// recycled.
		if (convertView == null) {
			holder = new ChoseProductRightHolder();
			convertView = mLayoutInflater.inflate(R.layout.chose_service_right_item, null);
			
			holder.chose_service_right_tv = (TextView) convertView.findViewById(R.id.chose_service_right_tv);
			convertView.setTag(holder);
		}else{
			holder = (ChoseProductRightHolder) convertView.getTag();
		}
		
		final HashMap<String, String> map = list.get(position);
		holder.chose_service_right_tv.setText(map.get("ProductName"));
		
		holder.chose_service_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values come straight from the row's map and are null if its ProductName or
				// ID key is missing.
				String subValue = "";
				String subId = "";
				subValue = map.get("ProductName");
				subId = map.get("ID");
				Intent intent = new Intent();
				intent.putExtra("subValue", subValue);
				intent.putExtra("subId", subId);
				((Activity) mcontext).setResult(1, intent);
				((Activity) mcontext).finish();
			}
		});
		
		return convertView;
	}
}
