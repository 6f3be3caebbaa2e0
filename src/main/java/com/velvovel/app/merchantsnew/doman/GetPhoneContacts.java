/*
 * Reads every phone-number row from the device contacts provider into a list of maps with the keys
 * "phoneName" and "phoneNumber". It can then thin that list in two ways. getDifferentPhoneContacts
 * drops entries whose name and number both repeat an earlier entry. getSignPhoneContacts builds on
 * that result and keeps only the first entry for each name. Each call queries the provider again;
 * nothing is cached.
 */
package com.velvovel.app.merchantsnew.doman;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//获取手机联系人
public class GetPhoneContacts {
	/*************************************
	 * 获取所有人信息(名字+号码)
	 * 在手机上有哪些联系人就获取哪些，并存储在List<HashMap<String, String>>中
	 * *****************************************/
	public static List<HashMap<String, String>> getALlPhoneContacts(Context context){
		//新建列表，用以保存返回的联系人信息
		List<HashMap<String, String>> alLPhoneContactsList = new ArrayList<HashMap<String, String>>();
	    //获取一个ContentResolver 
		ContentResolver cr = context.getContentResolver();
	    //选择表,查询所有电话记录
	    Cursor cursorName = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
	    // A null cursor makes this method return null instead of an empty list.
	    if(cursorName!=null){
	    	// Each phone row is queried again by its own _ID to read NUMBER, and one map is added
	    	// for every row that query returns.
	    	while (cursorName.moveToNext()) {
	    		//取得联系人名字
	    		String pName = cursorName.getString(cursorName.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));  
	    		//取得联系人ID
	    		String contractId = cursorName.getString(cursorName.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
	    		//选择表，按ID查询号码信息
	    		Cursor cursorNum = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone._ID + "=" + contractId, null, null);
	    		//循环遍历
	    		while (cursorNum.moveToNext()){
	    			//map保存联系人姓名和号码信息
	    			HashMap<String, String> map=new HashMap<String, String>();
	    			//取得联系人号码
	    			String pNum = cursorNum.getString(cursorNum.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	    			map.put("phoneName", pName);//map中添加数据，姓名
	    			map.put("phoneNumber", pNum);//map中添加数据，号码		
	    			alLPhoneContactsList.add(map);
	    		}
		  	// Each inner cursor is closed before the outer loop moves on, so one cursor per row is
		  	// not left open.
		  	cursorNum.close();		
	     	}
	    	//关闭
	        cursorName.close();
	        return alLPhoneContactsList;	        
	    }else{
	    	return null;
	    }   
	}
	
	/*************************************
	 * 剔除重复(完全相同)的联系人信息
	 * *****************************************/
	public static List<HashMap<String, String>> getDifferentPhoneContacts(Context context){
		List<HashMap<String, String>> differentPhoneContactsList = getALlPhoneContacts(context);
		//循环剔除
		for(int i = 0;i<differentPhoneContactsList.size()-1;i++){
			// j runs from the end down toward i, so remove(j) only shifts entries after j, which
			// were already compared. The outer bound size()-1 is read again after removals.
			// HashMap.equals compares both keys, so for example [A/1, B/2, A/1] becomes [A/1,
			// B/2].
			for(int j = differentPhoneContactsList.size()-1;j>i;j--){
				if(differentPhoneContactsList.get(i).equals(differentPhoneContactsList.get(j))){
					differentPhoneContactsList.remove(j);
				}
			}
		}
		
		return differentPhoneContactsList;
	}
	
	/*************************************
	 * 剔除姓名重复的联系人信息
	 * *****************************************/
	public static List<HashMap<String, String>> getSignPhoneContacts(Context context){
		// Starts from the list with exact duplicates already removed, so this pass only has to
		// drop repeated names.
		List<HashMap<String, String>> signPhoneContactsList = getDifferentPhoneContacts(context);
		//循环剔除
		for(int i=0;i<signPhoneContactsList.size()-1;i++){
			for(int j=signPhoneContactsList.size()-1;j>i;j--){
				// Compares names only, so when one name has several numbers the earliest in
				// provider order survives. For example, [Ann/1, Bob/2, Ann/3] becomes [Ann/1,
				// Bob/2].
				if(signPhoneContactsList.get(i).get("phoneName").equals(signPhoneContactsList.get(j).get("phoneName"))){
					signPhoneContactsList.remove(j);
				}
			}
		}
		return signPhoneContactsList;
	}
}
