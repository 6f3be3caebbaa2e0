/*
 * Declares one call that sends a user's extra profile details, identified by id, and returns a
 * string result.
 */
package com.velvovel.app.merchantsnew.dao;

public interface AccountAdditionalSet {

	/**
	 * 设置个人附加信息
	 */
	public String accountAdditionalSet(int id, String company, String property, String region, String price,
			String priceunit, String industry, String department, String job, String service, String supply,
			String requirement);
}
