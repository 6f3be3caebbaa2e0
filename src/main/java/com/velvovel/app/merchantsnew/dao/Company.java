/*
 * Declares company queries that share a Context and Handler. getCompanyInfo takes the company id
 * as a String, but the product lookup takes it as an int. listMyBuyer and listMySaler have the
 * same parameter types as MyBuyer's and MySaler's methods, so one implementing method satisfies
 * each pair.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface Company {

    /**
     * 获取企业信息
     */
    public String getCompanyInfo(String companyID,Context ctx, Handler lisener);

    /**
     * 根据companyID获取产品列表
     */
    public String getCompanyProductByCompanyID(int companyID,int page,int pagesize, Context ctx, Handler lisener);

    /**
     * 获取买家列表
     */
    public String listMyBuyer(int account_id,int page, int pagesize, Context ctx, Handler lisener);

    /**
     * 获取卖家列表
     */
    public String listMySaler(String account_id, int page,int pageSize, Context ctx, Handler lisener);

}
