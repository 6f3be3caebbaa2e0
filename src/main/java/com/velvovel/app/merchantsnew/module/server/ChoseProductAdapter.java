/*
 * Left-pane adapter for ChoseProductActivity, with one text row per top-level product type.
 * Tapping a row checks connectivity, then on a new thread fetches that type's sub-types by its ID.
 * It then posts a new ChoseProductRightAdapter, labelled with the tapped type's name, onto the
 * subMenu list view passed in by the activity. Without a network it only shows a toast.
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
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.ProductType;
import com.velvovel.app.merchantsnew.daoimpl.ProductTypeImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;

import java.util.HashMap;
import java.util.List;

public class ChoseProductAdapter extends BaseAdapter {

	Context mcontext;
	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, String>> list;

	public ChoseProductAdapter(Context context,
			List<HashMap<String, String>> list, ListView subMenu) {
		mLayoutInflater = LayoutInflater.from(context);
		mcontext = context;
		this.list = list;
		this.subMenu = subMenu;
	}

	/**
	 * Latest fetched sub-type list; the worker thread writes it and the runnable posted right
	 * after reads it.
	 */
	private List<HashMap<String, String>> subMenuList;
	private ListView subMenu;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChoseProductHolder holder;
		if (convertView == null) {
			holder = new ChoseProductHolder();
			convertView = mLayoutInflater.inflate(R.layout.chose_service_item,
					null);
			holder.chose_service_tv = (TextView) convertView
					.findViewById(R.id.chose_service_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChoseProductHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);

		holder.chose_service_tv.setText(map.get("ProductName"));
		// The listener is rebound on every getView, so a recycled row acts on the current
		// position's map.
		holder.chose_service_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isAvailable = IsNetWorkAvailable
						.isNetWorkConnected(mcontext);
				if (isAvailable) {
					// Created inside onClick on the UI thread, so the result is posted back there;
					// each tap gets a new handler.
					final Handler handler = new Handler();
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							final String ProductName = map.get("ProductName");
							// Integer.parseInt throws if the row's ID is not numeric.
							int ID = Integer.parseInt(map.get("ID"));
							ProductType productType = new ProductTypeImp();
							String result = productType.underType(ID, mcontext,
									handler);
							subMenuList = JsonToProducts.getProductType(result,
									mcontext, handler);
							// Each tap replaces the right pane's adapter; after quick taps,
							// whichever thread finishes last decides what the pane shows.
							handler.post(new Runnable() {

								@Override
								public void run() {
									ChoseProductRightAdapter choseProductRightAdapter = new ChoseProductRightAdapter(
											mcontext, subMenuList,
											ProductName);
									subMenu.setAdapter(choseProductRightAdapter);
								}
							});
						}
					});
					thread.start();
				} else {
					Toast.makeText(mcontext, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

}
