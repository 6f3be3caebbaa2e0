/*
 * Shows and edits the signed-in user's nickname and email, with links to the avatar upload and
 * company screens. initViews starts a worker thread that fetches the account from the server and
 * keeps the parsed fields in map, while onResume fills the inputs from locally saved user info. On
 * confirm, validate checks the inputs on the UI thread, then a worker thread builds the request
 * with getEditDate, sends it, and on success rewrites the saved user info with the new name and
 * email before closing. Worker threads reach the views only through handler posts.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountExists;
import com.velvovel.app.merchantsnew.dao.AccountGet;
import com.velvovel.app.merchantsnew.daoimpl.AccountExistsImp;
import com.velvovel.app.merchantsnew.daoimpl.AccountGetImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改个人资料
 * 
 */
public class EditPersonalDataActivity extends Activity {
	private RelativeLayout edit_personal_back_relativeLayout;
	private ProgressBar title_progressbar;
	private TextView editPersonalOKText;
	private RoundImageView editPersonalIcon;
	private RelativeLayout editPersonalUploadIcon;
	private EditText nick_name_edit;
	private EditText email_edit;
	/**
	 * Set by onResume from saved info, then overwritten by getEditDate with the trimmed input, so
	 * the success path saves the value that was actually submitted.
	 */
	private String UserName;
	/**
	 * Only getEditDate writes this, with every space removed; it stays null until a save is
	 * attempted.
	 */
	private String EMail;
	private TextView edit_personal_loginname;
	private LinearLayout mycompany_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_personal_data_layout);
		initViews();
	}

	private void initViews() {
		edit_personal_back_relativeLayout = (RelativeLayout) findViewById(R.id.edit_personal_back_relativeLayout);
		title_progressbar = (ProgressBar) findViewById(R.id.title_progressbar);
		editPersonalOKText = (TextView) findViewById(R.id.edit_personal_sure);  //确定按钮
		editPersonalIcon = (RoundImageView) findViewById(R.id.edit_personal_icon);   //头像
		editPersonalUploadIcon = (RelativeLayout) findViewById(R.id.edit_personal_upload_icon);   //上传头像
		edit_personal_loginname = (TextView)findViewById(R.id.edit_personal_loginname);
		nick_name_edit = (EditText) findViewById(R.id.nick_name_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		
		mycompany_layout = (LinearLayout)findViewById(R.id.mycompany_layout);

		mycompany_layout.setOnClickListener(onClickListener);
		edit_personal_back_relativeLayout.setOnClickListener(onClickListener);
		editPersonalOKText.setOnClickListener(onClickListener);
		editPersonalUploadIcon.setOnClickListener(onClickListener);  	// 修改资料上传头像
		
		// The bar stays visible until the load thread posts its hide, which it does whether or not
		// the request returned anything.
		title_progressbar.setVisibility(View.VISIBLE);
		new Thread(getPersonDateRunnable).start();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and again on each return to this screen, for example when
		// UploadImageActivity closes, so the avatar is redrawn from saved info each time; the
		// email and login fields are also reset to saved values, discarding unsaved edits.
		super.onResume();
		Map<String, String> map = SaveGetUserInfo
				.getUserInfo1(EditPersonalDataActivity.this);
		String Head = map.get("Head");											// 获取头像地址
		ImageLoader.getInstance().displayImage(
				"http://www.host.example" + Head, editPersonalIcon);
		UserName = map.get("UserName");											// 获取昵称		
		// An empty saved name leaves whatever the field already shows, such as a value from the
		// server load.
		if(!TextUtils.isEmpty(UserName)){
			nick_name_edit.setText(UserName);
		}
		email_edit.setText(map.get("EMail"));									// 获取邮箱
		edit_personal_loginname.setText(map.get("LoginName"));     				// 获取手机号
	}
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.edit_personal_back_relativeLayout:
				finish();
				break;
			case R.id.edit_personal_upload_icon:
				Intent intent1 = new Intent(EditPersonalDataActivity.this,
						UploadImageActivity.class);
				intent1.putExtra("uploadType", "上传用户头像");
				intent1.putExtra("TableName", "User_Info");
				startActivity(intent1);
				break;
			case R.id.edit_personal_sure:
				// The network check runs first and && short-circuits, so validate and its toasts
				// run only when a connection is reported.
				if (IsNetWorkAvailable
						.checkNetWork(EditPersonalDataActivity.this)
						&& validate()) {
					new Thread(editPersonDateRunnable).start();
				}
				break;
			case R.id.mycompany_layout:
				Intent companydIntent = new Intent(EditPersonalDataActivity.this,MyCompanyActivity.class);
				startActivity(companydIntent);
			default:
				break;
			}
		}
	};

	/**
	 * Created while the activity is built on the main thread, so every runnable posted here runs
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	private Runnable editPersonDateRunnable = new Runnable() {

		@Override
		public void run() {
			HashMap<String, String> EditDateMap = getEditDate();
			Map<String, String> UserMap = SaveGetUserInfo
					.getUserInfo1(EditPersonalDataActivity.this);
			AccountExists accountExists = new AccountExistsImp();
			// UserID must be a decimal integer string or parseInt throws on this worker thread; a
			// null result shows no message at all.
			String result = accountExists.editPersonDate1(
					Integer.parseInt(UserMap.get("UserID")), EditDateMap,
					EditPersonalDataActivity.this, handler);
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditPersonalDataActivity.this,
									"修改成功", Toast.LENGTH_SHORT).show();
							// The stored values are read before clear1 so they can be written
							// back; only the name and email change, while login name, password,
							// state, head and ID are kept.
							Map<String, String> loginMap = SaveGetUserInfo
									.getUserInfo1(EditPersonalDataActivity.this);
							SaveGetUserInfo
									.clear1(EditPersonalDataActivity.this);
							SaveGetUserInfo.saveUserInfo1(
									EditPersonalDataActivity.this,
									loginMap.get("LoginName"),
									loginMap.get("Password"), UserName,
									loginMap.get("loginState"),
									loginMap.get("Head"),
									loginMap.get("UserID"), EMail);
							finish();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditPersonalDataActivity.this,
									"修改失败", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		}
	};

	/**
	 * Filled by getPersonDateRunnable with the server's account fields; it stays null until that
	 * load parses, and getEditDate checks it before copying Tel and CompanyName.
	 */
	private HashMap<String, String> map = null;
	private Runnable getPersonDateRunnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> UserMap = SaveGetUserInfo
					.getUserInfo1(EditPersonalDataActivity.this);
			AccountGet accountGet = new AccountGetImp();
			String result = accountGet.getAccountInfo(Integer.parseInt(UserMap
					.get("UserID")));
			// Posted before parsing so the spinner hides even when the result is null or cannot be
			// parsed.
			handler.post(new Runnable() {
				@Override
				public void run() {
					title_progressbar.setVisibility(View.INVISIBLE);
				}
			});
			if (result != null) {
				// A null map leaves the inputs showing the saved values from onResume.
				map = JsonTools.getUserInfo(result,
						EditPersonalDataActivity.this, handler);
				if (map != null) {
					handler.post(new Runnable() {
						public void run() {
							nick_name_edit.setText(map.get("UserName"));
							email_edit.setText(map.get("EMail"));
						}
					});
				}
			}
		}
	};

	/**
	 * 获取输入数据
	 */
	private HashMap<String, String> getEditDate() {
		HashMap<String, String> map1 = new HashMap<String, String>();
		// Only the ends are trimmed, while validate strips every space, so "A B" passes and is
		// sent as "A+B" because URLEncoder turns a space into a plus.
		UserName = nick_name_edit.getText().toString().trim();
		EMail = email_edit.getText().toString().replaceAll(" ", "");

		String name = null;
		String email = null;
		try {
			name = URLEncoder.encode(UserName, "utf-8");
			email = URLEncoder.encode(EMail, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Empty fields are left out of the map rather than sent as empty values.
		if (!TextUtils.isEmpty(UserName)) {
			map1.put("UserName", name);
		}
		if (!TextUtils.isEmpty(EMail)) {
			map1.put("EMail", email);
		}
		// 账户信息可能尚未加载
		if (map != null) {
			// Uri.encode returns null for a missing value instead of throwing.
			map1.put("Tel", Uri.encode(map.get("Tel")));
			// Uri.encode writes a space as %20, unlike the URLEncoder calls above.
			map1.put("CompanyName", Uri.encode(map.get("CompanyName")));
		}
		return map1;
	}

	/**
	 * 数据验证
	 */
	private boolean validate() {
		// Returns true only when the nickname with spaces removed is non-empty and the trimmed
		// email matches the pattern; it stops at the first problem and shows one toast for it.
		boolean isValidate = false;
		String nickName = nick_name_edit.getText().toString()
				.replaceAll(" ", "");
		String email = email_edit.getText().toString().trim();// 邮箱
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(EditPersonalDataActivity.this, "昵称不能为空!",
					Toast.LENGTH_SHORT).show();
		} else {
			String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern pattern=Pattern.compile(regex);
			Matcher matcher=pattern.matcher(email);
			if (TextUtils.isEmpty(email) || !matcher.matches()) {
				Toast.makeText(EditPersonalDataActivity.this, "邮箱格式不正确!!",
						Toast.LENGTH_SHORT).show();
			} else {
				isValidate = true;
			}
		}
		return isValidate;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(getPersonDateRunnable);
		handler.removeCallbacks(editPersonDateRunnable);
		super.onDestroy();
	}

}
