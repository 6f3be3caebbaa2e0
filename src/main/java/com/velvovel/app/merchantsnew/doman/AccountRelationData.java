/*
 * Carries one account-to-contact relation record: the two IDs, an integer account type, the depth
 * and depth path kept as strings, and a username. It is a plain holder with getters and setters
 * and no checks on any value.
 */
package com.velvovel.app.merchantsnew.doman;

/****************************************************************
 * AccountRelation用户汇总信息
 * 
 */
public class AccountRelationData {
	private String AccountId;
	private String ContactId;
	/**
	 * A primitive int, so a record that setAccountType never touched reads as 0, not as a missing
	 * value.
	 */
	private int AccountType;
	private String AccountRelationDeepth;
	private String AccountRelationDeepthPath;
	private String Account_Username;
	public String getAccount_Username() {
		return Account_Username;
	}
	public void setAccount_Username(String account_Username) {
		Account_Username = account_Username;
	}
	public AccountRelationData(){}
	
	/**
	 * Sets only the two IDs and the two depth values. AccountType keeps the int default 0, and
	 * Account_Username stays null until their setters are called.
	 */
	public AccountRelationData(String accountId, String contactId,
			String accountRelationDeepth, String accountRelationDeepthPath) {
		super();
		AccountId = accountId;
		ContactId = contactId;
		AccountRelationDeepth = accountRelationDeepth;
		AccountRelationDeepthPath = accountRelationDeepthPath;
	}
	
	public String getAccountId() {
		return AccountId;
	}
	public void setAccountId(String accountId) {
		AccountId = accountId;
	}
	public String getContactId() {
		return ContactId;
	}
	public void setContactId(String contactId) {
		ContactId = contactId;
	}
	public String getAccountRelationDeepth() {
		return AccountRelationDeepth;
	}
	public void setAccountRelationDeepth(String accountRelationDeepth) {
		AccountRelationDeepth = accountRelationDeepth;
	}
	public String getAccountRelationDeepthPath() {
		return AccountRelationDeepthPath;
	}
	public void setAccountRelationDeepthPath(String accountRelationDeepthPath) {
		AccountRelationDeepthPath = accountRelationDeepthPath;
	}
	public int getAccountType() {
		return AccountType;
	}
	public void setAccountType(int accountType) {
		AccountType = accountType;
	}
	
}
