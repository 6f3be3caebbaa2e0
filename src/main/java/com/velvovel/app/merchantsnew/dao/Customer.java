/*
 * Declares customer calls: a paged list by account id, removal by record id, and an add that takes
 * four strings of payment and referrer details plus a keyword.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface Customer {

    /**
     * 获取客户列表
     */
    public String accountCustomer(int account_id, int page,int pageSize,Context ctx, Handler lisener);

    /**
     * 删除我推荐的客户
     */
    public String recommendCustomerDel(int id, Context ctx, Handler lisener);

    /**
     * 添加我推荐的客户
     */
    public String recommendCustomerAdd(int account_id,String payment_account_name,String payment_account,String referrer_account, String merchant_keyword, Context ctx, Handler lisener);
}
