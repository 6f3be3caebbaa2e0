/*
 * Declares product calls, each with a Context and Handler. They cover listing by company, delete,
 * change request, publish, update, agent-product list and add, and shared-product lists with or
 * without a type filter. The account id is a String in publishProduct, updateProduct and
 * listMydailiProduct but an int in addDailiProduct. updateProduct takes seven consecutive Strings
 * and publishProduct six, so swapped arguments still compile. The type is an int in
 * listAllProductBytype but a String elsewhere.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface Product {

    /**
     * 获取产品列表
     */
    public String listProduct(int company_id, int page,int pagesize,Context ctx, Handler lisener);

    /**
     * 删除我得产品
     */
    public String deleteProduct(int productID, Context ctx, Handler lisener);

    /**
     * 请求修改产品
     */
    public String requestProduct(int productID, String reason,Context ctx, Handler lisener);

    /**
     * 发布产品
     */
    public String publishProduct(String account_id, String name, String type, String material,String level,String parameter , Context ctx, Handler lisener);

    /**
     * 修改产品
     */
    public String updateProduct(String product_id, String title, String third_party_id,String reason, String company, String account_id, String name, Context ctx, Handler lisener);

    /**
     * 获取代理产品列表
     */
    public String listMydailiProduct(String account_id,int page, int pagesize, Context ctx, Handler lisener);

    /**
     * 添加代理产品
     */
    public String addDailiProduct(int account_id,String type,Context ctx,Handler lisener);

    /**
     * 获取所有共享产品
     */
    public String listAllProduct(int page, int pagesize,  Context ctx, Handler lisener);

    /**
     * 根据类型获取共享产品
     */
    public String listAllProductBytype(int type,int page, int pagesize,Context ctx, Handler lisener);
}
