/*
 * Sends feedback text for a source account id, together with a Context and Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface Feedback {

    /**
     * 投诉
     */
    public String feedbackCommit(int source_account_id,String feedback, Context ctx, Handler lisener);
}
