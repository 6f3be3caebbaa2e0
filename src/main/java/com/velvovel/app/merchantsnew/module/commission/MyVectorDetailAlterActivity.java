/*
 * Lets the user edit an existing listing whose fields are prefilled from the launching intent's
 * extras, then submits the changes. On commit the eight fields are validated and copied into
 * instance strings. A chain of worker-thread runnables then runs: t updates the listing; if a new
 * picture was cropped, UploadRunable uploads the file, and UploadImgRunable links the returned
 * image ID to the listing. Each step reports back through the shared Handler han with a toast, or
 * by finishing the screen. Picture selection goes through a HandlePicture popup, and
 * onActivityResult handles the gallery (0), camera (1), crop (2) and description editor (3)
 * results.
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

import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.util.HashMap;
import java.util.Map;

public class MyVectorDetailAlterActivity extends Activity implements
		UploadUtil.OnUploadProcessListener {
	/**
	 * Set only inside t.run from the "HouseID" extra; UploadImgRunable reads it, so it relies on t
	 * having run first.
	 */
	String houseID;
	/**
	 * Its upload listener is registered in getDate, while UploadRunable fetches
	 * UploadUtil.getInstance() into a local of its own.
	 */
	private UploadUtil uploadUtil = UploadUtil.getInstance();
	/**
	 * Camera output file returned by HandlePicture.camera; it is the crop source for request 1 and
	 * is deleted after a crop result and in onDestroy.
	 */
	private File tempFile;
	private PopupWindow popupWindow;
	private CustomProgress customProgress;
	/**
	 * JPEG written from the crop result; when non-null, a successful update is followed by an
	 * image upload instead of finishing at once.
	 */
	private File myCaptureFile;
	private TextView myvector_detail_alter_commit, myvector_detail_alter_description;
	private EditText myvector_detail_alter_title, myvector_detail_alter_linkman,
			myvector_detail_alter_phone, myvector_detail_alter_acreage, myvector_detail_alter_averageprice,
			myvector_detail_alter_propertyfee, myvector_detail_alter_address;
	private ImageView myvector_detail_alter_img;
	private RelativeLayout myvector_detail_alter_return;
	private LinearLayout layout,description_layout;
	/**
	 * Snapshot of the form taken by isFinished on the main thread and read later by t on a worker
	 * thread; ImgID is filled by UploadRunable for UploadImgRunable.
	 */
	String title, linkMan, phone, area, price, wuye, content, ImgID, address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvector_detail_alter);
		// init must run before getDate, because getDate writes into the views that init looks up.
		init();
		getDate();
	}

	/**
	 * Shared by the screen's own views and by the picture popup, since it is passed to
	 * HandlePicture.showPopupWindow; the photo, camera and cancel ids come from that popup.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any handled click first hides the soft keyboard for the clicked view's window.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
	
			case R.id.myvector_detail_alter_return:
				MyVectorDetailAlterActivity.this.finish();
				break;
			case R.id.myvector_detail_alter_commit:
                // The double-click guard keeps a second update thread from starting; isFinished
                // both validates and snapshots the fields the thread sends.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (isFinished()) {
                        customProgress = CustomProgress.show(MyVectorDetailAlterActivity.this, "正在上传", false, null);
                        new Thread(t).start();
                    }
                }
				break;
			case R.id.myvector_detail_alter_img:
				popupWindow = HandlePicture.showPopupWindow(v,MyVectorDetailAlterActivity.this,btnOnClick);  
				break;
			case R.id.description_layout:
				Intent intent=new Intent(MyVectorDetailAlterActivity.this,DescriptionActivity.class);
				content=myvector_detail_alter_description.getText().toString().trim();
				intent.putExtra("content", content);
				// Request code 3 comes back in onActivityResult, and the text is applied only when
				// the editor returns result code 2.
				MyVectorDetailAlterActivity.this.startActivityForResult(intent, 3);
				break;
			case R.id.photo:
				// popupWindow is assigned by the image click case, which is the only way these
				// popup buttons can be shown.
				popupWindow.dismiss();
				HandlePicture.gallery(MyVectorDetailAlterActivity.this);
				break;
			case R.id.camera:
				popupWindow.dismiss();
				tempFile = HandlePicture.camera(MyVectorDetailAlterActivity.this);
				break;
			case R.id.cancleImg:
				popupWindow.dismiss();
				break;
			}
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so everything posted to han
	 * runs on the UI thread.
	 */
	final Handler han = new Handler();
	/**
	 * Runs on a worker thread started from the commit click and performs the listing update as the
	 * first step of the chain.
	 */
	Runnable t = new Runnable() {
		@Override
		public void run() {
			houseID = MyVectorDetailAlterActivity.this.getIntent().getStringExtra("HouseID");
			// parseInt throws NumberFormatException if the stored UserID is missing or not
			// numeric; the same applies to houseID.
			int uid = Integer.parseInt(SaveGetUserInfo
					.getUserInfo1(MyVectorDetailAlterActivity.this).get("UserID"));
			String result = AccountMyVector.accountMyHouseUpdate(uid,
					Integer.parseInt(houseID), title, area, price, wuye, address,
					linkMan, phone, content, MyVectorDetailAlterActivity.this,
					han);
			// A null response and a response that fails the success parse both end with the
			// progress dialog closed and a failure toast.
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result,rawJson)){
					han.post(new Runnable() {
						@Override
						public void run() {
							// With a new picture pending, the chain continues on another thread
							// and the dialog stays open; otherwise the screen closes with result
							// code 2.
							if (myCaptureFile != null) {
								new Thread(UploadRunable).start();
							} else {
								customProgress.dismiss();
								Toast.makeText(MyVectorDetailAlterActivity.this,
										"添加成功!", Toast.LENGTH_SHORT).show();
								MyVectorDetailAlterActivity.this.setResult(2);
								MyVectorDetailAlterActivity.this.finish();
							}
						}
					});
				}else {
					customProgress.dismiss();
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAlterActivity.this,
									"修改失败", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}else{
				customProgress.dismiss();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyVectorDetailAlterActivity.this,
								"修改失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Posts myCaptureFile as a multipart upload under the form field "Filedata", then extracts the
	 * new image ID from the JSON reply with JsonToImg.getImgID.
	 */
	private Runnable UploadRunable = new Runnable() {
		@Override
		public void run() {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			/**
			 * 创建参数
			 */
			Map<String, String> map = new HashMap<String, String>();
			map.put("ID", "227");
			/**
			 * 创建请求路径
			 */
			String RequestURL = "http://server.house.example/Upload.ashx?";
			/**
			 * 发起请求，接收数据。
			 */
			String fileKey = "Filedata";
			String result = uploadUtil.toUploadFile(myCaptureFile, fileKey,
					RequestURL, map);
			System.out.println("+++++++++++++++>" + result);

			if (result != null) {
				Map<String, String> returnMap = JsonToImg.getImgID(result,
						MyVectorDetailAlterActivity.this, han);
				if (returnMap != null) {
					// Kept in a field because the next runnable reads it rather than receiving it
					// as an argument.
					ImgID = returnMap.get("ImgID");
					new Thread(UploadImgRunable).start();
				} else {
					// A null ID map and a null reply give the same picture-failure toast; in both
					// cases the listing update has already been saved.
					customProgress.dismiss();
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAlterActivity.this, "图片上传失败!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				customProgress.dismiss();
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyVectorDetailAlterActivity.this, "图片上传失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Third step: links ImgID to the listing houseID in the "Kjy_House" table for the current
	 * user.
	 */
	private Runnable UploadImgRunable = new Runnable() {

		@Override
		public void run() {
			String TableName = "Kjy_House";
			String UserID = SaveGetUserInfo
					.getUserInfo1(MyVectorDetailAlterActivity.this).get("UserID");
			AccountImgID accountImgID = new AccountImgIDImp();
			String result = accountImgID.accountImgID(TableName, UserID,
					houseID, ImgID, MyVectorDetailAlterActivity.this, han);
			System.out.println("----------->" + result);
			// The dialog is dismissed before the result is checked, so every branch below leaves
			// it closed.
			customProgress.dismiss();
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				if(JsonUtil.tryParseJsonToObjectWithSuccess(result,rawJson)){
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAlterActivity.this,
									"上传成功!", Toast.LENGTH_SHORT).show();
							MyVectorDetailAlterActivity.this.setResult(2);
							MyVectorDetailAlterActivity.this.finish();
						}
					});
				}else {
					han.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyVectorDetailAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				han.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyVectorDetailAlterActivity.this,
								"图片上传失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Looks up all views and wires the listeners; the popup's buttons are wired separately through
	 * showPopupWindow.
	 */
	private void init() {
		myvector_detail_alter_return = (RelativeLayout) findViewById(R.id.myvector_detail_alter_return);
		myvector_detail_alter_commit = (TextView) findViewById(R.id.myvector_detail_alter_commit);
		myvector_detail_alter_img = (ImageView) findViewById(R.id.myvector_detail_alter_img);
		myvector_detail_alter_title = (EditText) findViewById(R.id.myvector_detail_alter_title);
		myvector_detail_alter_linkman = (EditText) findViewById(R.id.myvector_detail_alter_linkman);
		myvector_detail_alter_phone = (EditText) findViewById(R.id.myvector_detail_alter_phone);
		myvector_detail_alter_acreage = (EditText) findViewById(R.id.myvector_detail_alter_acreage);
		myvector_detail_alter_averageprice = (EditText) findViewById(R.id.myvector_detail_alter_averageprice);
		myvector_detail_alter_propertyfee = (EditText) findViewById(R.id.myvector_detail_alter_propertyfee);
		description_layout=(LinearLayout) findViewById(R.id.description_layout);
		myvector_detail_alter_description = (TextView) findViewById(R.id.myvector_detail_alter_description);
		myvector_detail_alter_address = (EditText) findViewById(R.id.myvector_detail_alter_address);

		layout = (LinearLayout) findViewById(R.id.layout);
		// Touching the background hides the keyboard; returning false lets the touch keep
		// propagating.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		myvector_detail_alter_return.setOnClickListener(btnOnClick);
		myvector_detail_alter_commit.setOnClickListener(btnOnClick); 
		myvector_detail_alter_img.setOnClickListener(btnOnClick);
		description_layout.setOnClickListener(btnOnClick);
	}

	/**
	 * Reads the same extra keys that MyVectorDetailHouseActivity displays, because that screen
	 * forwards its whole extras bundle here.
	 */
	private void getDate() {
		Intent intent = getIntent();
		myvector_detail_alter_title.setText(intent.getStringExtra("Title"));
		myvector_detail_alter_linkman.setText(intent.getStringExtra("Linkman"));
		myvector_detail_alter_phone
				.setText(intent.getStringExtra("LinkMobileTel"));
		myvector_detail_alter_acreage.setText(intent.getStringExtra("Area"));
		System.out.println(intent.getStringExtra("Area"));
		myvector_detail_alter_address
				.setText(intent.getStringExtra("Address"));
		myvector_detail_alter_description
				.setText(intent.getStringExtra("Content"));
		myvector_detail_alter_propertyfee.setText(intent
				.getStringExtra("Wuye"));
		myvector_detail_alter_averageprice.setText(intent
				.getStringExtra("Price"));
		// The image load is posted, so it runs after onCreate returns; the "ImagesURL" extra holds
		// a path that is appended to the host string.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("http://www.house.example"+
						MyVectorDetailAlterActivity.this.getIntent().getStringExtra("ImagesURL"),
						myvector_detail_alter_img);
			}
		});

		uploadUtil.setOnUploadProcessListener(this);
	}

	/**
	 * Upload progress callbacks are left empty; progress is shown only through customProgress.
	 */
	@Override
	public void initUpload(int fileSize) {
	 
	}
	/**
	 * Returns true only when all eight trimmed fields are non-empty; for example, a phone of "  "
	 * trims to "", shows the incomplete-info toast and returns false. The trimmed values are
	 * stored in fields either way.
	 */
	private boolean isFinished() {
		boolean z = false;
		title = myvector_detail_alter_title.getText().toString().trim();
		linkMan = myvector_detail_alter_linkman.getText().toString().trim();
		area = myvector_detail_alter_acreage.getText().toString().trim();
		price = myvector_detail_alter_averageprice.getText().toString().trim();
		address = myvector_detail_alter_address.getText().toString().trim();
		content = myvector_detail_alter_description.getText().toString().trim();
		wuye = myvector_detail_alter_propertyfee.getText().toString().trim();
		phone = myvector_detail_alter_phone.getText().toString().trim();
		if (title.length() == 0 || linkMan.length() == 0
				|| area.length() == 0 || price.length() == 0
				|| address.length() == 0 || content.length() == 0
				|| wuye.length() == 0 || phone.length() == 0) {
			Toast.makeText(MyVectorDetailAlterActivity.this, "信息不完善",
					Toast.LENGTH_SHORT).show();
		} else {
			z = true;
		}
		return z;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// No resultCode check here; a cancelled gallery pick returns null data and is skipped.
		case 0:
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				HandlePicture.crop(uri, MyVectorDetailAlterActivity.this);
			}

			break;
		// The camera writes into tempFile, which is then cropped, provided external storage is
		// available.
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}
			// 从相机返回的数据
			if (HandlePicture.hasSDCard()) {
				HandlePicture.crop(Uri.fromFile(tempFile), MyVectorDetailAlterActivity.this);
			} else {
				Toast.makeText(MyVectorDetailAlterActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

			break;
		// The cropped bitmap from the "data" extra is compressed, shown, and saved as a JPEG at
		// quality 100 in a file named after the current millisecond time.
		case 2:
			// 从剪切图片返回的数据
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				Bitmap bitm = HandlePicture.compressImage(bitmap);
				myvector_detail_alter_img.setImageBitmap(bitm);
				myCaptureFile = new File(
						Environment.getExternalStorageDirectory(),
						String.valueOf(System.currentTimeMillis()) + ".jpg");
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					bitm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The camera temp file is removed once any crop result arrives, whether or not data
			// came back.
			try {
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// Only result code 2 with data updates the description; other results keep the current
			// text.
			if(resultCode == 2 && data != null){
				myvector_detail_alter_description.setText(data.getStringExtra("result"));
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Deletes both the camera temp file and the cropped JPEG so neither stays in external storage
	 * after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		han.removeCallbacks(t);
	}

	/**
	 * Left empty; completion is handled from the return value of toUploadFile in UploadRunable.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
}
