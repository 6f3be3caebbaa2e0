/*
 * Takes three integer ids by position, so swapping any two of them still compiles.
 */
package com.velvovel.app.merchantsnew.dao;

public interface EarnSet {

    /**
     * 每日签到
     */
    public String earnSet(int account_id, int EarnID, int account_earn_id);
}
