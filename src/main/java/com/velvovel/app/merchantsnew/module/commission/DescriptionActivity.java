/*
 * Lets the user edit a description and return it to the caller, or shows the data of a tapped
 * JPush notification. If the notification title extra is present, the field shows the title, alert
 * text, extras JSON and the UserName and UserID read from it; otherwise it shows the content
 * extra. Saving a non-empty trimmed text finishes with result code 2 and the text under "result".
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velvovel.app.merchantsnew.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionActivity extends Activity {
	private RelativeLayout return_layout;
	private TextView save_tv;
	private EditText content_tv;
	private ImageView delete_content;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description_content);
		init();
	}

	private void init() {
		return_layout = (RelativeLayout) findViewById(R.id.return_layout);
		save_tv = (TextView) findViewById(R.id.save_tv);
		content_tv = (EditText) findViewById(R.id.content_tv);
		delete_content = (ImageView) findViewById(R.id.delete_content);

		return_layout.setOnClickListener(btnOnClick);
		save_tv.setOnClickListener(btnOnClick);
		delete_content.setOnClickListener(btnOnClick);

		// 获取通过Intent传输过来的消息msg
		Intent intent = getIntent();
		if (intent != null) {
			// JPush消息提醒,JPushInterface.EXTRA_NOTIFICATION_TITLE对应tile
			// 点击"JPush通知"图标之后，获取其中的数据
			String data = intent
					.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// The presence of the notification title extra decides which launch path applies.
			if (data != null) {
				Bundle bundle = getIntent().getExtras();
				String title = bundle
						.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				// This local shadows the content field, so the field stays unset on this path.
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				// Every space is removed before parsing, including spaces inside JSON values.
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA)
						.replace(" ", "");
				String UserName = null;
				String UserID = null;
				// If the JSON does not parse or a key is missing, the name not yet read stays null
				// and is shown as "null".
				try {
					JSONObject json = new JSONObject(extras);
					UserName = json.getString("UserName");
					UserID = json.getString("UserID");

				} catch (JSONException e) {
					// 解析错误
					e.printStackTrace();
				}
				Log.d("TAG", extras);
				content_tv.setText("Title: " + title + "\nContent: " + content
						+ "\nextras: " + extras + "\nUserName: " + UserName
						+ "\nUserID: " + UserID);

			} else {
				// 不是由"JPush通知"点进来的,不是有想要传递过来的数据
				this.content = getIntent().getStringExtra("content");
				content_tv.setText(this.content);
			}
		}
	}

	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_layout:
				finish();
				break;
			case R.id.save_tv:
				// Trimmed, so text of only spaces counts as empty and gets the toast.
				content = content_tv.getText().toString().trim();
				if (content.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("result", content);
					// Callers must test for result code 2, not RESULT_OK.
					setResult(2, intent);
					finish();
				} else {
					Toast.makeText(DescriptionActivity.this, "描述信息不能为空",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.delete_content:
				content_tv.setText("");
				break;
			default:
				break;
			}
		}
	};

}
