/*
 * Runs an Android form screen that creates a house entry, optionally attaches one cropped photo,
 * and reports success to its caller with result code 2. Pressing commit validates the eight text
 * fields into shared string fields. A worker thread then posts the house and keeps the returned
 * houseID. If a photo file exists, a second thread uploads it to obtain ImgID, and a third links
 * that image to the house. The threads share houseID, ImgID, myCaptureFile and customProgress, and
 * they return UI work to the main thread through the handler.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.AccountMyVector;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class MyVectorDetailAddAcctivity extends Activity implements UploadUtil.OnUploadProcessListener {
	
	/**
	 * Uploader singleton whose progress listener is set to this activity in init; the listener
	 * callbacks below are empty.
	 */
	private UploadUtil uploadUtil = UploadUtil.getInstance();
	private PopupWindow popupWindow;
	private RelativeLayout myvector_detail_add_return;
	private TextView myvector_detail_add_commit;
	private ImageView myvector_detail_add_img;
	
	
	private EditText myvector_detail_add_title;
	private EditText myvector_detail_add_linkman; 
	private EditText myvector_detail_add_phone; 
	private EditText myvector_detail_add_acreage;
	private EditText myvector_detail_add_averageprice; 
	private EditText myvector_detail_add_propertyfee; 
	private TextView myvector_detail_add_description;
	private EditText myvector_detail_add_address;
	private LinearLayout layout;
	private LinearLayout description_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvector_detail_add);
		init();
		
	}
	
	private void init(){
		myvector_detail_add_return = (RelativeLayout) findViewById(R.id.myvector_detail_add_return);
		myvector_detail_add_commit = (TextView) findViewById(R.id.myvector_detail_add_commit);
		myvector_detail_add_img = (ImageView) findViewById(R.id.myvector_detail_add_img);
		
		myvector_detail_add_img = (ImageView) findViewById(R.id.myvector_detail_add_img);
		
		myvector_detail_add_title = (EditText) findViewById(R.id.myvector_detail_add_title);
		myvector_detail_add_linkman = (EditText) findViewById(R.id.myvector_detail_add_linkman);
		myvector_detail_add_phone = (EditText) findViewById(R.id.myvector_detail_add_phone);
		myvector_detail_add_acreage = (EditText) findViewById(R.id.myvector_detail_add_acreage);
		myvector_detail_add_averageprice = (EditText) findViewById(R.id.myvector_detail_add_averageprice);
		myvector_detail_add_propertyfee = (EditText) findViewById(R.id.myvector_detail_add_propertyfee);
		description_layout = (LinearLayout) findViewById(R.id.description_layout);
		myvector_detail_add_description = (TextView) findViewById(R.id.myvector_detail_add_description);
		myvector_detail_add_address = (EditText) findViewById(R.id.myvector_detail_add_address);
	
		layout = (LinearLayout) findViewById(R.id.layout);
		// Any touch on the root layout hides the soft keyboard. Returning false lets the touch
		// continue to other handlers.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0); 
				return false;
			}
		});
		
		myvector_detail_add_return.setOnClickListener(btnOnClick);
		myvector_detail_add_commit.setOnClickListener(btnOnClick);
		description_layout.setOnClickListener(btnOnClick);
		myvector_detail_add_img.setOnClickListener(btnOnClick);
		
		uploadUtil.setOnUploadProcessListener(this);
	}
	
	/**
	 * Shared click handler for the screen's buttons and also for the photo popup's buttons,
	 * because HandlePicture.showPopupWindow receives this same listener. The photo, camera and
	 * cancleImg cases dismiss popupWindow, so they only work after the image view has opened it.
	 */
	private View.OnClickListener btnOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.description_layout:
				Intent intent = new Intent(MyVectorDetailAddAcctivity.this,DescriptionActivity.class);
				content = myvector_detail_add_description.getText().toString().trim();
				intent.putExtra("content", content);
				// Request code 3 is matched in onActivityResult, which only accepts the edited
				// text when the result code is 2.
				startActivityForResult(intent,3);
				break;
			case R.id.myvector_detail_add_return:
				finish();
				break;
			case R.id.myvector_detail_add_commit:
				
				// CommonUtils.isFastDoubleClick guards against a quick repeat tap that would start
				// a second upload chain.
				if (!CommonUtils.isFastDoubleClick()) {
					
					if (isFinished()) {
						customProgress = CustomProgress.show(MyVectorDetailAddAcctivity.this,
								"正在上传...", false, null);
						// houseID stays set after the house has been added, even if the image
						// steps then fail. A later commit with houseID set skips re-adding the
						// house and only re-runs the image upload.
						if (houseID==null) {
							new Thread(addHouseRunnable).start();
						}else {
							new Thread(UploadRunable).start();
						}
						
					}
					
				}
				break;
			case R.id.myvector_detail_add_img:
				popupWindow = HandlePicture.showPopupWindow(v,MyVectorDetailAddAcctivity.this, btnOnClick);
				break; 
			case R.id.photo:
				popupWindow.dismiss();
				HandlePicture.gallery(MyVectorDetailAddAcctivity.this);
				break;
			case R.id.camera:
				popupWindow.dismiss();
				// The camera's output file is kept so that request code 1 can crop it and request
				// code 2 can delete it.
				tempFile = HandlePicture.camera(MyVectorDetailAddAcctivity.this);
				break;
			case R.id.cancleImg:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	private CustomProgress customProgress;
	/**
	 * Filled by isFinished on the main thread and read later by addHouseRunnable on a worker
	 * thread, so validation must run first.
	 */
	String title,area,price,wuye,Linkman,phone,content,address;
	/**
	 * Created during activity construction on the main thread. Runnables posted here run on the UI
	 * thread, which is why toasts, setResult and finish go through it.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Trims and stores all eight inputs, then returns true only if none is empty. For example, a
	 * title of "   " trims to "" and shows the incomplete-information toast.
	 */
	private boolean isFinished(){
		boolean falg = false;
		title = myvector_detail_add_title.getText().toString().trim();
		Linkman = myvector_detail_add_linkman.getText().toString().trim();
		phone = myvector_detail_add_phone.getText().toString().trim();
		area = myvector_detail_add_acreage.getText().toString().trim();
		price = myvector_detail_add_averageprice.getText().toString().trim();
		wuye = myvector_detail_add_propertyfee.getText().toString().trim();
		content = myvector_detail_add_description.getText().toString().trim();
		address = myvector_detail_add_address.getText().toString().trim();
		
		if (title.length()==0 || Linkman.length()==0 
				||phone.length()==0 ||area.length()==0
				||price.length()==0 ||wuye.length()==0
				||content.length()==0 ||address.length()==0) {
			Toast.makeText(this, "信息不完善",Toast.LENGTH_SHORT ).show();
		}else {
			falg = true;
		}
		return falg;
	}
	String houseID,ImgID;
	Runnable addHouseRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Both the stored UserID and the KjyID intent extra must be numeric strings, or
			// Integer.parseInt throws on this worker thread.
			int uid = Integer.parseInt(SaveGetUserInfo.getUserInfo1(MyVectorDetailAddAcctivity.this).get("UserID"));
			int kjyID = Integer.parseInt(getIntent().getStringExtra("KjyID"));
			String result = AccountMyVector.accountMyHouseAdd(uid, kjyID, title, area, price, wuye, address, Linkman, phone, content, MyVectorDetailAddAcctivity.this, handler);
			System.out.println(result);
			if (result!=null) {
				// A null houseID from JsonToImg.getHouseID ends the chain; only the progress
				// dialog is closed here.
				houseID = JsonToImg.getHouseID(result, MyVectorDetailAddAcctivity.this, handler);
				if (houseID!=null) {
					
					// This block is posted so the photo check and finish run on the UI thread.
					// With no captured photo, the entry is complete and the caller gets result
					// code 2.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							//判断文件是否为空  是否需要上传图片
							if (myCaptureFile!=null) {
								new Thread(UploadRunable).start();
							}else {
								customProgress.dismiss();
								Toast.makeText(MyVectorDetailAddAcctivity.this, "添加成功!",Toast.LENGTH_SHORT ).show();
								setResult(2);
								finish();
							}
						}
					});
					
				}else {
					customProgress.dismiss();
				}
			}else {
				customProgress.dismiss();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MyVectorDetailAddAcctivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	private Runnable UploadRunable = new Runnable() {
		
		@Override
		public void run() {
			UploadUtil uploadUtil = UploadUtil.getInstance();  
			String RequestURL = "http://server.example/Upload.ashx?";
			String fileKey = "Filedata";
			// Sends the cropped JPEG as a multipart field named "Filedata" and returns the raw
			// response, or null.
			String result = uploadUtil.toUploadFile(myCaptureFile, fileKey, RequestURL);
			System.out.println("+++++++++++++++>"+result);
			
			if (result!=null) {
				
				Map<String, String> returnMap = JsonToImg.getImgID(result, MyVectorDetailAddAcctivity.this, handler);
				if (returnMap!=null) {
					// ImgID is stored in a field for UploadImgRunable, which runs on its own
					// thread.
					ImgID = returnMap.get("ImgID");
					new Thread(UploadImgRunable).start();
				}else {
					customProgress.dismiss();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAddAcctivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else {
				customProgress.dismiss();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MyVectorDetailAddAcctivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} 
	};
	
	private Runnable UploadImgRunable = new Runnable() {
		
		@Override
		public void run() {
			// Links the uploaded image to the house record using the table name, the user, houseID
			// and ImgID.
			String TableName = "Kjy_House";
			String UserID= SaveGetUserInfo.getUserInfo1(MyVectorDetailAddAcctivity.this).get("UserID");
			AccountImgID accountImgID = new AccountImgIDImp();
			String result = accountImgID.accountImgID(TableName, UserID, houseID, ImgID, MyVectorDetailAddAcctivity.this, handler);
			System.out.println("----------->"+result);
			// The dialog is closed before the result is checked, so every outcome of this last
			// step closes it.
			customProgress.dismiss();
			if (result!=null) {
				
				final TryResultObject object = new TryResultObject();
				// Success depends only on TryResultObject's success flag as parsed by JsonUtil. On
				// success the caller gets result code 2, the same as the no-photo path.
				if (JsonUtil.tryParseJsonToObjectWithSuccess(result, object)) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAddAcctivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
							setResult(2);
							finish();
						}
					});
					
				}else {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAddAcctivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
					
				}
				
			}else {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MyVectorDetailAddAcctivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	/**
	 * tempFile holds the raw camera picture. myCaptureFile holds the compressed, cropped JPEG that
	 * UploadRunable sends.
	 */
	private File tempFile;
	private File myCaptureFile;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 crops the Uri returned in data. Code 1 crops the camera file. Code 2
		// receives the cropped bitmap. Code 3 receives the edited description.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Uri uri = data.getData();
				HandlePicture.crop(uri, MyVectorDetailAddAcctivity.this);
			}
			
			break;

		case 1:
			// A cancelled camera or a missing tempFile skips cropping entirely.
			if (resultCode != RESULT_OK || tempFile == null) {
				break;
			}
			if (HandlePicture.hasSDCard()) {  
				HandlePicture.crop(Uri.fromFile(tempFile), MyVectorDetailAddAcctivity.this);
			} else {
				Toast.makeText(MyVectorDetailAddAcctivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			if (data != null) {
				if (data != null) {
					Bitmap bitmap = data.getParcelableExtra("data");
					
					Bitmap image = HandlePicture.compressImage(bitmap);
					// A millisecond-timestamp name gives each crop a new file in external storage.
					// The field now points to the new file, so onDestroy deletes only the latest
					// one.
					myCaptureFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");  
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// The already-compressed bitmap is written as a JPEG at quality 100.
						image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						// The preview shows the same image with rounded corners of radius 20.
						myvector_detail_add_img.setImageBitmap(HandlePicture.toRoundCorner(image, 20));
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MyVectorDetailAddAcctivity.this, "图片存储异常", Toast.LENGTH_SHORT).show();
					}
					// The original crop bitmap is recycled once the compressed copy has been
					// written and previewed.
					if (bitmap!=null && !bitmap.isRecycled()) { 
						bitmap.recycle();
					}
				}
			}
				
			// The camera temp file is deleted after every crop result, whether or not data came
			// back.
			try {
				if (tempFile!=null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			if (resultCode==2) {
				if (data!=null) {
					myvector_detail_add_description.setText(data.getStringExtra("result"));
				}
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending posts of these runnables from the handler, then deletes both picture
		// files.
		handler.removeCallbacks(addHouseRunnable);
		handler.removeCallbacks(UploadRunable);
		handler.removeCallbacks(UploadImgRunable);
		try {
			if (tempFile!=null) {
				tempFile.delete();
			}
			
			if (myCaptureFile!=null) {
				myCaptureFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Upload progress is not shown; only customProgress signals that work is in progress.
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

}
