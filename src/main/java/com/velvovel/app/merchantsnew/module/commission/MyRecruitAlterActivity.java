/*
 * Lets the user edit an existing job posting. The launching intent supplies the current values,
 * which fill the form. The user can change text fields, pick salary, education, experience or
 * company from list dialogs, edit the introduction and welfare text in another screen, and replace
 * the picture through the gallery or camera followed by cropping. Submitting validates the
 * required fields, shows a progress dialog and runs a chain of background threads: update the
 * posting; then, only if a new cropped picture exists, upload it; then link the returned image ID
 * to the posting. Each step posts its UI work back through the shared handler, and whichever step
 * ends the chain closes the progress dialog.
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
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.Company;
import com.velvovel.app.merchantsnew.dao.Recruit;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.CompanyImp;
import com.velvovel.app.merchantsnew.daoimpl.RecruitImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改招聘
 */
public class MyRecruitAlterActivity extends Activity implements UploadUtil.OnUploadProcessListener {

	/**
	 * Root layout; touching it hides the soft keyboard (see the touch listener in init).
	 */
	private LinearLayout layout;
	
	private RelativeLayout recruit_return; 
	private TextView publish_recruit;				//修改
	private ImageView alter_img;						//图片

	private EditText position;						//职位名称
											//工资
	private TextView salary;								
	private LinearLayout salary_layout;	
											//学历
	private TextView education;								
	private LinearLayout education_layout;						
											//工作经验
	private TextView experience;								
	private LinearLayout experience_layout;	
		
	private TextView position_introduce;			//职位介绍
	private LinearLayout position_introduce_layout;
	
	private TextView company;						//公司名称
	private LinearLayout company_layout;
	
	private TextView folies;						//公司福利
	private LinearLayout folies_layout;
	
														//联系人
	private EditText linkman;
														//联系电话
	private EditText phone;

	/**
	 * Created by HandlePicture.showPopupWindow when the picture is clicked; the photo, camera and
	 * cancel cases dismiss it, so they rely on that click having happened first.
	 */
	private PopupWindow popupWindow;	//pop对象		
	
	/**
	 * Read from the intent extra "ID" only when AlterRunnable runs, and reused by UploadImgRunable
	 * to link the image to the same posting.
	 */
	String ID;							//招聘ID
	/**
	 * Filled from the upload response in UploadRunable and consumed by UploadImgRunable.
	 */
	String ImgID;						//图片ID
	String UserID;						//用户ID	
	/**
	 * Position, Linkman and Phone are only filled by isFinished, so isFinished must run before
	 * AlterRunnable reads them.
	 */
	String Position;					//职位
	/**
	 * Salary, Education and Experience are indexes into the three arrays below, not labels; the
	 * same index is sent to the server.
	 */
	int Salary;								//薪酬
	String Linkman;						//联系人
	String Phone;						//联系电话
     int Education;					//学历
     int Experience;					//工作经验
     /**
      * Starts as the intent's CompanyID and is replaced when a company is picked in the dialog.
      */
     int companyID;								//公司ID	
     
     /**
      * The array position is the stored code, so reordering an array changes what every saved
      * value shows; e.g. an education extra of "3" sets Education=3 and shows educationArray[3].
      */
     String [] educationArray={"不限","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};		//学历
     String [] experienceArray={"不限","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};		//工作经验
     /**
      * Valid salary codes are 0 to 9; a code outside the array's range from the intent throws in
      * setDate.
      */
     String [] salaryArray={"面议","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};		//薪酬
     
     /**
      * Non-null only after a crop result has been saved; AlterRunnable uses this to decide whether
      * to upload a picture.
      */
     private File myCaptureFile;	//裁剪照片
     /**
      * Camera output file returned by HandlePicture.camera, used as the crop source for request
      * code 1 and deleted after cropping and in onDestroy.
      */
     private File tempFile;		//缓存File

     /**
      * Shown when submitting and dismissed by the step that ends the update chain.
      */
     private CustomProgress customProgress;
     
    /**
     * setContentView must come before init, because init looks up views in that layout, and init
     * must come before setDate, which writes into those views.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecruit_alter);
        
		//用户ID
		Map<String,String>usermap=SaveGetUserInfo.getUserInfo1(this);
		// Sent with every server call made by the runnables below.
		UserID=usermap.get("UserID");
        
		init();
		setDate();									//设置数据
    }
    
    /**
     * 初始化控件 监听
     */
    private void init(){
    	
    	layout=(LinearLayout) findViewById(R.id.layout);
    	
    	recruit_return =(RelativeLayout) findViewById(R.id.recruit_return);	//返回
        publish_recruit =(TextView) findViewById(R.id.publish_recruit);		//修改
     	alter_img =(ImageView) findViewById(R.id.alter_img);		//图片
     	
        position  =(EditText) findViewById(R.id.position);					//职位名称
        
        salary_layout=(LinearLayout) findViewById(R.id.salary_layout);		//薪酬
        salary  =(TextView) findViewById(R.id.salary);

        education_layout=(LinearLayout) findViewById(R.id.education_layout);		//学历
        education  =(TextView) findViewById(R.id.education);
                      									
        experience_layout =(LinearLayout) findViewById(R.id.experience_layout);		//工作经验
        experience  =(TextView) findViewById(R.id.experience);
        
        position_introduce_layout =(LinearLayout) findViewById(R.id.position_introduce_layout);
        //职位介绍
        position_introduce  =(TextView) findViewById(R.id.position_introduce);
        														//公司名称
        company_layout=(LinearLayout) findViewById(R.id.company_layout);
        company  =(TextView) findViewById(R.id.company);
        
        folies_layout=(LinearLayout) findViewById(R.id.folies_layout);
        folies  =(TextView) findViewById(R.id.folies);
        
        														//联系人
        linkman  =(EditText) findViewById(R.id.linkman);
        														//联系电话
        phone  =(EditText) findViewById(R.id.phone);
        
        recruit_return.setOnClickListener(tvOnClick);						//返回
        publish_recruit.setOnClickListener(tvOnClick);						//修改
        alter_img.setOnClickListener(tvOnClick);						//图片
       
       salary_layout.setOnClickListener(tvOnClick);		//薪酬
       education_layout.setOnClickListener(tvOnClick);			//学历
       experience_layout.setOnClickListener(tvOnClick);		//工作经验  
       position_introduce_layout.setOnClickListener(tvOnClick);		//职位介绍
       company_layout.setOnClickListener(tvOnClick);				//公司名称
       folies_layout.setOnClickListener(tvOnClick);				//公司福利
       
      // Returns false so the touch is still delivered normally after the keyboard is hidden.
      layout.setOnTouchListener(new View.OnTouchListener() {
    	InputMethodManager imm;
		public boolean onTouch(View v, MotionEvent event) {
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			return false;
		}
      });
    }
  
    /**
     * 接收数据
     */
    private void setDate(){
    	// Every key read below must be present: a missing one makes toString throw, and a
    	// non-numeric or out-of-range code makes parseInt or the array lookup throw.
    	final Bundle bundle=getIntent().getExtras();
  
         companyID=Integer.parseInt(bundle.get("CompanyID").toString());
    	company.setText(bundle.get("CompanyName").toString());								//公司名称
    	position.setText(bundle.get("Position").toString());										//职位名称
    
    	Salary=Integer.parseInt(bundle.get("Salary").toString());
    	// e.g. a Salary extra of "4" shows salaryArray[4], "3000-5000", and keeps 4 as the code to
    	// send back.
    	salary.setText(salaryArray[Salary]);																					//薪酬
    	
    	Education=Integer.parseInt(bundle.get("education").toString());						//学历
    	education.setText(educationArray[Education]);
    	
    	Experience=Integer.parseInt(bundle.get("experience").toString());
    	experience.setText(experienceArray[Experience]);																	//工作经验
    	
    	position_introduce.setText(bundle.get("position_introduce").toString());				//职位介绍
    	
    	linkman.setText(bundle.get("linkman").toString());										//联系人
    	phone.setText(bundle.get("phone").toString());											//联系电话
    	
    	folies.setText(bundle.get("folies").toString());
    	//图片
	  handler.post(new Runnable() {
		public void run() {
			ImageLoader.getInstance().displayImage("http://www.merchant-app.example"+bundle.get("Img"), alter_img);
		}
	});
    }
    /**
     * 是否输入完成
     * @return
     */
    private boolean isFinished(){
    	// Checks position, then contact, then phone, and shows a toast only for the first empty
    	// one; spaces are stripped first, so input made only of spaces counts as empty.
    	boolean b=true;
    	
    	Position=position.getText().toString().replaceAll(" ", "");
    	Linkman=linkman.getText().toString().replaceAll(" ", "");
    	Phone=phone.getText().toString().replaceAll(" ", "");
    	
    	if(Position.length()<1){
    		Toast.makeText(this, "请输入职位", Toast.LENGTH_SHORT).show();
    		b=false;
    	}else{
    		if(Linkman.length()<1){
    			Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
    			b=false;
    		}else{
    			if(Phone.length()<1){
    				Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();	
    				b=false;
    			}
    		}
    	}
    	return b;
    }
    
    /**
     * Request codes: 0 gallery, 1 camera, 2 crop, 3 introduction editor, 4 welfare editor (3 and 4
     * are started from the click listener).
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:		//从相册选择得到的图片
			// The gallery case checks only that data is non-null, and then hands the chosen
			// image's Uri to cropping.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				HandlePicture.crop(uri, this);			//去裁剪
			}
			break;
		case 1:		// 从相机拍照得到的图片
			// A camera result carries no data; the photo is in tempFile, so only the result code
			// is checked.
			if (resultCode != RESULT_OK) {
				break;
			}
			if (HandlePicture.hasSDCard()) {			
				
				HandlePicture.crop(Uri.fromFile(tempFile), this); 			//去裁剪
				
			} else {
				Toast.makeText(MyRecruitAlterActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:		  //裁剪后的图片
	          if (data != null) {
	        	    // The crop result is read as a Bitmap from the "data" extra.
	        	    Bitmap bitmap = data.getParcelableExtra("data");  
		        Bitmap image= HandlePicture.compressImage(bitmap);
		         
		      			        
		        // Named by the current time in milliseconds at the root of external storage, so
		        // each crop gets a new file.
		        myCaptureFile = new File(Environment.getExternalStorageDirectory(),
						String.valueOf(System.currentTimeMillis()) + ".jpg");
		       
			    BufferedOutputStream bos;
				 		try {
						     bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
						      // The compressed image is written as JPEG at quality 100; if the
						      // write throws, the preview stays unchanged and a toast is shown.
						      image.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
						      bos.flush();  
						      bos.close();
						     
						    // Only the on-screen preview gets rounded corners (radius 20); the
						    // saved file keeps the square image.
						    alter_img.setImageBitmap(HandlePicture.toRoundCorner(image, 20)); 
				 		} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "图片存储异常", Toast.LENGTH_SHORT).show();
						}
			      
	         
		         // The original crop bitmap is recycled after the compressed copy has been
		         // written; the compressed copy stays on the preview.
		         if(bitmap!=null&&!bitmap.isRecycled()){
		        	bitmap.recycle();
		         }
				
	        }
			//将缓存文件删除
			try {
				if(tempFile!=null){
					tempFile.delete();	
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;

			
		case 3:
			if (data != null) {
				// The editor returns its text in the "result" extra; a null data (e.g. back
				// pressed) leaves the field unchanged.
				String result = data.getStringExtra("result");// 得到新Activity		//关闭后的数据

				position_introduce.setText(result);
			}
			break;
			
		case 4:
			if (data != null) {
				String result = data.getStringExtra("result");// 得到新Activity		//关闭后的数据

				folies.setText(result);
			}
			
			break;

			
		}
	}
    /**
     * 点击监听
     */
    private View.OnClickListener tvOnClick=new View.OnClickListener() {
    	InputMethodManager imm;
		public void onClick(View v) {
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard on every click, before the case is handled.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);					//隐藏软键盘
			
			switch(v.getId()){
			case R.id.salary_layout:										//填写薪酬
				// The fast-click check stops one double tap from opening two dialogs.
				if(!CommonUtils.isFastDoubleClick()){
					showRecruitDialog(0);
				}
				break;
			case R.id.education_layout:									//填写学历
				if(!CommonUtils.isFastDoubleClick()){
					showRecruitDialog(1);
				}
				break;
			case R.id.experience_layout:									//填写工作经验
				if(!CommonUtils.isFastDoubleClick()){
					showRecruitDialog(2);
				}
				break;
			case R.id.company_layout:										//填写公司名称
				// Companies are loaded on the first tap: with an empty list a background fetch
				// starts and opens the dialog when it finishes, and companyLoading stops a second
				// fetch from starting while one is running.
				if(companyNameList.size()>0){
					if(!CommonUtils.isFastDoubleClick()){
						showRecruitDialog(3);
					}
				}else{
					if (!companyLoading && IsNetWorkAvailable.checkNetWork(MyRecruitAlterActivity.this)) {
						companyLoading=true;
						new Thread(getCompanyNameRunnable).start();
					}
				}
				break;
			case R.id.recruit_return:											//关闭页面
				finish();
				break;
			case R.id.position_introduce_layout:									//职位介绍
				Intent intent = new Intent(MyRecruitAlterActivity.this, MyDetailAllActivity.class);
			    // The flag tells MyDetailAllActivity which text it edits ("0" introduction, "2"
			    // welfare below), and content pre-fills it with the current text.
			    intent.putExtra("flag", "0");
				intent.putExtra("content", position_introduce.getText().toString());
				startActivityForResult(intent,3);
				break;

			case R.id.publish_recruit:												//修改
				// Order matters: double-click guard, network check, then isFinished (which also
				// fills Position, Linkman and Phone), and only then the progress dialog and the
				// worker thread.
				if(!CommonUtils.isFastDoubleClick()){
			        if (IsNetWorkAvailable.checkNetWork(MyRecruitAlterActivity.this)) {
			        	if(isFinished()){
							customProgress = CustomProgress.show(MyRecruitAlterActivity.this, "正在提交...", false, null);
			        		new Thread(AlterRunnable).start();
			        	}
					}
				}
				break;
			
				
			case R.id.alter_img:				//点击图片 选择图片来源
				popupWindow=HandlePicture.showPopupWindow(v,MyRecruitAlterActivity.this,this);
				break;
			case R.id.photo:					//从相册中选择
				popupWindow.dismiss();
				HandlePicture.gallery(MyRecruitAlterActivity.this);
				break;
			case R.id.camera:					//拍照上传
				popupWindow.dismiss();
				// Kept so the camera result (request code 1) knows which file to crop.
				tempFile=HandlePicture.camera(MyRecruitAlterActivity.this);
				
				break;
			case R.id.cancleImg:					 //点击取消按钮 取消popupWindow
				popupWindow.dismiss();
				break;
			case R.id.folies_layout:					 //公司福利
				
				Intent intent1 = new Intent(MyRecruitAlterActivity.this, MyDetailAllActivity.class);
			    intent1.putExtra("flag", "2");
				intent1.putExtra("content", folies.getText().toString());
				startActivityForResult(intent1,4);
				break;
				
			}
		}
	};
	
	 /**
	  * Kept parallel to companyNameList: name i and map i describe the same company, which the
	  * company dialog relies on to look up the ID.
	  */
	 private List<HashMap<String,String>> companyList=null;
	    private List<String> companyNameList=new ArrayList<String>(); 		//公司名称List	
	    /**
	     * Set on the main thread when a fetch starts, and reset through the handler when it ends.
	     */
	    private boolean companyLoading=false;		//公司名称是否正在获取
	 
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    final Handler handler=new Handler();
    
	
	/**
     * 公司名称线程
     */
	 private Runnable getCompanyNameRunnable=new Runnable(){

			// Runs on a worker thread. Names are appended in list order; a non-empty list opens
			// the dialog, an empty one shows a toast, and a null server result shows nothing.
			public void run() {
				Company company=new CompanyImp();
				String publishresult= company.getCompanyInfo(UserID, MyRecruitAlterActivity.this, handler);
			        if(publishresult!=null){
			        	companyList=JsonToProducts.getCompanyinfor(publishresult, MyRecruitAlterActivity.this, handler);
			        	
			        	if(companyList.size()!=0){
			        		for(int i=0;i<companyList.size();i++){
			        			companyNameList.add(i,companyList.get(i).get("CompanyName"));
			        		}	  
			        		
			        		handler.post(new Runnable() {
								public void run() {
									showRecruitDialog(3);							//公司名称
								}
							});
			        	}else{
			        		handler.post(new Runnable() {
							
							public void run() {
								Toast.makeText(MyRecruitAlterActivity.this, "抱歉，您还没有添加过公司", Toast.LENGTH_SHORT).show();
							}
						});
			        	}

			        }
			        // Posted after any dialog or toast post, and on every path, so the flag is
			        // reset even when the fetch returned null.
			        handler.post(new Runnable() {
						public void run() {
							companyLoading=false;
						}
					});

			}
			 
	 };
	 
	
    /**
     * 选择对话框
     */
    private void showRecruitDialog(int i){
    	
		// Case 0 salary, 1 education, 2 experience, 3 company; picking a row stores its index and
		// shows its label.
		switch(i){
		case 0:									//薪酬
			
			  AlertDialog.Builder dialogSalary=new AlertDialog.Builder(this);
			    
			    ArrayAdapter<String> adapterSalary=new ArrayAdapter<String>(MyRecruitAlterActivity.this, R.layout.arraydialog_item, salaryArray);
			    
			    dialogSalary.setAdapter(adapterSalary, new DialogInterface.OnClickListener() {

				
					public void onClick(DialogInterface dialog, int which) {
						// which is the row position, which is also the array index, so it is
						// stored directly as the code.
						Salary=which;
						salary.setText(salaryArray[which]);								//薪酬
					}
				});
		
				dialogSalary.create().show();
			break;
			
		case 1:									//学历
			
			  AlertDialog.Builder dialogEducation=new AlertDialog.Builder(this);
			    ArrayAdapter<String> adapterEducation=new ArrayAdapter<String>(MyRecruitAlterActivity.this, R.layout.arraydialog_item, educationArray);
	
			    dialogEducation.setAdapter(adapterEducation, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Education=which;
						education.setText(educationArray[which]);								//学历
						
					}
				});
		
				dialogEducation.create().show();
			break;
			
		case 2:									//工作经验
			
			  AlertDialog.Builder dialogExperience=new AlertDialog.Builder(this);
			    ArrayAdapter<String> adapterExperience=new ArrayAdapter<String>(MyRecruitAlterActivity.this, R.layout.arraydialog_item, experienceArray);
			    
			    dialogExperience.setAdapter(adapterExperience, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Experience=which;
						experience.setText(experienceArray[which]);								//工作经验
					}
				});
		
				dialogExperience.create().show();
			break;
			
		case 3:									//公司名称
			  AlertDialog.Builder dialoCompany=new AlertDialog.Builder(this);
			    // Rows come from companyNameList, so row positions match companyList indexes.
			    ArrayAdapter<String> adapterCompany=new ArrayAdapter<String>(MyRecruitAlterActivity.this, R.layout.arraydialog_item, companyNameList);
			    dialoCompany.setAdapter(adapterCompany, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						company.setText(companyNameList.get(which));
						// The ID comes from the map at the same index as the chosen name, relying
						// on the two lists being built together.
						companyID=Integer.parseInt(companyList.get(which).get("ID"));		//得到公司ID
						
					}
				});
		
				dialoCompany.create().show();
			break;
		}

    }

    /**
     * 编辑招聘信息 线程
     */
    private Runnable AlterRunnable=new Runnable(){

		// Sends the fields that isFinished filled, the three index codes, companyID, and the
		// introduction and welfare text. On success it continues to the upload only if a new
		// picture exists; otherwise it closes the screen. A failed update shows "发布失败", and a null
		// result only closes the progress dialog.
		public void run() {
			Recruit Recruit =new RecruitImp();
			ID=getIntent().getStringExtra("ID");
			
			// All spaces are removed from the free text too, including spaces between words.
			String Folies=folies.getText().toString().replaceAll(" ", "");
			
			String Position_introduce=position_introduce.getText().toString().replaceAll(" ", "");
		String	result=Recruit.alterRecruit(ID, UserID, Position, Salary, Position_introduce, companyID, Experience, Education, Folies, Linkman, Phone, MyRecruitAlterActivity.this, handler);
                                  if(result!=null){
                                	   TryResultObject rawJson = new TryResultObject(); 
                                		boolean isSuccess=JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson);		
                                		//判断是否修改成功
                                		if(isSuccess){
											handler.post(new Runnable() {

												public void run() {

													// Decided on the main thread; in the picture branch
													// the progress dialog stays open until
													// UploadImgRunable finishes.
													if (myCaptureFile != null) {				//图片

														new Thread(UploadRunable).start();

													} else {
														customProgress.dismiss();
														Toast.makeText(MyRecruitAlterActivity.this,"修改成功!",
																Toast.LENGTH_SHORT).show();
														finish();
													}
												}
											});

										}else{
											customProgress.dismiss();
											handler.post(new Runnable() {
					 							public void run() {
					 								Toast.makeText(MyRecruitAlterActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
					 							}
					 						});
										}
                                  }else{
                                	  customProgress.dismiss();
                                  }

		}
    	
    };

    /**
     * 上传图片
     */

    private Runnable UploadRunable=new Runnable(){

		// Uploads the cropped file under the form field fileKey and parses the response for ImgID.
		// On success the link step is started from the main thread; a null response or a failed
		// parse closes the progress dialog and shows the upload-failed toast.
		public void run() {
			  UploadUtil uploadUtil = UploadUtil.getInstance();
	          uploadUtil.setOnUploadProcessListener(MyRecruitAlterActivity.this);  //设置监听器监听上传状态
	          String RequestURL = "http://server.merchant-app.example/Upload.ashx?";
		       String fileKey = "Filedata";
		String result=uploadUtil.toUploadFile(myCaptureFile, fileKey, RequestURL);
		
		if(result!=null){
		Map<String,String> returnMap=	JsonToImg.getImgID(result, MyRecruitAlterActivity.this, handler);
		
			if(returnMap!=null){
				ImgID=returnMap.get("ImgID");
							      handler.post(new Runnable() {
								
								public void run() {
									new Thread(UploadImgRunable).start();
								}
							});
			}else{
				customProgress.dismiss();
				handler.post(new Runnable() {
					
					public void run() {
						Toast.makeText(MyRecruitAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show(); 
					}
				});

			}
		}else{
			customProgress.dismiss();
			handler.post(new Runnable() {			
				public void run() {
					Toast.makeText(MyRecruitAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
				}
			});
		}
			
		}
    	
    };  
    
    /**
     * 将图片ID关联到招聘信息
     */
    private Runnable UploadImgRunable=new Runnable(){

		public void run() {
			// The table name and the posting ID together tell the link service which record the
			// image belongs to.
			String TableName="Recruit";
			AccountImgID accountImgID=new AccountImgIDImp();
			String result=accountImgID.accountImgID(TableName, UserID, ID, ImgID, MyRecruitAlterActivity.this, handler);
			// Dismissed before the result is checked, so every path of this last step closes the
			// progress dialog.
			customProgress.dismiss();
			if(result!=null){
				TryResultObject rawJson = new TryResultObject(); 
	    		boolean isSuccess=JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson);	
	    		//判断是否关联成功
	    		if(isSuccess){
	    			handler.post(new Runnable() {
						
						public void run() {
		        			Toast.makeText(MyRecruitAlterActivity.this, "添加成功!", Toast.LENGTH_SHORT).show(); 
		        			finish();
							
						}
					});
	    			
	    		}else{
						handler.post(new Runnable() {
							
							public void run() {
								Toast.makeText(MyRecruitAlterActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
							}
						});

	    		}
			}
			
		}
    	
    };
    
    
    /**
     * 上传监听
     */
	public void initUpload(int fileSize) {

		
	}

	/**
	 * Upload progress and completion callbacks do nothing; the chain relies on the return value of
	 * toUploadFile instead.
	 */
	public void onUploadProcess(int uploadSize) {

		
	}

	public void onUploadDone(int responseCode, String message) {

		
	}
	
	 /**
	  * Drops any queued posts of the four runnables and deletes both the camera file and the
	  * cropped file; a delete failure is only logged.
	  */
	 protected void onDestroy() {
		 super.onDestroy();

        handler.removeCallbacks(getCompanyNameRunnable);									//移除线程

	    handler.removeCallbacks(AlterRunnable);
	    handler.removeCallbacks(UploadRunable);
	    handler.removeCallbacks(UploadImgRunable);
		 
		try {
			if(tempFile!=null){
				tempFile.delete();	
			}
			if(myCaptureFile!=null){
				myCaptureFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
