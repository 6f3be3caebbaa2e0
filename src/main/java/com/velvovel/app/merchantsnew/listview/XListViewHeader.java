/*
 * Pull-down header for XListView: a LinearLayout holding the inflated header layout, whose height
 * starts at 0 and is set by XListView as the user drags. setState switches the arrow, spinner and
 * hint among normal, ready, refreshing and complete.
 */
package com.velvovel.app.merchantsnew.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

/**
 * XListView的下拉刷新头部
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	public final static int STATE_COMPLETE = 3;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Lets setState skip repeated values, which matters because updateHeaderHeight calls it on
	 * every move.
	 */
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		// 初始时高度为0，下拉时才显示
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Bottom gravity keeps the content pinned to the lower edge, so a growing height reveals
		// it from below.
		setGravity(Gravity.BOTTOM);
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		// The arrow shows only in NORMAL and READY, the spinner only in REFRESHING, and neither in
		// COMPLETE.
		mArrowImageView.setVisibility(state == STATE_NORMAL || state == STATE_READY ? View.VISIBLE : View.INVISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_NORMAL:
			// Rotation is absolute, so READY turns the arrow 180 degrees and NORMAL restores it
			// whatever the prior state.
			mArrowImageView.setRotation(0);
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mArrowImageView.setRotation(180);
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		case STATE_COMPLETE:
			mHintTextView.setText(R.string.xlistview_header_hint_complete);
			break;
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		// A drag delta can push the sum below zero, so the height is clamped; -15 becomes 0.
		lp.height = Math.max(height, 0);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// The constructor sets 0 and setVisiableHeight writes only values of 0 or more, so this is
		// a real pixel height.
		return mContainer.getLayoutParams().height;
	}
}
