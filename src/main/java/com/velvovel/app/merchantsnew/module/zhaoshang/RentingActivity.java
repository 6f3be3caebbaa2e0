/*
 * Screen for sending a renting request for one listing. Setup finds the views, then pre-fills the
 * phone field from stored user info and reads the listing name from the launching intent. A commit
 * click needs a network and a valid phone number. It then shows a progress dialog and starts a
 * worker thread that calls customerRent with the user ID, listing name and phone. The result goes
 * back to the main thread through handler, which shows a toast and, on success, closes the screen.
 */
package com.velvovel.app.merchantsnew.module.zhaoshang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.MyRequirement;
import com.velvovel.app.merchantsnew.daoimpl.MyRequirementImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RentingActivity extends Activity {

	private CustomProgress customProgress;
	private RelativeLayout renting_return_layout;
	private TextView renting_commit,renting_phonenumber;
	/**
	 * Set by getDate from the "kjyname" extra; null when the extra is absent, and passed on
	 * unchanged to customerRent.
	 */
	private String Title;  //存房源名称

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renting_layout);
		// init must run first because getDate writes into renting_phonenumber, which init looks
		// up.
		init();
		getDate();		
	}

	private void init() {
		renting_return_layout = (RelativeLayout) findViewById(R.id.renting_return_layout);
		renting_commit = (TextView) findViewById(R.id.renting_commit);
		renting_phonenumber = (TextView) findViewById(R.id.renting_phonenumber);
		
		// Both views share one listener that dispatches on the view id.
		renting_commit.setOnClickListener(tvOnClick);
		//加个返回按钮监听器
		renting_return_layout.setOnClickListener(tvOnClick);
		
	}
	// 提交按钮监听器
	private View.OnClickListener tvOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.renting_return_layout:
				finish();
				break;
			case R.id.renting_commit:
				// Short-circuit order: validate and its toasts run only after the network check
				// passes.
				if (IsNetWorkAvailable.checkNetWork(RentingActivity.this)
							&& validate()) {
						customProgress = CustomProgress.show(
								RentingActivity.this, "正在提交...", false, null);
						new Thread(rentCommitRunnable).start();
					}
				  
				break;
			}
		}
	};
	
	// 把消息放在message Queue中
		Handler handler = new Handler();
		
	/**
	 * Needs non-empty, trimmed input of 11 digits starting 13x, 15x (x not 4), 17x, 18x or 19x.
	 * "13812345678" passes; "15412345678" fails.
	 */
	private boolean validate() {
		boolean flag = false;
		// 手机号码正则表达式
		String phone = renting_phonenumber.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			// The class [^4,\D] accepts any digit except 4 as the third character, so "152…"
			// passes while "154…" does not.
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
			Matcher m = p.matcher(phone);
			if (phone.length() != 11 || !m.matches()) {
				Toast.makeText(RentingActivity.this, "请输入正确的手机格式",
						Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		} else {
			Toast.makeText(RentingActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
		}
		return flag;
	}
	
	/**
	 * Runs on a new worker thread per commit; it reads the phone field again instead of taking the
	 * value validate checked.
	 */
	private Runnable rentCommitRunnable =new Runnable() {
		
		@Override
		public void run() {
			String phone = renting_phonenumber.getText().toString().trim();
			Map<String,String> userinfo = SaveGetUserInfo.getUserInfo1(RentingActivity.this);
			MyRequirement yq = new MyRequirementImp();
			// Integer.parseInt throws NumberFormatException when the stored "UserID" is missing or
			// not numeric, which ends this thread.
			String result = yq.customerRent(Integer.parseInt(userinfo.get("UserID")), Title, phone, RentingActivity.this, handler);
			// Dismissed before the result is checked, so a null result closes the dialog and shows
			// no toast.
			customProgress.dismiss();
			if (result != null) {
				TryResultObject isValue = new TryResultObject();
				// Only the returned boolean picks the toast; isValue is filled by the call but not
				// read here.
				boolean isSuccs = JsonUtil.tryParseJsonToObjectWithSuccess(
						result, isValue);
				if (isSuccs) {
					// handler was created on the main thread, so the toast and finish run there
					// instead of on the worker.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RentingActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RentingActivity.this, "提交失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
	
	private void getDate(){
		Map<String,String> userinfo = SaveGetUserInfo.getUserInfo1(RentingActivity.this);
		// The stored login name becomes the default phone; the user can edit it before committing.
		renting_phonenumber.setText(userinfo.get("LoginName"));
		Intent intent= getIntent();
		Title=intent.getStringExtra("kjyname");  //获取房源名称
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(rentCommitRunnable); // 移除提交Runnable
	}
	
}
