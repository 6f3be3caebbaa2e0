/*
 * Declares provided-service calls: update, create, a paged list by account, a paged fetch by id,
 * and delete, each with a Context and Handler. The account id is a String in accountProvideSet but
 * an int in accountProvideList. accountProvideSet's parameter list differs from
 * AccountProvideSet's, so a class implementing both needs two methods.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface MyService {

    /**
     * 更新我的服务
     */
    public String accountProvideUpdate(String title, String content, String type, String extra
            ,int provideID,String imgs, Context ctx, Handler lisener);

    /**
     * 设置我的服务
     */
    public String accountProvideSet(String account_id, String title, String type, int status,
                             String content, Context ctx, Handler lisener);

    /**
     * 获取我的服务列表
     */
    public String accountProvideList(int account_id,int page,int pagesize,Context ctx, Handler lisener);

    /**
     * 根据ID获取我的服务
     */
    public String accountProvide(int provage_id,int page,int pagesize, Context ctx, Handler lisener);

    /**
     * 删除我得服务
     */
    public String accountProvideDel(int provage_id, Context ctx, Handler lisener);
}
