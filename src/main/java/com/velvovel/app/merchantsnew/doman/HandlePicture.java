/*
 * Starts the camera, gallery and crop activities, and offers bitmap helpers and bottom popups for
 * choosing a picture source or placing a call. Methods that want a full-size image create a
 * time-named JPEG in external storage and return it at once. The other activity writes into that
 * file later, so the caller must keep the File and read it in onActivityResult. The request codes
 * are 0 for gallery, 1 for camera and 2 for crop, while crop hands back a small bitmap inside the
 * result Intent instead.
 */
package com.velvovel.app.merchantsnew.doman;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 拍照、相册选图、裁剪以及图片处理
 */
public class HandlePicture {
	private static final int PHOTO_REQUEST_GALLERY = 0;
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_CUT = 2;

	/**
	 * 调用相机拍照，照片存入返回的文件
	 */
	public static File camera(Activity activity) {
		File tempFile = newImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full-size photo into tempFile, so the photo is
		// read from that file rather than from the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		return tempFile;
	}

	/**
	 * 从相册选择图片
	 */
	public static void gallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 裁剪图片，结果以Bitmap放在返回数据的"data"中
	 */
	public static void crop(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Output stays at 250×250 because return-data puts the bitmap inside the result Intent,
		// whose size is limited; larger crops go through cropIntent and a file instead.
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 从相册选择图片并裁剪，大图存入返回的文件
	 */
	public static File galleryBig(Activity activity) {
		File tempFile = newImageFile();
		Intent intent = cropIntent(Uri.fromFile(tempFile));
		// The crop extras are combined with ACTION_GET_CONTENT, so the picked image is cropped and
		// written into tempFile, and the result arrives under the gallery request code, not the
		// crop one.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		return tempFile;
	}

	/**
	 * 裁剪图片，大图存入返回的文件
	 */
	public static File crop2(Uri uri, Activity activity) {
		File tempFile = newImageFile();
		Intent intent = cropIntent(Uri.fromFile(tempFile));
		// Replaces the empty action that cropIntent leaves.
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
		return tempFile;
	}

	/**
	 * 质量压缩到100K以内，返回新的bitmap
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops by 10 per pass while the JPEG exceeds 100 KB, stopping at quality 10; the
		// test uses whole KB, so 103,423 bytes passes because 103,423 / 1024 is 100.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The result is decoded from the compressed bytes, so it is a new, lossy bitmap and image
		// itself is unchanged.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 转为圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas so everything outside the rounded rectangle stays
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Only this paint's opaque alpha matters: the rounded rectangle marks where pixels will be
		// kept.
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the destination is opaque, so the bitmap shows
		// inside the rounded rectangle and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 是否有存储卡
	 */
	public static boolean hasSDCard() {
		// Only the mounted state counts; a read-only card returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 底部弹出选择图片来源的窗口(相册、拍照、取消)
	 */
	public static PopupWindow showPopupWindow(View parent, Activity activity, View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.picture_popupwindow, null);
		view.findViewById(R.id.photo).setOnClickListener(listener);
		view.findViewById(R.id.camera).setOnClickListener(listener);
		view.findViewById(R.id.cancleImg).setOnClickListener(listener);
		return showAtBottom(view, parent);
	}

	/**
	 * 底部弹出拨打电话的窗口
	 */
	public static PopupWindow showTelPopupWindow(View parent, Activity activity, View.OnClickListener listener, String tel) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_call, null);
		((TextView) view.findViewById(R.id.phoneNumber)).setText(tel);
		view.findViewById(R.id.canclTel).setOnClickListener(listener);
		view.findViewById(R.id.doCall).setOnClickListener(listener);
		return showAtBottom(view, parent);
	}

	private static PopupWindow showAtBottom(View view, View parent) {
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background is set so that the outside touch enabled below can dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	private static File newImageFile() {
		return new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 1:1裁剪，大图不经Intent返回，直接写入output
	 */
	private static Intent cropIntent(Uri output) {
		Intent intent = new Intent();
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		// With return-data off and EXTRA_OUTPUT set, the 600×600 result is written to output
		// instead of being carried in the Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}
}
