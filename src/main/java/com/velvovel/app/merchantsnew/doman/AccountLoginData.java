/*
 * Holds one account's login details as five strings: ID, password, username, nickname and email.
 * With the no-argument constructor every field starts null and is filled through setters. The
 * five-argument constructor fills them all at once, in ID, password, username, nickname, email
 * order.
 */
package com.velvovel.app.merchantsnew.doman;

/****************************************************************
 * 用户登录信息
 * 
 */
public class AccountLoginData {
	private String AccountId;
	private String AccountPassword;
	private String AccountUsername;
	private String AccountNickname;
	private String AccountEmail;
	public AccountLoginData(){}
	
	/**
	 * This parameter order differs from toString, which lists the username before the password, so
	 * callers passing values by position should follow this signature.
	 */
	public AccountLoginData(String accountId, String accountPassword,
			String accountUsername, String accountNickname,
			String accountEmail) {
		super();
		AccountId = accountId;
		AccountPassword = accountPassword;
		AccountUsername = accountUsername;
		AccountNickname = accountNickname;
		AccountEmail = accountEmail;
	}
	public String getAccountId() {
		return AccountId;
	}
	public void setAccountId(String accountId) {
		AccountId = accountId;
	}
	public String getAccountNickname() {
		return AccountNickname;
	}
	public void setAccountNickname(String accountNickname) {
		AccountNickname = accountNickname;
	}
	public String getAccountPassword() {
		return AccountPassword;
	}
	public void setAccountPassword(String accountPassword) {
		AccountPassword = accountPassword;
	}
	public String getAccountUsername() {
		return AccountUsername;
	}
	public void setAccountUsername(String accountUsername) {
		AccountUsername = accountUsername;
	}
	public String getAccountEmail() {
		return AccountEmail;
	}
	public void setAccountEmail(String accountEmail) {
		AccountEmail = accountEmail;
	}

	@Override
	public String toString() {
		// Builds a dump of the form AccountLoginData{AccountId='...', ...}. Null fields print as
		// the word null inside the quotes.
		return "AccountLoginData{" +
				"AccountId='" + AccountId + '\'' +
				", AccountUsername='" + AccountUsername + '\'' +
				", AccountPassword='" + AccountPassword + '\'' +
				", AccountNickname='" + AccountNickname + '\'' +
				", AccountEmail='" + AccountEmail + '\'' +
				'}';
	}
}
