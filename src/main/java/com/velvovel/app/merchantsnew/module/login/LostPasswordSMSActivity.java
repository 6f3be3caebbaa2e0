/*
 * Runs password recovery. The user enters a phone number, which is checked to exist. An SMS code
 * is then requested, and the typed code is compared with the one returned before
 * ChangePasswordActivity opens with the number. Control runs from sms_btn to validate(), then
 * accountCheckTask on a thread. On success it returns through handler to the UI thread, starts a
 * 60-second MyCount countdown, and runs smsRumable on another thread. Finally next_btn compares
 * the sms field with message. The fields tel and message are shared across these threads:
 * validate() sets tel, smsRumable sets message, and next_btn reads both.
 */
package com.velvovel.app.merchantsnew.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountExists;
import com.velvovel.app.merchantsnew.dao.AccountRegister;
import com.velvovel.app.merchantsnew.daoimpl.AccountExistsImp;
import com.velvovel.app.merchantsnew.daoimpl.AccountRegisterImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.module.commission.ChangePasswordActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class LostPasswordSMSActivity extends Activity {
    private RelativeLayout register_return;
    private EditText loginName,sms;
    private Button sms_btn,next_btn;
    boolean commit = true;
    /**
     * tel is the phone number used for every request, filled first from saved info and then by
     * validate(). message holds the reply's Message text, which the next step treats as the code
     * to match.
     */
    String tel,message;
    private ProgressDialog progressDialog;
    /**
     * The handler is created on the UI thread, so runnables posted to it run there. Both worker
     * tasks use it to touch views.
     */
    Handler handler = new Handler();

    /**
     * The running resend countdown. A new one is made after each successful account check.
     */
    MyCount myCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost_password);
        init();
        // Prefills the number from the saved LoginName.
        tel = SaveGetUserInfo.getUserInfo1(LostPasswordSMSActivity.this).get("LoginName");
        if (tel.length() > 0) {
            loginName.setText(tel);
        }
        MyApplication.addActivityList(this);
    }

    private void init() {
        register_return = (RelativeLayout) findViewById(R.id.register_return);
        loginName = (EditText) findViewById(R.id.loginName);
        sms = (EditText) findViewById(R.id.sms);
        sms_btn = (Button) findViewById(R.id.sms_btn);
        next_btn = (Button) findViewById(R.id.next_btn);
        // next_btn stays unclickable until an SMS reply arrives.
        next_btn.setClickable(false);
        register_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LostPasswordSMSActivity.this.finish();
            }
        });
        sms_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (IsNetWorkAvailable
                            .checkNetWork(LostPasswordSMSActivity.this)) {
                        progressDialog = ProgressDialog.show(
                                LostPasswordSMSActivity.this, "", "请稍后...");
                        // accountCheckTask dismisses this dialog on failure. smsRumable dismisses
                        // it once the SMS call returns.
                        new Thread(accountCheckTask).start();

                    }
                }
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms_code = sms.getText().toString();
                // message stays null until smsRumable parses a reply, so pressing next before then
                // only asks the user to send a code.
                if(LostPasswordSMSActivity.this.message == null){
                    Toast.makeText(LostPasswordSMSActivity.this, "请发送验证码", Toast.LENGTH_SHORT).show();
                }else if(sms_code.length()==0){
                    Toast.makeText(LostPasswordSMSActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else{
                    // The stored message and the untrimmed typed code must match exactly.
                    if(LostPasswordSMSActivity.this.message.equals(sms_code)){
                        Intent intent = new Intent(LostPasswordSMSActivity.this,ChangePasswordActivity.class);
                        // Passes the number that was validated for the request. loginName is
                        // disabled while a code is pending.
                        intent.putExtra("Tel", tel);
                        startActivity(intent);
                    }else{
                        Toast.makeText(LostPasswordSMSActivity.this, "验证码不匹配!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private Runnable smsRumable = new Runnable() {
        @Override
        public void run() {
            AccountRegister accountRegister = new AccountRegisterImp();
            String jsonResult = accountRegister.accountSms(tel,
                    LostPasswordSMSActivity.this, handler);
            progressDialog.dismiss();
            // Any non-null reply makes next_btn clickable, whatever its Success value.
            if (jsonResult != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        next_btn.setClickable(true);
                    }
                });
                try {
                    JSONObject obj = new JSONObject(jsonResult);
                    // message is set before Success is read, so on failure it holds the server's
                    // text, which the toast below displays.
                    LostPasswordSMSActivity.this.message = obj.getString("Message");
                    // getString throws JSONException when a key is absent, which lands in the
                    // catch block. Boolean.valueOf is true only for "true" in any case.
                    boolean success = Boolean.valueOf(obj.getString("Success"));
                    if(success){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loginName.setEnabled(false);
                                next_btn.setClickable(true);
                            }
                        });
                    }else{
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                loginName.setEnabled(true);
                                Toast.makeText(LostPasswordSMSActivity.this,
                                        LostPasswordSMSActivity.this.message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            loginName.setEnabled(true);
                            Toast.makeText(LostPasswordSMSActivity.this,
                                    "数据解析异常!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }

        }
    };

    private Runnable accountCheckTask = new Runnable() {
        @Override
        public void run() {
            TryResultObject tryResultObject = new TryResultObject();
            AccountExists accountExists = new AccountExistsImp();
            String jsonResult = accountExists.accountExists(tel,
                    LostPasswordSMSActivity.this, handler);
            if (jsonResult != null) {
                // The parse helper decides whether the account exists. A false result leads to the
                // not-found toast.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(jsonResult,
                        tryResultObject)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The network is checked again on the UI thread just before the SMS
                            // request. If it is gone, the dialog closes and nothing is locked.
                            if (IsNetWorkAvailable
                                    .checkNetWork(LostPasswordSMSActivity.this)) {
                                sms_btn.setClickable(false);
                                loginName.setEnabled(false);
                                // 60000 ms with 1000 ms ticks: onTick relabels the button every
                                // second, and onFinish unlocks it after a minute.
                                myCount = new MyCount(60000, 1000);
                                myCount.start();
                                new Thread(smsRumable).start();
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {// 用户不存在
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(LostPasswordSMSActivity.this,
                                    "用户名不存在", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // A null reply only closes the dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

        }
    };

    private boolean validate() {
        // validate() also stores tel, so the account check and the SMS request use the trimmed
        // number it just checked.
        tel = loginName.getText().toString().trim();
        boolean b = false;
        if (tel.equals("")) {
            Toast.makeText(this, "请输入手机号码!", Toast.LENGTH_SHORT).show();
        }else{
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$"); // 正则表达式
            Matcher m = p.matcher(tel);
            if (tel.length() == 11 && m.matches()) {
                b = true;
            } else {
                Toast.makeText(this, "手机格式输入不正确", Toast.LENGTH_SHORT).show();
            }
        }

        return b;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(accountCheckTask);
        handler.removeCallbacks(smsRumable);
    }

    /**
     * This countdown drives the resend button label. As an inner class it writes sms_btn and
     * commit directly, and its callbacks run on the UI thread that started it.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sms_btn.setClickable(true);
            commit = true;
            sms_btn.setText("发送验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with 42500 ms left, integer division gives 42, which is shown before the
            // resend suffix.
            sms_btn.setText(millisUntilFinished / 1000 + "秒后重发");

        }
    }

}
