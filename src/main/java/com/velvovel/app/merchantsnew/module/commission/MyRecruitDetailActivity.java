/*
 * Shows one recruitment posting built entirely from the launching Intent's extras. onCreate keeps
 * the extras Bundle, init binds the views and attaches one shared click listener, and setDate
 * fills the views from the Bundle. Salary, education and experience arrive as numeric codes that
 * index the label arrays. The kept Bundle is reused by the click handler: the image opens a zoom
 * screen, the see button sends only the posting's ID, and the alter button forwards every extra to
 * the edit screen.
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

public class MyRecruitDetailActivity extends Activity{

	private RelativeLayout detail_return;
	private TextView button_alter;
	private TextView button_see;
	private ImageView img_top;
	private TextView companyname;
	private TextView position;
	private TextView salary;
	private TextView education;
	private TextView experience;
	private TextView position_request;
	private TextView companydetail;
	private TextView linkman;	
	private TextView phone;
	private TextView company_address;
	private TextView folies;
	
	 /**
	  * Stays null until onCreate reads the extras, so init and setDate must not run before that.
	  */
	 Bundle bundle;
	 final Handler han = new Handler();
	 /**
	  * The code in the extras is the array index: education codes 0..7, experience codes 0..6,
	  * salary codes 0..9.
	  */
	 String[] educationArray = {"不限","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};
	 String[] experienceArray = {"不限","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};
	 String[] salaryArray = {"面议","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};
	 int Salary;
	 int Education ;
	 int Experience;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrecruit_detail);	
		bundle=this.getIntent().getExtras();
		// init must run before setDate, because setDate writes into the views that init looks up.
		init();
		setDate();
	}
	
	private void init(){
		detail_return = (RelativeLayout) findViewById(R.id.detail_return);
		button_alter=(TextView)findViewById(R.id.button_alter);
		button_see=(TextView)findViewById(R.id.button_see);
		img_top=(ImageView)findViewById(R.id.img_top);
		companyname=(TextView)findViewById(R.id.companyname);
		position=(TextView)findViewById(R.id.position);
		salary=(TextView)findViewById(R.id.salary);
		education=(TextView)findViewById(R.id.education);
		experience=(TextView)findViewById(R.id.experience);
		position_request=(TextView)findViewById(R.id.position_request);
		companydetail=(TextView)findViewById(R.id.companydetail);
		linkman=(TextView)findViewById(R.id.linkman);	
		phone=(TextView)findViewById(R.id.phone);
		company_address=(TextView)findViewById(R.id.company_address);		
		folies=(TextView)findViewById(R.id.folies);
		detail_return.setOnClickListener(btnOnClick);
		img_top.setOnClickListener(btnOnClick);
		button_see.setOnClickListener(btnOnClick);
		button_alter.setOnClickListener(btnOnClick);
	}

	
    /**
     * Every key read here with get(...).toString() must be present in the extras. Example: a
     * Salary extra of "3" parses to 3 and shows salaryArray[3], "2000-3000". A code outside its
     * array's range throws ArrayIndexOutOfBoundsException.
     */
    private void setDate(){
		companyname.setText(bundle.get("CompanyName").toString());
		position.setText(bundle.get("Position").toString());
		Salary=Integer.parseInt(bundle.get("Salary").toString());
		salary.setText(salaryArray[Salary]);
		Education=Integer.parseInt(bundle.get("education").toString());
		education.setText(educationArray[Education]);
		Experience=Integer.parseInt(bundle.get("experience").toString());
		experience.setText(experienceArray[Experience]);
		position_request.setText(bundle.get("position_introduce").toString());
		companydetail.setText(bundle.get("Detail").toString());
		linkman.setText(bundle.get("linkman").toString());
		phone.setText(bundle.get("phone").toString());
		company_address.setText(bundle.get("Address").toString());
		folies.setText(bundle.get("folies").toString());
    	// The image load is posted to the main-thread handler, so it runs after setDate returns.
    	// The URL is the image host prefix joined to the relative "Img" path.
    	han.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("http://img.app-host.example"+bundle.getString("Img"), img_top);
			}
		});
	}
    
	/**
	 * A single listener serves all four views and chooses its action by the clicked view's id.
	 */
	private  View.OnClickListener btnOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_return:
				finish();
				break;
			case R.id.img_top:
				Intent urlIntent=new Intent(MyRecruitDetailActivity.this,SimpleSampleActivity.class);
				// Passes the relative "Img" path as it is, without the host prefix used in
				// setDate.
				urlIntent.putExtra("url", bundle.getString("Img"));
				startActivity(urlIntent);
				overridePendingTransition(R.anim.activity_fade_in,0);
				break;
			case R.id.button_see:
				Intent seeIntent=new Intent(MyRecruitDetailActivity.this,SeeRecruitActivity.class);
				seeIntent.putExtra("RecruitID", bundle.get("ID").toString());
				startActivity(seeIntent);
				break;
			case R.id.button_alter:
				Intent intent=new Intent(MyRecruitDetailActivity.this,MyRecruitAlterActivity.class);
				// Forwards every extra so the edit screen receives the same keys this screen read.
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
