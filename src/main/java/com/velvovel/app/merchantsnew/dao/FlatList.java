/*
 * Page and area are both passed as strings, unlike the integer page used in other interfaces.
 */
package com.velvovel.app.merchantsnew.dao;

public interface FlatList {

    /**
     * 招商平台
     */
    public String getFlatList(String page,String area);
}
