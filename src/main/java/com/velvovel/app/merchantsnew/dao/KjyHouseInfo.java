/*
 * Declares list, add, update and delete calls for entries under a carrier. add and update take
 * their fields in different orders and with different types. For example, update passes type as a
 * String and adds phone, so values cannot be forwarded by position from one to the other. The list
 * call filters by carrierUnderId, account_id, status and type.
 */
package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

public interface KjyHouseInfo {

    /**
     * 我的虚拟楼
     */
    public String listMyVectorUnder(int carrierUnderId, int account_id, int status, int type, Context ctx, Handler lisener);

    /**
     * 添加我得虚拟楼
     */
    public String addMyVectorUnder(int account_id, int carrierId, String title, String content, String contact, String house_area,String rent_fee,String deposit,String display_address, Context context, Handler handler);

    /**
     * 更新我的虚拟楼
     */
    public String updateMyVectorUnder(int id, int carrierId, String type, String title, String area, String money, String address, String contact, String phone, Context context, Handler handler);

    /**
     * 删除我的虚拟楼
     */
    public String delMyVectorUnder(int foreign_key, Context ctx, Handler lisener);
}
