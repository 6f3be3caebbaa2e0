/*
 * Wraps three user requests: an existence check by login name and two profile updates. Each is
 * built as a GET query on the HttpUtil prefix and sent through HttpUtil.queryStringForGet1 with
 * the caller's Context and Handler.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountExists;

import java.util.HashMap;
import java.util.Set;

public class AccountExistsImp implements AccountExists {

	@Override
	public String accountExists(String LoginName,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
			query_str = query_str + "&LoginName=" + LoginName;
		String url = "http://api.example/User_Exists.ashx?";
		url = url + query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

	@Override
	public String editPersonDate(int UserID, String UserName,
			String Email, String Tel, String CompanyName,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// The four text fields go through Uri.encode, while LoginName in accountExists is appended
		// as given.
		query_str = query_str+"&UserID="+UserID
				+"&UserName="+Uri.encode(UserName)
				+"&Email="+Uri.encode(Email)
				+"&Tel="+Uri.encode(Tel)
				+"&CompanyName="+Uri.encode(CompanyName);
		String url = "http://api.example/User_Modify.ashx?";
		url = url + query_str;
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

	@Override
	public String editPersonDate1(int UserID,
			HashMap<String, String> map,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str+"&UserID="+UserID;
		// Each map entry becomes an extra parameter after UserID, and keys and values are not
		// encoded. HashMap order is unspecified, so the parameter order can vary. An empty map
		// sends only UserID; for example, UserID 9 with {Tel=123} gives &UserID=9&Tel=123.
		Set<String> keys = map.keySet();
		Object[] keyArray = keys.toArray();
		for(int i=0;i<keyArray.length;i++){
			query_str = query_str+"&"+ keyArray[i]+"="+map.get(keyArray[i].toString());
		}
		String url = "http://api.example/User_Modify.ashx?";
		url = url + query_str;
		System.out.println(url);
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

	
}
