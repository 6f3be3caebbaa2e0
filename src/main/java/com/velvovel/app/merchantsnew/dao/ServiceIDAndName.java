/*
 * Declares two lookups, each taking a single int id plus a Context and Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface ServiceIDAndName {

    public String getServiceType(int id, Context ctx, Handler lisener);

    public String getCustomerNeedType(int id, Context ctx, Handler lisener);

}
