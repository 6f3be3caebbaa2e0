/*
 * accountSms needs only the mobile number; accountRegister adds a password and a check string.
 * Both take a Context and Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface AccountRegister {

    /**
     * 获取验证码
     */
    public String accountSms(String mobile,Context ctx, Handler lisener);

    /**
     * 用户注册
     */
    public String accountRegister(String mobile,String password,String check,Context ctx, Handler lisener);
}
