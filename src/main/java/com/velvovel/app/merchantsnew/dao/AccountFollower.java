/*
 * Looks up by integer account id and returns the result as a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountFollower {

    /**
     * 获取用户粉丝
     */
    public String accountFollower(int account_id);
}
