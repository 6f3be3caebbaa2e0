/*
 * Takes a message id, an account id and the comment content, and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountSMSComment {

    /**
     * 消息评论列表
     */
    public String accountSMSComment(int message_id, int account_id, String content);
}
