/*
 * Shows one stored application or resume record, chosen by the ID string passed in the launching
 * Intent. onCreate reads that ID and calls init, which binds the views and, if the network check
 * passes, shows a progress dialog and starts detailLoader on a new thread. detailLoader fetches
 * the record as text, parses it into the shared map, and posts work to the main-thread handler
 * that fills the views, turning stored index codes into labels through the string arrays. The
 * avatar and edit clicks read the same map, so they do nothing until loading has filled it.
 * onDestroy sets destroyed and drops pending handler work so that late results never touch a
 * finished screen.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.util.Calendar;
import java.util.HashMap;

public class MyApplyDetailActivity extends Activity {

	private int ID;
	private RelativeLayout detail_return;//关闭
	private TextView apply_alter;//编辑
	//基本信息
	private ImageView avater;//头像
	private TextView name;//名字
	private TextView sex;//性别
	private TextView age;//年龄
	private TextView addtime;//更新时间
	//教育经历
	private TextView education;//学历
	private TextView work_experience;//工作年限
	//期望工作
	private TextView position;//职能
	private TextView salary;//期望薪资
	//工作经历的控件
	private LinearLayout occupational_history;//工作经历布局
	private TextView companyname;//公司名称
	private TextView position_history;//工作职位
	private TextView salary_history;//工作薪资
	private TextView workingtime_history;//工作时间
	private TextView jobcontent_history;//工作内容
	// 个人优势
	private TextView school;//学校
	private TextView professional;//专业
	private TextView educationtime;//学校时间
	private TextView details_content;//个人优势
	
	/**
	 * Written by the loader thread and read by the posted UI work and the click handler; it stays
	 * null until a parse succeeds, and also when the parser returns null.
	 */
	private HashMap<String, String> map;
	private CustomProgress customProgress;
	
	/**
	 * Position matters: the record stores an index, so "4" shows 本科, and reordering these entries
	 * would relabel every stored value.
	 */
	private String[] educationArray = {"高中以下","高中", "中专/技校", "大专", "本科", "硕士", "博士", "MBA/EMBA"};
	private String[] experienceArray = {"无经验", "应届生","1年以下", "1-3年", "3-5年", "5-10年", "10年以上"};
	/**
	 * Used for the expected salary; index 0 means negotiable.
	 */
	private String[] salaryArray = {"面议", "1000以下", "1000-2000", "2000-3000", "3000-5000", "5000-8000", "8000-12000", "12000-20000", "20000-25000", "25000以上"};
	/**
	 * Used for the past salary; it differs from salaryArray only in entry 0.
	 */
	private String[] salary2Array = {"保密", "1000以下", "1000-2000", "2000-3000", "3000-5000", "5000-8000", "8000-12000", "12000-20000", "20000-25000", "25000以上"};
	
	private DisplayImageOptions options;
	/**
	 * Created while the activity is constructed on the main thread, so posted Runnables run where
	 * views may be touched.
	 */
	private final Handler handler = new Handler();
	/**
	 * Volatile because onDestroy writes it on the main thread while the loader thread reads it.
	 */
	private volatile boolean destroyed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myapply_detail);
		// The ID arrives as a string extra and is parsed to an int before any loading starts.
		this.ID = Integer.parseInt(this.getIntent().getStringExtra("ID"));
		this.options = ImgOptions.getOptions();
		init();
	}
	
	private void init(){
		this.detail_return = (RelativeLayout) this.findViewById(R.id.detail_return);
		this.apply_alter = (TextView) this.findViewById(R.id.apply_alter);
		this.avater = (ImageView) this.findViewById(R.id.avater);
		this.name = (TextView) this.findViewById(R.id.name);
		this.sex = (TextView) this.findViewById(R.id.sex);
		this.age = (TextView) this.findViewById(R.id.age);
		this.addtime = (TextView) this.findViewById(R.id.addtime);
		this.education = (TextView) this.findViewById(R.id.education);
		this.work_experience = (TextView) this.findViewById(R.id.work_experience);
		this.position = (TextView) this.findViewById(R.id.position);
		this.salary = (TextView) this.findViewById(R.id.salary);
		this.occupational_history = (LinearLayout) this.findViewById(R.id.occupational_history);
		this.companyname = (TextView) this.findViewById(R.id.companyname);
		this.position_history = (TextView) this.findViewById(R.id.position_history);
		this.salary_history = (TextView) this.findViewById(R.id.salary_history);
		this.workingtime_history = (TextView) this.findViewById(R.id.workingtime_history);
		this.jobcontent_history = (TextView) this.findViewById(R.id.jobcontent_history);
		this.school = (TextView) this.findViewById(R.id.school);
		this.professional = (TextView) this.findViewById(R.id.professional);
		this.educationtime = (TextView) this.findViewById(R.id.educationtime);
		this.details_content = (TextView) this.findViewById(R.id.details_content);
		// Without network no loader starts, so map stays null and both click actions are skipped.
		if(IsNetWorkAvailable.checkNetWork(MyApplyDetailActivity.this)){
			this.customProgress = CustomProgress.show(MyApplyDetailActivity.this,("正在加载..."), false, null);
			new Thread(detailLoader).start();
		}
		this.detail_return.setOnClickListener(btnOnClick);
		this.apply_alter.setOnClickListener(btnOnClick);
		this.avater.setOnClickListener(btnOnClick);
	}
	
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.avater:
				// Opens the zoom screen with the stored image path; before loading finishes the
				// tap does nothing.
				if(map != null){
					Intent urlIntent = new Intent(MyApplyDetailActivity.this,
							SimpleSampleActivity.class);
					urlIntent.putExtra("url", map.get("Img"));
					startActivity(urlIntent);
					overridePendingTransition(R.anim.activity_fade_in, 0);
				}
				break;
			case R.id.detail_return:
				finish();
				break;
			case R.id.apply_alter:
				if(map != null){
					// Hands every loaded field to the edit screen as a string extra under the same
					// key it has in map.
					Intent intent = new Intent(MyApplyDetailActivity.this, MyResumeAlterActivity.class);
					intent.putExtra("ID", map.get("ID"));
					intent.putExtra("UserID", map.get("UserID"));
					intent.putExtra("Name", map.get("Name"));
					intent.putExtra("Img", map.get("Img"));
					intent.putExtra("Sex", map.get("Sex"));
					intent.putExtra("Birth", map.get("Birth"));
					intent.putExtra("Education", map.get("Education"));
					intent.putExtra("Experience", map.get("Experience"));
					intent.putExtra("Phone", map.get("Phone"));
					intent.putExtra("Salary", map.get("Salary"));
					intent.putExtra("Position", map.get("Position"));
					intent.putExtra("Companyname", map.get("Companyname"));
					intent.putExtra("PositionHistory", map.get("PositionHistory"));
					intent.putExtra("SalaryHistory", map.get("SalaryHistory"));
					intent.putExtra("WorkTime", map.get("WorkTime"));
					intent.putExtra("WorkContent", map.get("WorkContent"));
					intent.putExtra("SchoolName", map.get("SchoolName"));
					intent.putExtra("Professional",  map.get("Professional"));
					intent.putExtra("SchoolTime", map.get("SchoolTime"));
					intent.putExtra("DetailsContent", map.get("DetailsContent"));
					startActivity(intent);
					}
				break;
			}
		}
	};

	private Runnable detailLoader = new Runnable(){
		@Override
		public void run() {
			Apply apply = new ApplyImp();
			// Blocks this worker thread until the call returns; a null result skips all UI
			// updates.
			String result = apply.getApplyByID(ID, MyApplyDetailActivity.this, handler);
			// Checked after the slow call because the user may have left the screen while it ran.
			if(destroyed){
				return;
			}
			customProgress.dismiss();
			if(result != null){
				// A null map leads to the 数据已删除 toast instead of filling the views.
				map = JsonToRecruit.getApplytDetail(result,MyApplyDetailActivity.this, handler);
				if(map != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again since the posted Runnable runs later on the main
							// thread, after any destroy in between.
							if(destroyed){
								return;
							}
							name.setText(map.get("Name"));
							int Sex = Integer.parseInt(map.get("Sex"));
							if(Sex == 0){
								sex.setBackgroundResource(R.drawable.man);
							}else{
								sex.setBackgroundResource(R.drawable.woman);
							}
							Calendar calendar = Calendar.getInstance();
							int nowYear = calendar.get(Calendar.YEAR);
							// Age is the difference of years only, so a birthday later in the year
							// is not taken into account.
							int Age = nowYear - Integer.parseInt(map.get("Birth"));
							age.setText(String.valueOf(Age));
							addtime.setText(map.get("AlterTime"));
							education.setText(educationArray[Integer.parseInt(map.get("Education"))]);
							int Experience = Integer.parseInt(map.get("Experience"));
							work_experience.setText(experienceArray[Experience]);
							// Codes 0 and 1 are 无经验 and 应届生, so the work history block is hidden
							// for them; code 2 or higher shows it.
							if(Experience > 1){
								occupational_history.setVisibility(View.VISIBLE);
								companyname.setText(map.get("Companyname"));
								position_history.setText(map.get("PositionHistory"));
								// Past salary uses salary2Array, so index 0 shows 保密 here instead
								// of 面议.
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
							// The stored image path is relative and is appended to a fixed host
							// prefix before loading.
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("http://www.recruit.example" + map.get("Img"), avater, options);
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(destroyed){
								return;
							}
							Toast.makeText(MyApplyDetailActivity.this, "数据已删除!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// A null token removes every pending Runnable and message on this handler.
		handler.removeCallbacksAndMessages(null);
		// customProgress is null when no network was found at start, since no dialog was shown.
		if(customProgress != null){
			customProgress.dismiss();
		}
	}

}
