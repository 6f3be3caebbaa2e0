/*
 * Lets rows of a ListView be dragged left to uncover a menu behind them, with at most one row open
 * at a time. onInterceptTouchEvent records each press through touchDown and, on moves, asks
 * startSwipe whether the gesture is horizontal. Once swiping, onTouchEvent drags the front view
 * between 0 and offsetLeft minus its width, and on release animateFront settles it open or closed.
 * openedFront and openedPosition hold the single open row, which a vertical scroll or a swipe on
 * another row closes first.
 */
package com.velvovel.app.merchantsnew.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.velvovel.app.merchantsnew.R;

/**
 * 条目可左滑的ListView：每行是FrameLayout，前景@id/front盖在菜单@id/back之上，
 * 左滑前景露出菜单
 */
public class SwipeListView extends ListView {
	public final static int SWIPE_MODE_NONE = 0;
	public final static int SWIPE_MODE_BOTH = 1;
	public final static int SWIPE_MODE_LEFT = 3;
	public final static int SWIPE_ACTION_REVEAL = 0;

	private int swipeMode;
	/**
	 * Only passed on to onStartOpen; the drag itself is the same for every value.
	 */
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private boolean openOnLongPress;
	private int frontViewId;
	private int touchSlop;
	private SwipeListViewListener swipeListViewListener;

	/**
	 * Per-gesture state, reset in touchDown on every ACTION_DOWN.
	 */
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private float startTranslation;
	private boolean swiping;
	private boolean scrolling;

	private int openedPosition = INVALID_POSITION;
	private View openedFront;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
		swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		// 0 means unset, and the constructor then falls back to the platform short animation time.
		animationTime = a.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 0);
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, R.id.front);
		a.recycle();
		if (animationTime <= 0) {
			animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		}
		// Distance a finger must move before a drag counts as a swipe or a scroll, scaled for the
		// screen density.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** 打开后前景仍露出的宽度 */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	/**
	 * 关闭已打开的条目
	 * @return 没有打开的条目时返回true
	 */
	public boolean closeOpenedItems() {
		if (openedFront == null) {
			return true;
		}
		if (swipeListViewListener != null) {
			swipeListViewListener.onStartClose(openedPosition, false);
		}
		// The open state is cleared at once while the animation runs; onClosed arrives when it
		// ends.
		animateFront(openedFront, openedPosition, false);
		openedFront = null;
		openedPosition = INVALID_POSITION;
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A ViewGroup sees every ACTION_DOWN here, so the press is recorded before any child
			// handles it.
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// Returning true takes the rest of the gesture from the child row, which gets
			// ACTION_CANCEL, and later events go to onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
			// ListView自己已收到按下事件，取消它的点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		// Fully open translation: for a 400 px front and offsetLeft 100, openX is -300.
		float openX = offsetLeft - downFront.getWidth();
		if (action == MotionEvent.ACTION_MOVE) {
			// Clamps to [openX, 0] so the front never moves right of rest or past fully open;
			// starting at 0 with a drag of -350 and openX -300 gives -300.
			float x = Math.max(openX, Math.min(0, startTranslation + ev.getX() - downX));
			downFront.setTranslationX(x);
			if (swipeListViewListener != null) {
				swipeListViewListener.onMove(downPosition, x);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			// 滑过一半则打开，否则弹回
			if (downFront.getTranslationX() < openX / 2) {
				// With openX -300 the threshold is -150: released at -160 the row opens, at -140
				// it springs back.
				openedFront = downFront;
				openedPosition = downPosition;
				animateFront(downFront, downPosition, true);
			} else {
				animateFront(downFront, downPosition, false);
			}
		}
		// Consumes every event while swiping, so the list neither scrolls nor clicks.
		return true;
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		scrolling = false;
		downFront = null;
		// INVALID_POSITION, for example below the last row, leaves downFront null so startSwipe
		// refuses the gesture.
		downPosition = pointToPosition((int) downX, (int) downY);
		if (downPosition == INVALID_POSITION) {
			return;
		}
		// getChildAt takes a child index, hence the subtraction of the first visible position.
		downFront = getChildAt(downPosition - getFirstVisiblePosition()).findViewById(frontViewId);
		// 前景可点击，点击不会落到下面的菜单上，而是当作条目点击
		if (downFront != null && !downFront.isClickable()) {
			// Setting a listener makes the view clickable, so this runs once per front view; the
			// position is looked up at click time so it stays right after the list scrolls.
			downFront.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getPositionForView(v);
					if (swipeListViewListener != null) {
						swipeListViewListener.onClickFrontView(position);
					}
					performItemClick(getChildAt(position - getFirstVisiblePosition()), position,
							getItemIdAtPosition(position));
				}
			});
		}
	}

	/** 判断是否开始横向滑动 */
	private boolean startSwipe(MotionEvent ev) {
		// Allows one swipe per gesture and none once the gesture has become a vertical scroll.
		if (swiping || scrolling || downFront == null
				|| (swipeMode != SWIPE_MODE_LEFT && swipeMode != SWIPE_MODE_BOTH)) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Vertical movement wins only when it is past touchSlop and larger than the horizontal
		// movement.
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
			// 列表上下滚动时关闭打开的条目
			scrolling = true;
			closeOpenedItems();
			return false;
		}
		boolean opened = downFront == openedFront;
		// Needs horizontal distance beyond touchSlop in the one allowed direction: an open row can
		// only be dragged right to close, a closed row only left to open.
		if (Math.abs(dx) <= touchSlop || (opened ? dx < 0 : dx > 0)) {
			return false;
		}
		swiping = true;
		// Dragging continues from wherever the front is now, so an open row starts from openX.
		startTranslation = downFront.getTranslationX();
		// Stops ancestors from intercepting the rest of the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (opened) {
			// The row stops counting as open during the drag; onTouchEvent marks it again if the
			// drag ends past halfway.
			openedFront = null;
			openedPosition = INVALID_POSITION;
			if (swipeListViewListener != null) {
				swipeListViewListener.onStartClose(downPosition, false);
			}
		} else {
			if (swipeListViewListener != null) {
				swipeListViewListener.onStartOpen(downPosition, swipeActionLeft, false);
			}
			// Closes any other open row; downFront is not openedFront here, so the row being
			// dragged is unaffected.
			closeOpenedItems();
		}
		return true;
	}

	private void animateFront(View front, final int position, final boolean open) {
		// Target is openX when opening and 0 when closing, so offsetLeft pixels of the front stay
		// visible when open.
		float x = open ? offsetLeft - front.getWidth() : 0;
		front.animate().translationX(x).setDuration(animationTime).withEndAction(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the animation ends, not when it starts, and the
				// direction argument is always false.
				if (swipeListViewListener == null) {
					return;
				}
				if (open) {
					swipeListViewListener.onOpened(position, false);
				} else {
					swipeListViewListener.onClosed(position, false);
				}
			}
		});
	}
}
