/*
 * Caches a right-pane row's text view for ChoseProductRightAdapter's row reuse.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.widget.TextView;

class ChoseProductRightHolder {
	TextView chose_service_right_tv;
}
