/*
 * Takes only the integer id of a provide record and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountProvide {

    /**
     * 删除我的服务内容
     */
    public String accountProvide(int provide_id);
}
