/*
 * The field name and its new value are both plain strings, so the compiler checks neither.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountDataSet {

    /**
     * 修改数据字段
     */
    public String accountDataSet(int account_id, String field, String value);
}
