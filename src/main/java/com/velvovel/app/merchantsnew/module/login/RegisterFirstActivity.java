/*
 * First registration step: checks a phone number's format, asks the server on a worker thread
 * whether it is already registered, and if not, starts a 60-second countdown and requests an SMS
 * code on a second worker. The reply's "Message" field is stored in message and later compared
 * with the typed code before RegisterActivity opens with the number. The commit flag gates
 * requests: a send clears it, and MyCount's finish sets it again. The activity adds itself to
 * MyApplication's list so it can be closed once registration succeeds.
 */
package com.velvovel.app.merchantsnew.module.login;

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
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountExists;
import com.velvovel.app.merchantsnew.dao.AccountRegister;
import com.velvovel.app.merchantsnew.daoimpl.AccountExistsImp;
import com.velvovel.app.merchantsnew.daoimpl.AccountRegisterImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstActivity extends Activity {
	private RelativeLayout register_return;
	private EditText loginName;//手机号
	private EditText sms;//验证码
	private Button sms_btn;//验证码按钮
	private Button next_btn;//下一步
	private ProgressDialog progressDialog; //进度条
	/**
	 * Null until the first SMS reply, which is how the next button tells that no code was
	 * requested yet; on a success reply it holds the expected code.
	 */
	String message; //验证码
	/**
	 * Set trimmed by validate() and read by both worker tasks and by the next button.
	 */
	String tel; //向服务器发送的手机号码
	/**
	 * True while a code may be requested; false from the start of a send until the countdown ends.
	 */
	boolean commit=true;  //验证码按钮初始化标志
 	/**
 	 * Created with the activity, so posts run on the main thread.
 	 */
 	Handler han=new Handler(); //触发线程
 	
 	MyCount myCount;//计时器
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_first);
		// Lets MyApplication.finishAllActivity(), called in RegisterActivity after success, close
		// this screen.
		MyApplication.addActivityList(this);
		init();
	}

	private void init()
	{
		register_return=(RelativeLayout)findViewById(R.id.register_return);
		loginName=(EditText)findViewById(R.id.loginName);
		sms=(EditText)findViewById(R.id.sms);
		sms_btn=(Button)findViewById(R.id.sms_btn);
		next_btn=(Button)findViewById(R.id.next_btn);
		
		// Becomes clickable only when smsRumable gets a "Success" reply.
		next_btn.setClickable(false); //设置下一步为不可点击状态
		
		// 点击返回
		register_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//点击获取验证码
		sms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// commit is tested first, so during a countdown the taps do nothing and show no
				// validation toasts; validate() must run before the thread because it sets tel.
				if(commit&&validate()&&IsNetWorkAvailable.checkNetWork(RegisterFirstActivity.this))
					new Thread(accountExistsTask).start();
			}
		});
		
		//点击下一步
		next_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String sms2 = sms.getText().toString();
				// Order matters: no code requested, then empty input, then exact string comparison
				// with the stored code.
				if(message==null){
					Toast.makeText(RegisterFirstActivity.this, "请发送验证码", Toast.LENGTH_SHORT).show();
				}
				else if (sms2.length()==0){
					Toast.makeText(RegisterFirstActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					}
				else if (message.equals(sms2))
				{
					//验证码匹配成功
					Intent next_btnIntent=new Intent(RegisterFirstActivity.this, RegisterActivity.class);
					// The stored tel is sent rather than the current field text; the field stays
					// disabled after a successful send.
					next_btnIntent.putExtra("Tel", tel);
					startActivity(next_btnIntent);
				}
				else
				{
					Toast.makeText(RegisterFirstActivity.this, "验证码不匹配!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Built with 60000 ms and a 1000 ms step; onTick shows whole seconds by integer division, e.g.
	 * 59500 ms left shows 59.
	 */
	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);	
		}
		//用可用按钮样式
		@Override
		public void onFinish() {
			sms_btn.setClickable(true);
			commit=true;
			sms_btn.setText("发送验证码");
		}
		//用不可用的按钮样式
		@Override
		public void onTick(long millisUntilFinished) {
			sms_btn.setText(millisUntilFinished/1000+"秒后重发");
		}
	}
	
	//检测电话号码是否已注册
	  private Runnable accountExistsTask=new Runnable()
	  {
		  @Override
		public void run()
		  {
				TryResultObject rawJson=new TryResultObject();
			
				AccountExists accountExists=new AccountExistsImp();
				String accountExistsResult =accountExists.accountExists(tel,RegisterFirstActivity.this,han);
				if (accountExistsResult!=null) {
					// Here a success reply means the number already exists, so the field is
					// cleared and no code is sent.
					if ((JsonUtil.tryParseJsonToObjectWithSuccess(accountExistsResult, rawJson)))
					{
						han.post(new Runnable() {
							
							@Override
							public void run() {
								loginName.setText("");
								Toast.makeText(RegisterFirstActivity.this, "抱歉,该手机号码已注册过", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else
					{
						han.post(new Runnable()
						{
							@Override
							public void run() {
								// commit is tested again on the main thread because two quick taps
								// can start two existence checks before it is cleared; only the
								// first post to run starts a send.
								if (IsNetWorkAvailable.checkNetWork(RegisterFirstActivity.this) && commit) {
									progressDialog = ProgressDialog.show(RegisterFirstActivity.this, "", "正在发送验证码...");
									sms_btn.setClickable(false);
									loginName.setEnabled(false);
									commit=false;
									// The countdown starts before the SMS reply, so a resend stays
									// blocked for 60 seconds whatever the outcome.
									myCount=new MyCount(60000, 1000); //设置按钮为60s计时状态
									myCount.start();
									new Thread(smsRumable).start();
							}
							}
						});
					}
				}
		  }
	  };
	  
	  private Runnable smsRumable=new Runnable()
	   {
		@Override
		public void run()
			{
				AccountRegister accountRegister=new AccountRegisterImp();   
				String result = accountRegister.accountSms(tel,RegisterFirstActivity.this,han);
				 progressDialog.dismiss();
				if(result!=null){
					try {
			            JSONObject jsonObject= new JSONObject(result); 
			            // A missing key makes getString throw JSONException, which is handled by
			            // the catch below; Boolean.valueOf treats any text except "true", in any
			            // case, as false.
			            String Message = jsonObject.getString("Message");
			            message=Message;
		                if (Boolean.valueOf(jsonObject.getString("Success"))) {
		                	loginName.setEnabled(false);
		                	next_btn.setClickable(true);
		                } else {
		                	han.post(new Runnable() {
								
								@Override
								public void run() {
									// On failure the number can be edited again, but commit stays
									// false until the countdown finishes.
									loginName.setEnabled(true);
									Toast.makeText(RegisterFirstActivity.this, message, Toast.LENGTH_SHORT).show();		
								}
							});
		                }
		        } catch (JSONException e) {
		        	han.post(new Runnable()
					{
						@Override
						public void run() {
							Toast.makeText(RegisterFirstActivity.this, "数据解析异常!", Toast.LENGTH_SHORT).show();			
						}
					});
		        }
				}
		}
	   };
	  
	   //校验手机号码
		private boolean validate() {
			boolean result=false;
			// Accepts 11 digits beginning 13, 17, 18, 19 or 15 followed by any digit except 4;
			// e.g. "15412345678" fails and "15912345678" passes.
			String regex= "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
			// Trimming stops leading or trailing spaces from failing the match.
			tel = loginName.getText().toString().trim();
			
			if(tel.equals("")){
				Toast.makeText(RegisterFirstActivity.this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Pattern p = Pattern.compile(regex);
		        Matcher m = p.matcher(tel);
		        
		        if (tel.length()==11&&m.matches()) {
					result=true;
				}
		        else
		        {
		        	 Toast.makeText(RegisterFirstActivity.this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
				}
			}
			return result;
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			han.removeCallbacks(accountExistsTask);
			han.removeCallbacks(smsRumable);
		}
	}
