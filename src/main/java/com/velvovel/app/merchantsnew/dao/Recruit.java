/*
 * Declares paged listing, add, change and delete calls for recruit records, each with a Context
 * and Handler and returning a String.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface Recruit {

    public String getAllRecruit(int page, int pagesize,Context ctx, Handler lisener);

    public String getRecruitByUserID(int UserID,int page, int pagesize, Context ctx, Handler lisener);

    /**
     * account_id is a String, while region is an int here, although Apply passes region as a
     * String.
     */
    public String addRecruit(String account_id, String title, int type,
                             String status, int keyword, int classify, int region,
                             String level, String account,String remark, Context ctx, Handler lisener);

    /**
     * level and account swap places compared with addRecruit, and both are Strings, so forwarding
     * arguments in addRecruit's order still compiles.
     */
    public String alterRecruit(String third_party_id, String title, String reason, int type,
                               String status, int keyword, int classify, int region,
                               String account, String level,String ApplyID, Context ctx, Handler lisener);

    /**
     * Deletes by an integer recruit id.
     */
    public String delRecruit(int RecruitID, Context ctx, Handler lisener);

}
