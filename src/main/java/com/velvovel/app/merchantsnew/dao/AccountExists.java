/*
 * Declares three calls that share an Android Context and Handler: a lookup by mobile number and
 * two ways to edit a user's details.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public interface AccountExists {

    public String accountExists(String mobile, Context ctx, Handler lisener);

    public String editPersonDate(int userId,String name,String phone,String QQ,String ADDRESS,Context ctx, Handler lisener);

    /**
     * editPersonDate fixes four fields by position, while this variant accepts any set of
     * key-value pairs in a map.
     */
    public String editPersonDate1(int userId, HashMap<String,String> params, Context ctx, Handler lisener);
}
