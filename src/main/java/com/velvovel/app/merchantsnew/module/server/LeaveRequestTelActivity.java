/*
 * Sends a phone number for a need through AccountNeedService.serverNeed on a worker thread,
 * together with the MasterID and SolutID intent extras and the stored UserID. The "type" extra
 * picks the mode: 0 fills and locks the field with the user's own login, and any other value
 * leaves it blank for a friend's number. A commit click runs the double-click, network and
 * non-empty checks in that order. It then shows the progress dialog kept in customProgress and
 * starts leaveTelRunable, which dismisses the dialog and reports back through han.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountNeedService;
import com.velvovel.app.merchantsnew.daoimpl.AccountNeedServiceImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

public class LeaveRequestTelActivity extends Activity {

    private RelativeLayout return_layout;
    private TextView titlename;
    private TextView commit_btn;
    private EditText leave_phonenumber;
    private CustomProgress customProgress;
    private View.OnClickListener tvOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.return_layout:
                    finish();
                    break;
                case R.id.commit_btn:
                    // Checked before the network test, so a rapid second tap is dropped without
                    // probing the network.
                    if (!CommonUtils.isFastDoubleClick()) {
                        if (IsNetWorkAvailable.checkNetWork(LeaveRequestTelActivity.this)) {
                            if (validate()) {
                                customProgress = CustomProgress.show(LeaveRequestTelActivity.this, "正在提交...", false, null);
                                new Thread(leaveTelRunable).start();
                            }
                        }

                    }
                    break;


            }
        }
    };
    /**
     * Built on the main thread with the activity, so posts through it reach the UI thread from the
     * worker.
     */
    final Handler han = new Handler();
    private Runnable leaveTelRunable = new Runnable() {
        @Override
        public void run() {
            // UserID comes from stored user info and both ids from the intent. Each is parsed with
            // parseInt, which throws on a missing or non-numeric string.
            int UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(LeaveRequestTelActivity.this).get("UserID"));
            // Only trimmed, so spaces inside the number are kept, unlike the copy checked in
            // validate.
            String Phone = leave_phonenumber.getText().toString().trim();
            int MasterID = Integer.parseInt(getIntent().getStringExtra("MasterID"));
            int SolutID = Integer.parseInt(getIntent().getStringExtra("SolutID"));
            AccountNeedService accountNeedService = new AccountNeedServiceImp();
            String result = accountNeedService.serverNeed(MasterID, Phone, UserID, SolutID, LeaveRequestTelActivity.this, han);
            // Dismissed first, so the dialog closes whatever the outcome, including a null result,
            // which shows no toast.
            customProgress.dismiss();
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                // A successful response closes the screen after the toast; a false result keeps it
                // open for another try.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeaveRequestTelActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeaveRequestTelActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavephoneforrequest);
        init();
        setDate();
    }

    private void init() {
        return_layout = (RelativeLayout) findViewById(R.id.return_layout);
        titlename = (TextView) findViewById(R.id.titlename);
        commit_btn = (TextView) findViewById(R.id.commit_btn);
        leave_phonenumber = (EditText) findViewById(R.id.leave_phonenumber);
        return_layout.setOnClickListener(tvOnClick);
        commit_btn.setOnClickListener(tvOnClick);
    }

    private void setDate() {
        // The "type" extra must be a numeric string; 0 means the user is answering with their own
        // login number.
        int type = Integer.parseInt(getIntent().getStringExtra("type"));
        if (type == 0) {
            titlename.setText("我来解决");
            leave_phonenumber.setText(SaveGetUserInfo.getUserInfo1(LeaveRequestTelActivity.this).get("LoginName"));
            // Disabled so that in this mode the submitted number stays the login number.
            leave_phonenumber.setEnabled(false);
        } else {
            titlename.setText("推荐朋友");
        }
    }

    /**
     * @return 验证
     */
    private boolean validate() {
        boolean z = false;
        // Spaces are stripped only for this check. Input of only spaces, such as "   ", is
        // rejected, while "138 0000" passes; no rule beyond non-empty applies.
        String Phone = leave_phonenumber.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(Phone)) {
            Toast.makeText(LeaveRequestTelActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        } else {
            z = true;
        }

        return z;
    }

    protected void onDestroy() {
        // Closes a dialog still showing when the activity is destroyed, for example while the
        // worker is still waiting on the request.
        if (customProgress != null) {
            customProgress.dismiss();
        }
        super.onDestroy();
        // Drops any queued posts of leaveTelRunable from han's queue.
        han.removeCallbacks(leaveTelRunable);
    }
}
