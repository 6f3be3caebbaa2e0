/*
 * Persists login, push and merchant data on the device through three SharedPreferences files and
 * three private files in internal storage. User fields live in the "UserInfo" preferences, read
 * back by getUserInfo1 and getUserId; the push registration ID and the selected merchant each have
 * their own preferences file. Server JSON for merchants and areas is written whole to
 * MerchantsInfo.txt and AreaInfo.txt and later parsed by JsonToMerchants, so a get call only
 * returns data after its save call has succeeded at least once. UserInfo.txt is a separate
 * "##"-delimited store read by getUserInfo and deleted by clear, independent of clear1.
 */
package com.velvovel.app.merchantsnew.doman;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.Util.JsonToMerchants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveGetUserInfo {
	/**
	 * 将该极光推送设备的ID保存到本地
	 */	
	public static void saveRegistrationID(Context context, String RegistrationID){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"RegistrationID", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor edit = sharedPreferences
				.edit();
		edit.putString("RegistrationID", RegistrationID);
		// commit writes synchronously, so the value is on disk before this method returns.
		edit.commit();
	}
	/**
	 * 获取该极光推送设备的ID
	 */	
public static String getRegistrationID(Context context){
	SharedPreferences sharedPreferences = context.getSharedPreferences(
			"RegistrationID", Context.MODE_PRIVATE);
	// Returns an empty string when no ID has been saved yet.
	String RegistrationID = sharedPreferences.getString("RegistrationID", "");
	return RegistrationID;
}
	// 保存用户信息
	public static void saveUserInfo1(Context context, String LoginName, String Password,
			String UserName, String loginState,String Head,String UserID,String EMail) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);

		android.content.SharedPreferences.Editor edit = sharedPreferences
				.edit();
		edit.putString("LoginName", LoginName);
		edit.putString("Password", Password);
		edit.putString("UserName", UserName);
		edit.putString("loginState", loginState);
		edit.putString("Head", Head);
		edit.putString("UserID", UserID);
		edit.putString("EMail", EMail);
		edit.commit();

	}

	// 获取用户信息
	public static Map<String, String> getUserInfo1(Context context) {
		// Always holds all seven keys; a field that was never saved maps to an empty string rather
		// than being absent.
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		String LoginName = sharedPreferences.getString("LoginName", "");
		String Password = sharedPreferences.getString("Password", "");
		String UserName = sharedPreferences.getString("UserName", "");
		String loginState = sharedPreferences.getString("loginState", "");
		String Head = sharedPreferences.getString("Head", "");
		String UserID = sharedPreferences.getString("UserID", "");
		String EMail = sharedPreferences.getString("EMail", "");
		map.put("LoginName", LoginName);
		map.put("Password", Password);
		map.put("UserName", UserName);
		map.put("loginState", loginState);
		map.put("Head", Head);
		map.put("UserID", UserID);
		map.put("EMail", EMail);

		return map;
	}
	//清空用户信息
	public static void clear1(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		// Removes every key in "UserInfo" but leaves the RegistrationID and MerchantsInfo
		// preferences and the text files in place.
		sharedPreferences.edit().clear().commit();
	}
	/**
	 * 将服务器传来的商人信息保存在本地
	 * 
	 * @param jsonContent
	 *            保存商人信息的json字符串
	 */
	public static void saveMerchants(String jsonContent, final Context context,
			Handler handler) {
		try {
			// MODE_PRIVATE replaces the previous file contents, so each save keeps only the latest
			// JSON.
			FileOutputStream outStream = context.openFileOutput(
					"MerchantsInfo.txt", Context.MODE_PRIVATE);
			outStream.write(jsonContent.getBytes());
			outStream.close();
		} catch (IOException e) {
			// The toast is posted through the handler so it runs on that handler's thread rather
			// than the calling one.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "存储数据失败!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	// 获取商人信息的集合
	public static List<HashMap<String, String>> getMerchants(Context context,
			Handler handler) {
		// Stays null when the file does not exist yet (FileNotFoundException is an IOException) or
		// reading fails, so callers must handle a null list.
		List<HashMap<String, String>> list = null;
		try {
			FileInputStream fis = context.openFileInput(
					"MerchantsInfo.txt");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			// Decodes with the default charset, the same one getBytes used when the file was
			// saved.
			String jsonString = bos.toString();
			list = JsonToMerchants.accountCarrierList(jsonString, context, handler);
			fis.close();
			bos.close();
		} catch (IOException e) {
			
		}
		return list;
	}
	
	/**
	 * 将服务器传来的区域信息保存在本地
	 * 
	 * @param jsonContent
	 *            保存区域信息的json字符串
	 */
	public static void saveAreaInfor(String jsonContent, final Context context,
			Handler handler) {
		try {
			FileOutputStream outStream = context.openFileOutput(
					"AreaInfo.txt", Context.MODE_PRIVATE);
			outStream.write(jsonContent.getBytes());
			outStream.close();
		} catch (IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "存储数据失败!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	// 获取区域信息的集合
	public static List<HashMap<String, String>> getAreaInfor(Context context,
			Handler handler) {
		List<HashMap<String, String>> list = null;
		try {
			FileInputStream fis = context.openFileInput(
					"AreaInfo.txt");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			String jsonString = bos.toString();
			// Parsed with the area parser, unlike getMerchants, which uses accountCarrierList.
			list = JsonToMerchants.CarrierDistrictList(jsonString, context, handler);
			fis.close();
			bos.close();
		} catch (IOException e) {
			
		}
		return list;
	}
	
	/**
	 * 获取本地文本文件中的用户信息
	 */
	public static Map<String, String> getUserInfo(Context cxt) {
		File file = new File(cxt.getFilesDir(), "UserInfo.txt");
		Map<String, String> map = null;
		if (file.exists()) {
			try {		
				FileInputStream fis = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				// Only the first line is read; for "a##b##1##7" the map becomes username a,
				// password b, loginState 1, id 7. A missing line or fewer than four fields throws
				// and is caught below, yielding null.
				String[] infos = br.readLine().split("##");
				map = new HashMap<String, String>();
				map.put("username", infos[0]);
				map.put("password", infos[1]);
				map.put("loginState", infos[2]);
				map.put("id", infos[3]);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				map = null;
			}
		}
		return map;
	}
	/**
	 * 获取登录时保存的用户id
	 */
	public static int getUserId(Context cxt){
		String idText = getUserInfo1(cxt).get("UserID");
		// No stored UserID gives an empty string, and parseInt then throws NumberFormatException.
		int id = Integer.parseInt(idText);
		return id;
	}
	
	/**
	 * 清空用户的登录信息
	 */
	public static void clear(Context context) {
		File file = new File(context.getFilesDir(), "UserInfo.txt");
		file.delete();
	}
	// 保存商人信息
	public static void saveMerchantsInfo(Context context, String KjyID,
			String KjyName,String Images) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MerchantsInfo", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor edit = sharedPreferences
				.edit();
		edit.putString("KjyID", KjyID);
		edit.putString("KjyName", KjyName);
		edit.putString("Images", Images);
		edit.commit();

	}
	// 获取商人信息
	public static Map<String, String> getMerchantsInfo(Context context) {
		Map<String, String> map = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"MerchantsInfo", Context.MODE_PRIVATE);
		String KjyID = sharedPreferences.getString("KjyID", "");
		String KjyName = sharedPreferences.getString("KjyName", "");
		String Images = sharedPreferences.getString("Images", "");
		// A null map means no merchant has been saved, since KjyID defaults to an empty string.
		if (!"".equals(KjyID)) {
			map = new HashMap<String, String>();
			map.put("KjyID", KjyID);
			map.put("KjyName", KjyName);
			map.put("Images", Images);
		}

		return map;
	}
	
}
