/*
 * Runs the merchant login screen. On creation, a stored "loginState" of true sends the user
 * straight to Home and finishes this screen. Otherwise the login button checks the phone number
 * and password, then checks the network and runs loginTask on a new thread behind a progress
 * dialog. loginTask calls AccountLoginImp, parses the reply with JsonTools and, when "Success" is
 * true, opens Home. The forgot-password and register links open their screens and add this
 * activity to MyApplication's list, and the back key sends the task to the background.
 */
package com.velvovel.app.merchantsnew.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.AccountLogin;
import com.velvovel.app.merchantsnew.daoimpl.AccountLoginImp;
import com.velvovel.app.merchantsnew.doman.AppContextUtil;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {
	private EditText username_edt, password_edt;
	private TextView login_tv;
	private RelativeLayout register_tv, notknow_password,login_layout;
	private ProgressDialog progressDialog;
	/**
	 * Built with the activity on the main thread, then passed to the login call and the JSON
	 * parser.
	 */
	final Handler handler = new Handler();
	/**
	 * Holds the stored login state read in init; loginTask saves user info only while it is false.
	 */
	private boolean flag;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);		
		init();
		AppContextUtil.setAppContext(getApplicationContext());//设置上下文
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);

	}

	void init() {
		username_edt = (EditText) findViewById(R.id.username_edt);
		password_edt = (EditText) findViewById(R.id.password_edt);
		Map<String, String> map = SaveGetUserInfo.getUserInfo1(this);
		if (map != null) {
			// Boolean.parseBoolean gives false for a missing key or any text other than "true" in
			// any case, so absent data counts as logged out.
			flag = Boolean.parseBoolean(map.get("loginState"));
			if (flag) {
				Intent intent = new Intent(getApplicationContext(), Home.class);
				startActivity(intent);
				// The rest of init still runs after finish, so the views get their listeners
				// either way.
				finish();
			}
		}
		
		//实现隐藏键盘的功能
		login_layout = (RelativeLayout)findViewById(R.id.login_layout);
		login_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				// Returns false so the touch is not consumed after the keyboard is hidden.
				return false;
			}
		});

		login_tv = (TextView) findViewById(R.id.login_tv);
		login_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					if (IsNetWorkAvailable.isNetWorkConnected(LoginActivity.this)) {
						// The dialog cannot be cancelled and stays until loginTask dismisses it.
						progressDialog = ProgressDialog.show(LoginActivity.this, "", "登录中..", true);
						// The network call runs off the main thread.
						new Thread(loginTask).start();
					} else {
						Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		notknow_password = (RelativeLayout) findViewById(R.id.notknow_password_layout);
		notknow_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),LostPasswordSMSActivity.class);
				startActivity(intent);
				MyApplication.addActivityList(LoginActivity.this);
			}
		});

		register_tv = (RelativeLayout) findViewById(R.id.login_register_relativeLayout);
		register_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),RegisterFirstActivity.class);
				startActivity(intent);
				MyApplication.addActivityList(LoginActivity.this);

			}
		});
	}

	// 判断手机号和密码是否合法
	private boolean validate() {
		String username = username_edt.getText().toString().trim();
		String password = password_edt.getText().toString().trim();
		boolean b = false;
		if (username.equals("")) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 判断手机号码
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$"); // 正则表达式
			Matcher m = p.matcher(username);
			// The pattern already fixes the length at 11, so the length test adds nothing a match
			// would not.
			if (username.length() == 11 && m.matches()) {
				// Only the minimum length is enforced: a 5-character password is rejected, and any
				// length from 6 up is accepted.
				if (password.length() < 6) {
					Toast.makeText(this, "密码为6-20位字符", Toast.LENGTH_SHORT)
							.show();
				} else {
					b = true;
				}
			} else {
				Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
		return b;
	}

	private Runnable loginTask = new Runnable() {
		@Override
		public void run() {
			// Reads both fields again rather than reusing the values checked in validate.
			String username = username_edt.getText().toString().trim();
			String password = password_edt.getText().toString().trim();
			AccountLogin accountLogin = new AccountLoginImp();
			String result = accountLogin.accountLogin(username, password,
					LoginActivity.this, handler);

			// The dialog is dismissed before the result is checked, so it also closes when result
			// is null.
			progressDialog.dismiss();
			if (result != null) {
				HashMap<String, String> map = JsonTools.accountLoginJsonPare1(
						result, LoginActivity.this, handler);
				if (map != null) {
					// Boolean.valueOf gives false for null, so a reply without "Success" counts as
					// a failed login.
					boolean loginState = Boolean.valueOf(map.get("Success"));
					if (loginState) {
						// 存储用户的登录状态
						if (!flag)// 如果一开始保存的是未登录，才执行下面代码，初始化保存用户的信息
							SaveGetUserInfo.saveUserInfo1(LoginActivity.this, username,
									"", map.get("UserName"),
									map.get("Success"), map.get("Head"),
									map.get("UserID"), map.get("EMail"));// 保存用户名，头像等基本信息；密码不存到本地

						// Reached only on success; any other outcome leaves the user on this
						// screen.
						Intent intent = new Intent(getApplicationContext(),
                                Home.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	};

	/**
	 * Follows the same path as the login button, but skips validate and also accepts a Wi-Fi
	 * connection.
	 */
	private void autoLogin() {
		// 检测网络然后自动登录
		if (IsNetWorkAvailable.isNetWorkConnected(this)|| IsNetWorkAvailable.isWifiConnected(this)) {
			progressDialog = ProgressDialog.show(this, "", "登录中..", true);
			new Thread(loginTask).start();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}

	}



	@Override
	protected void onDestroy() {
		// Drops any loginTask runs still queued on the handler before teardown.
		handler.removeCallbacks(loginTask);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key, so the task moves to the background instead of this activity
			// finishing.
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
