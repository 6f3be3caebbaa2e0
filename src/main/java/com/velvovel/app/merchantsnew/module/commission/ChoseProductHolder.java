/*
 * Caches the name TextView of one left-menu row so recycled views skip findViewById.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.widget.TextView;

class ChoseProductHolder {

	TextView chose_service_tv;
}
