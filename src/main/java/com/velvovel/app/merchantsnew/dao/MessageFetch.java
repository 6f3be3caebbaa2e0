/*
 * Fetches by integer account id and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface MessageFetch {

    /**
     * 站内信
     */
    public String messageFetch(int account_id);
}
