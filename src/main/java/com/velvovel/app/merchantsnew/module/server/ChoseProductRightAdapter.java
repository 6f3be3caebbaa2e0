/*
 * Right-pane adapter for the product picker, with one text row per sub-type. Tapping a row
 * broadcasts the sub-type's ProductName and ID under a fixed action string, then finishes the
 * hosting activity, so the picker closes once a choice is made.
 */
package com.velvovel.app.merchantsnew.module.server;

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

public class ChoseProductRightAdapter extends BaseAdapter {
	private String firstMenuName;

	Context mcontext;
	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, String>> list;

	public ChoseProductRightAdapter(Context mcontext,
			List<HashMap<String, String>> list, String firstMenuName) {
		mLayoutInflater = LayoutInflater.from(mcontext);
		this.mcontext = mcontext;
		this.list = list;
		this.firstMenuName = firstMenuName;
	}

	@Override
	public int getCount() {
		// The list must not be null, since this calls size on it.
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
		ChoseProductRightHolder holder;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(
					R.layout.chose_service_right_item, null);
			holder = new ChoseProductRightHolder();
			holder.chose_service_right_tv = (TextView) convertView
					.findViewById(R.id.chose_service_right_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChoseProductRightHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		holder.chose_service_right_tv.setText(map.get("ProductName"));
		holder.chose_service_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String subValue = map.get("ProductName");
				String subId = map.get("ID");
				
				// Receivers registered for this action with the default category get the choice as
				// the string extras subValue and subId; the id is passed as a raw string.
				Intent givedata3 = new Intent(
						"com_velvovel_app_android_choseaction3");

				givedata3.addCategory(Intent.CATEGORY_DEFAULT);

				givedata3.putExtra("subValue", subValue);

				givedata3.putExtra("subId", subId);

				// mcontext must be an Activity because it is cast for finish; both shown callers
				// pass ChoseProductActivity.
				mcontext.sendBroadcast(givedata3);

				((Activity) mcontext).finish();

			}
		});
		return convertView;
	}

}
