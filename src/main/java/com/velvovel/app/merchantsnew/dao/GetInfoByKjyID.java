/*
 * Declares six queries about one kjy. Four are lists that take a kjyID, a second int and an int
 * page; two are counts keyed by a third-party id string. Every call also takes a Context and
 * Handler. In getNearbyCompanyList the second int is a type, not a record id.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface GetInfoByKjyID {

    /**
     * 获取孵化器最新文章
     */
    public String getArticle(int kjyID, int articleID,int page,Context ctx, Handler lisener);

    /**
     * 获取孵化器最近活动
     */
    public String getEventList(int kjyID, int EventID,int page,Context ctx, Handler lisener);

    /**
     * 获取孵化器商业信息
     */
    public String getBusList(int kjyID, int BusID,int page,Context ctx, Handler lisener);

    /**
     * 获取孵化器周边企业
     */
    public String getNearbyCompanyList(int kjyID, int type,int page,Context ctx, Handler lisener);

    /**
     * 获取孵化器人脉
     */
    public String getCount(String third_party_ID,Context ctx, Handler lisener);

    /**
     * 获取孵化器企业
     */
    public String getCount2(String third_party_ID,Context ctx, Handler lisener);

}
