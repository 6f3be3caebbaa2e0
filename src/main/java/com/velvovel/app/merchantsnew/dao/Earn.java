/*
 * Declares a single call keyed by an integer named foreign_key.
 */
package com.velvovel.app.merchantsnew.dao;

public interface Earn {

    /**
     * 获取赚客宝典
     */
    public String earn(int foreign_key);
}
