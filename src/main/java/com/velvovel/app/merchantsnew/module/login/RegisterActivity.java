/*
 * Second registration step: takes the phone number passed as the "Tel" extra, shows it fixed on
 * screen, and collects a password, a confirmation and a nickname. A tap on finish checks the
 * network, the double-click guard and validate() on the main thread, shows a progress dialog, then
 * runs registerTask on a new thread. That task calls AccountRegister and, if the JSON reply parses
 * as a success, closes every activity tracked by MyApplication and opens LoginActivity. Toasts
 * from the worker are posted through handler.
 */
package com.velvovel.app.merchantsnew.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.AccountRegister;
import com.velvovel.app.merchantsnew.daoimpl.AccountRegisterImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.MyApplication;

public class RegisterActivity extends Activity {
    private RelativeLayout register_return;
    TextView register_username_edt; // 用户名
    EditText register_password_edt; // 密码
    EditText register_confirm_password_et; // 确认密码
    EditText register_nickname_edt; // 昵称
    TextView register_finish_tv; // 完成注册
    LinearLayout register1_layout; // 注册主界面
    /**
     * Built when the activity is created, so whatever is posted to it runs on the main thread;
     * registerTask uses it for toasts and also passes it to accountRegister.
     */
    Handler handler = new Handler(); // 触发线程
    private ProgressDialog progressDialog; //进度条

    // 接收到的值
    String username;
    /**
     * Filled by validate() on the main thread and read again by registerTask; username comes from
     * the intent instead.
     */
    String password;
    String confirmPwd;
    String nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_second);
        Intent intent = getIntent();
        // The screen expects RegisterFirstActivity to supply this extra, which it only does after
        // the SMS code matched.
        username = intent.getStringExtra("Tel").toString();
        init();
    }

    void init() {
        register_return = (RelativeLayout) findViewById(R.id.register_return);
        register_username_edt = (TextView) findViewById(R.id.register_username_edt);
        register_password_edt = (EditText) findViewById(R.id.register_password_edt);
        register_nickname_edt = (EditText) findViewById(R.id.register_nickname_edt);
        register_confirm_password_et = (EditText) findViewById(R.id.register_confirm_password_edt);

        // Shown in a TextView, so the number cannot be edited here; going back is the only way to
        // change it.
        register_username_edt.setText(username);

        // 点击空白处隐藏输入法
        register1_layout = (LinearLayout) findViewById(R.id.register1_layout);
        register1_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the touch carry on to other handlers after the keyboard is
                // hidden.
                return false;
            }
        });

        register_finish_tv = (TextView) findViewById(R.id.register_finish_tv);

        // 点击完成提交注册
        register_finish_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network and double-click checks run before validate(), so field toasts only
                // appear when a request could actually be sent; the dialog is shown before the
                // thread starts because the worker dismisses it.
                if (IsNetWorkAvailable.checkNetWork(RegisterActivity.this) && CommonUtils.isFastDoubleClick() != true
                        && validate()) {
                    // 调用进度条
                    progressDialog = ProgressDialog.show(RegisterActivity.this, "", "正在注册,请稍后", false);
                    new Thread(registerTask).start();
                }
            }
        });

        // 点击返回上一级界面
        register_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RegisterActivity.this.finish();
            }
        });
    }

    // 校验用户信息
    private boolean validate() {
        boolean result = false;
        password = register_password_edt.getText().toString();
        confirmPwd = register_confirm_password_et.getText().toString();
        nickname = register_nickname_edt.getText().toString();

        // Checks run in order and stop at the first failure, so only one toast shows; for example
        // "abc" fails the length test before the two passwords are compared.
        if (password.length() < 6) {
            Toast.makeText(RegisterActivity.this, "亲,密码为6-20字符!", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmPwd)) {
            Toast.makeText(RegisterActivity.this, "亲,两次密码不一致哦!", Toast.LENGTH_SHORT).show();
        } else if (nickname.equals("")) {
            Toast.makeText(RegisterActivity.this, "亲,昵称不能为空哦!", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    // 注册线程
    private Runnable registerTask = new Runnable() {
        public void run() {// 重写接口的方法

            // The fields are read again so the request uses the text present when the thread runs.
            password = register_password_edt.getText().toString();
            nickname = register_nickname_edt.getText().toString();

            TryResultObject rawJson = new TryResultObject();
            AccountRegister accountRegister = new AccountRegisterImp();
            // A null result leaves the screen as it is, apart from the dismissed dialog; a
            // non-null result is judged only by the JSON check below.
            String accountRegisterResult = accountRegister.accountRegister(username, password, nickname, RegisterActivity.this, handler);
            progressDialog.dismiss();

            if (accountRegisterResult != null) {
                // rawJson is filled by the parser but not read afterwards; only the success flag
                // matters.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(accountRegisterResult, rawJson)) {

                    handler.post(new Runnable() {
                        public void run() {
                            // 注册成功提示
                            Toast.makeText(RegisterActivity.this, "恭喜您,注册成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Clears the activities added to MyApplication, including
                    // RegisterFirstActivity, then opens login and finishes this screen, which
                    // never added itself to that list.
                    MyApplication.finishAllActivity();
                    Intent register2Intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(register2Intent);
                    RegisterActivity.this.finish();
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(RegisterActivity.this, "注册失败,稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(registerTask);
    }
}
