/*
 * Shows the earn records for the saved user id. init shows a progress dialog and starts a thread
 * that calls EarnImp.earn and parses the reply with JsonUtil into a TryResultObject. When the
 * reply has a "Data" array, the thread posts back to the main thread to bind
 * MyEarnCommissionAdapter over that array. Each getView call starts its own thread that loads the
 * row's account by "Account_Id" and posts the "Account_Name" back. The name is written only if the
 * row's name view still carries the same position tag, and tapping a row or the return bar
 * finishes the activity.
 */
package com.velvovel.app.merchantsnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountGet;
import com.velvovel.app.merchantsnew.dao.Earn;
import com.velvovel.app.merchantsnew.daoimpl.AccountGetImp;
import com.velvovel.app.merchantsnew.daoimpl.EarnImp;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的佣金列表
 */
public class MyEarnCommissionActivity extends Activity
{
	ListView my_earn_commission_list;

	RelativeLayout my_earncommission_return_relativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_earn_commission_list);

		init();
	}

	private void init()
	{
		my_earn_commission_list = (ListView) findViewById(R.id.my_earn_commission_list);
		my_earncommission_return_relativeLayout = (RelativeLayout) findViewById(R.id.my_earncommission_return_relativeLayout);
		my_earncommission_return_relativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyEarnCommissionActivity.this.finish();
			}
		});

		// Created here on the main thread, so Runnables posted by the worker run where the views
		// and the dialog may be touched.
		final Handler han = new Handler();
		final ProgressDialog progressDialog = new ProgressDialog(this);

		progressDialog.setMessage("正在读取");
		// The dialog is dismissed on the UI thread once loading ends, whether or not it
		// succeeds.
		progressDialog.show();

		Thread t = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Shared by the two failure paths below, where the reply did not parse and where
				// "Data" is missing or is not an array.
				final Runnable dismissDialog = new Runnable()
				{
					@Override
					public void run()
					{
						progressDialog.dismiss();
					}
				};
				Earn earn = new EarnImp();
				String rawJson = earn.earn(SaveGetUserInfo.getUserId(MyEarnCommissionActivity.this));

				TryResultObject rawObj = new TryResultObject();
				// A null reply is never handed to the parser, and the check on rawObj.json below
				// decides whether to go on.
				if (rawJson != null)
				{
					JsonUtil.tryParseJsonToObjectWithSuccess(rawJson, rawObj);
				}
				if (rawObj.json == null)
				{
					han.post(dismissDialog);
					return;
				}

				try
				{
					// getJSONArray throws when "Data" is absent or is not an array. The catch then
					// only dismisses the dialog, so the list stays unbound.
					final JSONArray data = rawObj.json.getJSONArray("Data");

					han.post(new Runnable()
					{
						@Override
						public void run()
						{
							// The adapter keeps this JSONArray and reads rows straight from it on
							// each call; an empty array gives an empty list.
							my_earn_commission_list.setAdapter(new MyEarnCommissionAdapter(MyEarnCommissionActivity.this, data));
							progressDialog.dismiss();
						}
					});

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					han.post(dismissDialog);
				}
			}
		});
		t.start();

	}

	public class MyEarnCommissionAdapter extends BaseAdapter
	{

		Context mcontext;
		LayoutInflater mLayoutInflater;
		private final JSONArray dataArr;

		public MyEarnCommissionAdapter(Context context, JSONArray arr)
		{
			mcontext = context;
			mLayoutInflater = LayoutInflater.from(context);
			dataArr = arr;
		}

		@Override
		public int getCount()
		{
			return dataArr.length();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			// Uses the row's "Earn_Id" as its id. If the row is not an object or lacks an int
			// "Earn_Id", the exception is printed and 0 is returned, so several rows can share id
			// 0.
			try
			{
				return (long) dataArr.getJSONObject(position).getInt("Earn_Id");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyEarnCommissionHolder holder = null;
			if (convertView == null)
			{
				holder = new MyEarnCommissionHolder();
				convertView = mLayoutInflater.inflate(R.layout.my_earn_commission_item, parent, false);
				holder.my_earn_commission_linearLayout = (LinearLayout) convertView.findViewById(R.id.my_earn_commission_linearLayout);
				holder.my_earn_commission_img = (ImageView) convertView.findViewById(R.id.my_earn_commission_img);
				holder.my_earn_commission_name = (TextView) convertView.findViewById(R.id.my_earn_commission_name);
				holder.my_earn_commission_tv = (TextView) convertView.findViewById(R.id.my_earn_commission_tv);

				convertView.setTag(holder);
			}
			else
			{
				holder = (MyEarnCommissionHolder) convertView.getTag();
			}

			try
			{
				// If this throws, the fetch below is skipped and the row keeps the texts left from
				// its previous binding.
				final int aId = dataArr.getJSONObject(position).getInt("Account_Id");
				final TextView nameView = holder.my_earn_commission_name;
				// A recycled view can be rebound while its fetch is still running. For example, a
				// view bound at position 2 may be reused for position 9 before position 2's name
				// returns. Its tag then holds 9, so the late result for 2 is dropped.
				final Integer boundPosition = position;
				// Made during getView on the main thread, so the name is posted back to that
				// thread.
				final Handler uiHandler = new Handler();
				nameView.setTag(boundPosition);
				// Cleared first so that a reused row does not show the previous row's name while
				// the new one loads.
				nameView.setText("");
				holder.my_earn_commission_tv.setText("err");
				// Each bind starts a new thread, and no names are cached, so scrolling back to a
				// row fetches its account again.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							AccountGet accountGet = new AccountGetImp();
							String rawAccountInfo = accountGet.getAccountInfo(aId);
							TryResultObject rawObj = new TryResultObject();
							if (rawAccountInfo != null)
							{
								JsonUtil.tryParseJsonToObjectWithSuccess(rawAccountInfo, rawObj);
							}
							// A null or unparsable reply leaves the name empty.
							if (rawObj.json == null)
							{
								return;
							}
							final String name = rawObj.json.getString("Account_Name");
							uiHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// equals compares the boxed position with whatever tag the
									// view now holds, so a changed tag makes this fail.
									if (boundPosition.equals(nameView.getTag()))
									{
										nameView.setText(name);
									}
								}
							});
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			holder.my_earn_commission_linearLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					MyEarnCommissionActivity.this.finish();
				}
			});
			return convertView;
		}

	}

	class MyEarnCommissionHolder
	{
		LinearLayout my_earn_commission_linearLayout;
		ImageView my_earn_commission_img;
		TextView my_earn_commission_name;
		TextView my_earn_commission_tv;
	}
}
