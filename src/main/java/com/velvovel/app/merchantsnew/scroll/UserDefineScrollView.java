/*
 * Plain ScrollView subclass with only the XML-inflation constructor, adding no behavior of its
 * own.
 */
package com.velvovel.app.merchantsnew.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class UserDefineScrollView extends ScrollView {

	public UserDefineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
