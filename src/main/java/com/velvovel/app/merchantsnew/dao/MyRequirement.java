/*
 * Declares requirement calls that share a Context and Handler: a paged list by account, create,
 * update, rent, a fetch by requirement id, and delete. accountRequirementSet takes type before
 * remark, but accountRequirementUpdate takes remark before type and adds extra. customerRent
 * passes KJYID as a String. The list and delete methods reuse names from AccountRequirementList
 * and AccountRequirementDel with different parameters, so a class implementing both must supply
 * each method separately.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface MyRequirement {

    /**
     * 获取我的需求列表
     */
    public String accountRequirementList(int account_id,int page,int pagesize, Context ctx, Handler lisener);

    /**
     * 设置用户需求
     */
    public String accountRequirementSet(int account_id, String title, String content, int type,
                                        String remark, Context ctx, Handler lisener);

    /**
     * 更新用户需求
     */
    public String accountRequirementUpdate(int requirement_id ,String title, String content,
                                           String remark,int type, String extra,Context ctx, Handler lisener);

    /**
     * 用户租房
     */
    public String customerRent(int requirement_id, String KJYID, String message, Context ctx, Handler lisener);

    /**
     * 根据ID获取我的需求
     */
    public String accountRequirement(int requirement_id,int page,int pagesize, Context ctx, Handler lisener);

    /**
     * 删除我得需求
     */
    public String accountRequirementDel(int requirement_id, Context ctx, Handler lisener);
}
