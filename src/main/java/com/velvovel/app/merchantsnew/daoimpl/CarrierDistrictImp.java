/*
 * Fetches the area list with a GET whose query string is only what HttpUtil.HEAD_PATH() returns.
 * The Context and Handler pass through, and the response text is returned unchanged.
 */
package com.velvovel.app.merchantsnew.daoimpl;

import android.content.Context;
import android.os.Handler;

import com.velvovel.app.merchantsnew.Util.HttpUtil;
import com.velvovel.app.merchantsnew.dao.CarrierDistrict;

public class CarrierDistrictImp implements CarrierDistrict {

	public CarrierDistrictImp() {
		super();
	}

	@Override
	public String carrierDistrict(Context context, Handler handler) {
		return HttpUtil.queryStringForGet1("http://backend.example/Area_List.ashx?" + HttpUtil.HEAD_PATH(), "utf-8",
				context, handler);
	}

}
