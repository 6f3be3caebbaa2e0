/*
 * Runs the SMS step of password recovery for the stored login name. A tap on the send button
 * starts a 60-second countdown and a worker thread that requests a code for that number; the
 * worker keeps the response's Message field. A tap on the next button compares the typed text with
 * that Message and, on a match, opens ChangePasswordActivity with the number as the Tel extra. The
 * Handler han carries toasts from the worker back to the main thread, and MyCount re-enables the
 * send button when the countdown ends.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.dao.AccountRegister;
import com.velvovel.app.merchantsnew.daoimpl.AccountRegisterImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码页面
public class ChangePasswordSMSActivity extends Activity{
	private RelativeLayout register_return;
	private EditText sms;
	private Button sms_btn,next_btn;
	private TextView loginName;
	/**
	 * Holds the Message field of the last parsed response, whether or not it reported success; it
	 * stays null until one response has been parsed, which is what the next button checks first.
	 */
	String message;
	MyCount myCount;
	String tel;
	boolean commit = true;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepw);
		// The phone number comes from saved user info, not from input, so the code is always
		// requested for the stored LoginName.
		tel = SaveGetUserInfo.getUserInfo1(ChangePasswordSMSActivity.this).get("LoginName");
		MyApplication.addActivityList3(ChangePasswordSMSActivity.this);
		init();
	}
	/**
	 * Created while the Activity is constructed on the main thread, so runnables posted to it run
	 * on the main looper.
	 */
	final Handler han = new Handler();
	private Runnable smsRumable = new Runnable() {
		
		@Override
		public void run() {
			AccountRegister accountRegister = new AccountRegisterImp();
			// Runs on the worker thread started by the send button; accountSms may block on the
			// network and is handed han so it can post to the UI itself.
			String result = accountRegister.accountSms(tel, ChangePasswordSMSActivity.this, han);
			// The dialog is dismissed before the result is checked, so it also closes when the
			// result is null.
			progressDialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					message = jsonObject.getString("Message");
					// Success arrives as a string; Boolean.valueOf treats only the text true,
					// ignoring case, as success, and anything else as failure.
					Boolean Success= Boolean.valueOf(jsonObject.getString("Success"));
					if(Success){
						next_btn.setClickable(true);
					}else{
						han.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(ChangePasswordSMSActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e1) {
					han.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(ChangePasswordSMSActivity.this, "数据解析异常!", Toast.LENGTH_SHORT).show();
						}
					}); 
				}
				
			}
		}
	};

	private void init(){
		register_return =(RelativeLayout) findViewById(R.id.register_return);
		loginName =(TextView) findViewById(R.id.loginName);
		sms =(EditText) findViewById(R.id.sms);
		sms_btn =(Button) findViewById(R.id.sms_btn);
		next_btn =(Button) findViewById(R.id.next_btn);
		
		loginName.setText(tel);
		
		next_btn.setClickable(false);
		
		//返回
		register_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ChangePasswordSMSActivity.this.finish();
			}
		});
		
		//发送短信验证码按钮
		sms_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
				
					if(IsNetWorkAvailable.checkNetWork(ChangePasswordSMSActivity.this)){
						progressDialog=ProgressDialog.show(ChangePasswordSMSActivity.this, "","请稍后...");
						// The send button stays unclickable until MyCount finishes, so the
						// countdown also spaces out repeated requests.
						sms_btn.setClickable(false);
						commit=false;
						// 60000 ms with a 1000 ms tick gives about sixty label updates before
						// onFinish restores the button.
						myCount = new MyCount(60000, 1000);
						myCount.start();
						new Thread(smsRumable).start();
					}
				}
			}
		});
		
		next_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()){
				String sms_str=sms.getText().toString();
				// A null message means no response has been parsed yet, so the user is asked to
				// request a code first.
				if (message==null) {
					Toast.makeText(ChangePasswordSMSActivity.this, "请发送验证码", Toast.LENGTH_SHORT).show();
				}else {
					if (sms_str.length() == 0) {
						Toast.makeText(ChangePasswordSMSActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					}else {
						// The typed text must equal the stored Message exactly, case and
						// whitespace included.
						if (message.equals(sms_str)) {
							Intent intent=new Intent(ChangePasswordSMSActivity.this, ChangePasswordActivity.class);
							intent.putExtra("Tel", tel);
							startActivity(intent);
						}else {
							Toast.makeText(ChangePasswordSMSActivity.this, "验证码不匹配!", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				} 
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		han.removeCallbacks(smsRumable);
		
	}
	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {

			sms_btn.setClickable(true);
			commit=true;
			sms_btn.setText("发送验证码");
		}

		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: with 45300 ms left the label shows 45.
			sms_btn.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
