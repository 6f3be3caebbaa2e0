/*
 * Collects free-text feedback and sends it for the stored user. Submitting trims the text into
 * content, shows a progress dialog and starts a worker thread running commitRunnable, which calls
 * the feedback service, dismisses the dialog and posts a success or failure toast through han;
 * success also closes the screen.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.Feedback;
import com.velvovel.app.merchantsnew.daoimpl.FeedbackImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends Activity {

	private RelativeLayout return_feedback;
	private TextView save_feedback;
	private EditText content_feedback;
	private String content;
	private CustomProgress customProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		init();
	}

	private void init() {
		return_feedback = (RelativeLayout) findViewById(R.id.return_feedback);    // 返回
		save_feedback = (TextView) findViewById(R.id.save_feedback);     // 提交
		content_feedback = (EditText) findViewById(R.id.content_feedback);// 意见输入框
		return_feedback.setOnClickListener(onClickListener);
		save_feedback.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_feedback:
				finish();
				break;
			case R.id.save_feedback:    // 提交到服务器
				// content is written here on the UI thread before the worker starts and read by it
				// afterwards; whitespace-only input trims to empty and is rejected.
				content = content_feedback.getText().toString().trim();
				if (content.length() > 0) {
					// When checkNetWork returns false, no dialog is shown and no thread starts.
					if (IsNetWorkAvailable.checkNetWork(FeedbackActivity.this)) {
						customProgress = CustomProgress.show(FeedbackActivity.this,
								"正在提交...", false, null);
						new Thread(commitRunnable).start();
					}
				} else {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on the main thread, so the toast runnables posted to it run on the UI thread.
	 */
	Handler han = new Handler();

	private Runnable commitRunnable = new Runnable() {
		@Override
		public void run() {
			Feedback feedback = new FeedbackImp();
			// UserID must parse as an integer; otherwise this worker thread throws before the
			// request is sent and the dialog stays up.
			int userId = Integer.parseInt(SaveGetUserInfo
					.getUserInfo1(FeedbackActivity.this).get("UserID"));
			String result = feedback.feedbackCommit(userId, content,
					FeedbackActivity.this, han);
			customProgress.dismiss();
			// A null result and a reply that does not parse as success both lead to the same
			// failure toast; only success finishes the activity.
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(FeedbackActivity.this, "提交成功！",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} else {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(FeedbackActivity.this, "提交失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FeedbackActivity.this, "提交失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		han.removeCallbacks(commitRunnable);
	}
}
