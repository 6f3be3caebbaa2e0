/*
 * Holds the row's text view so recycled rows skip findViewById.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.widget.TextView;

class ChoseServiceHolder {
	TextView chose_service_tv;
}
