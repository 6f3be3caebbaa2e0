/*
 * A settings menu: each row opens a sub-screen, and the exit button logs the user out. The screen
 * registers itself in MyApplication's third activity list so logout can close it along with the
 * others. The avatar is reloaded in onResume each time the screen returns to the front.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.login.LoginActivity;
import com.velvovel.app.merchantsnew.ui.RoundImageView;

public class MySettingActivity extends Activity{

	private RelativeLayout setting_return_relativeLayout;
	private LinearLayout layout_scroll;
	private RelativeLayout editPersonDataLayout;
	private RoundImageView avater;
	private RelativeLayout changPasswordLayout;
	private RelativeLayout notify;
	private RelativeLayout aboutLayout;
	private Button setting_exit_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting_layout);
		// This registration is what lets finishAllActivity3 in the exit branch close this screen.
		MyApplication.addActivityList3(this);
		initViews();
	}
	
	private void initViews() {
		setting_return_relativeLayout = (RelativeLayout) findViewById(R.id.setting_return_relativeLayout);
		layout_scroll = (LinearLayout) findViewById(R.id.layout_scroll);
		editPersonDataLayout = (RelativeLayout) findViewById(R.id.edit_personal_data);
		avater = (RoundImageView) findViewById(R.id.avater);
		changPasswordLayout = (RelativeLayout) findViewById(R.id.change_password);
		notify = (RelativeLayout) findViewById(R.id.notify);
		aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
		setting_exit_btn = (Button) findViewById(R.id.setting_exit_btn);
		
		setting_return_relativeLayout.setOnClickListener(onClickListener);
		editPersonDataLayout.setOnClickListener(onClickListener);
		changPasswordLayout.setOnClickListener(onClickListener);
		notify.setOnClickListener(onClickListener);
		aboutLayout.setOnClickListener(onClickListener);
		setting_exit_btn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.setting_return_relativeLayout:
				MySettingActivity.this.finish();
				break;
			case R.id.edit_personal_data:
				Intent editPersonalDataIntent = new Intent(MySettingActivity.this, EditPersonalDataActivity.class);
				startActivity(editPersonalDataIntent);
				break;
			case R.id.change_password:
				Intent changePasswordIntent = new Intent(MySettingActivity.this, ChangePasswordSMSActivity.class);
				startActivity(changePasswordIntent);
				break;
			case R.id.notify:
				Intent notifyIntent = new Intent(MySettingActivity.this, SettingActivity.class);
				startActivity(notifyIntent);
				break;
			case R.id.setting_about:
				Intent settingaboutIntent = new Intent(MySettingActivity.this, AboutActivity.class);
				startActivity(settingaboutIntent);
				break;
			// The order is: stored user info is cleared with clear1, LoginActivity is started, and
			// only then are the activities in list 3 finished. The login screen is therefore
			// already launched when this one closes.
			case R.id.setting_exit_btn:
				SaveGetUserInfo.clear1(MySettingActivity.this);
				Intent loginIntent = new Intent(MySettingActivity.this, LoginActivity.class);
				startActivity(loginIntent);
				MyApplication.finishAllActivity3();
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so an avatar changed in the edit screen shows on
		// return. Head is appended to a fixed host prefix.
		String Head = SaveGetUserInfo.getUserInfo1(this).get("Head");
		ImageLoader.getInstance().displayImage("http://www.merchant-portal.example" + Head, avater);
	}
}
