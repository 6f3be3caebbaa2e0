/*
 * Type is passed as an int, while parentType is passed as a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountProvideSet {

    /**
     * 设置我的服务
     */
    public String accountProvideSet(int account_id, String title, int type, String content, String parentType);
}
