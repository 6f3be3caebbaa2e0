/*
 * Looks up by a single integer account id and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountSMSLate {

    /**
     * 消息列表
     */
    public String accountSMSLate(int account_id);
}
