/*
 * Declares a removal call keyed only by an integer provide id.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountProvideDel {

    /**
     * 删除我的服务
     */
    public String accountProvideDel(int provide_id);
}
