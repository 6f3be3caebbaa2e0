/*
 * Caches a left-pane row's text view for ChoseProductAdapter's row reuse.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.widget.TextView;

class ChoseProductHolder {
	TextView chose_service_tv;
}
