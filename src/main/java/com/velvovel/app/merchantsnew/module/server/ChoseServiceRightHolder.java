/*
 * Holds the row's text view so recycled rows skip findViewById.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.widget.TextView;

class ChoseServiceRightHolder {
	TextView chose_service_right_tv;
}
