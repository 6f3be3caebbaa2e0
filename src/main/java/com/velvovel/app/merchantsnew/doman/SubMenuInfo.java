/*
 * Holds the merchant ID, area ID and sType as shared static state that one screen sets and another
 * reads; each is 0 until set.
 */
package com.velvovel.app.merchantsnew.doman;

public class SubMenuInfo {

	public static int KjyID;//要查看的商人ID
	public static int pid;//区域ID,
	public static int sType;//点内查的是某个区域内的商人
	
	public static int getId(){
		return KjyID;
	}
	public static int getPId() {
		return pid;
	}
	public static int getSId(){
		return sType;
	}
	public static void setId(int KjyID){
		SubMenuInfo.KjyID = KjyID;
	}
	public static void setPId(int pid){
		SubMenuInfo.pid = pid;
	}
	public static void setSId(int sType){
		SubMenuInfo.sType = sType;
	}
}
