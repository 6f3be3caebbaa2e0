/*
 * Lets the user pick or photograph an image, compresses it into a JPEG file, uploads that file and
 * then saves the returned image ID against the current user. The picture is obtained through
 * HandlePicture, returned through onActivityResult by request code, and turned into myCaptureFile
 * by doImg. Confirming starts UploadRunable on a new thread; on success it starts UploadImgRunable
 * on another thread, which updates the stored user info and closes the screen. Every file created
 * along the way goes into list and is deleted in onDestroy. UploadUtil progress callbacks arrive
 * as Messages on handler.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  UploadImageActivity extends Activity implements UploadUtil.OnUploadProcessListener {
	private RelativeLayout upload_image_return_relativeLayout;
	private ProgressBar title_progressbar;  
	private TextView upload_title,upload_image_sure;
	private ImageView upload_image;
	private TextView upload_from_gallery,upload_from_camera;
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Set by the gallery, camera or crop step, then read when the matching result comes back in
	 * onActivityResult.
	 */
	private File tempFile;  //选取或拍摄得到的图片文件
	/**
	 * Null until doImg succeeds; the confirm button uploads it, or simply closes the screen when
	 * it is still null.
	 */
	private File myCaptureFile;  //压缩之后待上传的图片文件
	private UploadUtil uploadUtil=UploadUtil.getInstance();
	private DisplayImageOptions options;  //图片显示设置
	Uri galleryUri;
	/**
	 * Every file the screen creates is kept here for deletion in onDestroy; the same file may be
	 * added twice, and a second delete only returns false.
	 */
	List<File> list=new ArrayList<File>();
	/**
	 * ImgID and Head come from the upload response; HeadImg is the stored relative path of the
	 * current head image.
	 */
	String ImgID,Head,HeadImg;
	/** 上传初始化*/
	private static final int UPLOAD_INIT_PROCESS= 4;
	/** 上传中*/
	private static final int UPLOAD_IN_PROCESS= 5;
	protected static final int TO_UPLOAD_FILE = 1;
	/** 上传成功*/
	protected static final int UPLOAD_FILE_DONE =  2; 
	private CustomProgress customProgress;
	private ProgressDialog progressDialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image_layout);
		options = ImgOptions.getOptions();
		initViews();
		getIntentDate();
	}
	
	private void initViews(){
		upload_image_return_relativeLayout = (RelativeLayout) findViewById(R.id.upload_image_return_relativeLayout);
		title_progressbar = (ProgressBar) findViewById(R.id.title_progressbar);
		upload_title = (TextView) findViewById(R.id.upload_title);
		upload_image_sure = (TextView)findViewById(R.id.upload_image_sure);
		upload_image = (ImageView) findViewById(R.id.upload_image);
		upload_from_gallery = (TextView) findViewById(R.id.upload_from_gallery);
		upload_from_camera = (TextView) findViewById(R.id.upload_from_camera);
		
		upload_image_return_relativeLayout.setOnClickListener(onClickListener);
		upload_image_sure.setOnClickListener(onClickListener);
		upload_image.setOnClickListener(onClickListener);
		upload_from_gallery.setOnClickListener(onClickListener);
		upload_from_camera.setOnClickListener(onClickListener);
	}
	
	public void getIntentDate() {
		String uploadType = getIntent().getStringExtra("uploadType");
		upload_title.setText(uploadType);
		//为文件上传监听器赋值
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> map=SaveGetUserInfo.getUserInfo1(UploadImageActivity.this);
		HeadImg=map.get("Head");
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Shows the current head image by appending the stored relative path to a fixed
				// host, with the shared display options.
				ImageLoader.getInstance().displayImage("http://www.portal.example"+HeadImg, upload_image,options);
			}
		});
	}
	
	private View.OnClickListener onClickListener =  new View.OnClickListener() {
			public void onClick(View view) {
			switch (view.getId()) {
			case R.id.upload_image_return_relativeLayout:
				finish();
				break;
			case R.id.upload_image_sure:
				if(CommonUtils.isFastDoubleClick()){ //防止快速点击
					return;
				}
				boolean isNetWorkAvailable=IsNetWorkAvailable.checkNetWork(UploadImageActivity.this);
				if(isNetWorkAvailable){
					boolean isSdCardExist=HandlePicture.hasSDCard();
					if(isSdCardExist){
						// With no new image chosen there is nothing to upload, so confirming just
						// closes the screen.
						if(myCaptureFile!=null){
							if(myCaptureFile.getPath()!=null){
								customProgress=CustomProgress.show(UploadImageActivity.this, "正在上传...", false, null);
								new Thread(UploadRunable).start();
							}else{
								Toast.makeText(UploadImageActivity.this, "请选择图片!", Toast.LENGTH_SHORT).show();
							}
						}else{
							finish();
						}
					}
				}
				break;
			case R.id.upload_image:
				Intent urlIntent = new Intent(UploadImageActivity.this, SimpleSampleActivity.class);
				urlIntent.putExtra("url", HeadImg);
				// The viewer always gets the stored path and also gets the new local file when one
				// exists.
				if(myCaptureFile!=null){//当没有更改过头像时,这个=null;
					urlIntent.putExtra("imageUri",Uri.fromFile(myCaptureFile).toString());
				}
				startActivity(urlIntent);
				UploadImageActivity.this.overridePendingTransition(R.anim.activity_fade_in, 0);
				break;
			case R.id.upload_from_gallery:
				tempFile=HandlePicture.galleryBig(UploadImageActivity.this);
				if(tempFile!=null){
					list.add(tempFile);
				}
				break;
			case R.id.upload_from_camera:
				tempFile=HandlePicture.camera(UploadImageActivity.this);
				if(tempFile!=null){
					list.add(tempFile);
				}
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 0 takes tempFile as it is and compresses it at once.
		case 0:
			if(tempFile!=null){
				list.add(tempFile);
				doImg();
			}else{
				Toast.makeText(getApplicationContext(), "找不到图片!", Toast.LENGTH_SHORT).show();
			}
			break;
		// Request 1 is ignored unless the result is RESULT_OK; otherwise it sends tempFile on to a
		// crop step, which returns the file that request 2 later reads.
		case 1:
			if(resultCode!=RESULT_OK){
				break;
			}
			if(tempFile!=null){
				tempFile=HandlePicture.crop2( Uri.fromFile(tempFile), UploadImageActivity.this);
				if(tempFile!=null){
					list.add(tempFile);
				}
			}else{
				Toast.makeText(getApplicationContext(), "找不到图片!", Toast.LENGTH_SHORT).show();
			}
			break;
		// Request 2 compresses whatever tempFile now holds, which is the cropped file when it came
		// through request 1.
		case 2:
			if(tempFile!=null){
				doImg();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doImg() {
		Bitmap bitmap;
		try {
			// Decodes the chosen file, then compresses it into a new bitmap; the original is
			// recycled below once the new one is written.
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.fromFile(tempFile));
			Bitmap image =HandlePicture.compressImage(bitmap);  //将bitmap压缩之后返回一个新的bitmap
			//记录生成的文件，以便销毁时删除
			myCaptureFile = new File(Environment.getExternalStorageDirectory(),System.currentTimeMillis()+".jpg");
			list.add(myCaptureFile);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// Writes at JPEG quality 100; the size reduction comes from the compressImage
				// step, not from this setting.
				image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				// The preview is drawn with corners rounded by 20 pixels, and only after the file
				// has been written.
				upload_image.setImageBitmap(HandlePicture.toRoundCorner(image, 20));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片存储异常", Toast.LENGTH_SHORT).show();
			}
			if(bitmap!=null){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 文件上传
	 */
		private Runnable UploadRunable=new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// Fixed form fields sent along with the file part named by fileKey.
				map.put("ID", "227");
				// 服务上地址
				String requestURL="http://server.portal.example/Upload.ashx?";
	            String fileKey="Filedata";
	            // Blocks this worker thread until the upload returns; a null response is treated
	            // as a failed upload.
	            String response=uploadUtil.toUploadFile(myCaptureFile,fileKey,requestURL,map);//myCaptureFile表示上传的文件
	            if(response!=null){
	            	//首先获取ImgID，然后再更新数据
		            Map<String, String> returnMap =JsonToImg.getImgID(response, UploadImageActivity.this, han);
					if(returnMap!=null){
						// NowName becomes the new head path that is saved into the user info once
						// the ID is stored.
						ImgID=returnMap.get("ImgID");
						Head=returnMap.get("NowName");
						// The second network step runs on yet another thread, so the progress
						// dialog stays up until UploadImgRunable dismisses it.
						new Thread(UploadImgRunable).start();
					}else{
						customProgress.dismiss();
						han.post(new Runnable() {
							public void run() {
								Toast.makeText(UploadImageActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
							}
						});
					}
	            }else{
	            	customProgress.dismiss();
	            	han.post(new Runnable() {
						public void run() {
							Toast.makeText(UploadImageActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
	            }
			}
		};
		
		final Handler han  = new Handler();
		/**
		 * 将从服务器上获得的图片ID保存到数据库,如果设置成功则执行相应的操作否则给出提醒！
		 */
		private Runnable UploadImgRunable=new Runnable() {
			public void run() {
				String TableName="User_Info";
				Map<String, String> map=SaveGetUserInfo.getUserInfo1(UploadImageActivity.this);
					String UserID=map.get("UserID");
					AccountImgID	accountImgID=new AccountImgIDImp();
					// Stores ImgID for the current user in the User_Info table, passing the user
					// ID both as the row and as the acting user.
					String json=accountImgID.accountImgID(TableName, UserID, UserID, ImgID, UploadImageActivity.this, han);
					// Dismissed before the result is checked, so the dialog closes on success and
					// on failure alike.
					customProgress.dismiss(); 
				if(json!=null){
					TryResultObject result=new TryResultObject();
					if(JsonUtil.tryParseJsonToObjectWithSuccess(json, result)){
						han.post(new Runnable() {
							public void run() {
								Toast.makeText(UploadImageActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
								Map<String, String> 	map=SaveGetUserInfo.getUserInfo1(UploadImageActivity.this);
								// The stored info is read first, then cleared and saved again with
								// only the head path changed, so one entry remains.
								SaveGetUserInfo.clear1(UploadImageActivity.this);
								//保证只会有一条数据存在
								SaveGetUserInfo.saveUserInfo1(UploadImageActivity.this, map.get("LoginName"), map.get("Password"),map.get("UserName"),map.get("loginState"),Head,map.get("UserID"),map.get("EMail"));
								finish();
							}
						});
					}else{
						han.post(new Runnable() {
							public void run() {
								Toast.makeText(UploadImageActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(UploadImageActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			han.removeCallbacks(UploadRunable);
			han.removeCallbacks(UploadImgRunable);
			// Deletes every temporary and compressed file recorded in list; a failure on one file
			// is printed and the loop goes on.
			int a=list.size();
			for(int i=0;i<a;i++){
				try{
					if(list.get(i)!=null){
						list.get(i).delete();  //当activity销毁的时候主动删除产生的所有文件
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		private Handler handler = new Handler() { 
	        public void handleMessage(Message msg) { 
	            switch (msg.what) { 
	            case UPLOAD_FILE_DONE: 
	                String result = "响应码："+msg.arg1+"\n响应信息："+msg.obj+"\n"+"耗时："+UploadUtil.getRequestTime()+"秒";
	                break; 
	            default: 
	                break; 
	            } 
	            super.handleMessage(msg); 
	        } 
	    }; 
	
		@Override
		public void onUploadDone(int responseCode, String message) {
			// The upload listener callbacks are wrapped in Messages and sent to handler, so their
			// handling happens on the thread that owns handler.
			Message msg = Message.obtain();
	        msg.what = UPLOAD_FILE_DONE;
	        msg.arg1 = responseCode;
	        msg.obj = message;
	        handler.sendMessage(msg);
		}

		@Override
		public void onUploadProcess(int uploadSize) {
			Message msg = Message.obtain();
	        msg.what = UPLOAD_IN_PROCESS; 
	        msg.arg1 = uploadSize;
	        handler.sendMessage(msg);
		}

		@Override
		public void initUpload(int fileSize) {
			Message msg = Message.obtain();
	        msg.what = UPLOAD_INIT_PROCESS;
	        msg.arg1 = fileSize;
	        handler.sendMessage(msg);
			
		}
}
