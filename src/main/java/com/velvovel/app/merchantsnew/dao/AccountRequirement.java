/*
 * Declares one call keyed by an integer requirement id that returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountRequirement {

    /**
     * 删除我的需求内容
     */
    public String accountRequirement(int requirement_id);
}
