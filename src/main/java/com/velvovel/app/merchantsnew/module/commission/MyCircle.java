package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountContactSet;
import com.velvovel.app.merchantsnew.daoimpl.AccountContactSetImp;
import com.velvovel.app.merchantsnew.doman.GetPhoneContacts;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 我的圈子界面
 */
public class MyCircle extends Activity {

	private RelativeLayout once_friends_circle_layout,second_friends_circle_layout; // 好友圈入口
	private RelativeLayout mycircle_return_layout; // 返回键
	private TextView upload_phone; // 上传通讯录
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_page);
		init();
	}

	private void init() {
		mycircle_return_layout = (RelativeLayout) findViewById(R.id.mycircle_return_layout);
		mycircle_return_layout.setOnClickListener(circleOnClick);
		once_friends_circle_layout = (RelativeLayout) findViewById(R.id.once_friends_circle_layout);
		once_friends_circle_layout.setOnClickListener(circleOnClick);
		second_friends_circle_layout = (RelativeLayout) findViewById(R.id.second_friends_circle_layout);
		upload_phone = (TextView) findViewById(R.id.upload_phone);
		upload_phone.setOnClickListener(circleOnClick);
	}

	/**
	 * 事件监听
	 */
	private View.OnClickListener circleOnClick = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.mycircle_return_layout: // 退出我的圈子界面
				MyCircle.this.finish();
				break;
			case R.id.upload_phone: // 上传通讯录
				showDialog("是否要上传通讯录联系人...");
				break;
			case R.id.once_friends_circle_layout:	//好友圈
				// The friend-circle screen opens only with a live connection; otherwise only a
				// toast appears.
				if(IsNetWorkAvailable.isNetWorkConnected(getApplicationContext())){
					Intent onceFriendsIntent=new Intent(getApplicationContext(),OnceFriendsActivity.class);
					startActivity(onceFriendsIntent);
				}else{
					Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
				}		
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private Runnable uploadPhoneRunnable = new Runnable() {
		@Override
		public void run() {

			List<HashMap<String, String>> friendList = GetPhoneContacts
					.getSignPhoneContacts(MyCircle.this);

			// UserID is read once before the loop and must be a numeric string.
			int id = Integer.parseInt(SaveGetUserInfo
					.getUserInfo1(MyCircle.this).get("UserID"));

			// Each contact is sent in its own request, in list order, on this worker thread. The
			// parse result does not stop the loop.
			for (int i = 0; i < friendList.size(); i++) {
				String name = friendList.get(i).get("phoneName");
				String mobilNumber = friendList.get(i).get("phoneNumber");
				AccountContactSet accountContactSet = new AccountContactSetImp();
				String str = accountContactSet.accountContactSet(id, name,mobilNumber);
				TryResultObject tryResultObject = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(str, tryResultObject)) {
				}
			}
			// The dialog is dismissed only after every contact has been sent.
			progressDialog.dismiss();
		}
	};

	private void showDialog(String Message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is shown before the thread starts, so progressDialog is set
						// when the runnable dismisses it.
						progressDialog = ProgressDialog.show(MyCircle.this,  "","正在同步人脉中...",false);
						new Thread(uploadPhoneRunnable).start();
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.create().show();
	}
}
