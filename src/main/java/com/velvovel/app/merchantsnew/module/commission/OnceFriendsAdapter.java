/*
 * Turns the contact list into rows of once_friends_item, and each row shows only the "Name" value
 * of its map. Row views are reused through an OnceFriendsHolder kept as the view tag, so
 * findViewById runs only when a row is first inflated. The list is held by reference, so rows the
 * caller appends appear after notifyDataSetChanged.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

import java.util.HashMap;
import java.util.List;

//单次佣金添加好友页
public class OnceFriendsAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private LayoutInflater mLayoutInflater;
	private Context mcontext;
	public OnceFriendsAdapter(Context mcontext,List<HashMap<String, String>> list){
		//初始化
		this.mcontext=mcontext;
		this.list=list;
		this.mLayoutInflater=LayoutInflater.from(mcontext);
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
		// The position doubles as the id, so ids shift whenever rows are added before an item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnceFriendsHolder holder;
		if (convertView==null) {
			holder=new OnceFriendsHolder();
			// With attachToRoot set to false, the list view does the attaching itself, while the
			// parent's layout params are still applied.
			convertView=mLayoutInflater.inflate(R.layout.once_friends_item, parent,false);
			holder.once_friends_item_linearLayout=(LinearLayout)convertView.findViewById(R.id.once_friends_item_linearLayout);
			holder.once_friends_item_avatar=(ImageView)convertView.findViewById(R.id.once_friends_item_avatar);
			holder.once_friends_item_name=(TextView)convertView.findViewById(R.id.once_friends_item_name);
			convertView.setTag(holder);
		}else {
			// A reused view always carries the holder that was set on it when it was first
			// inflated.
			holder=(OnceFriendsHolder)convertView.getTag();
		}
		HashMap<String, String> map=list.get(position);
		holder.once_friends_item_name.setText(map.get("Name"));
		return convertView;
	}

}
