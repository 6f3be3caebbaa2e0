/*
 * Lists the entries returned by GetPhoneContacts.getALlPhoneContacts. init loads them as a list of
 * string maps, wraps them in ContactListAdapter, binds that adapter to the ListView and makes a
 * tap on the return bar finish the activity. Each row reads the "phoneName" and "phoneNumber" keys
 * of its map. Rows reuse inflated views through a ContactListHolder kept in the view's tag.
 */
package com.velvovel.app.merchantsnew;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.doman.GetPhoneContacts;

import java.util.HashMap;
import java.util.List;

/**
 * 读取手机联系人
 */
public class ContactListActivity extends Activity
{

	ListView contact_list;
	RelativeLayout contact_list_return_relativeLayout;
	List<HashMap<String, String>> contactList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_list);

		init();

	}

	private void init()
	{
		// The list is loaded on the UI thread before any view is looked up, and the activity field
		// and the adapter hold this same list instance.
		contactList = GetPhoneContacts.getALlPhoneContacts(ContactListActivity.this);
		ContactListAdapter contactListAdapter = new ContactListAdapter(ContactListActivity.this, contactList);

		contact_list = (ListView) findViewById(R.id.contact_list);
		contact_list.setAdapter(contactListAdapter);

		contact_list_return_relativeLayout = (RelativeLayout) findViewById(R.id.contact_list_return_relativeLayout);
		contact_list_return_relativeLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	/**
	 * adapter
	 */
	class ContactListAdapter extends BaseAdapter
	{
		private Context mcontext;
		private LayoutInflater mLayoutInflater;
		private List<HashMap<String, String>> list;

		public ContactListAdapter(Context context, List<HashMap<String, String>> list)
		{
			this.mcontext = context;
			this.list = list;
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are just list positions, so an id names a place in the list rather than a
			// particular contact.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ContactListHolder holder = null;
			// A new row is inflated only when there is no view to recycle. Its child views are
			// found once and cached in a holder stored as the tag, and reused rows read that
			// holder back instead of searching again.
			if (convertView == null)
			{
				holder = new ContactListHolder();
				convertView = mLayoutInflater.inflate(R.layout.contact_item, parent, false);
				holder.contact_item_linearLayout = (LinearLayout) convertView.findViewById(R.id.contact_item_linearLayout);
				holder.contact_item_name = (TextView) convertView.findViewById(R.id.contact_item_name);
				holder.contact_item_phonenumber = (TextView) convertView.findViewById(R.id.contact_item_phonenumber);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ContactListHolder) convertView.getTag();
			}

			HashMap<String, String> map = list.get(position);
			holder.contact_item_name.setText(map.get("phoneName"));
			holder.contact_item_phonenumber.setText(map.get("phoneNumber"));

			// A fresh listener is attached on every bind, so a recycled row replaces the one set
			// for its previous position.
			holder.contact_item_linearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the three child views of one inflated row, looked up once and kept in that row's tag.
	 */
	class ContactListHolder
	{
		LinearLayout contact_item_linearLayout;
		TextView contact_item_phonenumber;
		TextView contact_item_name;
	}

}
