/*
 * Looks up by an integer contact id rather than by account id.
 */
package com.velvovel.app.merchantsnew.dao;

public interface ContactInfo {

    /**
     * 通讯录获取用户信息
     */
    public String getContactInfo(int contact_id);
}
