/*
 * Shows the details of one listing, all taken from Intent extras that
 * MerchantsDetailActivity.onItemClick fills from a list row, and routes four tappable views to
 * closing the screen, an image preview, a renting form or a recommendation screen. onCreate calls
 * init to bind the views before getData writes text into them and attaches the shared listener.
 * getData also stores the place name and listing title in fields, and the click handler later
 * reads them to build the value it passes on.
 */
package com.velvovel.app.merchantsnew.module.zhaoshang;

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
import com.velvovel.app.merchantsnew.module.commission.EarnCommissionNewActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

/**
 * 招商房源描述页面
 *
 */
public class MerchantsDetaiHouseActivity extends Activity{
	private RelativeLayout merchants_detail_return_layout;//返回按钮
    private TextView merchants_detail_house_topname;	  //顶部开间厂房名字
    private ImageView merchants_detail_house_topimg;	  //顶部开间厂房图片
    private TextView merchants_detail_house_title;		  //厂房标题
    private TextView merchants_detail_hosuse_linkman;	  //联系人
    private TextView merchants_detail_hosuse_address;	  //地址
    private TextView merchants_detail_hosuse_price;		  //价格
    private TextView merchants_detail_hosuse_acreage;	  //面积
    private TextView merchants_detail_hosuse_tel;	  	  //联系电话
    private TextView merchants_detail_hosuse_declare;	  //详细描述
    private TextView merchants_detail_house_renting;	  //出租按钮
    private TextView merchants_detail_house_recommend;	  //推荐按钮
   /**
    * Both are set in getData from the "kjyname" and "hTitle" extras and joined as kjyname + " " +
    * Title, so "Park A" and "Room 3" become "Park A Room 3"; a missing extra is null and is
    * concatenated as the text "null".
    */
   String kjyname;	//开间厂房名称
   String Title;   //厂房名称
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_detail_house); 
		// Order matters: getData calls setText on the fields that init assigns, so running it
		// first would hit null view references.
		init();				//初始化
		getData();			//获取数据
		
	}
	
	/**
	 * 初始化数据
	 */
	private void getData(){
		Intent intent = getIntent();
		Title = intent.getStringExtra("hTitle");
		kjyname = intent.getStringExtra("kjyname");
		// The same title fills both the top bar and the body heading.
		merchants_detail_house_topname.setText(Title);
		merchants_detail_house_title.setText(Title);
		merchants_detail_hosuse_address.setText(intent.getStringExtra("hAddress"));
		merchants_detail_hosuse_linkman.setText(intent.getStringExtra("Linkman"));
		merchants_detail_hosuse_price.setText(intent.getStringExtra("hPrice"));
		merchants_detail_hosuse_acreage.setText(intent.getStringExtra("hArea"));
		merchants_detail_hosuse_tel.setText(intent.getStringExtra("hTel"));
		merchants_detail_hosuse_declare.setText(intent.getStringExtra("hContent"));
		// One listener serves all four views; tvOnClick tells them apart by view id.
		merchants_detail_return_layout.setOnClickListener(tvOnClick);
    	merchants_detail_house_topimg.setOnClickListener(tvOnClick);
    	merchants_detail_house_renting.setOnClickListener(tvOnClick);
    	merchants_detail_house_recommend.setOnClickListener(tvOnClick);
		// Image display is posted to the main-thread queue, so it runs after onCreate returns; the
		// relative path in "hImageUrl" is appended to a fixed host prefix.
		handler.post(new Runnable() {			
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("http://www.merchants.example"+intent.getStringExtra("hImageUrl"), merchants_detail_house_topimg);
			}
		});
		
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		merchants_detail_return_layout = (RelativeLayout) findViewById(R.id.merchants_detail_return_layout);
		merchants_detail_house_topname = (TextView) findViewById(R.id.merchants_detail_house_topname);
		merchants_detail_house_topimg = (ImageView) findViewById(R.id.merchants_detail_house_topimg);
		merchants_detail_house_title = (TextView) findViewById(R.id.merchants_detail_house_title);
		merchants_detail_hosuse_linkman = (TextView) findViewById(R.id.merchants_detail_hosuse_linkman);
		merchants_detail_hosuse_address = (TextView) findViewById(R.id.merchants_detail_hosuse_address);
		merchants_detail_hosuse_price= (TextView) findViewById(R.id.merchants_detail_hosuse_price);
		merchants_detail_hosuse_acreage = (TextView) findViewById(R.id.merchants_detail_hosuse_acreage);
		merchants_detail_hosuse_tel = (TextView) findViewById(R.id.merchants_detail_hosuse_tel);
		merchants_detail_hosuse_declare = (TextView) findViewById(R.id.merchants_detail_hosuse_declare);
		merchants_detail_house_renting = (TextView) findViewById(R.id.merchants_detail_house_renting);
		merchants_detail_house_recommend = (TextView) findViewById(R.id.merchants_detail_house_recommend);
	}
	
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener tvOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.merchants_detail_return_layout:
				//返回
				finish();
				break;
			case R.id.merchants_detail_house_topimg:
				//进入图片预览页面
                Intent urlIntent = new Intent(MerchantsDetaiHouseActivity.this, SimpleSampleActivity.class);
                // The preview screen gets the raw "hImageUrl" value, without the host prefix used
                // for display in getData.
                urlIntent.putExtra("url", getIntent().getStringExtra("hImageUrl"));
                startActivity(urlIntent);
                // Fade-in animation for the screen being opened; 0 means no exit animation for
                // this one.
                overridePendingTransition(R.anim.activity_fade_in, 0);
                
				break;
			case R.id.merchants_detail_house_renting:
				//发起招租信息
				Intent rentingIntent = new Intent(MerchantsDetaiHouseActivity.this,RentingActivity.class);
				rentingIntent.putExtra("kjyname", kjyname+" "+Title);
				startActivity(rentingIntent);
				
				break;
			case R.id.merchants_detail_house_recommend:
				//推荐信息
				Intent intent =new Intent(MerchantsDetaiHouseActivity.this,EarnCommissionNewActivity.class);
				// Same combined name as the renting screen gets, plus a "layoutStyle" extra of "1"
				// that is read by the commission screen.
				intent.putExtra("layoutStyle","1");
				intent.putExtra("kjyname", kjyname+" "+Title);
				startActivity(intent);
				break;

			default:
				break;
			}
			
		}
	};
}
