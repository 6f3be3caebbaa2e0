/*
 * Declares two image calls that share a Context and Handler; the first is keyed by a contact
 * number, the second by an account id.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface AccountImgID {
    public String accountImgID(String main_contact_number, String img_url, String name, String filePath, Context ctx, Handler lisener);
    public String accountMoreImgID(String account_id, String img_url, String fileName, String filePath, Context ctx, Handler lisener);
}
