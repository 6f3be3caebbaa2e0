/*
 * Links two integer ids: the account id and a counter root id.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountRelation {

    /**
     * 添加用户人脉
     */
    public String accountRelation(int account_id, int counter_id_root);
}
