/*
 * Lists accounts from an account-relation request and lets the user pick one for the earn-set
 * call. init shows a progress dialog and starts a worker thread that runs getList. The result
 * comes back to handler as a message with what set to 1, and handler builds EarnCommissionAdapter,
 * binds it and dismisses the dialog. The adapter also serves as the item click listener. When the
 * network is connected, a tap calls EarnSetImp.earnSet on a new thread with the intent's "Sid",
 * the saved user id and the row's "ID", then finishes the activity.
 */
package com.velvovel.app.merchantsnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.EarnSet;
import com.velvovel.app.merchantsnew.daoimpl.AccountRelationImp;
import com.velvovel.app.merchantsnew.daoimpl.EarnSetImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 赚取佣金- 可能成单人员列表
 */
public class EarnCommissionActivity extends Activity
{

	ListView earn_commission_list; // 可能成单人员列表

	RelativeLayout earn_commission_return_relativeLayout; // 页面返回
	private List<HashMap<String, String>> list;
	private ProgressDialog progressDialog;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper, where views may be touched.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Only a what of 1 carries a list to bind; the dialog is dismissed for every message
			// that reaches this handler.
			if (msg.what == 1)
			{
				list = (List<HashMap<String, String>>) msg.obj;
				EarnCommissionAdapter earnCommissionAdapter = new EarnCommissionAdapter(EarnCommissionActivity.this, list);
				earn_commission_list.setAdapter(earnCommissionAdapter);
				earn_commission_list.setOnItemClickListener(earnCommissionAdapter);
			}

			progressDialog.dismiss();

		};
	};
	/**
	 * Set in onCreate after the worker has started. Only the click handler reads it, and clicks
	 * can only arrive after onCreate returns.
	 */
	private int sid;

	private Runnable getEarnCommissionThread = new Runnable()
	{

		@Override
		public void run()
		{
			Message message = new Message();
			message.what = 1;
			message.obj = getList();
			handler.sendMessage(message);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.earn_commission);

		init();

		// getExtras must be non-null; getInt returns 0 when "Sid" is absent.
		sid = getIntent().getExtras().getInt("Sid");

	}

	private void init()
	{
		progressDialog = ProgressDialog.show(EarnCommissionActivity.this, "", "正在加载中...", true);
		// Starting the worker before the list view is looked up works because the result is bound
		// in handleMessage. That runs on the main thread, which cannot run it until init and
		// onCreate have finished.
		new Thread(getEarnCommissionThread ).start();

		earn_commission_list = (ListView) findViewById(R.id.earn_commission_list);

		earn_commission_return_relativeLayout = (RelativeLayout) findViewById(R.id.earn_commission_return_relativeLayout);
		earn_commission_return_relativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EarnCommissionActivity.this.finish();
			}
		});

	}

	/**
	 * 佣金包人员列表
	 * 
	 * @return
	 */
	private List<HashMap<String, String>> getList()
	{
		int user_id = SaveGetUserInfo.getUserId(EarnCommissionActivity.this); // 登陆用户的id
		String result = new AccountRelationImp().accountRelation(user_id, 1); // 1为信息传入参数
		// Runs on the worker thread, and its return value becomes the message object that
		// handleMessage casts back to the list.
		return JsonTools.accountRelationJsonPare1(result, EarnCommissionActivity.this, handler);
	}

	@Override
	public void onDestroy()
	{
		// The null token removes every pending message and callback, so a late what=1 message
		// cannot bind views of a destroyed activity. The worker thread itself keeps running.
		handler.removeCallbacksAndMessages(null);
		// Dismissing here prevents the dialog window from outliving the activity when it is
		// destroyed mid-load.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * adapter
	 */
	private class EarnCommissionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private Context mcontext;
		private LayoutInflater mLayoutInflater;
		private List<HashMap<String, String>> list;

		private EarnCommissionAdapter(Context context, List<HashMap<String, String>> list)
		{
			super();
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
			// Ids are positions, as in the other list screens.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			EarnCommissionHolder holder = null;
			if (convertView == null)
			{
				holder = new EarnCommissionHolder();
				convertView = mLayoutInflater.inflate(R.layout.earn_commission_item, parent, false);
				holder.earn_commission_item_linearLayout = (LinearLayout) convertView.findViewById(R.id.earn_commission_item_linearLayout);
				holder.earn_commission_item_avatar = (ImageView) convertView.findViewById(R.id.earn_commission_item_avatar);
				holder.earn_commission_item_name = (TextView) convertView.findViewById(R.id.earn_commission_item_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (EarnCommissionHolder) convertView.getTag();
			}
			HashMap<String, String> map = list.get(position);
			holder.earn_commission_item_name.setText(map.get("Name"));
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
		{
			// 判断网络连接,有网络对佣金包信息进行设置,没有网络弹出toasst提示
			if (IsNetWorkAvailable.isNetWorkConnected(getApplicationContext()))
			{
				// 开启多线程处理读取网络数据
				final ProgressDialog progressDialog = new ProgressDialog(EarnCommissionActivity.this);
				progressDialog.setMessage("正在提交数据");

				Thread t = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						EarnSet earnSet = new EarnSetImp();
						// The row's "ID" string must parse as an int. Otherwise parseInt throws on
						// this worker thread, and neither the dismiss nor the finish below runs.
						earnSet.earnSet(sid, SaveGetUserInfo.getUserId(getApplicationContext()), Integer.parseInt(list.get(position).get("ID")));
						progressDialog.dismiss();
						// finish follows earnSet without checking what the request produced.
						EarnCommissionActivity.this.finish();
					}
				});

				t.start();
			}
			else
			{
				// 弹出toasst
				Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Caches the three child views of one inflated row in its tag; the avatar view is looked up
	 * but nothing here sets it.
	 */
	class EarnCommissionHolder
	{
		LinearLayout earn_commission_item_linearLayout;
		ImageView earn_commission_item_avatar;
		TextView earn_commission_item_name;
	}

}
