/*
 * Declares content and event calls, each with a Context and Handler and each returning a String.
 * They cover paged project and policy lists, board posts and replies keyed by bbs_id or companyID,
 * joining and declaring for events, and a phone-plus-code submission.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface VectorService {

    /**
     * Both list calls here take page and pagesize as ints, in that order.
     */
    public String getSpecialProject(int page, int pagesize,Context ctx, Handler lisener);

    public String getNewPolicy(int page, int pagesize,Context ctx, Handler lisener);

    /**
     * Reply and board lookups take an AccountId between the key and the page, and no page size.
     */
    public String getReplyByID(int bbs_id, int AccountId, int page,Context ctx, Handler lisener);

    public String getBBSByCompanyID(int companyID, int AccountId, int page,Context ctx, Handler lisener);

    /**
     * Two int ids come first, followed by title and category as Strings, which the compiler cannot
     * tell apart.
     */
    public String publishMyBBS(int bbs_id, int third_party_id, String title, String category,Context ctx, Handler lisener);

    public String publishMyReply(int bbs_id,int account_id,String title, Context ctx, Handler lisener);

    public String DelMyBBS(int bbs_id , Context ctx, Handler lisener);

    public String getActivityReplyByID(int bbs_id , int AccountId,  int page, Context ctx, Handler lisener);

    public String submitJoinEvent(int event_id, String imgs, Context ctx, Handler lisener);

    /**
     * Two int ids are followed by six consecutive Strings, including start and end times passed as
     * text, so argument order goes unchecked.
     */
    public String publishAddActivity(int event_id, int account_id, String title, String start_time, String end_time, String address, String referrer_contact,String referrer_contact_number, Context ctx, Handler lisener);

    public String publishActivity(int bbs_id, int account_id, String title,Context ctx, Handler lisener);

    /**
     * The only call here with no numeric id; num and vCode are both Strings.
     */
    public String submitTel(String num,String vCode,Context ctx, Handler lisener);

    /**
     * event_id is followed by four Strings in the order name, company, contact_number, position.
     */
    public String submitDeclaration(int event_id, String name, String company,String contact_number, String position,Context ctx, Handler lisener);

}
