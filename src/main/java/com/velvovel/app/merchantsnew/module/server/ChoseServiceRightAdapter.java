/*
 * Feeds the right list of sub-services, with one text row per map showing its ServiceName. Tapping
 * a row sends a broadcast with that row's ServiceName and ID, then finishes the host, so the
 * context passed in must be an Activity.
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

public class ChoseServiceRightAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private String firstMenuName;
	Context mcontext;
	private List<HashMap<String, String>> list;

	public ChoseServiceRightAdapter(Context mcontext,
			List<HashMap<String, String>> list, String firstMenuName) {
		this.mLayoutInflater = LayoutInflater.from(mcontext);
		this.mcontext = mcontext;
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
		ChoseServiceRightHolder holder;
		// A new row is inflated only when nothing is recycled; otherwise the holder is taken back
		// from the tag.
		if (convertView == null) {
			holder = new ChoseServiceRightHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.chose_service_right_item, null);

			holder.chose_service_right_tv = (TextView) convertView
					.findViewById(R.id.chose_service_right_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChoseServiceRightHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		holder.chose_service_right_tv.setText(map.get("ServiceName"));
		// The listener is reattached on every call, so a recycled row always sends its current
		// map's values.
		holder.chose_service_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String subValue = map.get("ServiceName");
				String subId = map.get("ID");
				// 发送广播
				Intent intent = new Intent(
						"com_velvovel_app_android_choseaction2");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The receiver gets subValue as the row's ServiceName and subId as its ID, both as
				// strings, on this action with the default category.
				intent.putExtra("subValue", subValue);
				intent.putExtra("subId", subId);
				// Sent before the finish that follows, so the choice leaves before the picker
				// closes; in ChoseServiceActivity that finish plays the reverse animation.
				mcontext.sendBroadcast(intent);

				((Activity) mcontext).finish();
			}
		});
		return convertView;
	}
}
