/*
 * Feeds the left list of top-level services, with one text row per map showing its ServiceName.
 * Tapping a row first checks connectivity. With a connection, it fetches that service's
 * sub-services on a worker thread, keyed by the row's ID, and posts a new right-hand adapter onto
 * the ListView given at construction. Without one, it only shows a "please connect" toast.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.ServiceUnder;
import com.velvovel.app.merchantsnew.daoimpl.ServiceUnderImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;

import java.util.HashMap;
import java.util.List;

public class ChoseServiceAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	Context mcontext;
	private List<HashMap<String, String>> list;
	private List<HashMap<String, String>> subMenuList;
	/**
	 * The right-hand ListView whose adapter is replaced by each row tap.
	 */
	private ListView subMenu;

	public ChoseServiceAdapter(Context context,
			List<HashMap<String, String>> list, ListView subMenu) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mcontext = context;
		this.list = list;
		this.subMenu = subMenu;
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
		ChoseServiceHolder holder;
		// A row is inflated and its holder stored as the tag only when convertView is null;
		// otherwise the tag is reused. The listener is reattached on every call, so a recycled row
		// acts on its current map.
		if (convertView == null) {
			holder = new ChoseServiceHolder();
			convertView = mLayoutInflater.inflate(R.layout.chose_service_item,
					null);

			holder.chose_service_tv = (TextView) convertView
					.findViewById(R.id.chose_service_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChoseServiceHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		holder.chose_service_tv.setText(map.get("ServiceName"));
		holder.chose_service_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsNetWorkAvailable.isNetWorkConnected(mcontext)) {
					// Created inside the click handler, which runs on the UI thread, so the post
					// below updates the right ListView on that thread.
					final Handler han = new Handler();
					Thread n = new Thread(new Runnable() {
						@Override
						public void run() {
							final String Service_Name = map.get("ServiceName");
							// parseInt throws if the row's ID is missing or not numeric.
							int Service_Id = Integer.parseInt(map.get("ID"));
							ServiceUnder serviceUnder = new ServiceUnderImp();
							String result = serviceUnder.serviceUnder(
									Service_Id, mcontext, han);
							subMenuList = JsonTools.serviceTopJsonPare(result,
									mcontext, han);
							System.out.println("------------------------->"
									+ subMenuList);
							han.post(new Runnable() {
								@Override
								public void run() {
									ChoseServiceRightAdapter choseServiceRightAdapter = new ChoseServiceRightAdapter(
											mcontext, subMenuList, Service_Name);

									subMenu.setAdapter(choseServiceRightAdapter);
								}
							});
						}
					});
					n.start();
				} else {
					Toast.makeText(mcontext, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
}
