/*
 * Lists top-level product types in the left menu and, when one is tapped, loads its sub-types into
 * the right-hand ListView it was given. The tap checks connectivity. A worker thread then calls
 * underType with the row's ID and parses the reply with JsonToProducts into subMenuList. It posts
 * back to the main thread to install a fresh ChoseProductRightAdapter carrying the row's name.
 * Rows are recycled through ChoseProductHolder.
 */
package com.velvovel.app.merchantsnew.module.commission;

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

public class ChoseProductAdapter extends BaseAdapter{
	
	Context mcontext;
	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, String>> list;
	private ListView subMenu;
	/**
	 * Replaced by the worker thread on each tap and read by the runnable it posts, so the right
	 * list shows the most recently loaded sub-types.
	 */
	private List<HashMap<String, String>> subMenuList;
	
	public ChoseProductAdapter(Context context,List<HashMap<String, String>> list,ListView subMenu) {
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
		ChoseProductHolder holder = null;

		// Only a fresh view is inflated and tagged with its holder; a recycled view reuses its
		// holder's TextView. The text and click listener are reset on every call, so a recycled
		// row never keeps the previous row's data.
		if (convertView == null) {
			holder = new ChoseProductHolder();
			convertView = mLayoutInflater.inflate(R.layout.chose_service_item, null);
			
			holder.chose_service_tv = (TextView) convertView.findViewById(R.id.chose_service_tv);
			convertView.setTag(holder);
		}else{
			holder = (ChoseProductHolder) convertView.getTag();
		}
		
		final HashMap<String, String> map = list.get(position);
		holder.chose_service_tv.setText(map.get("ProductName"));
		
		holder.chose_service_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(IsNetWorkAvailable.isNetWorkConnected(mcontext)){
					// Made inside onClick, which runs on the main thread, so the later post lands
					// there.
					final Handler han = new Handler();
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							String ProductName = map.get("ProductName");
							// The ID value must parse as an int; otherwise parseInt throws on the
							// worker thread and the right list is not updated.
							int ID = Integer.parseInt(map.get("ID"));
							ProductType productType = new ProductTypeImp();
							String result = productType.underType(ID, mcontext, han);
							
							subMenuList = JsonToProducts.getProductType(result, mcontext, han);
							
							han.post(new Runnable() {
								
								@Override
								public void run() {
									ChoseProductRightAdapter choseProductRightAdapter = new ChoseProductRightAdapter(mcontext,subMenuList,ProductName);
									subMenu.setAdapter(choseProductRightAdapter);
								}
							});
							
						}
					});
					t.start();
					
				}else{
					Toast.makeText(mcontext, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}
}
