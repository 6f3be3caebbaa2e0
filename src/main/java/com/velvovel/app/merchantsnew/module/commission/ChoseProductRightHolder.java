/*
 * Caches the name TextView of one right-menu row for view recycling.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.widget.TextView;

class ChoseProductRightHolder {

	TextView chose_service_right_tv;
}
