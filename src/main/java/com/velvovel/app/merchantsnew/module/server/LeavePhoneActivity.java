/*
 * Collects a phone number, checks it against an 11-digit mobile pattern, and submits it for a
 * product on a worker thread. The launching intent supplies the product "ID", a "TiTle" shown as
 * the heading, and an int "sign" that picks which of two Product calls is made. The number field
 * is prefilled from the stored "LoginName". A commit click passes network, double-click and format
 * checks, opens a progress dialog held in customProgress, and starts one runnable. That runnable
 * dismisses the dialog and posts the toast and finish back through han, which was built on the
 * main thread.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.Product;
import com.velvovel.app.merchantsnew.daoimpl.ProductImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeavePhoneActivity extends Activity {

    private RelativeLayout renting_return_layout;
    private TextView renting_commit;
    private TextView textView;
    private TextView renting_phonenumber;
    private CustomProgress customProgress;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread; it is also handed to the Product calls.
     */
    private final Handler han = new Handler();

    private View.OnClickListener tvOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.renting_return_layout:
                    finish();
                    break;
                case R.id.renting_commit:
                    // Both checks short-circuit, so when the network check fails isFastDoubleClick
                    // is not called for this click.
                    if (IsNetWorkAvailable.checkNetWork(LeavePhoneActivity.this) && !CommonUtils.isFastDoubleClick()) {
                        if (validate()) {
                            // the "sign" extra selects which request is sent
                            int sign = getIntent().getIntExtra("sign", 0);
                            // Only 1 and 2 act. A missing extra gives 0, and that or any other
                            // value does nothing: no dialog and no request.
                            switch (sign) {

                                case 1:
                                    customProgress = CustomProgress.show(LeavePhoneActivity.this, "正在提交...", false, null);
                                    new Thread(requestProduct).start();
                                    break;
                                case 2:
                                    customProgress = CustomProgress.show(LeavePhoneActivity.this, "正在提交...", false, null);
                                    new Thread(DailiProduct).start();
                                    break;
                            }
                        }

                    }
                    break;

            }
        }
    };


    /**
     * Runs on a plain Thread started from the commit click, so the blocking request stays off the
     * UI thread.
     */
    private Runnable requestProduct = new Runnable() {
        @Override
        public void run() {
            // The "ID" extra must be a decimal integer string; parseInt throws
            // NumberFormatException on null or on text such as "abc".
            int productID = Integer.parseInt(getIntent().getStringExtra("ID"));
            String Tel = renting_phonenumber.getText().toString().trim();
            Product product = new ProductImp();
            String result = product.requestProduct(productID, Tel, LeavePhoneActivity.this, han);
            // Dismissed before the result is examined, so the dialog closes on success, failure
            // and a null result alike.
            customProgress.dismiss();
            // A null result shows no toast here and leaves the screen open, so commit can be
            // pressed again.
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                // When this returns false, the failure toast is shown and the screen stays open
                // for another try.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    // Toast and finish must run on the UI thread, so they are posted through han
                    // rather than called from this worker thread.
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeavePhoneActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                } else {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeavePhoneActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };
    /**
     * Same flow as requestProduct, but it calls addDailiProduct; which of the two runs depends
     * only on the "sign" extra.
     */
    private Runnable DailiProduct = new Runnable() {
        @Override
        public void run() {
            int productID = Integer.parseInt(getIntent().getStringExtra("ID"));
            String Tel = renting_phonenumber.getText().toString().trim();
            Product product = new ProductImp();
            String result = product.addDailiProduct(productID, Tel, LeavePhoneActivity.this, han);
            customProgress.dismiss();
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeavePhoneActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                } else {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeavePhoneActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.need_leavephone);
        init();
        setDate();
    }

    private void init() {
        renting_return_layout = (RelativeLayout) findViewById(R.id.renting_return_layout);
        renting_commit = (TextView) findViewById(R.id.renting_commit);
        textView = (TextView) findViewById(R.id.textView);
        renting_phonenumber = (TextView) findViewById(R.id.renting_phonenumber);
        renting_commit.setOnClickListener(tvOnClick);
        renting_return_layout.setOnClickListener(tvOnClick);
    }

    /**
     * @return 验证
     */
    private boolean validate() {
        boolean z = false;
        String phoneNumber = renting_phonenumber.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Accepts 11 digits beginning 13, 15, 17, 18 or 19. After 15, the third character must
            // be a digit other than 4, because the class admits only digits. For example,
            // 13812345678 passes, 15412345678 fails at its third digit, and 1381234567 fails on
            // length.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
            Matcher m = p.matcher(phoneNumber);
            // The length test and the pattern must both hold; if either fails, the format toast is
            // shown and false is returned.
            if (phoneNumber.length() != 11 || !m.matches()) {
                Toast.makeText(LeavePhoneActivity.this, "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
            } else {
                z = true;
            }
        } else {
            Toast.makeText(LeavePhoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }

        return z;
    }

    /**
     * Prefills the number from the stored "LoginName" entry, so the current login is the number
     * offered by default, and shows the "TiTle" extra as the heading.
     */
    private void setDate() {
        renting_phonenumber.setText(SaveGetUserInfo.getUserInfo1(LeavePhoneActivity.this).get("LoginName"));
        textView.setText(getIntent().getStringExtra("TiTle"));
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued posts of the two request runnables from han's queue.
        han.removeCallbacks(requestProduct);
        han.removeCallbacks(DailiProduct);
    }
}
