/*
 * Asks the remote password-modify endpoint to set a new password for a login name, and returns the
 * response text from a GET request.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;

public class AccountChangePassword {

	public static String accountChangePassword(String LoginName, String NewPassword,Context context,Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		query_str = query_str + "&LoginName=" + LoginName + "&NewPassword="+ Uri.encode(NewPassword);
		String url = "http://api.example/UserPassword_Modify.ashx?";
		url = url + query_str;
		// The context and handler are passed straight on to the HTTP helper; this method does not
		// use them itself.
		return HttpUtil.queryStringForGet1(url, "utf-8",context,handler);
	}

}
