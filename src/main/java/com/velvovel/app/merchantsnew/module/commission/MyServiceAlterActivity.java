/*
 * Lets a merchant edit one existing service listing. The form is prefilled from the launching
 * Intent, and the parent and child service-type pickers load their choices from the network when
 * tapped. Existing images are downloaded in the background into local JPEG files, so they sit in
 * the same grid as newly picked or captured photos. Submitting first sends the text fields. Then,
 * only if the image set was marked changed, images are uploaded one at a time on fresh threads,
 * their returned IDs are joined with "-", and that list is saved against the listing. Background
 * threads reach the UI only through the shared Handler han.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as upload listener in uploadImg, but its three callbacks are
 * empty, so upload outcome is judged only from the return value of toUploadFile.
 */
public class MyServiceAlterActivity extends Activity implements UploadUtil.OnUploadProcessListener {
	
	private TextView myservice_alter, myservice_top, myservice_under;
	private EditText myservice_title, myservice_content,  myservice_price;
	private ImageView alter_img;// 图片
	/**
	 * Each item list runs parallel to its map list: entry i is the "ServiceName" of map i, so a
	 * dialog's "which" index selects from both.
	 */
	private List<String> serviceTopItemList = null, serviceUnderItemList = null;
	private List<HashMap<String, String>> serviceTopList, serviceUnderList;
	private CustomProgress customProgress;
	/**
	 * validate blocks submit while this is -1, and picking a new parent type resets it to -1.
	 */
	private int selectServiceId = -1;// 服务类型id,-1为未选择
	/**
	 * The child-type picker only loads when this is above 0.
	 */
	private int serviceTopID;// 上级服务类型ID
	/**
	 * ID and UserID are filled by serviceAlterRunnable and later read by UploadImgRunable, so the
	 * image-ID save only works after the text update has run.
	 */
	String  ImgID, ID, UserID;
	/**
	 * Trimmed form values written by validate on the UI thread and read by the update thread.
	 */
	private String contentName, titleName, price;
	private LinearLayout layout;
	/**
	 * Set true when a photo is captured or the image receiver sees a change; it decides whether
	 * submit goes through the image steps.
	 */
	private boolean flag = false;// 判断图片有没变化
	private RelativeLayout myservice_alter_return;// 返回键

	// 图片
	private ImagePublishAdapter mAdapter; // 图片Adapter
	private MyGridView mGridView; // 展示图片GridView
	/**
	 * Handed to DateList.mDataList before the chooser or zoom screen opens, and the receiver may
	 * replace this reference with the shared list.
	 */
	public List<ImageItem> mDataList ;
	private PopupWindow popupWindow;
	/**
	 * tempFile serves two roles: the camera capture target read back in onActivityResult, and the
	 * file currently being uploaded.
	 */
	private File tempFile,myCaptureFile;
	/**
	 * Position in mDataList of the next image to upload; uploadImg resets it to 0 and each
	 * UploadRunable run advances it.
	 */
	private int index;
	private UploadUtil uploadUtil;
	/**
	 * Server image IDs in upload order; null until uploadImg first runs, which UploadImgRunable
	 * treats as no IDs.
	 */
	private List<String> ImgIDList;
	private List<File> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before setDate because setDate fills the views that init looks up.
		setContentView(R.layout.myservice_alter);
		init();
		setDate();
		registerBroadCast();
	}
	
	private void init() {
		layout = (LinearLayout)findViewById(R.id.layout);
		myservice_alter_return = (RelativeLayout) findViewById(R.id.myservice_alter_return);
		myservice_alter = (TextView) findViewById(R.id.myservice_alter);

		myservice_title = (EditText) findViewById(R.id.myservice_title);
		myservice_top = (TextView) findViewById(R.id.myservice_top);
		myservice_under = (TextView) findViewById(R.id.myservice_under);
		myservice_content = (EditText) findViewById(R.id.myservice_content);
		myservice_price = (EditText) findViewById(R.id.myservice_price);

		myservice_alter_return.setOnClickListener(btnOnClick);
		myservice_alter.setOnClickListener(btnOnClick);
		myservice_top.setOnClickListener(btnOnClick);
		myservice_under.setOnClickListener(btnOnClick);
		
		serviceTopList = new ArrayList<HashMap<String, String>>();
		serviceUnderList = new ArrayList<HashMap<String, String>>();
		serviceTopItemList = new ArrayList<String>();
		serviceUnderItemList = new ArrayList<String>();
		
		
		// Tapping the background hides the keyboard; returning false lets the touch continue to
		// other handlers.
		layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager imm = 
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						return false;
					}
				});
		
		mGridView = (MyGridView) findViewById(R.id.gridview);
	}
	
	
	private void setDate() {
	
		Intent intent = getIntent();
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric extra, so
		// these extras are required.
		serviceTopID = Integer.parseInt(intent.getStringExtra("ParentID"));
		selectServiceId = Integer.parseInt(intent.getStringExtra("ServiceID"));
		myservice_top.setText(intent.getStringExtra("ParentName"));
		myservice_under.setText(intent.getStringExtra("UnderName"));
		myservice_title.setText(intent.getStringExtra("Title"));
		myservice_price.setText(intent.getStringExtra("Price"));
		myservice_content.setText(intent.getStringExtra("Detail"));
		
		// 初始化图片
		mDataList = new ArrayList<ImageItem>();
		fileList = new ArrayList<File>();

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);

		// 获取传入的图片地址
		final String[] imgUrls = intent.getStringExtra("Imgs").split("-");
		// "Imgs" holds relative image paths joined with "-"; each is prefixed with a fixed host
		// when loaded, so "/a.jpg-/b.jpg" yields two downloads.
		final int len = imgUrls.length;
		// split always yields at least one element, so the isEmpty test on the raw extra is what
		// decides whether to load.
		if (len > 0 && !TextUtils.isEmpty(intent.getStringExtra("Imgs"))) {
			// loadImageSync blocks, so loading runs on its own thread; items gather in a local
			// list and are added to mDataList in one posted step, keeping adapter changes on the
			// UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<ImageItem> loadedList = new ArrayList<ImageItem>();
					for (int i = 0; i < len; i++) {
						Bitmap bitmap = null;
						try {
							if (HandlePicture.hasSDCard()) {
								// Each download becomes a timestamp-named JPEG in external
								// storage, so old images are later uploaded the same way as new
								// local ones.
								File tempFile = new File(Environment.getExternalStorageDirectory(),
										System.currentTimeMillis() + ".jpg");
								bitmap = ImageLoader.getInstance().loadImageSync(
										"http://www.example" + imgUrls[i]);

								// A failed download is replaced by a bundled default image so the
								// position still gets a file.
								if (bitmap == null) {
									bitmap = BitmapFactory.decodeResource(getResources(),
											R.drawable.app_25); // 默认图片
								}

								FileOutputStream out = new FileOutputStream(tempFile);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.flush();
								out.close();
								ImageItem imageItem = new ImageItem();
								imageItem.sourcePath = tempFile.getPath();
								loadedList.add(imageItem);
							} else {
								// Without external storage the image is skipped and a toast is
								// posted for each one.
								han.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "找不到外部存储!", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							han.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyServiceAlterActivity.this, "图片保存错误!", Toast.LENGTH_SHORT).show();
								}
							});
						}

						// Only the file path is kept, so the bitmap is recycled once written.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					han.post(new Runnable() {
						@Override
						public void run() {
							mDataList.addAll(loadedList);
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		}

		mAdapter.notifyDataSetChanged();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The cell at the position equal to the data size opens the photo/camera popup;
				// earlier cells open the zoom screen at that image.
				if (position == DateList.getDataSize(mDataList)) {
					popupWindow = HandlePicture.showPopupWindow(view,
							MyServiceAlterActivity.this, btnOnClick);
				} else {
					Intent intent = new Intent(MyServiceAlterActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list",
							(Serializable) mDataList);
					intent.putExtra("current_img_position",
							position);
					// The zoom screen receives the list both as an extra and through
					// DateList.mDataList.
					DateList.mDataList = mDataList;
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so everything posted here runs on the UI
	 * thread.
	 */
	Handler han = new Handler();
	
	/**
	 * 获取上级服务类型列表
	 */
	private Runnable serviceTopListRunnable = new Runnable() {

		@Override
		public void run() {
			ServiceTop serviceTop = new ServiceTopImp();
			// Runs on a worker thread: fetch, parse, replace the cached lists, then post the
			// dialog; a null result, null parse or empty list ends silently.
			String servicetopResult = serviceTop.serviceTop(MyServiceAlterActivity.this, han);
			if(servicetopResult != null){
				List<HashMap<String, String>> TopList = JsonTools.serviceTopJsonPare(servicetopResult, MyServiceAlterActivity.this, han);
				if(TopList != null){
					// Clearing before refill keeps repeated loads from duplicating entries.
					if(serviceTopList.size() > 0){
						serviceTopList.clear();
						serviceTopItemList.clear();
					}
					if(TopList.size() > 0){
						serviceTopList.addAll(TopList);
						TopList.clear();
						for (int i = 0; i < serviceTopList.size(); i++) {
							serviceTopItemList.add(serviceTopList.get(i).get("ServiceName"));
						}
						
						han.post(new Runnable() {
							@Override
							public void run() {
								showTopDialog();
							}
						});
					}else{
						return;
					}
				}else{
					return;
				}
				
			}
		}
	};
	
	/**
	 * 获取下级服务类型列表
	 */
	private Runnable serviceUnderListRunnable =new Runnable() {
		
		@Override
		public void run() {
			ServiceUnder serviceUnder = new ServiceUnderImp();
			// Children are fetched for the current serviceTopID on every tap, unlike the parent
			// list, which is cached.
			String serviceUnderResult = serviceUnder.serviceUnder(serviceTopID, MyServiceAlterActivity.this, han);
			if(serviceUnderResult != null){
				List<HashMap<String, String>> UnderList = JsonTools.serviceTopJsonPare(serviceUnderResult, MyServiceAlterActivity.this, han);
				if(UnderList != null){
					if(serviceUnderItemList != null){
						serviceUnderItemList.clear();
						serviceUnderList.clear();
					}
					if(UnderList.size() > 0){
						serviceUnderList.addAll(UnderList);
						UnderList.clear();
						for (int i = 0; i < serviceUnderList.size(); i++) {
							serviceUnderItemList.add(serviceUnderList.get(i).get("ServiceName"));
						}
						
						han.post(new Runnable() {
							@Override
							public void run() {
								showUnderDialog();
							}
						});
					}else{
						return;
					}
				}else{
					return;
				}
				
			}
		}
	};
	
	/**
	 * 修改服务
	 */
	private Runnable serviceAlterRunnable = new Runnable() {
		
		@Override
		public void run() {
			MyService myService = new MyServiceImp();
			UserID = SaveGetUserInfo.getUserInfo1(MyServiceAlterActivity.this).get("UserID");
			ID = getIntent().getStringExtra("ID");
			// Sends the text fields collected by validate together with the chosen child type and
			// listing ID.
			String accountProvideUpdateResult = myService.accountProvideUpdate(UserID, titleName, 
					price, contentName, selectServiceId, ID,
					MyServiceAlterActivity.this, han);
			
			if(accountProvideUpdateResult != null){
				TryResultObject rawJson = new TryResultObject();
				boolean parseSuccess = JsonUtil.tryParseJsonToObjectWithSuccess(accountProvideUpdateResult, rawJson);
				
				if (parseSuccess) {
					han.post(new Runnable() {
						@Override
						public void run() {
							
							// 判断图片是否改变并进行相应操作
							if (flag && mDataList.size() > 0) {
								uploadImg();
							} else if (flag && mDataList.size() == 0) {
								new Thread(UploadImgRunable).start();
							} else {
								customProgress.dismiss();
								Toast.makeText(MyServiceAlterActivity.this, "修改成功!",
										Toast.LENGTH_SHORT).show();
								MyServiceAlterActivity.this.finish();
							}
						}
					});
				} else {
					// A failed parse shows a failure toast and leaves the screen open.
					customProgress.dismiss();
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyServiceAlterActivity.this,
									"发布失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}else{
				customProgress.dismiss();
			}
		}
	};
	
	/**
	 * Each run uploads one image and starts a new thread for the next; with three images, index
	 * goes 0, 1, 2, and after the third it equals the size, so UploadImgRunable runs. Any failure
	 * stops the chain with a toast, and IDs gathered so far are not saved.
	 */
	private Runnable UploadRunable = new Runnable() {
		
		@Override
		public void run() {
			tempFile = new File(mDataList.get(index).sourcePath);
			fileList.add(tempFile);
			String RequestURL = "http://upload.example/Upload.ashx?";
			String fileKey = "Filedata";
			String result = uploadUtil.toUploadFile(tempFile, fileKey, RequestURL);
			// index is advanced before the result check, so the next thread reads the next
			// position.
			index = index + 1;
			
			if(result != null){
				final Map<String, String> returnMap = JsonToImg.getImgID(result,MyServiceAlterActivity.this, han);
				if(returnMap != null){
					// IDs are appended in mDataList order, so the saved list keeps the grid order.
					ImgIDList.add(returnMap.get("ImgID"));
					if (index < mDataList.size()) { // 递归调用
						new Thread(UploadRunable).start();
					} else {
						new Thread(UploadImgRunable).start();
					}
				}else{
					customProgress.dismiss();
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyServiceAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else{
				customProgress.dismiss();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyServiceAlterActivity.this,
								"图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	
	private Runnable UploadImgRunable = new Runnable() {
		
		@Override
		public void run() {
			// 所有图片都删除时没有上传过图片，提交空的图片ID
			int len = ImgIDList == null ? 0 : ImgIDList.size();
			// Joins IDs with "-": ["7","9"] becomes "7-9".
			StringBuffer ImgIDString = new StringBuffer();
			if (len > 0) {
				ImgIDString.append(ImgIDList.get(0));
				for (int i = 1; i < len; i++) {
					ImgIDString.append("-");
					ImgIDString.append(ImgIDList.get(i));
				}
			}
			
			String TableName = "ServiceInfo";
			AccountImgID accountImgID = new AccountImgIDImp();
			// Saves the joined IDs against the "ServiceInfo" record identified by UserID and ID
			// from serviceAlterRunnable.
			String accountImgIDresult = accountImgID.accountMoreImgID(TableName, UserID, ID, 
					ImgIDString.toString(), MyServiceAlterActivity.this, han);
			
			// Progress is closed before the result is checked, so it closes on every path; a null
			// result closes it with no message.
			customProgress.dismiss();
			if(accountImgIDresult != null){
				
				
				TryResultObject rawJson = new TryResultObject();
				boolean parseSuccess = JsonUtil.tryParseJsonToObjectWithSuccess(accountImgIDresult, rawJson);
				
				if (parseSuccess) {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyServiceAlterActivity.this,
									"添加成功!", Toast.LENGTH_SHORT).show();
							MyServiceAlterActivity.this.finish();
						}
					});
					
				} else {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyServiceAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};
	
	private void uploadImg(){
		// A fresh ID list and index 0 make each submit upload all images from the start.
		ImgIDList = new ArrayList<String>();
		index = 0;
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		new Thread(UploadRunable).start();
	}
	
	private View.OnClickListener btnOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Every click hides the keyboard before it is handled.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.myservice_alter_return:// 返回键
				MyServiceAlterActivity.this.finish();
				break;

			case R.id.myservice_alter:// 发布事件
				// validate must pass first, because it fills the fields the update thread reads.
				if (IsNetWorkAvailable.checkNetWork(MyServiceAlterActivity.this) && validate()) {
					customProgress = CustomProgress.show(MyServiceAlterActivity.this,
							"正在上传...", false, null);
					new Thread(serviceAlterRunnable).start();
				}
				break;

			case R.id.myservice_top:// 上级服务类型
				if(!CommonUtils.isFastDoubleClick()){
					// Parent types are fetched once; later taps reuse the cached names.
					if (serviceTopItemList.size() > 0) {
						showTopDialog();
					} else {
						// 网络请求，获取上级服务类型
						if (IsNetWorkAvailable.checkNetWork(MyServiceAlterActivity.this)) {
							new Thread(serviceTopListRunnable).start();
						}
					}
				}
				break;
				
			case R.id.myservice_under:// 下级服务类型
				if(!CommonUtils.isFastDoubleClick()){
					if (IsNetWorkAvailable.checkNetWork(MyServiceAlterActivity.this)) {
						// 判断上级服务类型是否选择，选择后在获取下级的服务类型，否则什么都不做
						if(serviceTopID > 0){
							new Thread(serviceUnderListRunnable).start();
						}
					}
				}
				break;
			// The photo, camera and cancel views belong to the popup created with this listener,
			// so popupWindow is already set when they fire.
			case R.id.photo:// 相册添加
				popupWindow.dismiss();
	                 if (HandlePicture.hasSDCard()) {
		                  DateList.mDataList = mDataList;
		                  Intent i = new Intent(getApplicationContext(), ImageBucketChooseActivity.class);
		                  // Tells the chooser how many more images may be added.
		                  i.putExtra("can_add_image_size", DateList.getAvailableSize(mDataList));
		                  startActivity(i);
	                   } else {
                  Toast.makeText(getApplicationContext(), "没有外部存储!!", Toast.LENGTH_SHORT).show();
                }
					break;
			case R.id.camera:// 拍照添加
				popupWindow.dismiss();
				 // The file the camera will write to; request code 1 in onActivityResult reads it
				 // back through tempFile.
				 tempFile = HandlePicture.camera(MyServiceAlterActivity.this);
					fileList.add(tempFile);
				break;
			case R.id.cancleImg:// 取消
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0 passes the returned image Uri on to cropping.
		case 0: {
			if (data != null) {
				Uri uri = data.getData();
				HandlePicture.crop(uri, this);
			}
		}
			break;
		case 1:

			// A captured photo is added only on RESULT_OK while fewer than 8 images exist, and a
			// new adapter is set so the grid rebuilds.
			if(mDataList.size() < 8){
				if (resultCode == Activity.RESULT_OK	&& !TextUtils.isEmpty(tempFile.getPath())) {
					ImageItem item = new ImageItem();
					item.sourcePath = tempFile.getPath();
					mDataList.add(item);
					flag = true;
					mAdapter = new ImagePublishAdapter(MyServiceAlterActivity.this, mDataList);
					mGridView.setAdapter(mAdapter);
				}
			}

			
			break;
		default:
			break;
		}
	}
	
	private void showTopDialog() {
		AlertDialog.Builder dialogType1 = new AlertDialog.Builder(
				MyServiceAlterActivity.this);
		dialogType1
				.setAdapter(
						new ArrayAdapter<String>(MyServiceAlterActivity.this,
								R.layout.arraydialog_item, serviceTopItemList),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								myservice_top.setText(serviceTopItemList
										.get(which));
								// 获取上级服务类型id
								serviceTopID = Integer.parseInt(serviceTopList
										.get(which).get("ID"));
								myservice_under.setText("请选择");
								selectServiceId = -1;
							}
						});
		dialogType1.create().show(); 
	}

	private void showUnderDialog() {
		AlertDialog.Builder dialogType2 = new AlertDialog.Builder(
				MyServiceAlterActivity.this);
		dialogType2
				.setAdapter(
						new ArrayAdapter<String>(MyServiceAlterActivity.this,
								R.layout.arraydialog_item, serviceUnderItemList),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								myservice_under.setText(serviceUnderItemList.get(which));
								// 获取下级服务类型id
								selectServiceId = Integer.parseInt(serviceUnderList.get(which).get("ID"));
							}
						});
		dialogType2.create().show(); 
	}

	/**
	 * Progress callbacks are required by the listener interface and left empty.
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

	/**
	 * 表单判断
	 */
	public boolean validate() {
		boolean result = false;
		titleName = myservice_title.getText().toString().trim();
		contentName = myservice_content.getText().toString().trim();
		price = myservice_price.getText().toString().trim();
		// Checks run in order and the first failure shows its toast; true only when title, content
		// and price are non-empty and a child type is chosen.
		if (titleName.length() < 1) {
			Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
		} else if (contentName.length() < 1) {
			Toast.makeText(this, "内容字数不足10字", Toast.LENGTH_SHORT).show();
		} else if (price.length() < 1) {
			Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show();
		} else if (selectServiceId == -1) {
			Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	// 监听 图片选择后广播
	private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// An "Index" extra means the shared DateList.mDataList was edited elsewhere; a size
			// difference marks images changed and adopts that list.
			if (intent.getStringExtra("Index") != null) {

				if (mDataList.size() != DateList.mDataList.size()) {
					flag = true; // 标记图片有更改

					mDataList = DateList.mDataList;
				}

			} else {

				// Otherwise the broadcast carries newly picked images under "image_list", which
				// are appended.
				@SuppressWarnings("unchecked")
				List<ImageItem> dataList = (List<ImageItem>) intent.getSerializableExtra("image_list");

				if (dataList != null) {
					mDataList.addAll(dataList);
					flag = true;
				}
			}

			// The list is passed through DateList.getTempFromPref, the result becomes mDataList,
			// and a new adapter is set.
			mDataList = DateList.getTempFromPref(MyServiceAlterActivity.this, mDataList); // 从SharedPreference中恢复

			mAdapter = new ImagePublishAdapter(MyServiceAlterActivity.this, mDataList);
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

		}
	};

	// 注册广播
	private void registerBroadCast() {

		// The action must match the one the image chooser broadcasts.
		IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseImg");
		choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(choseMenuReceiver, choseMenuFilter);
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with registerBroadCast in onCreate.
		DateList.removeTempFromPref(MyServiceAlterActivity.this); // 清除SharedPreference
		unregisterReceiver(choseMenuReceiver);
		fileList.clear();
		// removeCallbacks only drops pending posts of these runnables on han; threads already
		// running them keep going.
		han.removeCallbacks(serviceTopListRunnable);
		han.removeCallbacks(serviceUnderListRunnable);
		han.removeCallbacks(serviceAlterRunnable);
		han.removeCallbacks(UploadRunable);
		han.removeCallbacks(UploadImgRunable);
	}

}
