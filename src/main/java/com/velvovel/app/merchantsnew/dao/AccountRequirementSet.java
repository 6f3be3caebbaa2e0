/*
 * Has exactly the same parameter list as AccountProvideSet, applied to requirements instead of
 * provided services.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountRequirementSet {

    /**
     * 设置我的需求
     */
    public String accountRequirementSet(int account_id, String title, int type, String content, String parentType);
}
