/*
 * Declares a deletion keyed only by an integer requirement id.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountRequirementDel {

    /**
     * 我的需求删除
     */
    public String accountRequirementDel(int requirement_id);
}
