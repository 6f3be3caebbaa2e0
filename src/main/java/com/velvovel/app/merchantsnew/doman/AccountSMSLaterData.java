/*
 * Holds one message record: its ID, the owning account ID, the content and the publish time as
 * strings, plus a count and a type as ints. There is only a no-argument constructor, so every
 * field is filled through setters. The strings read null and the two ints read 0 until set.
 */
package com.velvovel.app.merchantsnew.doman;

/****************************************************************
 * SMS_Later用户汇总信息
 * 
 */
public class AccountSMSLaterData {
	private String SMS_Id;
	private String Account_Id;
	private String SMS_Content;
	private String SMS_pubtime;
	private int SMS_DiggCount;
	private int SMS_Type;
	
	public String getSMS_Id() {
		return SMS_Id;
	}

	public void setSMS_Id(String sMS_Id) {
		SMS_Id = sMS_Id;
	}

	public String getAccount_Id() {
		return Account_Id;
	}

	public void setAccount_Id(String account_Id) {
		Account_Id = account_Id;
	}

	public String getSMS_Content() {
		return SMS_Content;
	}

	public void setSMS_Content(String sMS_Content) {
		SMS_Content = sMS_Content;
	}

	public String getSMS_pubtime() {
		return SMS_pubtime;
	}

	public void setSMS_pubtime(String sMS_pubtime) {
		SMS_pubtime = sMS_pubtime;
	}

	public int getSMS_DiggCount() {
		return SMS_DiggCount;
	}

	public void setSMS_DiggCount(int sMS_DiggCount) {
		SMS_DiggCount = sMS_DiggCount;
	}

	public int getSMS_Type() {
		return SMS_Type;
	}

	public void setSMS_Type(int sMS_Type) {
		SMS_Type = sMS_Type;
	}

	public AccountSMSLaterData(){}
	
}
