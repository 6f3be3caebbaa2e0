/*
 * parentType needs no request values, while underType takes one integer parent id.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface ProductType {

    /**
     * 获取父分类
     */
    public String parentType(Context ctx, Handler lisener);

    /**
     * 根据ParentID获取子分类
     */
    public String underType(int parentID, Context ctx, Handler lisener);
}
