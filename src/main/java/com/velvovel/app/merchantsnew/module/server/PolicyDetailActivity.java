/*
 * Shows a policy's name, sponsor and detail from intent extras and lets the user call the number
 * in the Tel extra. btOnClick serves both this screen's views and the phone popup's buttons.
 * Because it is handed to HandlePicture.showTelPopupWindow, taps on canclTel and doCall come back
 * to the same switch.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.HandlePicture;

public class PolicyDetailActivity extends Activity {
	private RelativeLayout polictdetail_return;
	private TextView policy_title;
	private TextView policy_source;
	private TextView policy_detail;
	private TextView policy_consult;
	/**
	 * Set only when the consult button opens the popup; the cancel and call branches depend on it.
	 */
	private PopupWindow popupWindow;
	private LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_detail);
		init();

	}

	/**
	 * Binds views and fills the three texts from the extras Name, Sponsor and Detail; Tel is read
	 * later, only when it is needed.
	 */
	private void init() {
		layout = (LinearLayout) findViewById(R.id.layout);
		policy_title = (TextView) findViewById(R.id.policy_title);
		policy_source = (TextView) findViewById(R.id.policy_source);
		policy_detail = (TextView) findViewById(R.id.policy_detail);
		policy_consult = (TextView) findViewById(R.id.policy_consult);
		polictdetail_return = (RelativeLayout) findViewById(R.id.polictdetail_return);
		policy_title.setText(getIntent().getStringExtra("Name"));
		policy_source.setText(getIntent().getStringExtra("Sponsor"));
		policy_detail.setText(getIntent().getStringExtra("Detail"));

		polictdetail_return.setOnClickListener(btOnClick);
		policy_consult.setOnClickListener(btOnClick);
	}

	private View.OnClickListener btOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.polictdetail_return:
				finish();
				break;

			case R.id.policy_consult:
				// Keeps the returned window so the popup's own buttons can dismiss it.
				popupWindow = HandlePicture.showTelPopupWindow(v, PolicyDetailActivity.this, btOnClick, getIntent().getStringExtra("Tel"));

				break;

			case R.id.canclTel:
				popupWindow.dismiss();
				break;

			case R.id.doCall:
				// The popup is dismissed before the call starts, so it does not stay over this
				// screen.
				popupWindow.dismiss();
				// ACTION_CALL dials at once without a confirmation screen, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getIntent().getStringExtra("Tel")));
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
