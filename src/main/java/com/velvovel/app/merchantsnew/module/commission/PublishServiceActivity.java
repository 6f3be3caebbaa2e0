/*
 * Lets a merchant publish a service listing from a form with title, description, price, a
 * two-level service type and optional pictures taken with the camera or chosen from the album.
 * Publishing validates the form, creates the service record on a background thread and keeps the
 * returned ID. It then uploads each picture in turn, joins the returned image IDs and links them
 * to that record, finishing with result code 2. Both type lists are fetched only when needed and
 * cached in the list fields. Background threads pass dialogs, toasts and the next step back
 * through the Handler han.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.MyService;
import com.velvovel.app.merchantsnew.dao.ServiceTop;
import com.velvovel.app.merchantsnew.dao.ServiceUnder;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.MyServiceImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceTopImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceUnderImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.MyGridView;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.DateList;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageBucketChooseActivity;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageItem;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImagePublishAdapter;
import com.velvovel.app.merchantsnew.ui.chosemoreimg.ImageZoomActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//发布服务
public class PublishServiceActivity extends Activity implements UploadUtil.OnUploadProcessListener{
	private RelativeLayout publish_service_return_relativeLayout;
	private LinearLayout layout;
	private TextView publish_server_btn,publishservice_top,publishservice_under;
	private EditText publishservice_title_edit,publishservice_content_edit,publishservice_price_edit;
	/**
	 * Parsed server rows, read by the keys "ID" and "ServiceName"; entry i here and in
	 * serviceTopItemList describe the same type, so a dialog position can index either list.
	 */
	private List<HashMap<String,String>> serviceTopList;
	private List<HashMap<String,String>> serviceUnderList;
	private List<String> serviceTopItemList=null;//一级选项数组
	private List<String> serviceUnderItemList=null;//二级选项数组
	/**
	 * Stays -1 until a first-level type is picked; the second-level list is only fetched while
	 * this is above 0.
	 */
	private int selectTopId=-1;
	/**
	 * While it differs from selectTopId, tapping the second-level field fetches the list again
	 * instead of reusing the cached one.
	 */
	private int ConfirmID=-1;//每次修改完二级清单数据时的一级ID；和当前的一级ID比较，
	/**
	 * -1 means no second-level type chosen; validate rejects -1, and picking a first-level type
	 * resets it to -1.
	 */
	private int selectServiceId=-1;
	private CustomProgress customProgress;//加载进度条
	Handler han=new Handler();
	/**
	 * Null until the service record is created; once set, pressing publish again skips creating
	 * the record and only handles the pictures.
	 */
	String ID;

	//图片控件
	private MyGridView mGridView;//展示图片
	public List<ImageItem> mDataList;//相册数据源列表
	private ImagePublishAdapter mAdapter;//展示图片的GridAdapter
	private PopupWindow popupWindow;//拍照选取和相册选取popwindow（有背景）
	private ImageView add_img;
	private File tempFile;//拍照保存的文件
	private File myCaptureFile;
	private List<File> fileList;
	/**
	 * Position in mDataList of the picture being uploaded; it is incremented after each upload
	 * attempt, so it also counts the pictures already sent.
	 */
	private int index;//上传图片序号从0开始
	/**
	 * Server image IDs in upload order, joined later by UploadImgRunable.
	 */
	private List<String> ImgIDList;//图片ID的数组
	String UserID;
	String ImgID;
	UploadUtil uploadUtil;
	String fileKey = "Filedata";
	String RequestURL="http://server.upload.example/Upload.ashx?";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_service);
		init();
		
		//注册广播接受拍照选择的图片
		registerBroadCast();
	}
	
	void init() {
		layout=(LinearLayout)findViewById(R.id.layout);
		publish_service_return_relativeLayout=(RelativeLayout)findViewById(R.id.publish_service_return_relativeLayout);
		publish_server_btn=(TextView)findViewById(R.id.publish_server_btn);
		publishservice_top=(TextView)findViewById(R.id.publishservice_top);
		publishservice_under=(TextView)findViewById(R.id.publishservice_under);

		publishservice_title_edit=(EditText)findViewById(R.id.publishrequirement_title_edit);
		publishservice_content_edit=(EditText)findViewById(R.id.publishservice_content_edit);
		publishservice_price_edit=(EditText)findViewById(R.id.publishservice_price_edit);
		
		publish_service_return_relativeLayout.setOnClickListener(btnOnClick);
		publish_server_btn.setOnClickListener(btnOnClick);
		publishservice_top.setOnClickListener(btnOnClick);
		publishservice_under.setOnClickListener(btnOnClick);
		
		serviceTopList=new ArrayList<HashMap<String,String>>();
		serviceUnderList=new ArrayList<HashMap<String,String>>();
		
		serviceTopItemList=new ArrayList<String>();//一级选项数组
		serviceUnderItemList=new ArrayList<String>();//二级选项数组
		
		layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);       //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the touch keep its normal handling after the keyboard is
                // hidden.
                return false;
            }
        });
		//图片控件代码
		mDataList = new ArrayList<ImageItem>();
		fileList=new ArrayList<File>();
		mGridView = (MyGridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去点击后黑色背景
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The grid shows one extra cell after the pictures, at the position equal to the
				// picture count: with 3 pictures, position 3 opens the camera/album popup and
				// positions 0 to 2 open the zoom screen.
				if (position==DateList.getDataSize(mDataList)){
					popupWindow=HandlePicture.showPopupWindow(view,PublishServiceActivity.this,btnOnClick);

				}else {
					Intent intent = new Intent(PublishServiceActivity.this,ImageZoomActivity.class);
					intent.putExtra("image_list",(Serializable)mDataList);
					intent.putExtra("current_img_position",position);
					// The shared list set here is what choseMenuReceiver reads back when a
					// broadcast carries an "Index" extra.
					DateList.mDataList=mDataList;
					startActivity(intent);

				}

			}
		});

	}
	
	
	private View.OnClickListener btnOnClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id=v.getId();
			InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);       //隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (id) {
				//PopupWindow选择相册or拍照
				case R.id.photo: {
					// popupWindow exists here because these three ids belong to the popup, which
					// was given btnOnClick when it was opened from the grid's add cell.
					popupWindow.dismiss();
					Intent intent=new Intent(getApplicationContext(),ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", DateList.getAvailableSize(mDataList));
					startActivity(intent);
				}
				break;
				case R.id.camera: {
					popupWindow.dismiss();
					// The file is kept in tempFile so onActivityResult can add its path once the
					// camera returns with request code 1.
					tempFile=HandlePicture.camera(PublishServiceActivity.this);
					fileList.add(tempFile);
				}
				break;
				case R.id.cancleImg:
					popupWindow.dismiss();
					break;		
				case R.id.publish_service_return_relativeLayout:
					finish();
				break;
				
				//发布
				case R.id.publish_server_btn:
					if (validate() && IsNetWorkAvailable.checkNetWork(PublishServiceActivity.this)) {
						customProgress = CustomProgress.show(PublishServiceActivity.this, "正在上传", false, null);
						// With no record yet, creation runs on a background thread; otherwise a
						// previous attempt already created it and only the pictures remain.
						if(ID==null){
							new Thread(publishServiceRunnable).start();
						}else{
							uploadImgOrFinish();
						}
					}
				break;
				case R.id.publishservice_top:
					// With an empty cache the first tap only starts the fetch;
					// serviceTopListRunnable opens the dialog itself once the list is filled.
					if(serviceTopItemList.size()>0){
						if (!CommonUtils.isFastDoubleClick()) {
							showCompanyTopDialog();
						}
					}else{
						if (IsNetWorkAvailable.checkNetWork(PublishServiceActivity.this)) {
							new Thread(serviceTopListRunnable).start();
						}
					}
				break;
				case R.id.publishservice_under:
					// The cache is reused only if it was loaded for the current first-level ID:
					// with ConfirmID 3 and selectTopId 5 it is fetched again.
					if(serviceUnderItemList.size()>0  && ConfirmID==selectTopId){
						if (!CommonUtils.isFastDoubleClick()) {
							showCompanyUnderDialog();
						}
					}else{
						if (IsNetWorkAvailable.checkNetWork(PublishServiceActivity.this) && selectTopId>0) {
							new Thread(serviceUnderListRunnable).start();
						}
					}
				break;

			default:
				break;
			}
				
		}
	};
	
	
	private void showCompanyTopDialog(){
		AlertDialog.Builder dialogType1=new AlertDialog.Builder(this);
		dialogType1.setAdapter(new ArrayAdapter<>(PublishServiceActivity.this,
				R.layout.arraydialog_item,serviceTopItemList),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						publishservice_top.setText(serviceTopItemList.get(which));
						// Changing the first level clears the second-level label and choice, so
						// the form cannot be sent with a type from the previous first level.
						selectTopId=Integer.parseInt(serviceTopList.get(which).get("ID"));
						publishservice_under.setText("请选择");
						selectServiceId=-1;
					}
				});
		dialogType1.create().show();
	}
	
	//二级服务类型选择框
	private void showCompanyUnderDialog(){
		AlertDialog.Builder dialogType2=new AlertDialog.Builder(this);
		dialogType2.setAdapter(new ArrayAdapter<>(PublishServiceActivity.this,
				R.layout.arraydialog_item,serviceUnderItemList),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						publishservice_under.setText(serviceUnderItemList.get(which));
						// The ID is parsed from the row at the same position as the tapped name.
						selectServiceId=Integer.parseInt(serviceUnderList.get(which).get("ID"));
					}
				});
		dialogType2.create().show();
	}

	
	private Runnable serviceTopListRunnable=new Runnable(){
		@Override
		public void run() {
			ServiceTop serviceTop=new ServiceTopImp();
			String result=serviceTop.serviceTop(PublishServiceActivity.this, han);
			if(result!=null){
				
				// Clearing before refilling keeps a repeated fetch from duplicating entries.
				if(serviceTopList.size()>0){
					serviceTopList.clear();
				}
				List<HashMap<String, String>> TopList=JsonTools.serviceTopJsonPare(result,
						PublishServiceActivity.this, han);
				if(TopList!=null && TopList.size()>0){
					serviceTopList.addAll(TopList);
					TopList.clear();
					int n=serviceTopList.size();
					if(serviceTopItemList.size()>0){
						serviceTopItemList.clear();
					}
					for(int i=0;i<n;i++){
						serviceTopItemList.add(serviceTopList.get(i).get("ServiceName"));
					}
					// The dialog has to be created on the main thread, so it is posted through
					// han.
					han.post(new Runnable(){
						@Override
						public void run() {
							if (!CommonUtils.isFastDoubleClick()) {
								showCompanyTopDialog();
							}
						}
					});
				}
			}
		}
	};
	
	private Runnable serviceUnderListRunnable=new Runnable(){
		@Override
		public void run() {
			ServiceUnder serviceUnder=new ServiceUnderImp();
			String result=serviceUnder.serviceUnder(selectTopId, PublishServiceActivity.this, han);
			if(result!=null){
				// The list object is replaced here, while serviceTopList is refilled in place.
				serviceUnderList=JsonTools.serviceTopJsonPare(result,PublishServiceActivity.this, han);
				if(serviceUnderItemList!=null){
					serviceUnderItemList.clear();
				}
				if(serviceUnderList!=null && serviceUnderList.size()>0){
					for(int i=0;i<serviceUnderList.size();i++){
						serviceUnderItemList.add(serviceUnderList.get(i).get("ServiceName"));
					}
					ConfirmID=selectTopId;//确定当前一级ID变量
					han.post(new Runnable(){
						@Override
						public void run() {
							if (!CommonUtils.isFastDoubleClick()) {
								showCompanyUnderDialog();
							}
						}
					});
				}
			}
		}
	};
	
	private Runnable publishServiceRunnable=new Runnable(){
		@Override
		public void run() {
			String titleName=publishservice_title_edit.getText().toString().trim();
			String contentName=publishservice_content_edit.getText().toString().trim();
			String price=publishservice_price_edit.getText().toString().trim();
			// Kept in a field because UploadImgRunable later sends the same user ID with the image
			// IDs.
			UserID=SaveGetUserInfo.getUserInfo1(PublishServiceActivity.this).get("UserID");
			MyService myService=new MyServiceImp();
			String result=myService.accountProvideSet(UserID, titleName, contentName, selectServiceId, price, PublishServiceActivity.this, han);
			if(result!=null){
				// A non-null ID continues to the picture step on the main thread; null only closes
				// the progress dialog.
				ID= JsonToImg.getServerID(result, PublishServiceActivity.this, han);
				if(ID!=null){
					han.post(new Runnable(){
						@Override
						public void run() {
							uploadImgOrFinish();
						}
					});
				}else{
					customProgress.dismiss();
				}
			}else{
				customProgress.dismiss();
				han.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(PublishServiceActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	public boolean validate() {

		boolean valueReturn=false;
		// All spaces are removed before the check, so a title made only of spaces counts as empty;
		// the checks run in order and only the first failing one shows a toast.
		String titleName=publishservice_title_edit.getText().toString().trim().replaceAll(" ", "");
		String contentName=publishservice_content_edit.getText().toString().trim();
		String price=publishservice_price_edit.getText().toString().trim();
		if(titleName.length()==0){
			Toast.makeText(PublishServiceActivity.this, "请填写服务标题", Toast.LENGTH_SHORT).show();
		}else if(contentName.length()<10){
			Toast.makeText(PublishServiceActivity.this, "内容不足10字", Toast.LENGTH_SHORT).show();
		}
		else if(price.length()==0){
			Toast.makeText(PublishServiceActivity.this, "请填写价格", Toast.LENGTH_SHORT).show();
		}
		else if(selectServiceId==-1){
			Toast.makeText(PublishServiceActivity.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
		}
		else{
			valueReturn=true;
		}
		return valueReturn;

	}
	//拍照或相册选择图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:
				// Only the camera result is handled here, and its photo is added only while fewer
				// than 8 pictures are listed; the adapter is rebuilt so the grid shows the new
				// item.
				if(mDataList.size() < 8 && resultCode == RESULT_OK) {

					if(!TextUtils.isEmpty(tempFile.getPath())){
						ImageItem tempItem=new ImageItem();
						tempItem.sourcePath=tempFile.getPath();
						mDataList.add(tempItem);
						mAdapter = new ImagePublishAdapter(this, mDataList);
						mGridView.setAdapter(mAdapter);
					}
				}
				break;
			default :
				break;
		}

	}

	//注册广播接受点击选择的照片
	private BroadcastReceiver choseMenuReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// With an "Index" extra the list is replaced by the shared DateList.mDataList;
			// otherwise the pictures in "image_list" are appended.
			if(intent.getStringExtra("Index") != null) {
				mDataList=DateList.mDataList;
			}else {
				List<ImageItem> item=(List<ImageItem>) intent.getSerializableExtra("image_list");
				if(item != null) {
					mDataList.addAll(item);
				}
			}
			// Whatever DateList.getTempFromPref returns becomes the list, and a new adapter is
			// bound so the grid matches it.
			mDataList=DateList.getTempFromPref(PublishServiceActivity.this, mDataList);
			mAdapter=new ImagePublishAdapter(PublishServiceActivity.this, mDataList);
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

		}
	};

	//拍照返回并广播接受Image图片
	private void registerBroadCast() {
		//注册广播接受拍照选择的图片
		IntentFilter choseMenuFilter=new IntentFilter("com_velvovel_app_android_choseImg");
		choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// From Android 13 a runtime-registered receiver takes an export flag;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(choseMenuReceiver,choseMenuFilter,Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(choseMenuReceiver,choseMenuFilter);
		}

	}
	/**
	 * After the record exists: uploads the chosen pictures, or with none ends the publish here.
	 */
	private void uploadImgOrFinish() {
		if(mDataList.size()>0){
			uploadImg();//上传图片
		}else{
			customProgress.dismiss();
			Toast.makeText(PublishServiceActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
			// Result code 2 is the same value the caller gets after a successful picture upload.
			setResult(2);
			finish();
		}
	}

	//上传图片
	private void uploadImg() {
		// Resetting the ID list and index makes a later retry start from the first picture again.
		ImgIDList=new ArrayList<>();
		index=0;
		uploadUtil=UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);

		new Thread(UploadRunable).start();
	}

	private Runnable UploadRunable=new Runnable(){
		@Override
		public void run() {
			// Each run uploads one picture and starts a new thread for the next, so 3 pictures run
			// with index 0, 1 and 2 and then UploadImgRunable; any failure stops the chain with a
			// toast.
			tempFile=new File(mDataList.get(index).sourcePath);
			fileList.add(tempFile);

			Map <String,String> map=new HashMap<>();
			map.put("ID", "227");
			String RequestURL="http://server.upload.example/Upload.ashx?";

			String fileKey = "Filedata";
			String result=uploadUtil.toUploadFile(tempFile, fileKey,RequestURL , map);
			index++;
			if(result!=null){

				Map<String, String> returnMap= JsonToImg.getImgID(result, PublishServiceActivity.this, han);
				if(returnMap!=null){
					ImgIDList.add(returnMap.get("ImgID"));//把图片ID放入数组进行上传。

					// After the increment, index equal to the list size means every picture has
					// been uploaded.
					if(index < mDataList.size()){
						new Thread(UploadRunable).start();
					}else{
						new Thread(UploadImgRunable).start();
					}
				}else{
					customProgress.dismiss();
					han.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(PublishServiceActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else{
				customProgress.dismiss();
				han.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(PublishServiceActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	private Runnable UploadImgRunable=new Runnable(){
		@Override
		public void run() {
			int len=ImgIDList.size();

			// IDs are joined with "-": [12, 40, 7] becomes "12-40-7"; the list has at least one ID
			// because this runs only after a successful upload.
			StringBuffer ImgString=new StringBuffer();
			ImgString.append(ImgIDList.get(0));
			for(int i=1;i<len;i++){
				ImgString.append("-");
				ImgString.append(ImgIDList.get(i));
			}
			String TableName="ServiceInfo";//表明字段
			AccountImgID accountImgID= new AccountImgIDImp();
			// Links the joined image IDs to the record ID under the "ServiceInfo" table name for
			// this user.
			String result=accountImgID.accountMoreImgID(TableName, UserID, ID, ImgString.toString(), PublishServiceActivity.this, han);
			customProgress.dismiss();
			if(result!=null){
				TryResultObject rawJson=new TryResultObject();
				// Only a response that JsonUtil parses as successful ends the screen; any other
				// response only shows the failure toast.
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)){
					han.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(PublishServiceActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
							setResult(2);
							finish();
						}
					});
				}else{
					han.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(PublishServiceActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else{
				han.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(PublishServiceActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Required by UploadUtil.OnUploadProcessListener; no upload progress is shown, so the three
	 * callbacks stay empty.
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

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clears the picture selection DateList keeps between screens; the unregister matches the
		// registration made in onCreate.
		DateList.removeTempFromPref(this);
		unregisterReceiver(choseMenuReceiver);
		fileList.clear();
		han.removeCallbacks(serviceUnderListRunnable);
		han.removeCallbacks(serviceTopListRunnable);
		han.removeCallbacks(publishServiceRunnable);
		han.removeCallbacks(UploadRunable);
		han.removeCallbacks(UploadImgRunable);
	}
	
}
