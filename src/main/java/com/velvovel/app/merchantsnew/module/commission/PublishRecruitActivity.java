/*
 * Android screen where a merchant fills in a job posting: free text, three fixed picklists, a
 * company picked from a list fetched from the server, and an optional picture from the gallery or
 * camera. Publishing first checks the form, then a background chain runs: add the recruit record
 * and keep its returned ID, upload the cropped picture if there is one, then link the uploaded
 * image ID to that record. Each stage starts the next, and results reach the UI thread through the
 * shared handler. Fields carry state between threads: the form snapshot, ID, ImgID, myCaptureFile
 * and the company lists.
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

public class PublishRecruitActivity extends Activity implements UploadUtil.OnUploadProcessListener{
	
	private RelativeLayout recruit_return;
	private TextView publish_recruit;
	private ImageView add_img;
	private EditText position;
	private LinearLayout salary_layout,education_layout,experience_layout,position_introduce_layout,
							company_layout,folies_layout;
    private EditText linkman,phone;
    private TextView salary,education,experience,position_introduce,company,folies;
    private LinearLayout layout;
    /**
     * Salary, Education and Experience hold the index picked in the matching dialog, and companyID
     * holds the server ID of the picked company. All start at 0, and the form check never tests
     * them, so an untouched picklist sends index 0.
     */
    int Salary , Education , Experience , companyID ;
    
    /**
     * The position in each array is the value sent to the server, so reordering or inserting
     * entries changes what a stored index means.
     */
    String[] educationArray = { "不限","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};
    String[] experienceArray = { "不限","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};
    String[] salaryArray = { "面议","1000以下","1000-2000","2000-3000","3000-5000","5000-8000","8000-12000","12000-20000","20000-25000","25000以上"};
    
	/**
	 * tempFile is the camera output waiting to be cropped; myCaptureFile is the cropped JPEG that
	 * gets uploaded. Both are deleted in onDestroy.
	 */
	private File tempFile,myCaptureFile;
	/**
	 * ID stays null until the server returns a recruit ID. Once set, the publish button retries
	 * only the image chain instead of adding a second record.
	 */
	String UserID,ID,ImgID;
	private CustomProgress customProgress;
	/**
	 * companyList and companyNameList are parallel: entry i of the name list is the CompanyName of
	 * map i, so a dialog choice can look up the ID by the same index.
	 */
	private List<HashMap<String, String>> companyList = null;
	private List<String> companyNameList = new ArrayList<String>();
	/**
	 * Set on the UI thread and cleared on the fetch thread, so it is volatile; it blocks a second
	 * company fetch while one is running.
	 */
	private volatile boolean companyLoading = false;
	/**
	 * Snapshot of the text fields with spaces removed, taken by isFinished; the background
	 * runnables read these values instead of touching views.
	 */
	String Position,Position_introduce,Folies,Linkman,Phone;
	/**
	 * Created while the activity is constructed on the main thread, so every post from a worker
	 * thread runs on the UI thread.
	 */
	final Handler handler=new Handler();
	private PopupWindow popupWindow;
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.publish_myrecruit);
        // Every server call below passes this UserID.
        UserID = SaveGetUserInfo.getUserInfo1(PublishRecruitActivity.this).get("UserID");
        init();
        
  }
 
    
    private void init(){
    	
    	layout = (LinearLayout) findViewById(R.id.layout);
    	recruit_return = (RelativeLayout) findViewById(R.id.recruit_return);
    	publish_recruit = (TextView) findViewById(R.id.publish_recruit);
    	add_img = (ImageView) findViewById(R.id.add_img);
    	position = (EditText) findViewById(R.id.position);
    	salary_layout = (LinearLayout) findViewById(R.id.salary_layout);
    	salary = (TextView) findViewById(R.id.salary);
    	education_layout = (LinearLayout) findViewById(R.id.education_layout);
    	education = (TextView) findViewById(R.id.education);
    	experience_layout = (LinearLayout) findViewById(R.id.experience_layout);
    	experience = (TextView) findViewById(R.id.experience);
    	position_introduce_layout = (LinearLayout) findViewById(R.id.position_introduce_layout);
    	position_introduce = (TextView) findViewById(R.id.position_introduce);
    	company_layout = (LinearLayout) findViewById(R.id.company_layout);
    	company = (TextView) findViewById(R.id.company);
    	folies_layout = (LinearLayout) findViewById(R.id.folies_layout);
    	folies = (TextView) findViewById(R.id.folies);
    	linkman = (EditText) findViewById(R.id.linkman);
    	phone = (EditText) findViewById(R.id.phone);
    	
    	recruit_return.setOnClickListener(tvOnClick);
    	publish_recruit.setOnClickListener(tvOnClick);
    	add_img.setOnClickListener(tvOnClick);
    	salary_layout.setOnClickListener(tvOnClick);
    	education_layout.setOnClickListener(tvOnClick);
    	experience_layout.setOnClickListener(tvOnClick);
    	position_introduce_layout.setOnClickListener(tvOnClick);
    	company_layout.setOnClickListener(tvOnClick);
    	folies_layout.setOnClickListener(tvOnClick);

		// Tapping empty space hides the keyboard. Returning false lets the touch carry on to
		// normal handling.
		layout.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
    	
    }
    
    private View.OnClickListener tvOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Every click first closes the keyboard, so a picker or dialog never opens under it.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.recruit_return:
				finish();
				break;
			case R.id.publish_recruit:
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				if (IsNetWorkAvailable.checkNetWork(PublishRecruitActivity.this)) {
					// Only one runs. On the first tap with a valid form, ID is null and
					// publishRunnable adds the record. If the record was added but the image
					// failed, ID is set, so the next tap reruns only UploadRunable.
					if(isFinished()){
						customProgress = CustomProgress.show(PublishRecruitActivity.this, "正在上传", false, null);
						if(ID==null){
							new Thread(publishRunnable).start();
						}else{
							new Thread(UploadRunable).start();
						}
					}
            	}
				break;
			case R.id.add_img:
				// The popup's photo, camera and cancel buttons use this same listener, which is
				// why their cases below dismiss popupWindow.
				popupWindow = HandlePicture.showPopupWindow(v, PublishRecruitActivity.this,tvOnClick);
				break;
			case R.id.photo:
				popupWindow.dismiss();
				HandlePicture.gallery(PublishRecruitActivity.this);
				break;
			case R.id.camera:
				popupWindow.dismiss();
				// Kept so the camera result branch can crop this file.
				tempFile = HandlePicture.camera(PublishRecruitActivity.this);
				break;
			case R.id.cancleImg:
				popupWindow.dismiss();
				break;
			case R.id.salary_layout:
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				showRecruitDialog(0);
				break;
			case R.id.education_layout:
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				showRecruitDialog(1);
				break;
			case R.id.experience_layout:
				if(CommonUtils.isFastDoubleClick()){
					return;
				}
				showRecruitDialog(2);
				break;
			case R.id.position_introduce_layout:
				// The current text is passed in so the editor opens with it. Request code 3 routes
				// the returned text to position_introduce.
				Intent positionIntent = new Intent(PublishRecruitActivity.this,MyDetailAllActivity.class);
				positionIntent.putExtra("flag", "0");
				positionIntent.putExtra("content", position_introduce.getText().toString());
				startActivityForResult(positionIntent, 3);
				break;
			case R.id.company_layout:
				// If names are already loaded, the dialog opens at once. Otherwise a fetch starts,
				// and the fetch opens the dialog itself when it finishes.
				if(companyNameList.size()>0){
					if(CommonUtils.isFastDoubleClick()){
						return;
					}
					showRecruitDialog(3);
				}else if(!companyLoading){
					if(IsNetWorkAvailable.checkNetWork(PublishRecruitActivity.this)){
						companyLoading = true;
						new Thread(getCompanyNameRunnable).start();
					}
				}
				break;
			case R.id.folies_layout:
				Intent foliesIntent = new Intent(PublishRecruitActivity.this,MyDetailAllActivity.class);
				foliesIntent.putExtra("flag", "2");
				foliesIntent.putExtra("content", folies.getText().toString());
				// Request code 4 routes the edited text back into folies.
				startActivityForResult(foliesIntent, 4);
			default:
				break;
			}
		}
	};
	
	private Runnable getCompanyNameRunnable=new Runnable() {
    	
		@Override
		public void run() {
			Company company = new CompanyImp();
			// Runs on a worker thread. A null result skips everything down to the flag reset, so
			// the user sees nothing and can tap again.
			String publishresult = company.getCompanyInfo(UserID, PublishRecruitActivity.this, handler);
			if (publishresult != null) {
				companyList = JsonToProducts.getCompanyinfor(
						publishresult, PublishRecruitActivity.this, handler);
				if (companyList.size() != 0) {
					for (int i = 0; i < companyList.size(); i++) {
						// A fetch starts only while the name list is empty, so each name lands at
						// the same index as its map in companyList.
						companyNameList.add(i,
								companyList.get(i).get(
										"CompanyName"));//ID CompanyName
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							showRecruitDialog(3);
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(PublishRecruitActivity.this, "抱歉，您还没有添加过公司", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// Cleared after every completed server call, success or not, so another tap can retry.
			companyLoading = false;
		}
	};
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Branches: 0 crops a URI picked from the gallery, 1 crops the camera file, 2 receives the
		// cropped bitmap, and 3 and 4 receive text from the editor screen.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Uri uri = data.getData();
				HandlePicture.crop(uri, PublishRecruitActivity.this);
			}
			break;
		case 1:
			// A cancelled camera capture skips the crop. The gallery branch instead tests only for
			// missing data.
			if (resultCode != RESULT_OK) {
				break;
			}
			if (HandlePicture.hasSDCard()) {
				HandlePicture.crop(Uri.fromFile(tempFile),
						PublishRecruitActivity.this);
			} else {
				Toast.makeText(PublishRecruitActivity.this,
						"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (data != null) {
				// The cropped bitmap comes back in the "data" extra. It is compressed, then
				// written as a JPEG at quality 100 to external storage, named by the current time
				// in milliseconds.
				Bitmap bitmap = data.getParcelableExtra("data");
				Bitmap image = HandlePicture.compressImage(bitmap);
				myCaptureFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()
						+ ".jpg");
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					// The preview shows the compressed image with corners rounded at radius 20. On
					// a write failure the preview is not updated.
					add_img.setImageBitmap(HandlePicture.toRoundCorner(image,20));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PublishRecruitActivity.this, "图片存储异常", Toast.LENGTH_SHORT)
							.show();
				}
				// The uncompressed bitmap is recycled once it is no longer needed.
				if(bitmap !=null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			// The camera temp file is deleted after every crop result, whether or not data came
			// back.
			try {
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			if(data !=null){
			position_introduce.setText(data.getStringExtra("result"));
			}
			break;
		case 4:
			if(data !=null){
			folies.setText(data.getStringExtra("result"));
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * i picks the list: 0 salary, 1 education, 2 experience, 3 companies. Each choice stores the
     * index (or parsed company ID) and shows the label.
     */
    private void showRecruitDialog(int i){
        
        switch (i) {
		case 0:
	        AlertDialog.Builder dialogSalary=new AlertDialog.Builder(PublishRecruitActivity.this); 
	        dialogSalary.setAdapter(new ArrayAdapter<String>(PublishRecruitActivity.this, R.layout.arraydialog_item,salaryArray),  
	                        new DialogInterface.OnClickListener() {  
	                      public void onClick(DialogInterface dialog, int which) {
	                    	  Salary = which;
	                          salary.setText(salaryArray[which]);  
	                      }
	        }); 
	        dialogSalary.create().show();
			break;
		case 1:
	        AlertDialog.Builder dialogEducation=new AlertDialog.Builder(PublishRecruitActivity.this); 
	        dialogEducation.setAdapter(new ArrayAdapter<String>(PublishRecruitActivity.this,R.layout.arraydialog_item, educationArray),
	        		new DialogInterface.OnClickListener() {  
	                      public void onClick(DialogInterface dialog, int which) {
	                    	  Education = which;
							education.setText(educationArray[which]);
	                      }
	        }); 
	        dialogEducation.create().show();
			break;
		case 2:
	        AlertDialog.Builder dialogExperience=new AlertDialog.Builder(PublishRecruitActivity.this); 
	        dialogExperience.setAdapter(new ArrayAdapter<String>(PublishRecruitActivity.this, R.layout.arraydialog_item,experienceArray),
	               new DialogInterface.OnClickListener() {  
	                     public void onClick(DialogInterface dialog, int which) {  
	                    	 Experience = which;
	                         experience.setText(experienceArray[which]);
	                    }  
	        }); 
	        dialogExperience.create().show();
			break;
		case 3:
	        AlertDialog.Builder dialoCompany=new AlertDialog.Builder(PublishRecruitActivity.this); 
	        dialoCompany.setAdapter(new ArrayAdapter<String>(PublishRecruitActivity.this, R.layout.arraydialog_item,companyNameList),
	               new DialogInterface.OnClickListener() {  
	                     public void onClick(DialogInterface dialog, int which) {  
	                    	 company.setText(companyNameList.get(which));
	                         // The ID comes as a string in the map at the same index as the chosen
	                         // name. Example: choosing row 1 reads companyList.get(1).get("ID").
	                         companyID = Integer.parseInt(companyList.get(which).get("ID"));
	                    }  
	        }); 
	        dialoCompany.create().show();
			break;

		default:
			break;
		}
        
        
    }
	
    /**
     * Adds the recruit record from the form snapshot and picklist indexes. On success with a
     * picture, the progress dialog stays up while the upload chain continues. Without a picture,
     * the screen closes with result code 2.
     */
    private Runnable publishRunnable = new Runnable() {

		@Override
		public void run() {

			Recruit publish = new RecruitImp();
			String result = publish.addRecruit(UserID, Position,
					Salary, Position_introduce, companyID, Experience, Education, 
					Folies, Linkman, Phone, 
					PublishRecruitActivity.this, handler);
			if (result != null) {
				// If no ID can be read from the response, the progress dialog is closed here and
				// no toast is shown.
				ID = JsonToImg.getRecruitID(result, PublishRecruitActivity.this, handler);
				if(ID !=null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked on the UI thread after the add. A picture cropped later is
							// still included if it exists by then.
							if(myCaptureFile !=null){
								new Thread(UploadRunable).start();
							}else{
								customProgress.dismiss();
								Toast.makeText(PublishRecruitActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
								setResult(2);
								finish();
							}
						}
					});
				}else{
					customProgress.dismiss();
				}
			} else {
				customProgress.dismiss();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(PublishRecruitActivity.this, "添加失败", Toast.LENGTH_SHORT).show();	
					}
				});
				
			}
		}
	};
	
	/**
	 * Uploads myCaptureFile in the "Filedata" field to the fixed upload URL, reads ImgID from the
	 * response, then starts the linking step. A null response or an unreadable ImgID closes
	 * progress and shows an upload-failed toast.
	 */
	private Runnable UploadRunable=new Runnable() {
		@Override
		public void run() {		
			UploadUtil uploadUtil = UploadUtil.getInstance();;
            // The listener methods at the end of the class are empty, so registering gives no
            // visible progress.
            uploadUtil.setOnUploadProcessListener(PublishRecruitActivity.this);  //设置监听器监听上传状态
            String RequestURL = "http://upload.example/Upload.ashx?";
			String fileKey = "Filedata";
			// 保存上传图片后的resopnse内容
			String result = uploadUtil.toUploadFile(myCaptureFile, fileKey, RequestURL);
			if (result != null) {
				Map<String, String> returnMap = JsonToImg.getImgID(result, PublishRecruitActivity.this, handler);
				if (returnMap != null) {
					ImgID = returnMap.get("ImgID");
					handler.post(new Runnable() {
						// Hops back through the main thread before starting a new thread for the
						// linking step.
						public void run() {
							new Thread(UploadImgRunable).start();
						}
					});
				}else {
					customProgress.dismiss();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
					Toast.makeText(PublishRecruitActivity.this,
							"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else {
				customProgress.dismiss();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
				Toast.makeText(PublishRecruitActivity.this,
						"图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	/**
	 * Links ImgID to the recruit record in table "Recruit" for this user and ID. Success means
	 * JsonUtil reports a successful parse of the response. Only success closes the screen with
	 * result code 2.
	 */
	private Runnable UploadImgRunable=new Runnable() {
		@Override
		public void run() {
			String TableName = "Recruit";
			AccountImgID accountImgIDImp = new AccountImgIDImp();
			String result = accountImgIDImp.accountImgID(TableName, UserID, ID, ImgID, PublishRecruitActivity.this, handler);
			// Progress is closed before the outcome is checked, so every path after the linking
			// call closes it.
			customProgress.dismiss();
			if(result !=null){
				TryResultObject rawJson=new TryResultObject();
				boolean success = JsonUtil.tryParseJsonToObjectWithSuccess(result,rawJson);
				if(success){
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PublishRecruitActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
							setResult(2);
							finish();
						}
					});
					
				}else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PublishRecruitActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(PublishRecruitActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}
	};
    
	/**
	 * Removes only space characters, then checks the fields in order and toasts about the first
	 * empty one. For example, a position of "  " becomes "" and shows the position toast; later
	 * fields are not checked.
	 */
	private boolean isFinished(){
		boolean isFinished = false;
		Position = position.getText().toString().replaceAll(" ", "");
		Position_introduce = position_introduce.getText().toString().replaceAll(" ", "");
		Folies = folies.getText().toString().replaceAll(" ", "");
		Linkman = linkman.getText().toString().replaceAll(" ", "");
		Phone = phone.getText().toString().replaceAll(" ", "");
		if(Position.length() <1){
			Toast.makeText(PublishRecruitActivity.this, "请输入职位", Toast.LENGTH_SHORT).show();
		}else if(Position_introduce.length() <1){
			Toast.makeText(PublishRecruitActivity.this, "请输入任职要求", Toast.LENGTH_SHORT).show();
		}else if(Folies.length() <1){
			Toast.makeText(PublishRecruitActivity.this, "请填写福利", Toast.LENGTH_SHORT).show();
		}else if(Linkman.length() <1){
			Toast.makeText(PublishRecruitActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
		}else if(Phone.length() <1){
			Toast.makeText(PublishRecruitActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
		}else {
			isFinished = true;
		}
		return isFinished;
		
	}
	
	/**
	 * Required by UploadUtil.OnUploadProcessListener; all three callbacks do nothing.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}
	@Override
	public void initUpload(int fileSize) {
	}
	@Override
	public void onUploadDone(int responseCode, String message) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeCallbacks drops only pending posts of these exact runnables on the handler.
		// Threads already running them are not affected.
		handler.removeCallbacks(getCompanyNameRunnable);
		handler.removeCallbacks(publishRunnable);
		handler.removeCallbacks(UploadRunable);
		handler.removeCallbacks(UploadImgRunable);
		try{
			// Removes both image files on exit, so the camera temp file and the cropped JPEG do
			// not stay on external storage.
			if (tempFile != null) {
				tempFile.delete();
			}
			if (myCaptureFile != null) {
				myCaptureFile.delete();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
