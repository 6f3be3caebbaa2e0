/*
 * Fetches messages for one id by appending it to the HttpUtil header query and returning the
 * Message-Fetch GET response as a raw string.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.MessageFetch;

public class MessageFetchImp implements MessageFetch {

@Override
public String messageFetch(int id) {
	String queryString = HttpUtil.HEAD_PATH()+"&id="+id;
	String url = "http://api.example/Message-Fetch?" + queryString;
	String data = HttpUtil.queryStringForGet(url,"utf-8");
	return data;
}

}
