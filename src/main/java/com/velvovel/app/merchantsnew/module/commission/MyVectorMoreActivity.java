/*
 * Shows one property listing whose fields all arrive as string extras on the launching intent.
 * onCreate binds the views in init and then fills them in setDate, so init must run first or every
 * setText call would hit a null field. The picture is loaded through the shared ImageLoader by
 * appending the "Images" extra to a fixed host string. One click listener serves three views: back
 * finishes the screen, edit forwards the whole extras bundle to MyVectorAlterActivity, and tapping
 * the picture opens SimpleSampleActivity with the "Images" value.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

//我的产业详细信息
public class MyVectorMoreActivity extends Activity {
	private RelativeLayout myvector_more_return;//返回
	private ImageView myvector_more_img;//图片
	private TextView myvector_more_alter;//编辑
	private TextView myvector_more_name;//名称
	private TextView myvector_more_intro;//简介
	private TextView myvector_more_linkman;//联系人
	private TextView myvector_more_qq;//QQ
	private TextView myvector_more_mobilenumber;//手机号
	private TextView myvector_more_address;//地址
	private TextView myvector_more_type;//楼盘类型
	private TextView myvector_more_acreage;//楼盘面积
	private TextView myvector_more_propertyfee;//物业费
	private TextView myvector_more_price;//价格
	/**
	 * Labels for kjyType, counted from one: setDate subtracts one from the extra, so "1" maps to
	 * index 0 and "7" maps to index 6, the last of the seven entries.
	 */
	private final String[] menuType=new String[]{
			"科技园","厂房","写字楼","工业园","商铺","专业市场","土地"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvector_more);
		init();
		setDate();
	}
	private void init(){
		myvector_more_return=(RelativeLayout) findViewById(R.id.myvector_more_return);
		myvector_more_alter=(TextView) findViewById(R.id.myvector_more_alter);
		myvector_more_img=(ImageView) findViewById(R.id.myvector_more_img);
		myvector_more_name=(TextView) findViewById(R.id.myvector_more_name);
		myvector_more_intro=(TextView) findViewById(R.id.myvector_more_intro);
		myvector_more_linkman=(TextView) findViewById(R.id.myvector_more_linkman);
		myvector_more_qq=(TextView) findViewById(R.id.myvector_more_qq);
		myvector_more_mobilenumber=(TextView) findViewById(R.id.myvector_more_mobilenumber);
		myvector_more_address=(TextView) findViewById(R.id.myvector_more_address);
		myvector_more_type=(TextView) findViewById(R.id.myvector_more_type);
		myvector_more_acreage=(TextView) findViewById(R.id.myvector_more_acreage);
		myvector_more_propertyfee=(TextView) findViewById(R.id.myvector_more_propertyfee);
		myvector_more_price=(TextView) findViewById(R.id.myvector_more_price);
		myvector_more_return.setOnClickListener(buttonOnClick);
		myvector_more_alter.setOnClickListener(buttonOnClick);
		myvector_more_img.setOnClickListener(buttonOnClick);
	}
	private void setDate(){
		final Intent intent=getIntent();
		myvector_more_name.setText(intent.getStringExtra("KjyName"));
		myvector_more_intro.setText(intent.getStringExtra("Remark_Summary"));
		myvector_more_linkman.setText(intent.getStringExtra("LinkMan"));
		myvector_more_qq.setText(intent.getStringExtra("QQ"));
		myvector_more_mobilenumber.setText(intent.getStringExtra("ModelTel"));
		myvector_more_address.setText(intent.getStringExtra("Address"));
		// Integer.parseInt throws on a missing or non-numeric kjyType, and a value outside 1..7
		// throws ArrayIndexOutOfBoundsException, so either one ends onCreate with an exception;
		// for example "3" gives index 2, the third label.
		myvector_more_type.setText(menuType[Integer.parseInt(intent.getStringExtra("kjyType"))-1]);
		myvector_more_acreage.setText(intent.getStringExtra("BuildingArea"));
		myvector_more_propertyfee.setText(intent.getStringExtra("Wuye"));
		myvector_more_price.setText(intent.getStringExtra("Price"));
		// The Handler is created in onCreate on the main thread, so it posts to the main looper,
		// and the image request runs only after onCreate has returned.
		Handler han=new Handler();
		han.post(new Runnable() {
			
			@Override
			public void run() {
				// The "Images" extra is a path that is joined straight onto the host; a null extra
				// becomes the text "null" in the address by Java string concatenation.
				ImageLoader.getInstance().displayImage("http://www.portal.example"+intent.getStringExtra("Images"), myvector_more_img);
			}
		});
		
	}
	private View.OnClickListener buttonOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myvector_more_return:
				//返回
				MyVectorMoreActivity.this.finish();
				break;
			case R.id.myvector_more_alter:
				//编辑
				Intent intent1 = new Intent(MyVectorMoreActivity.this,
						MyVectorAlterActivity.class);
				// The edit screen gets exactly the keys this screen read, because the same extras
				// bundle is copied over unchanged.
				Bundle bundle =MyVectorMoreActivity.this.getIntent().getExtras();
				intent1.putExtras(bundle);
				MyVectorMoreActivity.this.startActivity(intent1);
				break;
			case R.id.myvector_more_img:
				//图片
				Intent intent=new Intent(MyVectorMoreActivity.this,SimpleSampleActivity.class);
			    // The raw "Images" path is passed here, without the host prefix that is used for
			    // display.
			    intent.putExtra("url",MyVectorMoreActivity.this.getIntent().getStringExtra("Images"));
			    startActivity(intent);    
			    // Passing 0 as the exit animation means this screen plays no outgoing animation
			    // while the zoom screen fades in.
			    MyVectorMoreActivity.this.overridePendingTransition(R.anim.activity_fade_in, 0);
			}
		}
	};
}
