/*
 * Signs the user up for an event whose ID arrives in the "ID" extra, using a phone number
 * prefilled from the saved login name. Submit runs the network check and validate on the UI
 * thread, then a worker thread sends the number with submitTel. A reply that parses as success is
 * treated as already signed up; otherwise submitJoinEvent is sent and its reply decides the
 * success or failure toast, with success closing the screen. Results reach the views through
 * handler posts.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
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
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报名提交界面
 * 
 */
public class JoinActivity extends Activity {
	private RelativeLayout join_return_layout;
	private TextView join_commit;
	private TextView join_phonenumber;

	/**
	 * May be null if the extra is absent; submitJoinEvent later needs it to parse as an integer.
	 */
	String HuoDongID = null;    // 活动ID，上个界面传过来
	/**
	 * Written by validate and again by the worker before sending, both times from the same text
	 * view.
	 */
	String Tel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinactivity_layout);
		HuoDongID = getIntent().getStringExtra("ID");
		System.out.println("__---------------------------->"+HuoDongID);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		join_return_layout = (RelativeLayout) findViewById(R.id.join_return_layout);
		join_commit = (TextView) findViewById(R.id.join_commit);
		join_phonenumber = (TextView) findViewById(R.id.join_phonenumber);
		join_phonenumber.setText(SaveGetUserInfo.getUserInfo1(JoinActivity.this)
				.get("LoginName"));
		join_return_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		join_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (IsNetWorkAvailable.checkNetWork(JoinActivity.this) && validate()) {
					new Thread(joinCommitRunnable).start();
				}
			}
		});
	}

	Handler handler = new Handler();// 网络后台线程消息更新通知消息对象

	/**
	 * 提交联系人电话
	 */
	private Runnable joinCommitRunnable = new Runnable() {

		@Override
		public void run() {
			// Read again here, so the worker sends the view's current text rather than relying on
			// the value validate stored.
			Tel = join_phonenumber.getText().toString().trim();
			VectorService joinEvent = new VectorServiceImp();
			String telexcit = joinEvent.submitTel(HuoDongID, Tel,
					JoinActivity.this, handler);
			// A null reply from submitTel, or from submitJoinEvent below, shows no message.
			if (telexcit != null) {
				TryResultObject rawJson = new TryResultObject();
				// The join request is sent only when the submitTel reply does not parse as
				// success; a success reply leads to the already-signed-up toast in the else
				// branch.
				if (!JsonUtil.tryParseJsonToObjectWithSuccess(telexcit, rawJson)) {
					String joinresult = joinEvent.submitJoinEvent(
							Integer.parseInt(HuoDongID), Tel,
							JoinActivity.this, handler);
					if (joinresult != null) {
						TryResultObject rawJson1 = new TryResultObject();
						if (JsonUtil.tryParseJsonToObjectWithSuccess(joinresult,
								rawJson1)) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(JoinActivity.this, "提交成功",
											Toast.LENGTH_SHORT).show();
									finish();
								}
							});
						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(JoinActivity.this, "提交失败",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(JoinActivity.this, "该活动您已报名!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}
	};


	/**
	 * 验证数据
	 */
	private boolean validate() {
		// Returns true only for a non-empty trimmed number of 11 characters that matches the
		// pattern; an empty number and a malformed one each get their own toast.
		boolean isValidate = false;
		Tel = join_phonenumber.getText().toString().trim();
		if (!TextUtils.isEmpty(Tel)) {
			// The number must be 11 digits: 13, 17, 18 or 19 plus any digit, or 15 plus any digit
			// except 4, then 8 more digits. 13812345678 passes; 15412345678 fails.
			String regex = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(Tel);
			if (Tel.length() != 11 || !m.matches()) {
				Toast.makeText(JoinActivity.this, "请输入正确的手机格式", Toast.LENGTH_SHORT)
						.show();
			} else {
				isValidate = true;
			}
		} else {
			Toast.makeText(JoinActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
		}
		return isValidate;
	}
}
