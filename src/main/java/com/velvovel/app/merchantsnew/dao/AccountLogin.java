/*
 * Declares one login call that takes mobile and password strings plus an Android Context and
 * Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface AccountLogin {

    public String accountLogin(String mobile, String password, Context ctx, Handler lisener);
}
