/*
 * Submits feedback through HttpUtil.doPost with UserID and Feedback as name/value pairs, unlike
 * the GET-based classes, and without the HEAD_PATH header parameters.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.Feedback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackImp implements Feedback {
	/*意见反馈*/
	@Override
	public String feedbackCommit(int UserID, String Feedback, Context context, Handler handler) {
		// Stays null when doPost throws, because the catch only prints the trace, so callers must
		// treat a null return as a failed submit.
		String return_str=null;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserID",String.valueOf(UserID)));
		params.add(new BasicNameValuePair("Feedback",Feedback));
		
		String url = "http://api.example/feedback_commit.ashx?";
		try {
			return_str=HttpUtil.doPost(params, url, "utf-8", context, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_str;
	}

	
}
