/*
 * An ImageView that attaches a PhotoViewAttacher and calls its update() whenever the image
 * changes, so zoom resets and the new image is fitted.
 */
package com.velvovel.app.merchantsnew.ui.imagezoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velvovel.app.merchantsnew.doman.TransmitInstance;

/**
 * 可以缩放的ImageView，单击关闭 TransmitInstance.activity（大图浏览页面）
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		// TransmitInstance.activity is read once here and kept by the attacher, so it must be set
		// before the view is built.
		mAttacher = new PhotoViewAttacher(this, TransmitInstance.activity);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may already set a drawable from a style, before mAttacher exists
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mAttacher.update();
	}
}
