/*
 * Shows one customer's details passed in by the starting Intent. initViews binds the four text
 * fields and the back button, then getDate fills the fields from the extras, so getDate must run
 * after initViews.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

public class CustomerDetailActivity extends Activity {

	private TextView friend_intent;
	private TextView friend_name;
	private TextView friend_tel;
	private TextView details_content;
	private RelativeLayout details_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detail_layout);
		initViews();
		getDate();
	}

	private void initViews() {
		friend_intent = (TextView) findViewById(R.id.friend_intent);
		friend_name = (TextView) findViewById(R.id.friend_name);
		friend_tel = (TextView) findViewById(R.id.friend_tel);
		details_content = (TextView) findViewById(R.id.details_content);
		details_return = (RelativeLayout) findViewById(R.id.details_return);

		details_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void getDate() {

		// All four extras, friendIntent, friendName, friendTel and detail, must be present. A
		// missing key makes get return null and toString throw, and an Intent with no extras fails
		// at getExtras.
		String getfriend_intent = getIntent().getExtras().get("friendIntent")
				.toString();
		String getfriend_name = getIntent().getExtras().get("friendName")
				.toString();
		String getfriend_tel = getIntent().getExtras().get("friendTel")
				.toString();
		String getfriend_content = getIntent().getExtras().get("detail")
				.toString();

		friend_intent.setText(getfriend_intent);
		friend_name.setText(getfriend_name);
		friend_tel.setText(getfriend_tel);
		details_content.setText(getfriend_content);
	}
}
