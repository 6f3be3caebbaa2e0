/*
 * Lists records filtered by account id, with title and type passed as strings.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountProvideList {

    /**
     * 获取我的服务列表
     */
    public String accountProvideList(int account_id, String title, String type);
}
