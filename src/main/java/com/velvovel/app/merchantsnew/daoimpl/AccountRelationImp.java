/*
 * Asks the Account-Relation handler for the relations of one id to the given deepth and returns
 * the response text. For example, id 7 and deepth 2 append "&id=7&deepth=2" after
 * HttpUtil.HEAD_PATH().
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountRelation;

public class AccountRelationImp implements AccountRelation {

	public AccountRelationImp() {
		super();
	}

	@Override
	public String accountRelation(int id, int deepth) {
		String queryString = HttpUtil.HEAD_PATH() + "&id=" + id + "&deepth=" + deepth;
		return HttpUtil.queryStringForGet("http://backend.example/Account-Relation?" + queryString, "utf-8");
	}

}
