/*
 * Lets a user edit an existing resume: the screen is filled from Intent extras, edited through
 * text fields, a sex toggle and list dialogs, then checked and submitted on background threads.
 * Dialog choices and loaded extras are kept as integer indexes into the label arrays, while
 * isFinished copies the text fields into the String fields that publishRunnable sends. A new
 * avatar is picked or shot, cropped, and saved to myCaptureFile in onActivityResult; after a
 * successful resume update, UploadRunable uploads that file and UploadImgRunable links the
 * returned ImgID to the record. Worker threads hand UI work back to the main thread through
 * handler, and customProgress stays up across the whole submit chain until one of its branches
 * dismisses it.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/*
 * 佣金推广---我的简历---修改
 */
public class MyResumeAlterActivity extends Activity implements UploadUtil.OnUploadProcessListener{
	/**
	 * Root layout; touching it hides the soft keyboard (see the touch listener set in init).
	 */
	private LinearLayout layout;
	private RelativeLayout resume_return;//返回
	private TextView publish_resume;//发布
	private ImageView alter_img;//头像
	private EditText name;//姓名
	private LinearLayout layout_left,layout_right;//性别
	private ImageView man,woman;
	private LinearLayout birth_layout;//出生日期
	private TextView birth;
	private LinearLayout education_layout;//学历
	private TextView education;
	private LinearLayout experience_layout;//工作经验
	private TextView experience;
	private EditText phone;//电话
	private LinearLayout salary_layout;//期望薪资
	private TextView salary;
	private EditText position;//期望职位
	//曾任职的公司
	private LinearLayout history_layout;
	private EditText companyname_history;
	private EditText position_history;
	private LinearLayout salary_history_layout;//曾任职薪资
	private TextView salary_history;
	private EditText work_time;
	private EditText working_content;
	
	private EditText schoolname;//院校
	private EditText professional;//专业
	private EditText schooltime;//在校时间
	
	private EditText details_content;//自我介绍
	
	private PopupWindow popupWindow;
	/**
	 * tempFile is the camera output returned by HandlePicture.camera; myCaptureFile is the cropped
	 * avatar saved as JPEG, and a non-null value is what makes a submit also upload a new image.
	 */
	private File tempFile,myCaptureFile;
	
	/**
	 * Birth-year choices, filled lazily on the first birth dialog and reused afterwards.
	 */
	List<Integer> yearList=new ArrayList<Integer>();
	
	/**
	 * ID and UserID identify the resume record and are passed to both alterApply and accountImgID;
	 * the other Strings hold the space-stripped field values set by isFinished just before a
	 * submit.
	 */
	String ID,UserID,Name,Birth,Phone,ImgID,Position,Companyname,PositionHistory,WorkTime,WorkContent,SchoolName,Professional,SchoolTime,DetailsContent;
	
	/**
	 * Education, Experience, Salary and SalaryHistory are positions in these arrays, both when
	 * read from the extras and when picked in a dialog, so the arrays' order must match the
	 * server's codes.
	 */
	String[] educationArray={"高中以下","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};
	int Education;
	String[] experienceArray={"无经验","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};
	int Experience;
	String[]  salaryArray={"面议","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};
	/**
	 * Same ranges as salaryArray; it differs only in its first label and backs the previous-job
	 * salary.
	 */
	String[] salary2Array={"保密","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};
	/**
	 * SalaryHistory starts at -1, meaning nothing chosen; isFinished rejects a submit with that
	 * value when the history section applies.
	 */
	int Salary,SalaryHistory=-1;
    int Sex;
	
    /**
     * Created in the publish click and dismissed by whichever branch of the submit chain ends it.
     */
    private CustomProgress customProgress;
	
	
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.myresume_alter);

    // init must come first, because setDate writes into the views it looks up.
    init();
    setDate();
  }
  
  
  
  private void init()
  {
	  
	  layout=(LinearLayout) findViewById(R.id.layout);
	  
	  resume_return=(RelativeLayout) findViewById(R.id.resume_return);
	  publish_resume=(TextView) findViewById(R.id.publish_resume);
	  
	  alter_img=(ImageView) findViewById(R.id.alter_img);
	  //基本信息
	  name=(EditText) findViewById(R.id.name);
	  layout_left=(LinearLayout) findViewById(R.id.layout_left);
	  layout_right=(LinearLayout) findViewById(R.id.layout_right);
	  man=(ImageView) findViewById(R.id.man);
	  woman=(ImageView) findViewById(R.id.woman);
	  birth_layout=(LinearLayout) findViewById(R.id.birth_layout);
	  birth=(TextView) findViewById(R.id.birth);
	  education_layout=(LinearLayout) findViewById(R.id.education_layout);
	  education=(TextView) findViewById(R.id.education);
	  experience_layout=(LinearLayout) findViewById(R.id.experience_layout);
	  experience=(TextView) findViewById(R.id.experience);
	  phone=(EditText) findViewById(R.id.phone);
	  salary_layout=(LinearLayout) findViewById(R.id.salary_layout);
	  salary=(TextView) findViewById(R.id.salary);
	  position=(EditText) findViewById(R.id.position);
	  
	  //曾任职的公司
	  history_layout=(LinearLayout) findViewById(R.id.history_layout);
	  companyname_history=(EditText) findViewById(R.id.companyname_history);
	  position_history=(EditText) findViewById(R.id.position_history);
	  salary_history_layout=(LinearLayout) findViewById(R.id.salary_history_layout);
	  salary_history=(TextView) findViewById(R.id.salary_history);
	  work_time=(EditText) findViewById(R.id.work_time);
	  working_content=(EditText) findViewById(R.id.working_content);
	  
	  //教育背景
	  schoolname=(EditText) findViewById(R.id.schoolname);
	  professional=(EditText) findViewById(R.id.professional);
	  schooltime=(EditText) findViewById(R.id.schooltime);
	  
	  details_content=(EditText) findViewById(R.id.details_content);
	  
	  //设置监听
	  resume_return.setOnClickListener(tvOnClick);
	  publish_resume.setOnClickListener(tvOnClick);
	  
	  alter_img.setOnClickListener(tvOnClick);
	  layout_left.setOnClickListener(tvOnClick);
	  layout_right.setOnClickListener(tvOnClick);
	  birth_layout.setOnClickListener(tvOnClick);
	  education_layout.setOnClickListener(tvOnClick);
	  experience_layout.setOnClickListener(tvOnClick);
	  salary_layout.setOnClickListener(tvOnClick);
	  salary_history_layout.setOnClickListener(tvOnClick);

	  //隐藏键盘
	  layout.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the touch continue to child views after the keyboard is
					// hidden.
					InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					return false;
				}
				
			});
  }
  
  private void setDate()
  {
	  // The extras Sex, Education, Experience and Salary (and SalaryHistory when shown) must be
	  // numeric strings: a missing or non-numeric value makes Integer.parseInt throw, and an
	  // out-of-range value throws when the label array is indexed.
	  Intent intent=getIntent();
	  ID=intent.getStringExtra("ID");
	  UserID=intent.getStringExtra("UserID");
	  
	  Name=intent.getStringExtra("Name");
	  name.setText(Name);
	  
	  // Sex is assigned here and selected then repaints the two indicators; values other than 0 or
	  // 1 leave both indicators untouched.
	  Sex=Integer.parseInt(intent.getStringExtra("Sex"));
	  selected(Sex);
	

	  Birth=intent.getStringExtra("Birth");
	  birth.setText(Birth);
	  
	  Education=Integer.parseInt(intent.getStringExtra("Education"));
	  education.setText(educationArray[Education]);
	  
	  Experience=Integer.parseInt(intent.getStringExtra("Experience"));
	  // Experience indexes 0 and 1 hide the previous-job section; index 2 and above show it and
	  // load its extras, the same threshold used by the experience dialog and isFinished.
	  experience.setText(experienceArray[Experience]);
	  //根据工作经验显示曾任职的公司
	  if(Experience>1)
	  {
		  history_layout.setVisibility(View.VISIBLE);
		  
		  Companyname=intent.getStringExtra("Companyname");
		  companyname_history.setText(Companyname);
		  
		  PositionHistory=intent.getStringExtra("PositionHistory");
		  position_history.setText(PositionHistory);
		  
		  SalaryHistory=Integer.parseInt(intent.getStringExtra("SalaryHistory"));
		  salary_history.setText(salary2Array[SalaryHistory]);
		  
		  WorkTime=intent.getStringExtra("WorkTime");
		  work_time.setText(WorkTime);
		  
		  WorkContent=intent.getStringExtra("WorkContent");
		  working_content.setText(WorkContent);
	  }
	  else
	  {
		  // SalaryHistory stays -1 here; isFinished ignores it while Experience is 0 or 1.
		  history_layout.setVisibility(View.GONE);
	  }
	  
	  Phone=intent.getStringExtra("Phone");
	  phone.setText(Phone);
	  
	  // Salary is loaded after the history block, so the two salary indexes are independent.
	  Salary=Integer.parseInt(intent.getStringExtra("Salary"));
	  salary.setText(salaryArray[Salary]);
	  
	  
	  Position=intent.getStringExtra("Position");
	  position.setText(Position);
	  
	  Professional=intent.getStringExtra("Professional");
	  professional.setText(Professional);
	  
	  SchoolName=intent.getStringExtra("SchoolName");
	  schoolname.setText(SchoolName);
	  
	  SchoolTime=intent.getStringExtra("SchoolTime");
	  schooltime.setText(SchoolTime);
	  
	  DetailsContent=intent.getStringExtra("DetailsContent");
	  details_content.setText(DetailsContent);
	  
	  
	  
	  // Posting defers the image load until after onCreate returns; the path in the Img extra is
	  // appended to a fixed server prefix.
	  handler.post(new Runnable() {
		
		@Override
		public void run() {
			ImageLoader.getInstance().displayImage("http://www.shop.example"+intent.getStringExtra("Img"),alter_img);
		}
	});
  }
  
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Case 0 treats the data Uri as a picked image, case 1 treats tempFile as the camera shot, and
    // case 2 treats the "data" bitmap extra as the crop result; 0 and 1 both hand off to
    // HandlePicture.crop, whose result returns as case 2.
    switch (requestCode)
    {
    // Only a null Intent is checked here, not the result code, so a cancelled pick that returns no
    // data is simply ignored.
    case 0:
      if (data != null)
      {
        Uri uri = data.getData();
        HandlePicture.crop(uri,MyResumeAlterActivity.this);
      }
      break;
    // The camera writes to tempFile rather than returning data, so only the result code tells
    // whether a photo was taken.
    case 1:
      if (resultCode != RESULT_OK)
      {
        break;
      }
      if (HandlePicture.hasSDCard())
      {
         HandlePicture.crop(Uri.fromFile(tempFile),MyResumeAlterActivity.this);
      } else
      {
        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
      }

      break;
    // The cropped bitmap is compressed, written to a new file in external storage and shown
    // rounded; the file becomes the upload source on the next submit.
    case 2:
      if (data != null)
      {
        Bitmap bitmap = data.getParcelableExtra("data");//取得数据
        Bitmap image=HandlePicture.compressImage(bitmap);
        // The name is built from the current time in milliseconds, so each crop writes a new file
        // and replaces the earlier myCaptureFile reference.
        myCaptureFile=new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+ ".jpg");//获得文件名
        
        try
        {
          BufferedOutputStream bos = new BufferedOutputStream(
            new FileOutputStream(myCaptureFile));
          // Quality 100 keeps the JPEG at the already compressed image's quality; a write failure
          // leaves the preview unchanged and shows a toast.
          image.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
          bos.flush();// 输出
          bos.close();// 关闭
          alter_img.setImageBitmap(HandlePicture.toRoundCorner(image, 20));
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Toast.makeText(this, "图片存储异常", Toast.LENGTH_SHORT).show();
        }
        // The original crop bitmap is recycled once written; the compressed copy stays in use by
        // the preview.
        if ((bitmap != null) && (!bitmap.isRecycled()))
        {
          bitmap.recycle();
        }
        
      }
      // The camera's temporary file is no longer needed once a crop has returned, with or without
      // data.
      try
      {
        if (tempFile != null)
        {
          tempFile.delete();
        }

      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

  }
  
  
  /**
   * Only 0 and 1 are handled; each repaints both indicators and stores the choice in Sex.
   */
  private void selected(int i)
  {
	  switch(i)
	  {
	  case 0:
		  man.setBackgroundResource(R.drawable.dot_focus);
		  woman.setBackgroundResource(R.drawable.dot_blur);
		  Sex=0;
		  break;
	  case 1:
		  man.setBackgroundResource(R.drawable.dot_blur);
		  woman.setBackgroundResource(R.drawable.dot_focus);
		  Sex=1;
		  break;
	  }
  }
  
    
    //简历dialog
	private void showResumeDialog(int i)
	{
	   switch(i)
	   {
		   case 0:
			   // The list is built once; with the current year as N it holds N-18 down to N-56, 39
			   // entries, newest first.
			   if(yearList.size()<1)
			 	{
			   Calendar calendar = Calendar.getInstance();
				 int nowYear=calendar.get(Calendar.YEAR);
				 int lastyear=nowYear-18;//年龄范围18岁到56岁
				 int firstyear=nowYear-56;
				 
				 for(int j=lastyear;j>=firstyear;j--)
				 {
					 yearList.add(j);
				 }
			 	}
				AlertDialog.Builder dialogYear=new AlertDialog.Builder(this);
				dialogYear.setAdapter(new ArrayAdapter<Integer>
			      (this, R.layout.arraydialog_item, yearList),
			      new DialogInterface.OnClickListener()
			      {
			        public void onClick(DialogInterface paramDialogInterface, int paramInt)
			        {
			        	
			        	// The chosen position maps back through yearList, so Birth becomes the
			        	// year as text, not a full date.
			        	Birth=yearList.get(paramInt).toString();
						birth.setText(Birth);
			        }
			        
			      });
			    dialogYear.create().show();
			   break;
			  
		   case 1:
			    AlertDialog.Builder dialogEducation=new AlertDialog.Builder(this);
				dialogEducation.setAdapter(new ArrayAdapter<String>
			      (this, R.layout.arraydialog_item, educationArray),
			      new DialogInterface.OnClickListener()
			      {
			        public void onClick(DialogInterface paramDialogInterface, int paramInt)
			        {
			        	Education=paramInt;
						education.setText(educationArray[paramInt]);
			        }
			      });
			    dialogEducation.create().show();
			   break;	  
		   case 2:
			    AlertDialog.Builder dialogExperience=new AlertDialog.Builder(this);
				dialogExperience.setAdapter(new ArrayAdapter<String>
			      (this, R.layout.arraydialog_item, experienceArray),
			      new DialogInterface.OnClickListener()
			      {
			        public void onClick(DialogInterface paramDialogInterface, int paramInt)
			        {
			        	Experience=paramInt;
						experience.setText(experienceArray[paramInt]);
						
						// Switching to index 0 or 1 hides the history section but keeps its typed
						// text and SalaryHistory; isFinished then overwrites the history strings
						// with a placeholder.
						if(paramInt>1)
						{
							history_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							history_layout.setVisibility(View.GONE);
						}
			        }
			      });
			    dialogExperience.create().show();
			   break;
			   
		   case 3:
			    AlertDialog.Builder dialogSalary=new AlertDialog.Builder(this);
				dialogSalary.setAdapter(new ArrayAdapter<String>
			      (this, R.layout.arraydialog_item, salaryArray),
			      new DialogInterface.OnClickListener()
			      {
			        public void onClick(DialogInterface paramDialogInterface, int paramInt)
			        {
			        	Salary=paramInt;
						salary.setText(salaryArray[paramInt]);
			        }
			      });
			    dialogSalary.create().show();
			   break;
		   case 4:
			    AlertDialog.Builder dialogSalary2=new AlertDialog.Builder(this);
				dialogSalary2.setAdapter(new ArrayAdapter<String>
			      (this, R.layout.arraydialog_item, salary2Array),
			      new DialogInterface.OnClickListener()
			      {
			        public void onClick(DialogInterface paramDialogInterface, int paramInt)
			        {
			        	// Picking any entry, even the first, sets SalaryHistory to 0 or more,
			        	// which satisfies the check in isFinished.
			        	SalaryHistory=paramInt;
			        	salary_history.setText(salary2Array[paramInt]);
			        }
			      });
			    dialogSalary2.create().show();
		     break;
	   }
   }
   
   
   //检查是否完善简历
   private boolean  isFinished()
   {
	 //姓名
		Name=name.getText().toString().replaceAll(" ", "");
		// Each check strips spaces first, so a field holding only spaces fails, and a name needs
		// at least two non-space characters; the first failing field shows a toast and returns
		// false.
		if(Name.length()<2){Toast.makeText(this, "姓名为2-4个汉字!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		// Phone is copied but not checked, so an empty phone passes.
		Phone=phone.getText().toString().replaceAll(" ", "");
		//期望职位
		Position=position.getText().toString().replaceAll(" ", "");
		if(Position.length()<1){Toast.makeText(this, "请填写期望职位!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
			
		//院校
		SchoolName=schoolname.getText().toString().replaceAll(" ", "");
		if(SchoolName.length()<1){Toast.makeText(this, "请填写毕业院校!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		//在校时间
		SchoolTime=schooltime.getText().toString().replaceAll(" ", "");
		if(SchoolTime.length()<1){Toast.makeText(this, "请填写在校时间!!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		//专业
		Professional=professional.getText().toString().replaceAll(" ", "");
		if(Professional.length()<1){Toast.makeText(this, "请填写专业!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		DetailsContent=details_content.getText().toString().replaceAll(" ", "");
		if(DetailsContent.length()<1){Toast.makeText(this, "请填写自我介绍!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		// History fields are required only for Experience index 2 and above, matching the
		// visibility rule.
		if(Experience>1)
		{
		// Unlike the nested checks around it, this returns before the company name is read.
		if(SalaryHistory<0){Toast.makeText(this, "请选择曾任职薪资!", Toast.LENGTH_SHORT).show();return false;}
		//曾任职的公司
		Companyname=companyname_history.getText().toString().replaceAll(" ", "");
		if(Companyname.length()<1){Toast.makeText(this, "请填写曾任职的公司!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		PositionHistory=position_history.getText().toString().replaceAll(" ", "");
		if(PositionHistory.length()<1){Toast.makeText(this, "请填写曾任职的公司!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		WorkTime=work_time.getText().toString().replaceAll(" ", "");
		if(WorkTime.length()<1){Toast.makeText(this, "请填写工作时间!", Toast.LENGTH_SHORT).show();return false;}
		else
		{
		WorkContent=working_content.getText().toString().replaceAll(" ", "");
		if(WorkContent.length()<1){Toast.makeText(this, "请填写工作内容!", Toast.LENGTH_SHORT).show();return false;}
		}}}}
		else
		{
			// Without history, fixed placeholder strings are sent in place of the four history
			// fields.
			Companyname="无";
			PositionHistory="无";
			WorkTime="无";
			WorkContent="无";
		}
		
		// Reached only when every check passed, leaving all submitted String fields filled.
		return true;
		
		}}}}}}
   }
   
  
  /**
   * Hides the keyboard before handling any click, then dispatches on the view id.
   */
  private View.OnClickListener tvOnClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			switch(v.getId())
			{
			case R.id.resume_return:
				finish();
				break;
			case R.id.publish_resume:
				// Submit requires a network, passes the shared fast-double-click guard, and runs
				// isFinished before the progress dialog and worker thread start, so
				// publishRunnable reads freshly filled fields.
				if(IsNetWorkAvailable.checkNetWork(MyResumeAlterActivity.this))
				{
					if(!CommonUtils.isFastDoubleClick())
					{
						if(isFinished())
						{
							 customProgress = CustomProgress.show(MyResumeAlterActivity.this,"正在提交...", false, null);
							 new Thread(publishRunnable).start();
						}
					}
				}
				
				break;
				
			case R.id.alter_img:
				// Passing this listener lets the popup's photo, camera and cancel views route back
				// to the cases below.
				popupWindow=HandlePicture.showPopupWindow(v,MyResumeAlterActivity.this, this);
				break;
			case R.id.layout_left:
				selected(0);
				break;
			case R.id.layout_right:
				selected(1);
				break;
			case R.id.birth_layout:
				if(!CommonUtils.isFastDoubleClick())showResumeDialog(0);
				break;
			case R.id.education_layout:
				if(!CommonUtils.isFastDoubleClick())showResumeDialog(1);
				break;
			case R.id.experience_layout:
				if(!CommonUtils.isFastDoubleClick())showResumeDialog(2);
				break;
			case R.id.salary_layout:
				if(!CommonUtils.isFastDoubleClick())showResumeDialog(3);
				break;
			case R.id.salary_history_layout:
				if(!CommonUtils.isFastDoubleClick())showResumeDialog(4);
				break;
			
			// These three cases call popupWindow.dismiss, so popupWindow must already be set by
			// the alter_img case.
			case R.id.photo:
				popupWindow.dismiss();
				 HandlePicture.gallery(MyResumeAlterActivity.this);
				 break;
		     case R.id.camera:
		    	 popupWindow.dismiss();
		    	 // tempFile is kept so case 1 of onActivityResult can crop it and case 2 can
		    	 // delete it.
		    	 tempFile=HandlePicture.camera(MyResumeAlterActivity.this);
		    	 break;
		     case R.id.cancleImg:
		    	 popupWindow.dismiss();
		    	 break;

			}
		}
		  
	    };
	    
	    /**
	     * Created during construction on the main thread, so posts through it run UI work there.
	     */
	    final Handler handler=new Handler();
		/**
		 * Runs on a worker thread: sends the resume fields, and on a parsed success either chains
		 * the image upload or ends the flow.
		 */
		private Runnable publishRunnable = new Runnable()
		  {

			@Override
			public void run() {
				
				Apply apply=new ApplyImp();
				System.out.print(WorkContent);
				// alterApply runs on this worker thread and returns a result string or null; it
				// also receives this activity and handler.
				String result=apply.alterApply(ID,UserID,Name,Sex,Birth,Education,Experience,Phone,Salary,Position,Companyname,PositionHistory,SalaryHistory,WorkTime,WorkContent,SchoolName,Professional,SchoolTime,DetailsContent,MyResumeAlterActivity.this,handler);
				
				// A null result only dismisses the dialog, with no toast; a result that does not
				// parse as success shows a failure toast.
				if(result!=null)
				{
					TryResultObject rawJson = new TryResultObject();
					
					if(JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson))
					{
						handler.post(new Runnable(){

							@Override
							public void run() {
								// Only a cropped avatar triggers the upload chain, which then owns
								// dismissing the dialog and finishing; otherwise the edit is done.
								if(myCaptureFile!=null)
								{
									new Thread(UploadRunable).start();
								}
								else
								{
									customProgress.dismiss();
									Toast.makeText(MyResumeAlterActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
									finish();
								}
								
							}
							
						});
						
					}
					else
					{
						customProgress.dismiss();
						handler.post(new Runnable()
						{
							@Override
							public void run() {
								Toast.makeText(MyResumeAlterActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				else
					customProgress.dismiss();	
				}
		 };


		 /**
		  * Second step of the chain: uploads myCaptureFile under the form key below and extracts
		  * the new image id from the reply.
		  */
		 private Runnable UploadRunable=new Runnable()
		{

		@Override
		public void run() 
		{
			
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(MyResumeAlterActivity.this);
			String RequestURL="http://server.shop.example/Upload.ashx?";
			String fileKey="Filedata";
			
			// toUploadFile runs on this worker thread and returns the server reply or null.
			String result=uploadUtil.toUploadFile(myCaptureFile, fileKey, RequestURL);
			System.out.println("+++++++++++++++>"+result);
			if(result!=null)
			{
				// A null map counts as a failed upload, just like a null reply.
				Map<String,String>returnMap=JsonToImg.getImgID(result, MyResumeAlterActivity.this, handler);
				if(returnMap!=null)
				{
					ImgID=returnMap.get("ImgID");
					
					
					// ImgID is set before the next step starts, since UploadImgRunable reads that
					// field.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							new Thread(UploadImgRunable).start();
						}
					});
				}
				else
				{
					customProgress.dismiss();
					handler.post(new Runnable()
					{
						@Override
						public void run() {
							Toast.makeText(MyResumeAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}	
			}
			else
			{
				customProgress.dismiss();
				handler.post(new Runnable()
				{
					@Override
					public void run() {
						Toast.makeText(MyResumeAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			
		}
		
	};
	
	/**
	 * Last step: links ImgID to the resume row through the Apply table name, with UserID and ID
	 * selecting the record.
	 */
	private Runnable UploadImgRunable=new Runnable()
	{

		@Override
		public void run() 
		{
			
			String TableName="Apply";
			AccountImgID accountImgID=new AccountImgIDImp();
			String result=accountImgID.accountImgID(TableName, UserID, ID, ImgID, MyResumeAlterActivity.this, handler);
			System.out.println("----------->"+result);
			// Dismissed before the reply is checked, so every outcome closes the dialog; a null
			// reply ends with no toast and the screen stays open.
			customProgress.dismiss();
			
			if(result!=null)
			{
				TryResultObject rawJson = new TryResultObject();
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson))
				{
					handler.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(MyResumeAlterActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
							finish();
						}
						
					});
					
				}
				else
				{
					handler.post(new Runnable()
					{
						@Override
						public void run() {
							Toast.makeText(MyResumeAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
		
	};
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also deletes both image files, so a cropped avatar is lost if the activity is destroyed.
		handler.removeCallbacks(publishRunnable);
		handler.removeCallbacks(UploadRunable);
		handler.removeCallbacks(UploadImgRunable);
		try {
			if (tempFile != null) {
				tempFile.delete();
			}
			if (myCaptureFile != null) {
				myCaptureFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * The upload listener is registered in UploadRunable, but its three progress callbacks are
	 * empty, so the dialog shows no upload progress.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		
	}



	@Override
	public void onUploadProcess(int uploadSize) {
		
	}



	@Override
	public void initUpload(int fileSize) {
		
	}

}
