/*
 * Pairs a message id with the id of the acting account.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountSMSDigg {

    /**
     * 点赞
     */
    public String accountSMSDigg(int message_id, int account_id);
}
