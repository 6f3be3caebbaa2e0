/*
 * Builds a fresh DisplayImageOptions on each call: memory and disk caching, integer-factor
 * downsampling, RGB_565 bitmaps at two bytes per pixel, and the same placeholder while loading and
 * on failure.
 */
package com.velvovel.app.merchantsnew.doman;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvovel.app.merchantsnew.R;

/**
 * 图片加载的公共显示设置
 */
public class ImgOptions {

	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.app_25)
				.showImageOnFail(R.drawable.app_25).build();
	}
}
