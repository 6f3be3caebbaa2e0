/*
 * Lets the user edit an existing company's profile and its photo set, then sends both to the
 * server. Startup fills the form from intent extras and, on a worker thread, downloads each listed
 * image into a local JPEG that the grid then shows. Camera shots (onActivityResult request 1) and
 * gallery picks (the broadcast receiver) change mDataList and set flag. Saving validates the form
 * and runs updateCompanyRunnable on a worker thread; on success, when flag is set, the images
 * upload one thread at a time (UploadRunable chained through index), then UploadImgRunable submits
 * the joined image IDs. mDataList is also shared with other screens through DateList.mDataList.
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
import com.velvovel.app.merchantsnew.daoimpl.AccountCompany;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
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
import java.util.List;
import java.util.Map;

public class MyCompanyAlterActivity extends Activity implements
		UploadUtil.OnUploadProcessListener {

	private LinearLayout layout;
	private RelativeLayout mycompany_alter_return_layout;// 返回键
	private TextView mycompany_alter_save_tv;// 保存
	private MyGridView mGridView;
	private EditText mycompany_alter_companyname_edt;
	private EditText mycompany_alter_corporation_edt;
	private EditText mycompany_alter_phone_edt;
	private TextView mycompany_alter_type;
	private EditText mycompany_alter_address_edt;
	private EditText mycompany_alter_introduce_edt;

	private LinearLayout type_layout;

	// 企业类型菜单
	private static final String menuType[] = { "生产型", "服务型", "科技型", "互联网",
			"贸易型" };

	/**
	 * Images shown in the grid. The receiver can replace this reference, not only add to it, so
	 * every change of the reference rebuilds the adapter.
	 */
	public List<ImageItem> mDataList;
	private ImagePublishAdapter mAdapter;
	private File tempFile;


	private String ImgID;

	private String ID;// 企业ID

	/* 该变量表明是否改变了图片 */
	private boolean flag = false;

	private String UserID;
	private String companyName;
	private String faren;
	private String tel;
	private String companyType;
	private String address;
	private String detail;

	/**
	 * Files from camera shots and uploads; cleared in onDestroy.
	 */
	private List<File> fileList;
	private CustomProgress customProgress;

	// 上传图片
	private UploadUtil uploadUtil;
	private String RequestURL = "http://server.merchants.example/Upload.ashx?";
	/**
	 * Form field name passed to toUploadFile for each image.
	 */
	private String fileKey = "Filedata";
	/**
	 * Table name sent with the joined image IDs in UploadImgRunable.
	 */
	private String TableName = "Company";

	/**
	 * Rebuilt by uploadImg. It stays null when no upload ran, so UploadImgRunable then submits an
	 * empty ID string.
	 */
	private List<String> ImgIDList;// 储存上传ImgID的List
	/**
	 * Position in mDataList of the next image to upload; reset to 0 by uploadImg.
	 */
	private int index; // 图片的上传到第几张

	private AccountImgID accountImgID = new AccountImgIDImp();

	private PopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycompany_information_alter);

		// init must run before setData, because setData writes into the views that init looks up.
		init();
		setData();
		registerBroadCast();
	}

	// 组件的初始化并注册监听器
	private void init() {
		layout = (LinearLayout) findViewById(R.id.layout);
		// findByid
		mycompany_alter_return_layout = (RelativeLayout) findViewById(R.id.mycompany_alter_return_layout);
		mycompany_alter_save_tv = (TextView) findViewById(R.id.mycompany_alter_save_tv);
		mGridView = (MyGridView) findViewById(R.id.gridview);
		mycompany_alter_companyname_edt = (EditText) findViewById(R.id.mycompany_alter_companyname_edt);
		mycompany_alter_corporation_edt = (EditText) findViewById(R.id.mycompany_alter_corporation_edt);
		mycompany_alter_phone_edt = (EditText) findViewById(R.id.mycompany_alter_phone_edt);
		type_layout = (LinearLayout) findViewById(R.id.type_layout);		
		mycompany_alter_type = (TextView) findViewById(R.id.mycompany_alter_type);
		mycompany_alter_address_edt = (EditText) findViewById(R.id.mycompany_alter_address_edt);
		mycompany_alter_introduce_edt = (EditText) findViewById(R.id.mycompany_alter_introduce_edt);

		// 设置监听器
		mycompany_alter_return_layout.setOnClickListener(buttonOnClick);
		mycompany_alter_save_tv.setOnClickListener(buttonOnClick);
		type_layout.setOnClickListener(buttonOnClick);
		
		// Any touch on the root layout hides the keyboard; returning false lets the touch carry on
		// to other handling.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
	}

	// 将数据设置进组件
	private void setData() {

		Intent intent = getIntent();
		mycompany_alter_companyname_edt.setText(intent
				.getStringExtra("CompanyName"));
		mycompany_alter_corporation_edt.setText(intent.getStringExtra("Faren"));
		mycompany_alter_phone_edt.setText(intent.getStringExtra("Tel"));
		mycompany_alter_type.setText(intent.getStringExtra("CompanyType"));
		mycompany_alter_address_edt.setText(intent.getStringExtra("Address"));
		mycompany_alter_introduce_edt.setText(intent.getStringExtra("Detail"));

		// Kept for UploadImgRunable, which sends it with the image IDs.
		UserID = SaveGetUserInfo.getUserInfo1(this).get("UserID");

		mDataList = new ArrayList<ImageItem>();
		fileList = new ArrayList<File>();

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);

		String str = intent.getStringExtra("Imgs");

		// Imgs holds server paths joined by '-', e.g. "a.jpg-b.jpg" gives two downloads. Splitting
		// "" yields one empty element, so the isEmpty check is what skips an empty list.
		final String[] imgUrls = str.split("-");
		final int len = imgUrls.length;
		if (len > 0 && !TextUtils.isEmpty(str)) {
			new Thread(new Runnable() {
				public void run() {
					String imgUrl;
					for (int i = 0; i < len; i++) {
						// Each image becomes a local file, named by the current time in
						// milliseconds, so it can be re-uploaded like a new pick.
						File tempFile = new File(Environment.getExternalStorageDirectory(),
								System.currentTimeMillis() + ".jpg");
						// 通过图片ImageUrl 来获取 Bitmap
						imgUrl = new StringBuilder("http://www.merchants.example").append(imgUrls[i]).toString();
						// loadImageSync blocks, which is why this runs on its own thread. A failed
						// load falls back to a bundled drawable, so each path still yields an
						// item.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgUrl);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(),
									R.drawable.app_25);
						}

						try {
							FileOutputStream out = new FileOutputStream(tempFile);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();
							final ImageItem imageItem = new ImageItem();
							imageItem.sourcePath = tempFile.getPath();
							// The list and adapter are changed only on the main thread, through
							// the handler.
							handler.post(new Runnable() {
								public void run() {
									mDataList.add(imageItem);
									mAdapter.notifyDataSetChanged();
								}
							});

						} catch (Exception e) {
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(MyCompanyAlterActivity.this, "图片保存错误!",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

						// Only the saved file is kept, so the bitmap is recycled after
						// compressing.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}).start();

		}
		// Downloaded items arrive later through handler posts; this call covers only the list as
		// it is now.
		mAdapter.notifyDataSetChanged();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The cell at index DateList.getDataSize(mDataList) opens the picture-source
				// popup, whose buttons use buttonOnClick; any other cell opens the zoom screen at
				// that position.
				if (position == DateList.getDataSize(mDataList)) {
					popupWindow = HandlePicture.showPopupWindow(view,
							MyCompanyAlterActivity.this, buttonOnClick);
				} else {
					Intent intent = new Intent(MyCompanyAlterActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("image_list",
							(Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					// The zoom screen works on the shared DateList.mDataList; the receiver later
					// compares its size with mDataList to detect changes.
					DateList.mDataList = mDataList;
					startActivity(intent);
				}
			}
		});
	}

	// 点击监听器
	private View.OnClickListener buttonOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The keyboard is hidden for every click before the action runs.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			switch (id) {
			case R.id.mycompany_alter_return_layout:
				finish();
				break;
			case R.id.camera:
				popupWindow.dismiss();
				// The camera's target file is kept in tempFile so that onActivityResult request 1
				// can add it once the shot returns.
				tempFile = HandlePicture.camera(MyCompanyAlterActivity.this);
				fileList.add(tempFile);
				break;
			case R.id.photo:
				popupWindow.dismiss();
				DateList.mDataList = mDataList;
				Intent intent = new Intent(
						getApplicationContext(),
						ImageBucketChooseActivity.class);
				// Tells the chooser how many more images may still be added.
				intent.putExtra("can_add_image_size", DateList
						.getAvailableSize(mDataList));
				startActivity(intent);
				break;
			case R.id.cancleImg:
				popupWindow.dismiss();
				break;
			case R.id.type_layout:
				AlertDialog.Builder dialogType = new AlertDialog.Builder(MyCompanyAlterActivity.this);
				dialogType.setAdapter(new ArrayAdapter<String>(MyCompanyAlterActivity.this,R.layout.arraydialog_item,menuType), new  DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen label goes into the type field, where isFinished reads it
						// back.
						mycompany_alter_type.setText(menuType[which]);
						
					}
				});
				dialogType.create().show();
				break;
			case R.id.mycompany_alter_save_tv:
				// A fast repeat tap is ignored, so two saves do not start together.
				if(CommonUtils.isFastDoubleClick()){
					break;
				}
				// isFinished also copies the form into the fields that the worker thread reads.
				if(isFinished()){
					customProgress = CustomProgress.show(MyCompanyAlterActivity.this,"正在上传...", false, null);
					new Thread(updateCompanyRunnable).start();
				}else{
					break;
				}
			}
		}
	};



	// 将数据存起来，,判断数据是否已完善
	private boolean isFinished() {
		// Fields are trimmed, and only the first failing check shows a toast. The introduction
		// needs at least 10 characters after trimming, e.g. 9 characters fail. The company type is
		// not checked.
		companyName = mycompany_alter_companyname_edt.getText().toString().trim();
		faren = mycompany_alter_corporation_edt.getText().toString().trim();
		tel = mycompany_alter_phone_edt.getText().toString().trim();
		companyType = mycompany_alter_type.getText().toString().trim();
		address = mycompany_alter_address_edt.getText().toString().trim();
		detail = mycompany_alter_introduce_edt.getText().toString().trim();

		if (companyName.length() == 0) {
			Toast.makeText(this, "请输入企业名称!", Toast.LENGTH_SHORT).show();
		} else if (faren.length() == 0) {
			Toast.makeText(this, "请输入企业法人!", Toast.LENGTH_SHORT).show();
		} else if (tel.length() == 0) {
			Toast.makeText(this, "请输入联系电话!", Toast.LENGTH_SHORT).show();
		} else if (address.length() == 0) {
			Toast.makeText(this, "请输入企业地址!", Toast.LENGTH_SHORT).show();
		} else if (detail.length() < 10) {
			Toast.makeText(this, "企业介绍不足10字!", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Built on the main thread when the activity is created, so posted runnables run on the UI
	 * thread.
	 */
	final Handler handler = new Handler();
	/* 修改企业基本信息的线程 */
	Runnable updateCompanyRunnable = new Runnable() {
		public void run() {
			int uid = Integer.parseInt(SaveGetUserInfo.getUserInfo1(
					MyCompanyAlterActivity.this).get("UserID"));
			// Stored in a field because UploadImgRunable sends the same company ID.
			ID = getIntent().getStringExtra("ID");
			// Fixed city and province IDs sent with every update.
			int cityID = 320500;
			int provinceID = 320000;
			String result = AccountCompany.accountCompanyUpdata(uid,
					Integer.parseInt(ID), companyName, faren, tel, address,
					detail, companyType, cityID, provinceID,
					MyCompanyAlterActivity.this, handler);
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {// 修改成功
					handler.post(new Runnable() {
						public void run() {
							// Images changed and some remain: upload them. Images changed and none
							// remain: submit an empty ID string straight away. Images unchanged:
							// the save is complete.
							if (flag && mDataList.size() > 0) {
								// 更改过图片
								uploadImg();
							} else if (flag && mDataList.size() == 0) {
								// 更改过照片，但是没有照片了 需要将 Imgs修改
								new Thread(UploadImgRunable).start();
							} else {// 没有改过照片
								customProgress.dismiss();
								Toast.makeText(MyCompanyAlterActivity.this,
										"修改成功!", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});

				} else {// 修改失败
					customProgress.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MyCompanyAlterActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				// 消失进度条
				customProgress.dismiss();
			}
		}
	};

	/**
	 * Upload progress callbacks are required by the listener interface; none of them acts.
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

	// 上传图片
	private Runnable UploadRunable = new Runnable() {
		@Override
		public void run() {
			// Uploads the local file of the image at index.
			tempFile = new File(mDataList.get(index).sourcePath);
			fileList.add(tempFile);
			String imgurl = uploadUtil
					.toUploadFile(tempFile, fileKey, RequestURL);
			// index moves on before the result is checked. With 3 images the threads run for 0, 1
			// and 2; after the third, index is 3, equal to the size, so UploadImgRunable runs.
			index = index + 1;
			if (imgurl != null) {
				Map<String, String> mapHead = JsonToImg.getImgID(imgurl,
						MyCompanyAlterActivity.this, handler);
				if (mapHead != null) {
					// IDs are appended in upload order, so the joined string keeps the grid's
					// order.
					ImgIDList.add(mapHead.get("ImgID"));
					if (index < mDataList.size()) {
						new Thread(UploadRunable).start();
					} else {
						new Thread(UploadImgRunable).start();
					}
				} else {
					System.out.println("张三1");
					customProgress.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MyCompanyAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				System.out.println("张三1");
				customProgress.dismiss();
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(MyCompanyAlterActivity.this,
								"图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

	};

	private void uploadImg() {
		// Resetting the list and index makes every save upload from the first image.
		ImgIDList = new ArrayList<String>();
		// 每次上传都从第一张开始
		index = 0;
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		new Thread(UploadRunable).start();
	}

	private Runnable UploadImgRunable = new Runnable() {
		public void run() {
			// IDs are joined with '-', e.g. [11, 12, 13] gives "11-12-13", the same separator as
			// the Imgs extra.
			StringBuffer ImgIDString = new StringBuffer();
			// 没有图片时提交空的ImgID串
			if (ImgIDList != null && ImgIDList.size() > 0) {
				int len = ImgIDList.size();
				ImgIDString.append(ImgIDList.get(0));
				for (int i = 1; i < len; i++) {
					ImgIDString.append("-");
					ImgIDString.append(ImgIDList.get(i));
				}
			}

			System.out.println("TableName===" + TableName);
			System.out.println("UserID===" + UserID);
			System.out.println("ID===" + ID);
			System.out.println("ImgIDString.toString()==="
					+ ImgIDString.toString());
			String result = accountImgID.accountMoreImgID(TableName, UserID,
					ID, ImgIDString.toString(), MyCompanyAlterActivity.this,
					handler);
			// 消失进度条
			customProgress.dismiss();
			// A null result shows no message; the progress dialog was already dismissed above.
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {// 上传图片成功
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MyCompanyAlterActivity.this, "添加成功!",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} else {// 上传图片失败
					System.out.println("张三3");
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MyCompanyAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		}
	};

	// 广播选择图片
	private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			/*
			 * 判断是否点击了gridView，如果点击了，则还需判断现在gridview的DataList与DateList中的大小，从而取数据 这里我
			 * 设置了一个接收的标志 index
			 */
			String temp = intent.getStringExtra("Index");
			// An Index extra means the list came back from the grid or zoom screen. Only a size
			// difference counts as a change, and then mDataList takes the shared list. Otherwise
			// image_list items are appended.
			if (temp != null) {
				if (mDataList.size() != DateList.mDataList.size()) {
					flag = true;
					mDataList = DateList.mDataList;
						
				}
			} else {
				List<ImageItem> tempList = (List<ImageItem>) intent
						.getSerializableExtra("image_list");
				if (tempList != null) {
					mDataList.addAll(tempList);
					flag = true;
				}
			}
			
			// The list returned by getTempFromPref replaces mDataList, and a new adapter is made
			// because the reference may have changed.
			mDataList = DateList.getTempFromPref(
					MyCompanyAlterActivity.this, mDataList);
			// 数据源更新，更新gridview
			mAdapter = new ImagePublishAdapter(
					MyCompanyAlterActivity.this, mDataList);
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	};

	// 注册广播
	private void registerBroadCast() {
		IntentFilter choseMenuFilter = new IntentFilter(
				"com_velvovel_app_android_choseImg");
		choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Android 13 and later require an export flag; RECEIVER_NOT_EXPORTED accepts only
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(choseMenuReceiver, choseMenuFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(choseMenuReceiver, choseMenuFilter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A camera shot is added only while fewer than 8 images are listed, e.g. with 8
			// already listed it is ignored.
			if (mDataList.size() < 8) {
				if (resultCode == Activity.RESULT_OK) {
					if (!TextUtils.isEmpty(tempFile.getPath())) {
						ImageItem imageItem = new ImageItem();
						imageItem.sourcePath = tempFile.getPath();
						mDataList.add(imageItem);
						flag = true;
						mAdapter = new ImagePublishAdapter(
								MyCompanyAlterActivity.this, mDataList);
						mGridView.setAdapter(mAdapter);
					}
				}
			}
			break;
		}
	}

	// 活动关闭时，极其必要的步骤
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared temporary picks, unregisters the receiver set up in registerBroadCast
		// and removes any pending handler posts of the three runnables.
		DateList.removeTempFromPref(this);
		unregisterReceiver(choseMenuReceiver);
		fileList.clear();
		handler.removeCallbacks(updateCompanyRunnable);
		handler.removeCallbacks(UploadRunable);
		handler.removeCallbacks(UploadImgRunable);
	}

}
