/*
 * Drives an ImageView in MATRIX scale type from touch. Two detectors edit mSuppMatrix, and
 * checkAndDisplayMatrix combines it with mBaseMatrix, clamps the translation and sets the result
 * on the view. update() refits the drawable into mBaseMatrix and resets the user's zoom; it runs
 * at construction, on size changes and from PhotoView on new images. Zoom is mSuppMatrix's scale,
 * so 1 means fitted.
 */
package com.velvovel.app.merchantsnew.ui.imagezoom;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：双指缩放、双击放大/还原、放大后拖动；单击关闭所在的Activity。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;
	private static final long ZOOM_DURATION = 200;

	private ImageView mImageView;
	private Activity mActivity;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	// 把图片居中放进View的矩阵，和用户缩放、拖动的矩阵
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch objects reused on every gesture; getDisplayRect returns mDisplayRect itself, so its
	 * values change with the next call.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];

	public PhotoViewAttacher(ImageView imageView, Activity activity) {
		mImageView = imageView;
		mActivity = activity;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps the new scale to 1..3 and applies only the ratio. Example: scale
						// 2.5 with factor 1.5 wants 3.75, clamped to 3, so postScale gets 3 / 2.5
						// = 1.2 around the fingers' focus.
						float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning pauses while two fingers scale, so the two detectors never move the
				// image at the same time.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// 拖到左右边缘后，把滑动交还给外面的ViewPager翻页
				RectF rect = getDisplayRect();
				// distanceX is the previous position minus the current one, so below 0 means the
				// finger moves right. Once the left edge is in view and the drag keeps going right
				// (or the mirror case on the right), the parent pager may take the gesture.
				boolean atLeft = rect.left >= 0 && distanceX < 0;
				boolean atRight = rect.right <= mImageView.getWidth() && distanceX > 0;
				if (atLeft || atRight) {
					requestDisallowIntercept(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Example: at scale 1 or 1.5 it animates to 2; at 2 or above it animates back to
				// 1.
				zoomTo(getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// GestureDetector confirms a single tap only after the double-tap window passes,
				// so a double tap never closes the activity.
				mActivity.finish();
				return true;
			}
		});
		update();
	}

	/**
	 * 图片换了或View的大小变了之后重新居中显示，缩放还原
	 */
	public void update() {
		Drawable drawable = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		// Zoom is dropped even when nothing can be fitted yet. Before layout the size is 0 and
		// this returns early; onLayoutChange calls it again once the size changes.
		mSuppMatrix.reset();
		if (drawable == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER scales the drawable uniformly to fit inside the view and centres it.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		checkAndDisplayMatrix();
	}

	public void cleanup() {
		mImageView.setOnTouchListener(null);
		mImageView.removeOnLayoutChangeListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 放大时先由图片自己处理拖动
			requestDisallowIntercept(getScale() > 1f);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consuming the event keeps the whole gesture coming here; the parent gets it only
		// by intercepting.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only uniform scales and translations are ever applied, so MSCALE_X alone gives the zoom
		// relative to the fitted size.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies mBaseMatrix first, then the user's zoom and pan.
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	// 图片比View小的方向居中，比View大的方向不留空白
	private void checkAndDisplayMatrix() {
		if (mImageView.getDrawable() == null) {
			return;
		}
		RectF rect = getDisplayRect();
		mSuppMatrix.postTranslate(fixTranslation(rect.left, rect.right, mImageView.getWidth()),
				fixTranslation(rect.top, rect.bottom, mImageView.getHeight()));
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * Returns the shift that corrects one axis. Example with a 1080 px view: content 100..900 is
	 * narrower, so 140 - 100 = 40 centres it. Content 50..2050 leaves a gap at the start, giving
	 * -50. Content -1000..1000 leaves a gap at the end, giving 1080 - 1000 = 80.
	 */
	private float fixTranslation(float start, float end, int viewSize) {
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				// t runs linearly from 0 to 1 over 200 ms, and each frame scales by the wanted
				// scale over the current one; e.g. from 1 toward 2, at t = 0.5 the wanted scale is
				// 1.5.
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
				float scale = startScale + (target - startScale) * t;
				float delta = scale / getScale();
				mSuppMatrix.postScale(delta, delta, focusX, focusY);
				checkAndDisplayMatrix();
				if (t < 1f) {
					postOnAnimation(this);
				}
			}
		});
	}

	private void postOnAnimation(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(mImageView, runnable);
		} else {
			// Below API 16 a 16 ms delay is used in place of waiting for the next animation frame.
			mImageView.postDelayed(runnable, 16);
		}
	}

	private void requestDisallowIntercept(boolean disallow) {
		ViewParent parent = mImageView.getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
