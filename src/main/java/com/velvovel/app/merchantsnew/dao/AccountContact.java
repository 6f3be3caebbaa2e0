package com.velvovel.app.merchantsnew.dao;

import android.content.Context;
import android.os.Handler;

/**
 * Paged lookup: page and pageSize are separate ints, passed before the Context and Handler.
 */
public interface AccountContact {

    /**
     * 获取个人联系人
     * @param account_id			Int 	用户ID（Account_Id）
     * @param page					Int 	页号
     * @param pageSize				Int 	每页数量
     */
    public String accountContact(int account_id, int page, int pageSize, Context ctx, Handler lisener);
}
