/*
 * Declares create, change, delete and query calls on applications. Each call ends with a Context
 * and Handler pair and returns a String. Lookups go by application id, user id or recruit id, and
 * the list calls take page and pagesize. addApplyByRecruitID links a user to an application.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface Apply {

    /**
     * Eighteen positional values come before ctx. Many neighbours share a type (keyword/classify,
     * account/region/remark, name through address), so a swapped argument still compiles.
     */
    public String addApply(String account_id, String title, int type, String status, int keyword,
                           int classify, String reason, int level, String account, String region,
                           String remark, int companyID , String name, String content, String contact,
                           String phone, String email, String address, Context ctx, Handler lisener);

    /**
     * Differs from addApply in three places: ApplyID and third_party_id replace account_id, and
     * third_party_name takes remark's place. The rest of the order matches addApply.
     */
    public String alterApply(String ApplyID, String third_party_id, String title, int type, String status, int keyword,
                             int classify, String reason, int level, String account, String region,
                             String third_party_name, int companyID, String name, String content, String contact,
                             String phone, String email, String address, Context ctx, Handler lisener);

    /**
     * The application id is an int here, although alterApply takes it as a String.
     */
    public String delApply(int ApplyID, Context ctx, Handler lisener);

    public String getApplyByID(int ApplyID, Context ctx, Handler lisener);

    /**
     * The list lookups below take page and pagesize after the key; getAllApply has no key.
     */
    public String getApplyByUserID(int UserID, int page,int pagesize, Context ctx, Handler lisener);

    public String getApplyIDByRecruitID(int recruitID,int page, int pagesize, Context ctx, Handler lisener);

    public String getAllApply(int page, int pagesize, Context ctx, Handler lisener);

    /**
     * applyID is a String here, while UserID and status are ints.
     */
    public String addApplyByRecruitID(int UserID, String applyID, String remark, int status,Context ctx, Handler lisener);
}
