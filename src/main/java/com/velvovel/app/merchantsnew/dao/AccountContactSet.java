/*
 * Takes an account id, a name and a mobile string, and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountContactSet {

    /**
     * 添加扫描联系人
     */
    public String accountContactSet(int account_id, String Name, String Mobile);
}
