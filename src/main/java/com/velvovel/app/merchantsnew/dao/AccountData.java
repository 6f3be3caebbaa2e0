/*
 * Takes a company's numeric id and its short name, and returns a String.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountData {

    /**
     * 商会通讯录
     */
    public String accountData(int companyID, String companyShortName);
}
