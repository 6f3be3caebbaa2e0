/*
 * Declares four paged queries over needs and services. Two are keyed by the caller's account id;
 * two take a service type id plus a description-type string. Every call takes page and pageSize,
 * then a Context and Handler.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface AccountNeedService {

    /**
     * 获取我的需求
     */
    public String serverNeedForMe(int accountId,int page,int pageSize, Context ctx, Handler lisener);

    /**
     * 获取我的服务
     */
    public String serverFuwuForMe(int accountId,int page,int pageSize, Context ctx, Handler lisener);

    /**
     * 搜索用户需求
     */
    public String serverNeed(int serviceTypeId,String descTypeId, int page,int pageSize,Context ctx, Handler lisener);

    /**
     * 搜索服务
     */
    public String serverFuwu(int serviceTypeId,String descTypeId, int page,int pageSize,Context ctx, Handler lisener);
}
