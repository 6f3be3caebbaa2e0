/*
 * Fetches account details by integer id and hands them back as a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountGet {

    /**
     * 获取用户信息
     */
    public String getAccountInfo(int account_id);
}
