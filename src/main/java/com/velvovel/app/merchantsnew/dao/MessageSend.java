/*
 * Takes two account ids, account_id and then source_account_id, followed by title and content.
 */
package com.velvovel.app.merchantsnew.dao;

public interface MessageSend {
    /**
     * 发送站内信
     */
    public String messageSend(int account_id, int source_account_id, String title, String content);
}
