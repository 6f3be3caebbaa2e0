/*
 * Edits one block of descriptive text. The title is chosen from a numeric "flag" extra, and the
 * EditText is prefilled from the "content" extra. Saving returns the trimmed text to the caller
 * with result code 2 under the "result" key, but only when the text is non-empty. The back area
 * finishes without setting a result, and the delete icon only clears the field.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;

public class MyDetailAllActivity extends Activity {

	private RelativeLayout return_layout;
	private TextView topname, save_tv;
	private String content;
	private EditText content_tv;
	private ImageView delete_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydetail_all);
		init();
		setDate();
	}

	private void init() {
		return_layout = (RelativeLayout) findViewById(R.id.return_layout);
		topname = (TextView) findViewById(R.id.topname);
		save_tv = (TextView) findViewById(R.id.save_tv);
		content_tv = (EditText) findViewById(R.id.content_tv);
		delete_content = (ImageView) findViewById(R.id.delete_content);
		return_layout.setOnClickListener(btnOnClick);
		save_tv.setOnClickListener(btnOnClick);
		delete_content.setOnClickListener(btnOnClick);

	}

	private void setDate() {
		Intent intent = getIntent();
		if (intent != null) {
			// Precondition: when an Intent is present, "flag" must be a decimal string such as
			// "1". Values outside 0–2 leave the layout's own title.
			int flag = Integer.parseInt(getIntent().getStringExtra("flag"));
			// 根据flag值确定该界面所针对的内容，根据flag进行类型转换(String转Int)，便于switch
			switch (flag) {
			// flag=0，标题“任职要求”
			case 0:
				topname.setText("任职要求");
				break;
			// flag=1，标题“公司介绍”
			case 1:
				topname.setText("公司介绍");
				break;
			// flag=2，标题“公司福利”
			case 2:
				topname.setText("公司福利");
				break;
			default:
				break;
			}

			// 获取传递的值，赋值给editText
			content = getIntent().getStringExtra("content");
			content_tv.setText(content);
		}
	}

	// 按钮点击事件监听器
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_layout:
				finish();
				break;
			case R.id.save_tv:
				// Because the text is trimmed, whitespace-only input such as "   " counts as empty
				// and shows the toast instead of returning.
				content = content_tv.getText().toString().trim();
				if (content.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("result", content);
					// A caller must check for result code 2; the back button's plain finish()
					// leaves the default RESULT_CANCELED.
					MyDetailAllActivity.this.setResult(2, intent);
					finish();
				} else {
					Toast.makeText(MyDetailAllActivity.this, "描述信息不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.delete_content:
				// Clearing only empties the field; nothing goes back to the caller until save
				// succeeds.
				content_tv.setText("");
				break;
			}
		}
	};
}
