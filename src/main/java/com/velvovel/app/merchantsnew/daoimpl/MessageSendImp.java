/*
 * Sends a request carrying sid, tid, content and res. The two text values go through encode for
 * UTF-8 URL encoding and the ints are appended unchanged. The raw string from
 * HttpUtil.queryStringForGet is returned.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.MessageSend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageSendImp implements MessageSend{

	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	@Override
	public String messageSend(int sid, int tid, String content, String res) {
		String queryString = HttpUtil.HEAD_PATH()+"&sid="+sid+"&tid="+tid+"&content="+encode(content)+"&res="+encode(res);
		String url = "http://api.example/Message-Send?" + queryString;
		String data = HttpUtil.queryStringForGet(url,"utf-8");
		return data;
	}

}
