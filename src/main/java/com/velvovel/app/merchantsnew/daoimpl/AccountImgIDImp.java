/*
 * Links uploaded image IDs to a record by sending a GET with the table name, user, record ID and
 * image IDs; single and multiple IDs use the same request and return its raw response or null.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;

/**
 * 把上传得到的图片ID关联到表TableName中ID对应的记录
 */
public class AccountImgIDImp implements AccountImgID {

	@Override
	public String accountImgID(String TableName, String UserID, String ID, String ImgID, Context context, Handler handler) {
		return imgLink(TableName, UserID, ID, ImgID, context, handler);
	}

	/**
	 * ImgIDs为用"-"连接的多个图片ID
	 */
	@Override
	public String accountMoreImgID(String TableName, String UserID, String ID, String ImgIDs, Context context, Handler handler) {
		return imgLink(TableName, UserID, ID, ImgIDs, context, handler);
	}

	private String imgLink(String TableName, String UserID, String ID, String ImgID, Context context, Handler handler) {
		String query_str = HttpUtil.HEAD_PATH();
		// Values are joined without encoding here; HttpUtil later percent-encodes spaces and
		// non-ASCII characters but leaves '&' and '=' as they are.
		query_str = query_str + "&TableName=" + TableName
				+ "&UserID=" + UserID
				+ "&ID=" + ID
				+ "&ImgID=" + ImgID;
		String url = "http://api.example/Img_Link.ashx?";
		url = url + query_str;
		// Goes through queryStringForGet1, so failures are shown as toasts through the handler.
		return HttpUtil.queryStringForGet1(url, "utf-8", context, handler);
	}
}
