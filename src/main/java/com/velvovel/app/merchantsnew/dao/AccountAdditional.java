/*
 * Declares one operation that takes an integer account id and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountAdditional {

    /**
     * 修改个人信息
     */
    public String accountAddition(int account_id);
}
