package com.velvovel.app.merchantsnew.ui;

import static com.velvovel.app.merchantsnew.AppTestSupport.server;
import static com.velvovel.app.merchantsnew.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovel.app.merchantsnew.AppTestSupport.Condition;
import com.velvovel.app.merchantsnew.AppTestSupport.HeldRequests;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.DateList;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageBucketChooseActivity;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageItem;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageZoomActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

/** Pictures: from the server by url (one, or paged), a local one by imageUri, choosing device pictures, removing a chosen one. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/** The device's images as MediaStore gives them: path, bucket id, bucket name. */
	public static class DeviceImages extends ContentProvider {
		/**
		 * Ignores the uri, selection and order. The cursor takes the caller's projection, and
		 * every row gives three values in the order path, bucket id, bucket name. The projection
		 * therefore has to name three columns in that order.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/sdcard/DCIM/a.jpg", "1", "Camera" });
			cursor.addRow(new Object[] { "/sdcard/DCIM/b.jpg", "1", "Camera" });
			// Three rows fall in bucket 1 and one in bucket 2, which gives the chooser its two
			// buckets.
			cursor.addRow(new Object[] { "/sdcard/DCIM/c.jpg", "1", "Camera" });
			cursor.addRow(new Object[] { "/sdcard/Download/d.jpg", "2", "Download" });
			return cursor;
		}

		/**
		 * ContentProvider declares the remaining methods abstract, so they are given here as
		 * no-ops.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Only the size of the blank bitmap matters; it is written as a PNG into a temporary file in
	 * the app's cache directory.
	 */
	static File picture(int width, int height) throws Exception {
		File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Uploads a picture to the stand-in as the app's upload screens do and gives its path. */
	static String upload(int width, int height) throws Exception {
		server();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// The listener's callbacks do nothing here; only the reply returned by toUploadFile is
		// used.
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			public void onUploadDone(int responseCode, String message) {
			}

			public void onUploadProcess(int uploadSize) {
			}

			public void initUpload(int fileSize) {
			}
		});
		String result = uploadUtil.toUploadFile(picture(width, height), "Filedata", "http://upload.example/Upload.ashx?");
		// The NowName field of the parsed reply is the stored picture's name, which the screens
		// take as their url.
		return JsonToImg.getImgID(result, RuntimeEnvironment.getApplication(), null).get("NowName");
	}

	/**
	 * Works only when the view shows a BitmapDrawable; any other drawable fails the cast.
	 */
	static int shownWidth(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void serverPicturesByUrlOneAndPaged() throws Exception {
		// The widths 31 and 47 differ so that each picture can be told apart later.
		String first = upload(31, 20);
		String second = upload(47, 20);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleSampleActivity.class).putExtra("url", second);
		// Holding the download lets the test see the screen before the picture arrives.
		HeldRequests held = new HeldRequests();
		try {
			SimpleSampleActivity one = Robolectric.buildActivity(SimpleSampleActivity.class, intent).setup().get();
			final ImageView photo = (ImageView) one.findViewById(R.id.iv_photo);
			// The screen opens without waiting for the download: the placeholder shows until the picture comes.
			assertNotEquals(47, shownWidth(photo));
			// Once the held request is let through, the test polls until the downloaded bitmap, 47
			// pixels wide, is shown.
			held.released.countDown();
			waitFor("the picture", new Condition() {
				@Override
				public boolean holds() {
					return shownWidth(photo) == 47;
				}
			});
		} finally {
			held.close();
		}

		intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class).putExtra("num", "1")
				.putExtra("url", first + "-" + second);
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The content view's first child is taken as the ViewPager, and its children are the pages
		// built so far.
		ViewGroup pages = (ViewGroup) pager.findViewById(android.R.id.content);
		pages = (ViewGroup) pages.getChildAt(0);
		List<Integer> widths = new ArrayList<Integer>();
		for (int i = 0; i < pages.getChildCount(); i++) {
			widths.add(shownWidth((ImageView) pages.getChildAt(i)));
		}
		// Both pictures must be among the built pages; on failure the message lists the widths
		// that were found.
		assertTrue(widths.toString(), widths.contains(31) && widths.contains(47));
		((ViewPager) pages).beginFakeDrag();
		((ViewPager) pages).fakeDragBy(100);
		((ViewPager) pages).endFakeDrag();
		// Idles the looper after the fake drag so the screen's counter is updated before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/2", ((TextView) pager.findViewById(R.id.num_txt)).getText().toString());
	}

	@Test
	public void localPictureByImageUri() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleSampleActivity.class)
				.putExtra("imageUri", "file:///sdcard/DCIM/a.jpg");
		SimpleSampleActivity one = Robolectric.buildActivity(SimpleSampleActivity.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) one.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
		// In Robolectric's default graphics mode, a decoded bitmap's description names its source,
		// so this shows that the screen decoded exactly the given uri.
		assertEquals("Bitmap for " + intent.getStringExtra("imageUri"), shadowOf(shown).getDescription());
	}

	@Test
	public void chosenDevicePicturesComeBackByBroadcast() throws Exception {
		// Registers DeviceImages under MediaStore's authority, so the chooser's queries reach it.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		// The chooser may add at most two pictures.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBucketChooseActivity.class).putExtra("can_add_image_size", 2);
		ImageBucketChooseActivity chooser = Robolectric.buildActivity(ImageBucketChooseActivity.class, intent).setup().get();
		AdapterView<?> buckets = (AdapterView<?>) chooser.findViewById(R.id.listview);
		assertEquals(2, buckets.getAdapter().getCount());
		// Opens the Camera bucket, the first row, with its three pictures.
		buckets.performItemClick(buckets.getAdapter().getView(0, null, buckets), 0, 0);

		AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.gridview);
		// The third click goes over the limit of two: it brings the toast, and the button stays at
		// 2/2.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		}
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(2/2)", ((TextView) chooser.findViewById(R.id.finish_btn)).getText().toString());
		chooser.findViewById(R.id.finish_btn).performClick();

		// The chooser hands back its choice by broadcast. The latest broadcast carries the first
		// two paths in the order they were clicked.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent back = sent.get(sent.size() - 1);
		assertEquals("com_velvovel_app_android_choseImg", back.getAction());
		List<ImageItem> chosen = (List<ImageItem>) back.getSerializableExtra("image_list");
		assertEquals("/sdcard/DCIM/a.jpg", chosen.get(0).sourcePath);
		assertEquals("/sdcard/DCIM/b.jpg", chosen.get(1).sourcePath);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void zoomRemovesTheShownPicture() throws Exception {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (String path : new String[] { "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg" }) {
			ImageItem item = new ImageItem();
			item.sourcePath = path;
			list.add(item);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class).putExtra("image_list", list)
				.putExtra("current_img_position", 1);
		// The zoom screen opens on position 1, the second of the three pictures.
		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, intent).setup().visible().get();
		zoom.findViewById(R.id.photo_bt_del).performClick();

		// The delete button removes the shown picture from the static DateList.mDataList, leaving
		// the first and third.
		assertEquals(2, DateList.mDataList.size());
		assertEquals("/sdcard/a.jpg", DateList.mDataList.get(0).sourcePath);
		assertEquals("/sdcard/c.jpg", DateList.mDataList.get(1).sourcePath);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The latest broadcast gives the removed position, 1, as a string.
		assertEquals("1", sent.get(sent.size() - 1).getStringExtra("Index"));
	}
}
