/*
 * Feeds the publish page's image grid from the list passed in, which it keeps by reference, so
 * changes to that list appear after notifyDataSetChanged.
 */
package com.velvovel.app.merchantsnew.ui.chosemoreimg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;

import java.util.List;

/**
 * 发布页面的图片格子：已选的图片，后面跟一个“添加”格子（选满8张时不再显示）
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> mDataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// Example: 3 images give 4 cells, the fourth being the add cell; 8 images leave 0
		// available and give exactly 8 cells.
		if (DateList.getAvailableSize(mDataList) == 0) {
			return mDataList.size();
		}
		return mDataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item behind it, so it gets null.
		return position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
		// A position equal to the list size can only be the add cell, which getCount includes only
		// while fewer than 8 images are chosen.
		if (position == mDataList.size()) {
			imageView.setImageResource(R.drawable.btn_add_pic);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mDataList.get(position).sourcePath, imageView);
		}
		return convertView;
	}
}
