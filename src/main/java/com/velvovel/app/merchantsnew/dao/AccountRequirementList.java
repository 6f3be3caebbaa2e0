/*
 * Lists records filtered by account id, with title and type passed as strings.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountRequirementList {

    /**
     * 我的需求列表
     */
    public String accountRequirementList(int account_id, String title, String type);
}
