/*
 * Shows one detail entry built from the launching intent. onCreate inflates the layout, and init
 * looks up the views and makes the return bar finish the activity. getDate then fills the name,
 * content and title from the extras "UserName", "Detail" and "Title". It appends the "TitleImage"
 * path to a fixed host and loads that URL into the avatar view through the shared ImageLoader.
 */
package com.velvovel.app.merchantsnew;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 详情页面
 */
public class DetailsActivity extends Activity
{
	// 详情页头像
	private ImageView details_avatar;
	// 详情页昵称
	private TextView details_name;
	// 详情内容
	private TextView details_content;
	// 标题
	private TextView itemTitle;
	// 页面返回
	private RelativeLayout details_return;
	// 详情图片
	private String TitleImage;
	// 提示内容
	private TextView personal_top_alter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_informatiom);
		// init must run first, because getDate writes into the views that init looks up.
		init();
		getDate();

	}

	/**
	 * 通知详情页数据
	 */
	private void getDate()
	{
		String user_mage = null; // 用户昵称
		String message_content = null; // 详情内容
		String title = null; // 标题

		// All four extras are required: a missing key makes get return null and toString throw,
		// and so does an intent with no extras at all.
		user_mage = getIntent().getExtras().get("UserName").toString();
		// Declared final so that the Runnable posted below can read it.
		final String TitleImage = getIntent().getExtras().get("TitleImage").toString();
		message_content = getIntent().getExtras().get("Detail").toString();
		title = getIntent().getExtras().get("Title").toString();

		details_name.setText(user_mage); // 内容昵称
		// An empty content or title string leaves whatever text the layout already shows.
		if (message_content.length() > 0)
		{
			details_content.setText(message_content); // 通知内容
		}
		if (title.length() > 0)
		{
			itemTitle.setText(title); // 通知标题
		}

		// The Handler belongs to the main thread, so the image load runs later on that thread,
		// once the current onCreate pass has returned.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				ImageLoader.getInstance().displayImage("http://www.merchant-portal.example" + TitleImage, details_avatar);
			}
		});

	}

	/**
	 * 初始化
	 */
	private void init()
	{

		details_return = (RelativeLayout) findViewById(R.id.details_return);
		details_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DetailsActivity.this.finish();
			}
		});
		details_avatar = (ImageView) findViewById(R.id.details_avatar);
		details_name = (TextView) findViewById(R.id.details_name);
		details_content = (TextView) findViewById(R.id.details_content);
		itemTitle = (TextView) findViewById(R.id.item_title);
	}

}
