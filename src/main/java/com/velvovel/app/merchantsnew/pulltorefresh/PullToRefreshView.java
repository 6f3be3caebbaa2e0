/*
 * A vertical LinearLayout with the header as child 0, the wrapped content from XML as child 1, and
 * the footer appended after inflation. onInterceptTouchEvent takes over a move beyond touch slop
 * when the content is at its top (pulling down) or bottom (pulling up) and records the direction
 * in mPullState. onTouchEvent then shifts the header's topMargin by half the finger movement,
 * which moves the whole column. A release past the threshold enters REFRESHING and calls the
 * listener; the host must call onHeaderRefreshComplete or onFooterRefreshComplete, because no drag
 * is intercepted while either side is refreshing.
 */
package com.velvovel.app.merchantsnew.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

/**
 * 包住一个AdapterView或ScrollView：下拉刷新，拉到底后上拉加载更多。
 * 头部用负的topMargin藏在上方，底部排在内容之后，拉动时改变头部的topMargin。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int PULL_DOWN_STATE = 0;
	private static final int PULL_UP_STATE = 1;

	/**
	 * Raw screen Y of the last handled event; each move measures its delta from here.
	 */
	private int mLastMotionY;
	/**
	 * Moves shorter than this from the DOWN point are left to the content.
	 */
	private int mTouchSlop;
	/**
	 * Direction of the current drag, set by isRefreshViewScroll and read by onTouchEvent and
	 * changingHeaderViewTopMargin.
	 */
	private int mPullState;

	private View mHeaderView;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderViewHeight;
	/**
	 * Only REFRESHING blocks interception; the other two values just pick the label and arrow
	 * rotation.
	 */
	private int mHeaderState = PULL_TO_REFRESH;

	private View mFooterView;
	private ImageView mFooterImageView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private int mFooterViewHeight;
	private int mFooterState = PULL_TO_REFRESH;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// A MeasureSpec of 0 is UNSPECIFIED, so this yields the header's natural height before any
		// layout pass.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to the height hides the header above the top edge; an 80px
		// header gets -80.
		params.topMargin = -mHeaderViewHeight;
		// The constructor runs before the XML children are added, so the header becomes child 0
		// and the XML content child 1.
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs after the XML children are added, so the footer lands after the
		// content.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// 第0个是头部，第1个是被包住的内容
		View content = getChildAt(1);
		// Content that is neither kind leaves both fields null, and isRefreshViewScroll then never
		// intercepts.
		if (content instanceof AdapterView<?>) {
			mAdapterView = (AdapterView<?>) content;
		} else if (content instanceof ScrollView) {
			mScrollView = (ScrollView) content;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is never intercepted, so the content still receives it and scrolls normally.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				// Resetting here makes the first handled delta start at this point, leaving out
				// the slop distance already travelled.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只处理onInterceptTouchEvent接管的拖动
			return false;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release tests the header margin: pulling down refreshes when it reached 0; pulling
			// up with an 80px header and a 60px footer needs -140 or less, which is 120px of
			// finger movement since only half is applied.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE && topMargin >= 0) {
				headerRefreshing();
			} else if (mPullState == PULL_UP_STATE && -topMargin >= mHeaderViewHeight + mFooterViewHeight) {
				footerRefreshing();
			} else {
				// If neither threshold is reached, the header returns to its hidden position at
				// once, without animation.
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		// Returning true keeps the rest of the drag coming to this view.
		return true;
	}

	/** 内容已在顶部且下拉，或已在底部且上拉时，由本控件接管拖动 */
	private boolean isRefreshViewScroll(int deltaY) {
		// The delta is measured from DOWN; refreshing on either side, or a move under the slop,
		// leaves the event to the content.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (mAdapterView != null) {
			View first = mAdapterView.getChildAt(0);
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// An empty list counts as being at the top; otherwise the first item must be position
			// 0 with its top at or below the top padding.
			if (deltaY > 0 && (first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop()))) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			// Pulling up needs the last item visible with its bottom inside the bottom padding; an
			// empty list never qualifies.
			if (deltaY < 0 && last != null && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		} else if (mScrollView != null) {
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			// At the bottom when the ScrollView's child is no taller than the visible height plus
			// the scroll offset; this reads the ScrollView's first child.
			if (deltaY < 0 && mScrollView.getChildAt(0).getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Labels change only when the margin crosses 0, so each crossing sets the text once.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The footer arms once the header margin reaches minus the header and footer heights
		// combined, meaning the footer is fully in view.
		if (-newTopMargin >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (-newTopMargin < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** 按拖动距离的一半移动头部，下拉时不低于藏起的位置，上拉时不高于藏起的位置 */
	private int changingHeaderViewTopMargin(int deltaY) {
		// Integer halving: a 7px move shifts by 3; from -80, a 50px pull down gives -55, and a
		// 50px pull up while pulling up gives -105.
		int topMargin = getHeaderTopMargin() + deltaY / 2;
		if (mPullState == PULL_DOWN_STATE) {
			// The clamp stops a drag reversed past rest at the hidden position instead of opening
			// the other side.
			topMargin = Math.max(topMargin, -mHeaderViewHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 holds the header fully in view while refreshing.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// This margin holds the footer fully in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		// Both complete methods restore the margin to -mHeaderViewHeight, which closes whichever
		// side is open.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setRotation(0);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setRotation(0);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		/**
		 * Called synchronously from onTouchEvent on release, after the header is parked open.
		 */
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
