/*
 * Draws the drawable as a circle inside the largest centered square, with optional outer and inner
 * rings whose thickness and colors come from XML attributes. Each enabled ring shrinks the image
 * radius by the thickness. onDraw replaces ImageView's drawing entirely, so scaleType has no
 * effect.
 */
package com.velvovel.app.merchantsnew.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvovel.app.merchantsnew.R;

/**
 * 圆形头像，可带内外两圈边框
 */
public class RoundImageView extends ImageView {
	private int mBorderThickness;
	private int mBorderInsideColor;
	private int mBorderOutsideColor;
	private Paint mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		// A color of 0 (transparent) means that ring is skipped in onDraw.
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the circle, which is why onDraw draws each ring at its radius
		// minus half the thickness.
		mBorderPaint.setStrokeWidth(mBorderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int diameter = Math.min(getWidth(), getHeight());
		// Nothing is drawn without a drawable or with a zero width or height.
		if (drawable == null || diameter == 0) {
			return;
		}
		float radius = diameter / 2f;
		canvas.save();
		// Centers the square in a non-square view; 200x100 gives a diameter of 100 and a 50px
		// horizontal shift.
		canvas.translate((getWidth() - diameter) / 2f, (getHeight() - diameter) / 2f);

		// 外圈边框
		float imageRadius = radius;
		if (mBorderOutsideColor != 0) {
			mBorderPaint.setColor(mBorderOutsideColor);
			// With diameter 100 and thickness 4, the outer ring sits at radius 48 covering 46–50,
			// leaving 46; an inner ring then sits at 44 and leaves 42 for the image.
			canvas.drawCircle(radius, radius, imageRadius - mBorderThickness / 2f, mBorderPaint);
			imageRadius -= mBorderThickness;
		}
		// 内圈边框
		if (mBorderInsideColor != 0) {
			mBorderPaint.setColor(mBorderInsideColor);
			canvas.drawCircle(radius, radius, imageRadius - mBorderThickness / 2f, mBorderPaint);
			imageRadius -= mBorderThickness;
		}

		// 图片居中裁剪成正方形后画成圆
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		// Drawables without an intrinsic size, such as plain colors, fill the whole square.
		int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : diameter;
		int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : diameter;
		// Center-crop: the larger ratio wins, so a 200x100 drawable in a 100 square scales by 1,
		// gets bounds -50,0,150,100, and loses its sides.
		float scale = Math.max((float) diameter / dw, (float) diameter / dh);
		int w = (int) (dw * scale);
		int h = (int) (dh * scale);
		drawable.setBounds((diameter - w) / 2, (diameter - h) / 2, (diameter + w) / 2, (diameter + h) / 2);
		drawable.draw(new Canvas(bitmap));
		// The shader paints the cropped square, and the circle drawn below shows only the part
		// inside the image radius.
		mImagePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(radius, radius, imageRadius, mImagePaint);
		canvas.restore();
	}
}
