/*
 * A ListView whose row 0 is a pull-down refresh header and whose last row is a pull-up load-more
 * footer. onTouchEvent turns vertical drags into header height (when at the top) or footer bottom
 * margin (when at the end), damped by OFFSET_RADIO. On release it decides whether to call
 * IXListViewListener.onRefresh or onLoadMore, then springs the header or footer back through
 * animateBack. mPullRefreshing and mPullLoading stay set until the host calls stopRefresh or
 * stopLoadMore, which blocks a second callback meanwhile. The footer is collapsed until
 * setPullLoadEnable(true).
 */
package com.velvovel.app.merchantsnew.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

/**
 * 支持下拉刷新和上拉加载更多的ListView，刷新头部是第0行
 */
public class XListView extends ListView {
	/**
	 * Spring-back time in milliseconds for every animateBack run.
	 */
	private final static int SCROLL_DURATION = 400;
	// 上拉超过50px时松开加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拖动阻尼
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no drag is in progress; onTouchEvent reseeds it from the first event it sees, so a
	 * MOVE that arrives before any DOWN yields a zero delta instead of a jump.
	 */
	private float mLastY = -1;
	// 头部或底部弹回的动画
	private ValueAnimator mAnimator;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Full height of the header content; pulling past it arms a refresh, and while refreshing the
	 * header is parked at exactly this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Keeps setAdapter from adding the footer a second time when a new adapter is set.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Taken from the layout params, so it is the fixed height declared in the header layout
		// rather than a measured value.
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// Added before any adapter and marked not selectable, so it is always position 0.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		// The footer exists from construction with zero content height; it joins the list only in
		// setAdapter.
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次，保证在最后一行
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Adding it before super.setAdapter lets the list wrap the adapter with the footer
			// already included.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only hides the content; turning pull refresh off also stops onTouchEvent from growing
		// the header.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling forgets any load still marked in progress, so the next pull or tap can
			// start a new one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// A tap on the footer starts a load as well, going through the same startLoadMore
			// guard as a pull.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.hide();
			// Disabling collapses the footer and drops the tap handler.
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// With the flag already cleared, resetHeaderHeight animates the header from its
			// current height down to 0 instead of to full height.
			resetHeaderHeight();
		}
	}

	/** 显示"刷新完成"，随后由stopRefresh收起头部 */
	public void completeRefresh() {
		// The flag stays set, so the header keeps showing the complete label until stopRefresh
		// closes it.
		if (mPullRefreshing) {
			mHeaderView.setState(XListViewHeader.STATE_COMPLETE);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			// The footer margin was already animated back on release, so only the label is reset
			// here.
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// The delta adds to the current visible height, and setVisiableHeight clamps at 0; with a
		// 60px header, 50px visible and a 36px finger move, the delta is 20 and the height becomes
		// 70, which selects READY.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// While refreshing the label is left alone so the refreshing state is not overwritten by
		// normal or ready.
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps row 0 at the top while the header grows, so the list does not scroll under the
		// finger.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// 正在刷新时头部停在完整高度
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		animateBack(true, height, mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private void updateFooterHeight(float delta) {
		// The caller passes a positive delta for an upward drag; the sum can go negative and is
		// then clamped to 0 by setBottomMargin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			// READY once the margin passes 50px, so a release then starts a load.
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Unlike the header, the footer never stays open while loading; its margin always returns
		// to 0.
		if (bottomMargin > 0) {
			animateBack(false, bottomMargin, 0);
		}
	}

	private void startLoadMore() {
		// Both a release past the threshold and a footer tap land here; the flag ensures one
		// onLoadMore per load until stopLoadMore or setPullLoadEnable(true).
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (mAnimator != null) {
				// A new touch stops the spring-back, so the finger resumes from the height the
				// animation reached.
				mAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved down since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch runs at the top when the header is already open or the finger
			// moves down, so once it is open an upward move shrinks it too; 90px of finger
			// movement changes it by 50px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, including UP and CANCEL, ends the drag.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mHeaderView.getVisiableHeight() > 0) {
				// A refresh fires only when the header was pulled past full height and none is
				// running; resetHeaderHeight then parks it at full height, and otherwise closes
				// it.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				// A margin over 50px starts a load; in either case the margin animates back to 0.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still gets every event, so ordinary scrolling continues alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * Runs a decelerating ValueAnimator from the current value to the target over SCROLL_DURATION;
	 * header selects header visible height, otherwise footer bottom margin.
	 */
	private void animateBack(final boolean header, int from, int to) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					mHeaderView.setVisiableHeight(value);
				} else {
					mFooterView.setBottomMargin(value);
				}
			}
		});
		mAnimator.start();
	}

	/**
	 * 下拉刷新和上拉加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from onTouchEvent on release; it is not called again until the host calls
		 * stopRefresh, and onLoadMore likewise waits for stopLoadMore.
		 */
		void onRefresh();

		void onLoadMore();
	}
}
