/*
 * Lets the user pick up to can_add_image_size images from the gallery, in two modes within one
 * activity. showBuckets lists the albums built from MediaStore, and tapping one makes showImages
 * swap in a grid of that album. imageList is the mode flag (null in the list, the open album's
 * items in the grid), and onBackPressed relies on it. The finish button broadcasts selectedList as
 * image_list to this app's own package, then closes.
 */
package com.velvovel.app.merchantsnew.ui.chosemoreimg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：先列出手机里的相册，点开一个相册后多选图片（最多 can_add_image_size 张），
 * 完成时用广播 com_velvovel_app_android_choseImg 把所选图片（image_list）发回发布页面。
 */
public class ImageBucketChooseActivity extends Activity {

	/**
	 * Read from the can_add_image_size extra; with the default 0, every tap in the grid shows the
	 * limit toast.
	 */
	private int availableSize;
	// 相册：ID、名称和其中的图片（按修改时间从新到旧）
	private List<String> bucketIds = new ArrayList<String>();
	private List<String> bucketNames = new ArrayList<String>();
	/**
	 * The three lists are parallel: index i of bucketIds, bucketNames and buckets all describe the
	 * same album.
	 */
	private List<List<ImageItem>> buckets = new ArrayList<List<ImageItem>>();
	// 当前打开的相册里的图片，为 null 时显示的是相册列表
	private List<ImageItem> imageList;
	/**
	 * Holds the same ImageItem objects as imageList. ImageItem has no equals, so contains() and
	 * remove() match by identity; this works because taps always take the item from imageList.
	 */
	private ArrayList<ImageItem> selectedList = new ArrayList<ImageItem>();
	private TextView finish_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		availableSize = getIntent().getIntExtra("can_add_image_size", 0);
		loadBuckets();
		showBuckets();
	}

	// 从MediaStore读取所有图片，按相册分组
	private void loadBuckets() {
		// Column order here fixes the cursor indexes used below: 0 is the file path, 1 the bucket
		// ID and 2 the bucket name.
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Sorting by DATE_MODIFIED descending puts each album's newest image first, where it
		// serves as the cover, and orders albums by their newest image.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String bucketId = cursor.getString(1);
			// indexOf is a linear search over the albums seen so far; an album is created only
			// together with its first image, so no album is ever empty.
			int index = bucketIds.indexOf(bucketId);
			if (index < 0) {
				bucketIds.add(bucketId);
				bucketNames.add(cursor.getString(2));
				buckets.add(new ArrayList<ImageItem>());
				index = buckets.size() - 1;
			}
			ImageItem item = new ImageItem();
			item.sourcePath = cursor.getString(0);
			buckets.get(index).add(item);
		}
		cursor.close();
	}

	private void showBuckets() {
		// setContentView replaces the whole screen, so every view and listener is looked up and
		// bound again on each switch.
		imageList = null;
		setContentView(R.layout.act_image_bucket_choose);
		RelativeLayout gallery_return = (RelativeLayout) findViewById(R.id.gallery_return);
		ListView listview = (ListView) findViewById(R.id.listview);
		gallery_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setAdapter(new BucketAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(position);
			}
		});
	}

	private void showImages(int bucket) {
		imageList = buckets.get(bucket);
		// A selection never carries over: opening any album, even the same one again, starts from
		// none.
		selectedList.clear();
		setContentView(R.layout.act_image_choose);
		RelativeLayout choseimg_return = (RelativeLayout) findViewById(R.id.choseimg_return);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		finish_btn = (TextView) findViewById(R.id.finish_btn);
		updateFinishText();
		final ImageAdapter adapter = new ImageAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				// Tapping a selected item drops it. An unselected item is added only while fewer
				// than availableSize are chosen; e.g. with availableSize 5, the sixth pick shows
				// the toast instead.
				if (selectedList.contains(item)) {
					selectedList.remove(item);
				} else if (selectedList.size() < availableSize) {
					selectedList.add(item);
				} else {
					Toast.makeText(ImageBucketChooseActivity.this, "最多选择" + availableSize + "张图片",
							Toast.LENGTH_SHORT).show();
				}
				updateFinishText();
				adapter.notifyDataSetChanged();
			}
		});
		choseimg_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBuckets();
			}
		});
		finish_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com_velvovel_app_android_choseImg");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// 接收者以 RECEIVER_NOT_EXPORTED 注册，只收本应用的广播
				intent.setPackage(getPackageName());
				// selectedList is an ArrayList of Serializable items, so it fits a Serializable
				// extra; finish() follows at once, so this broadcast is the only way the choice
				// goes back.
				intent.putExtra("image_list", selectedList);
				sendBroadcast(intent);
				finish();
			}
		});
	}

	private void updateFinishText() {
		finish_btn.setText("完成(" + selectedList.size() + "/" + availableSize + ")");
	}

	@Override
	public void onBackPressed() {
		// In the grid, back returns to the album list and drops the selection; only from the list
		// does it close the activity.
		if (imageList != null) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.item_bucket_list, null);
			}
			ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView count = (TextView) convertView.findViewById(R.id.count);
			List<ImageItem> bucket = buckets.get(position);
			// Index 0 is the album's newest image and always exists, since albums are never
			// created empty.
			ImageLoader.getInstance().displayImage("file://" + bucket.get(0).sourcePath, cover);
			name.setText(bucketNames.get(position));
			count.setText(bucket.size() + "张");
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.item_image_list, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			View image_selected_bg = convertView.findViewById(R.id.image_selected_bg);
			ImageView selected_tag = (ImageView) convertView.findViewById(R.id.selected_tag);
			ImageLoader.getInstance().displayImage("file://" + imageList.get(position).sourcePath, image);
			// The overlay and tick are shown or hidden together, and are set on every bind because
			// convertView may be a recycled cell.
			int visibility = selectedList.contains(imageList.get(position)) ? View.VISIBLE : View.GONE;
			image_selected_bg.setVisibility(visibility);
			selected_tag.setVisibility(visibility);
			return convertView;
		}
	}
}
