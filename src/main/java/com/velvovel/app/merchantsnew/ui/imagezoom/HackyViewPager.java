/*
 * A ViewPager whose intercept check swallows IllegalArgumentException and reports no interception,
 * so the touch stays with the child, such as a zooming image.
 */
package com.velvovel.app.merchantsnew.ui.imagezoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager在多指缩放时会抛出 IllegalArgumentException (pointerIndex out of range)，这里忽略掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
