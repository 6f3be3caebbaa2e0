/*
 * Loads one job application by the ID passed in the intent and fills the detail screen with it. A
 * worker thread calls getApplyByID and parses the reply with JsonToRecruit.getApplytDetail. It
 * then posts a runnable that sets every field and the avatar. The volatile destroyed flag is
 * checked both on that thread and in each posted runnable, and onDestroy clears the handler's
 * queue, so no work touches the views after the activity is gone. One click listener serves the
 * back button, the avatar zoom, and the phone popup's own buttons.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.scroll.UserDefineScrollView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.util.Calendar;
import java.util.HashMap;

public class ApplyDetailActivity extends Activity{
	private ImageView avater ;
	private TextView name;
	private TextView sex;
	private TextView age;
	private TextView education;
	private TextView work_experience;
	private TextView position;
	private TextView salary;
	private LinearLayout occupational_history;
	private TextView companyname;
	private TextView position_history;
	private TextView salary_history;
	private TextView workingtime_history;
	private TextView jobcontent_history;
	private TextView school;
	private TextView professional;
	private TextView educationtime;
	private TextView details_content;
	private TextView call ;
	private TextView invited;
	private DisplayImageOptions options ;
	private RelativeLayout detail_return;
	final Handler handler = new Handler();
	/**
	 * Written on the main thread in onDestroy and read by the loader thread, hence volatile.
	 */
	private volatile boolean destroyed;
	/**
	 * Parsed from the string extra "ID"; a missing or non-numeric extra makes parseInt throw in
	 * onCreate.
	 */
	private int ID ;
	private UserDefineScrollView scrollciew ;
	private LinearLayout bottom;
	private TextView addtime;
	private CustomProgress customProgress;
	private PopupWindow popupWindow ;
	/**
	 * Filled only after a successful load; used both by the phone popup and by the call intent.
	 */
	private String tel;
	private String Img;
	// 学历
	private static String [] educationArray  = new String[]{"高中以下","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};
	// 工作经验
	private static String [] experienceArray  = new String[]{"无经验","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};
	// 薪酬
	private static String[] salaryArray = new String[]{"面议","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};
	// 以往薪酬
	private static String[] salary2Array = new String[]{"保密","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_detail);
		ID = Integer.parseInt(getIntent().getStringExtra("ID"));
		init();
	}
	private void init() {
		scrollciew = (UserDefineScrollView) findViewById(R.id.scrollciew);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		detail_return = (RelativeLayout) findViewById(R.id.detail_return);
		avater = (ImageView) findViewById(R.id.avater);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		addtime = (TextView) findViewById(R.id.addtime);
		education =(TextView) findViewById(R.id.education);
		work_experience =(TextView) findViewById(R.id.work_experience);
		position =(TextView) findViewById(R.id.position);
		salary =(TextView) findViewById(R.id.salary);
		occupational_history =(LinearLayout) findViewById(R.id.occupational_history);
		companyname =(TextView) findViewById(R.id.companyname);
		position_history =(TextView) findViewById(R.id.position_history);
		salary_history =(TextView) findViewById(R.id.salary_history);
		workingtime_history =(TextView) findViewById(R.id.workingtime_history);
		jobcontent_history =(TextView) findViewById(R.id.jobcontent_history);
		school =(TextView) findViewById(R.id.school);
		professional =(TextView) findViewById(R.id.professional);
		educationtime =(TextView) findViewById(R.id.educationtime);
		details_content =(TextView) findViewById(R.id.details_content);
		call = (TextView) findViewById(R.id.call);
		invited = (TextView) findViewById(R.id.invited);

		detail_return.setOnClickListener(tvOnClick);
		avater.setOnClickListener(tvOnClick);
		call.setOnClickListener(tvOnClick);
		invited.setOnClickListener(tvOnClick);
		// The loader thread starts only after the progress dialog is shown, so customProgress is
		// non-null inside loadDetailRunnable.
		if(IsNetWorkAvailable.checkNetWork(ApplyDetailActivity.this)){
			customProgress = CustomProgress.show(this, "正在加载...", false, null);
			new Thread(loadDetailRunnable).start();
		}
		// Assigning this after the thread starts is enough, because options is read only in a
		// runnable posted to the main thread, which runs after onCreate returns.
		options = ImgOptions.getOptions();

	}
	/**
	 * Also passed to showTelPopupWindow, so the popup's canclTel and doCall buttons are handled by
	 * the cases below.
	 */
	private View.OnClickListener tvOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_return:
				finish();
				break;
			case R.id.avater:
				Intent urlIntent = new Intent(ApplyDetailActivity.this,SimpleSampleActivity.class);
				// Img is still null until the detail load has finished.
				urlIntent.putExtra("url", Img);
				startActivity(urlIntent);
				overridePendingTransition(R.anim.activity_fade_in,0);
				break;
			case R.id.call:
				// isFastDoubleClick stops a quick second tap from opening another popup.
				if(!CommonUtils.isFastDoubleClick()){
					popupWindow =HandlePicture.showTelPopupWindow(v, ApplyDetailActivity.this, tvOnClick, tel);
				}
				break;
			case R.id.canclTel:
				popupWindow.dismiss();
				break;
			case R.id.doCall :
				popupWindow.dismiss();
				// ACTION_CALL dials straight away instead of opening the dialer, which requires
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
				startActivity(callIntent);
				break;
			default:
				break;
			}
		}
	};
	private Runnable loadDetailRunnable = new Runnable() {

		@Override
		public void run() {
			Apply apply = new ApplyImp();
			final String result = apply.getApplyByID(ID, ApplyDetailActivity.this, handler);
			// Checked right after the blocking network call, so a screen closed during the request
			// skips the dismiss and the parsing.
			if(destroyed){
				return;
			}
			customProgress.dismiss();
			if(result!=null){
				final HashMap<String,String>	map =	JsonToRecruit.getApplytDetail(result,ApplyDetailActivity.this, handler);
				// A null parse result is reported to the user as deleted data.
				if(map!=null){
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Checked again on the main thread, because the worker can post this
							// after onDestroy has already cleared the queue.
							if(destroyed){
								return;
							}
							scrollciew.setVisibility(View.VISIBLE);
							bottom.setVisibility(View.VISIBLE);
							// Spaces are removed so the number forms a valid "tel:" URI.
							tel = map.get("Phone").replaceAll(" ", "");
							name.setText(map.get("Name"));
							int Sex = Integer.parseInt(map.get("Sex"));
							// Unlike the list's index lookup, any value other than 0 shows the
							// woman drawable here.
							if(Sex==0){
								sex.setBackgroundResource(R.drawable.man);
							}else{
								sex.setBackgroundResource(R.drawable.woman);
							}
							Calendar calendar = Calendar.getInstance();
							int nowYear = calendar.get(Calendar.YEAR);
							int Age =nowYear - Integer.parseInt(map.get("Birth"));
							age.setText(String.valueOf(Age));
							addtime.setText(map.get("AlterTime"));
							education.setText(educationArray[Integer.parseInt(map.get("Education"))]);
							int Experience = Integer.parseInt(map.get("Experience"));
							work_experience.setText(experienceArray[Experience]);
							if(Experience>1){// 有工作经验（非无经验、非应届生）时显示职业经历，否则隐藏
								occupational_history.setVisibility(View.VISIBLE);
								companyname.setText(map.get("Companyname"));
								position_history.setText(map.get("PositionHistory"));
								// Indexes salary2Array, so a code of 0 shows the confidential
								// entry.
								salary_history.setText(salary2Array[Integer.parseInt(map.get("SalaryHistory"))]);
								workingtime_history.setText(map.get("WorkTime"));
								jobcontent_history.setText(map.get("WorkContent"));
							}else{
								occupational_history.setVisibility(View.GONE);
							}
							salary.setText(salaryArray[Integer.parseInt(map.get("Salary"))]);
							position.setText(map.get("Position"));
							school.setText(map.get("SchoolName"));
							professional.setText(map.get("Professional"));
							educationtime.setText(map.get("SchoolTime"));
							details_content.setText(map.get("DetailsContent"));
							Img = map.get("Img");
							handler.post(new Runnable() {

								@Override
								public void run() {
									// The avatar URL is the fixed host prefix followed by the
									// stored Img path.
									ImageLoader.getInstance().displayImage("http://www.img-host.example"+Img, avater, options);
								}
							});
						}
					});

				}else{
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(destroyed){
								return;
							}
							Toast.makeText(ApplyDetailActivity.this,"数据已删除!",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Clearing the queue covers runnables already posted; the destroyed flag covers any the
		// worker posts afterwards.
		handler.removeCallbacksAndMessages(null);
		if(customProgress != null){
			customProgress.dismiss();
		}

	}
}
