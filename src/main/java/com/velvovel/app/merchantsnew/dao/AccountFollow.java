/*
 * Both account ids are strings here, unlike the integer ids that most sibling interfaces use.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountFollow {

    /**
     * 添加用户关注
     */
    public String accountFollow(String player_account_id, String follower_account_id);
}
