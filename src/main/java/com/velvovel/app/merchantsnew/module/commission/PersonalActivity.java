/*
 * Shows a user's profile: nickname, phone, and whether the user has any supply or requirement
 * entries. onCreate takes the user id from the "id" extra, or from saved user info when the intent
 * has no extras, and closes the screen if the id is 0. init binds the views, shows a progress
 * dialog, and runs three blocking lookups on one background thread, posting the results to the
 * main thread through a local Handler. All three responses must parse as successful, or a toast
 * appears and the screen closes.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountGet;
import com.velvovel.app.merchantsnew.dao.AccountProvide;
import com.velvovel.app.merchantsnew.dao.AccountRequirement;
import com.velvovel.app.merchantsnew.daoimpl.AccountGetImp;
import com.velvovel.app.merchantsnew.daoimpl.AccountProvideImp;
import com.velvovel.app.merchantsnew.daoimpl.AccountRequirementImp;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends Activity {
	RelativeLayout personal_return;//好友详细资料返回
    TextView personal_name;//好友姓名 
    private TextView personal_top_name;//好友姓名 
    private TextView personinfor_content_supply;//供应信息内容
    private TextView personinfor_content_request;//需求信息内容
    private TextView contact_phone;//联系电话 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		// When extras exist but hold no "id" key, getInt returns 0, and the screen then finishes
		// as well.
		int id=0;
		if(getIntent().getExtras()!=null){
			id=getIntent().getExtras().getInt("id");
		}
		else{
			id=SaveGetUserInfo.getUserId(PersonalActivity.this);
		}
		if(id==0){
			// finish does not return at once; onCreate still completes, but init is skipped, so
			// nothing is loaded.
			finish();
		}else{
		   init(id);
		}
	}
	void init(final int userId) {
		personal_return=(RelativeLayout)findViewById(R.id.personal_return_relativeLayout);
		personal_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalActivity.this.finish();
			}
		});
		personal_top_name=(TextView)findViewById(R.id.personal_top_name);
		personal_name=(TextView)findViewById(R.id.personal_name);
		personinfor_content_supply=(TextView)findViewById(R.id.personinfor_content_supply);
		personinfor_content_request=(TextView)findViewById(R.id.personinfor_content_request);
		contact_phone=(TextView)findViewById(R.id.contact_phone);
		final ProgressDialog progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("正在读取");
		progressDialog.show();
		final Handler han=new Handler();
		new Thread(new Runnable() {
			
			public void run() {
				AccountGet ac=new AccountGetImp();
				AccountProvide ap=new AccountProvideImp();
				AccountRequirement ar=new AccountRequirementImp();
				// The three lookups run one after another on the worker thread, so the total wait
				// is the sum of all three.
				String result=ac.getAccountInfo(userId);
				String result1=ap.accountProvide(userId);
				String result2=ar.accountRequirement(userId);
				TryResultObject trObj = new TryResultObject();
				TryResultObject trObj1 = new TryResultObject();
				TryResultObject trObj2 = new TryResultObject();
				// Checks short-circuit left to right: each result is tested for null before it is
				// parsed, and the first failure skips the rest and goes to the error branch.
				if(result!=null&&JsonUtil.tryParseJsonToObjectWithSuccess(result, trObj)&&result1!=null&&JsonUtil.tryParseJsonToObjectWithSuccess(result1, trObj1)&&result2!=null&&JsonUtil.tryParseJsonToObjectWithSuccess(result2, trObj2)){
					try {
						// Only the first element of the account Data array is read; an empty array
						// throws JSONException, which is caught below without any toast.
						JSONObject  namejson = trObj.json.getJSONArray("Data").getJSONObject(0);
						final String nickname=namejson.getString("Account_Nickname");
						final String phone=namejson.getString("Account_Username");
						final JSONArray notify_idItem = trObj1.json.getJSONArray("Data");
						final JSONArray notify_idItem1 = trObj2.json.getJSONArray("Data");
						han.post(new Runnable() {
							
							public void run() {
								personal_top_name.setText(nickname);
								personal_name.setText(nickname);
								contact_phone.setText("联系电话："+phone);
								// Only the empty case is written, so a non-empty supply or
								// requirement list leaves the text the layout defines.
								if(notify_idItem.length()==0){
									   personinfor_content_supply.setText("暂无");
								   }
								if(notify_idItem1.length()==0){
									personinfor_content_request.setText("暂无");
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					han.post(new Runnable() {
						
						public void run() {
							Toast.makeText(PersonalActivity.this, "无法找到该用户", Toast.LENGTH_SHORT).show();
							PersonalActivity.this.finish();
						}
					});
				}
				// This runs on every path, after any UI update has been queued.
				progressDialog.dismiss();
			}
		}).start();
	}
}
