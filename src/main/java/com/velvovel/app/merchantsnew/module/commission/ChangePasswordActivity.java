/*
 * Lets a user set a new password for the login name passed in the "Tel" extra. A tap on the
 * confirm view must first pass a double-click guard. isFinished then validates both fields and
 * stores the trimmed password, and only after that does changePasswordTask run on a new thread and
 * post its result to the UI through the Handler. On success the saved user info is cleared, the
 * login screen is started and the app's activity stacks are finished; a null or unsuccessful
 * response shows a failure toast.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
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
import com.velvovel.app.merchantsnew.daoimpl.AccountChangePassword;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.login.LoginActivity;

/**
 * ClassName: ChangePasswordActivity <br/>
 * Function: 更改密码.
 * 
 */
public class ChangePasswordActivity extends Activity {

    private RelativeLayout change_password_back_relativeLayout;
    private TextView changePasswordSureText;
    private TextView loginname;
    private EditText newPasswordText;
    private EditText newPasswordTextAgain;
    private String newPassword;
    private String newPasswordAgain;
    String loginName = null;

    Handler handler = new Handler();

    private Runnable changePasswordTask = new Runnable() {
        @Override
        public void run() {
            // Sends newPassword, which isFinished sets on the UI thread just before this thread
            // starts; the task relies on that call having run first.
            String result = AccountChangePassword.accountChangePassword(loginName, newPassword,
                    ChangePasswordActivity.this, handler);
            if (result != null) {

                TryResultObject rawJson = new TryResultObject();

                // A non-null response that fails this success check shows the same failure toast
                // as a null response.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangePasswordActivity.this, "修改成功,请重新登入!", Toast.LENGTH_SHORT)
                                    .show();
                            // Both views are made unclickable so that no second request or back
                            // navigation starts while the screen is being closed.
                            change_password_back_relativeLayout.setClickable(false);
                            changePasswordSureText.setClickable(false);
                            // The saved user info is cleared before LoginActivity starts, matching
                            // the toast that asks the user to log in again.
                            SaveGetUserInfo.clear1(ChangePasswordActivity.this);

                            Intent loginIntent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            // Both finishAll calls run after startActivity, so the login screen is
                            // already requested when the other screens close; finish then closes
                            // this one.
                            MyApplication.finishAllActivity();
                            MyApplication.finishAllActivity3();
                            finish();

                        }

                    });

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangePasswordActivity.this, "密码修改失败!", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChangePasswordActivity.this, "密码修改失败!", Toast.LENGTH_SHORT)
                                .show();
                    }

                });
            }
        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.change_password_back_relativeLayout:
                    finish();
                    break;
                case R.id.change_password_sure:
                    // 检查数据
                    if (!CommonUtils.isFastDoubleClick()) {
                        // isFinished runs first and shows its own toasts; because &&
                        // short-circuits, the network check is only reached when the input is
                        // valid.
                        if (isFinished() && IsNetWorkAvailable.checkNetWork(ChangePasswordActivity.this)) {
                            new Thread(changePasswordTask).start();
                        }

                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        loginName = getIntent().getStringExtra("Tel");
        initViews();


    }

    private void initViews() {
        change_password_back_relativeLayout = (RelativeLayout) findViewById(R.id.change_password_back_relativeLayout);
        changePasswordSureText = (TextView) findViewById(R.id.change_password_sure);
        loginname = (TextView) findViewById(R.id.loginname);
        newPasswordText = (EditText) findViewById(R.id.new_password);
        newPasswordTextAgain = (EditText) findViewById(R.id.new_password_again);
        change_password_back_relativeLayout.setOnClickListener(onClickListener);
        changePasswordSureText.setOnClickListener(onClickListener);
        loginname.setText(loginName);
    }

    private boolean isFinished() {
        boolean result = false;
        newPassword = newPasswordText.getText().toString().trim();
        newPasswordAgain = newPasswordTextAgain.getText().toString().trim();

        // A length above 5 means at least six characters after trimming; for example "12345" is
        // rejected, and "123456" passes if the second field matches exactly.
        if (newPassword.length() > 5) {
            if (newPassword.equals(newPasswordAgain)) {
                result = true;
            } else {
                Toast.makeText(this, "亲,两次密码不一致哦!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "亲,密码为6-20字符!", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // This only drops queued posts of changePasswordTask; a thread already running it keeps
        // going and can still post to the handler.
        handler.removeCallbacks(changePasswordTask);
    }


}
