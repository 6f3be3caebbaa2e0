/*
 * Collects a project declaration form and submits it for the project ID received in the "ID"
 * extra. The phone number comes from saved login info and is shown read-only, while name, company
 * and the back field come from EditTexts. Tapping commit, if the network check passes, runs
 * declareRunnable on a new thread. That runnable reads the fields, calls submitDeclaration, and
 * posts either a success toast plus finish or a failure toast back through the main-thread
 * handler. Touching the root layout hides the soft keyboard.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

public class DeclareActivity extends Activity {
	/**
	 * Form values captured by the worker thread at the moment of submission.
	 */
	String Name,Tel,CompanyName,Back;
	/**
	 * Raw "ID" extra; it is parsed with Integer.parseInt on submit, so it must be decimal integer
	 * text.
	 */
	String ZhuanxiangID = null;
	private EditText declare_name,declare_company,declare_back;
	/**
	 * Created on the main thread; the worker thread posts UI work through it.
	 */
	Handler handler =new Handler();
	private TextView declare_commit,declare_phonenumber;
	private RelativeLayout declare_return_layout;
	private LinearLayout layout;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.declare_layout);
        ZhuanxiangID=getIntent().getStringExtra("ID");
		System.out.println("-------=====>"+ZhuanxiangID);
		init();
	}
	private void init() {
		layout=(LinearLayout) findViewById(R.id.layout);
		declare_return_layout=(RelativeLayout) findViewById(R.id.declare_return_layout);
		declare_commit=(TextView) findViewById(R.id.declare_commit);
		declare_name=(EditText) findViewById(R.id.declare_name);
		declare_phonenumber=(TextView) findViewById(R.id.declare_phonenumber);
		declare_company=(EditText) findViewById(R.id.declare_company);
		declare_back=(EditText) findViewById(R.id.declare_back);
		// The stored "LoginName" is shown here and is also what gets submitted as Tel.
		declare_phonenumber.setText(SaveGetUserInfo.getUserInfo1(this).get("LoginName"));
		declare_return_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		declare_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection no thread starts and nothing is submitted.
				if(IsNetWorkAvailable.checkNetWork(DeclareActivity.this)){
					new Thread(declareRunnable).start();
				}
			}
		});
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(v.getWindowToken(),0);  
				// Returning false leaves the touch unconsumed, so other handling of the event
				// still proceeds after the keyboard is hidden.
				return false;
			}
		});
	}
	private Runnable declareRunnable=new Runnable() {	
		@Override
		public void run() {
			Name=declare_name.getText().toString().trim();
			Tel=declare_phonenumber.getText().toString().trim();
			CompanyName=declare_company.getText().toString().trim();
			Back=declare_back.getText().toString().trim();
			System.out.println("----------------------------------"+Name+Tel+CompanyName+Back);
			VectorService submitDeclaration =new VectorServiceImp();
			// The activity and handler are handed to the service along with the form values.
			String declareResult=submitDeclaration.submitDeclaration(Integer.parseInt(ZhuanxiangID), Name, Tel, CompanyName, Back, DeclareActivity.this, handler);
			System.out.println("========"+declareResult);
			// A null result shows no toast at all, so the user gets no feedback in that case.
			if(declareResult!=null){
				// Success is decided by JsonUtil.tryParseJsonToObjectWithSuccess on the raw
				// response.
				if(JsonUtil.tryParseJsonToObjectWithSuccess(declareResult, new TryResultObject())){
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DeclareActivity.this,"提交成功", Toast.LENGTH_SHORT).show();
							// The activity finishes only on success, so after a failure the filled
							// form stays open for another try.
							finish();
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DeclareActivity.this,"提交失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
}
