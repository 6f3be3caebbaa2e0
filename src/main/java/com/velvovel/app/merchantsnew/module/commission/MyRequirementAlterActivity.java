/*
 * Edits an existing requirement record: the form is pre-filled from the launching Intent, and the
 * record's current images are downloaded into local JPEG files so they can be re-sent like new
 * ones. Category pickers load their top and under lists on worker threads and open their dialogs
 * once the data arrives. Images are added or removed through a popup, the camera, a picker screen
 * and a zoom screen, which report back through onActivityResult or a broadcast. Submitting
 * validates the form, then posts the text fields on a worker thread. If the image list changed,
 * each image is uploaded one after another, and the collected IDs are sent as one hyphen-joined
 * string. Worker threads share fields such as mDataList, flag, index, ImgIDList, UserID and ID,
 * and use han to return to the UI thread.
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
import com.velvovel.app.merchantsnew.dao.MyRequirement;
import com.velvovel.app.merchantsnew.dao.ServiceTop;
import com.velvovel.app.merchantsnew.dao.ServiceUnder;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.MyRequirementImp;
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
 * The three upload callbacks below are empty, so the upload chain is driven only by the string
 * that toUploadFile returns.
 */
public class MyRequirementAlterActivity extends Activity implements
		UploadUtil.OnUploadProcessListener {

	private LinearLayout layout;
	private EditText requirement_title;
	private TextView requirement_top;// 显示上级类别
	private TextView requirement_under;// 显示下级类别
	private EditText requirement_content;
	private EditText requirement_price;
	private TextView requirement_alter_btn;
	private RelativeLayout requirement_alter_return;
	private PopupWindow popupWindow;

	private List<HashMap<String, String>> serviceTopList;
	private List<HashMap<String, String>> serviceUnderList;
	private List<String> serviceTopItemList = null;
	private List<String> serviceUnderItemList = null;

	private CustomProgress customProgress;

	/**
	 * Seeded from the Intent's ParentID and replaced when a new top category is picked; the
	 * under-category fetch only runs while it is above 0.
	 */
	private int serviceTopID;// 上级类别ID
	/**
	 * -1 means no under category is chosen; validate rejects it, and picking a new top category
	 * resets it to -1.
	 */
	private int selectServiceId = -1;// 下级类别ID

	private String titleName;
	private String contentName;
	private String price;

	private ImagePublishAdapter mAdapter;
	private MyGridView mGridView;
	/**
	 * The images shown in the grid; it is handed to other screens through the static
	 * DateList.mDataList and can be replaced by the broadcast receiver.
	 */
	public List<ImageItem> mDataList;
	private File tempFile;
	/**
	 * Becomes true whenever the image set changes (crop result, picker result, deletion); on
	 * submit it decides whether images are re-uploaded or the screen just finishes.
	 */
	private boolean flag = false;

	/**
	 * UserID and ID are assigned in RequirementAlterRunnable and read later by UploadImgRunable,
	 * so the update must run before the image-ID step.
	 */
	String UserID;
	String ID;
	private UploadUtil uploadUtil;
	/**
	 * Position in mDataList of the next image to upload; uploadImg resets it to 0 and each
	 * UploadRunable pass advances it by one.
	 */
	private int index;
	private List<File> fileList;
	/**
	 * Server-returned image IDs, in the same order as the images in mDataList.
	 */
	private List<String> ImgIDList;
	String ImgID;

	// 图片3个按钮监听监听
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		// One listener serves the back button, submit, both category fields and the three popup
		// buttons; the keyboard is hidden before any branch runs.
		public void onClick(View v) {
			int id = v.getId();
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (id) {
			case R.id.requirement_alter_return:
				finish();
				break;
			case R.id.requirement_alter_btn:
				// isFastDoubleClick stops a quick second tap from starting a second update thread.
				if (!CommonUtils.isFastDoubleClick()) {
					if (validate()) {
						if (IsNetWorkAvailable.checkNetWork(MyRequirementAlterActivity.this)) {
							// The progress dialog stays up for the whole update and upload chain,
							// and whichever runnable ends the chain dismisses it.
							customProgress = CustomProgress.show(MyRequirementAlterActivity.this,"正在上传...", false, null);
							new Thread(RequirementAlterRunnable).start();
						}
					}
				}
				break;
			case R.id.requirement_top:// 点击上级选项显示上级选项列表
				if (!CommonUtils.isFastDoubleClick()) {
					// The top list is cached after the first fetch; when it is empty, the fetch
					// thread opens the dialog itself once data arrives.
					if (serviceTopItemList.size() > 0) {
						showTopDialog();
					} else {
						if (IsNetWorkAvailable.checkNetWork(MyRequirementAlterActivity.this)) {
							new Thread(serviceTopListRunnable).start();
						}
					}
				}
				break;
			case R.id.requirement_under:// 点击下级选项显示下级选项列表
				if (!CommonUtils.isFastDoubleClick()) {
					// Fetching the under list needs a known top category ID, either from the
					// Intent or from a choice in the top dialog.
					if (serviceUnderList.size() > 0) {
						showUnderDialog();
					} else {
						if (IsNetWorkAvailable.checkNetWork(MyRequirementAlterActivity.this)) {
							if (serviceTopID > 0) {
								new Thread(serviceUnderListRunnable).start();
							}
						}
					}
				}
				break;
			case R.id.photo:// 选择照片
				// 启动相册
				popupWindow.dismiss();
				if (HandlePicture.hasSDCard()) {
					// The picker reads the current images through the static DateList field, and
					// getAvailableSize gives how many more it may add.
					DateList.mDataList = mDataList;
					Intent intent = new Intent(getApplicationContext(),
							ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size",
							DateList.getAvailableSize(mDataList));
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "没有外部存储!!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.camera:// 照相
				popupWindow.dismiss();
				// tempFile keeps the camera's target file so that result case 1 of
				// onActivityResult can add its path after cropping.
				tempFile = HandlePicture.camera(MyRequirementAlterActivity.this);
				fileList.add(tempFile);
				break;
			case R.id.cancleImg:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created while the activity is built on the main thread, so work posted from worker threads
	 * runs on the UI thread.
	 */
	Handler han = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrequirement_alter);
		// init must run first, because setDate writes into the views it looks up; the receiver is
		// registered last.
		init();
		setDate();
		registerBroadCast();
	}

	private void init() {
		layout = (LinearLayout) findViewById(R.id.layout);
		requirement_alter_return = (RelativeLayout) findViewById(R.id.requirement_alter_return);
		requirement_alter_btn = (TextView) findViewById(R.id.requirement_alter_btn);
		mGridView = (MyGridView) findViewById(R.id.gridview);
		requirement_title = (EditText) findViewById(R.id.requirement_title);
		requirement_top = (TextView) findViewById(R.id.requirement_top);
		requirement_under = (TextView) findViewById(R.id.requirement_under);
		requirement_content = (EditText) findViewById(R.id.requirement_content);
		requirement_price = (EditText) findViewById(R.id.requirement_price);
		requirement_alter_return.setOnClickListener(btnOnClick);
		requirement_alter_btn.setOnClickListener(btnOnClick);
		requirement_top.setOnClickListener(btnOnClick);
		requirement_under.setOnClickListener(btnOnClick);
		serviceTopList = new ArrayList<HashMap<String, String>>();
		serviceUnderList = new ArrayList<HashMap<String, String>>();
		serviceTopItemList = new ArrayList<String>();
		serviceUnderItemList = new ArrayList<String>();

		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
	}

	private void setDate() {
		Intent intent = getIntent();
		// Both extras must be decimal integer strings, or Integer.parseInt throws.
		serviceTopID = Integer.parseInt(intent.getStringExtra("ParentID"));
		selectServiceId = Integer.parseInt(intent.getStringExtra("ServiceID"));
		intent.getStringExtra("TitleImage");
		requirement_top.setText(intent.getStringExtra("ParentName"));
		requirement_under.setText(intent.getStringExtra("UnderName"));
		requirement_title.setText(intent.getStringExtra("Title"));
		requirement_price.setText(intent.getStringExtra("Price"));
		requirement_content.setText(intent.getStringExtra("Detail"));
		mDataList = new ArrayList<ImageItem>();
		fileList = new ArrayList<File>();
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		String ImgUrls = intent.getStringExtra("Imgs");
		// Imgs holds hyphen-separated relative paths, e.g. "a.jpg-b.jpg" gives two entries; ""
		// splits into one empty entry, so the isEmpty check is what skips the download when there
		// are no images.
		final String[] Imgs = ImgUrls.split("-");
		// 先通过路径将图片下载并保存为文件,再加入图片列表
		final int len = Imgs.length;
		if (len > 0 && !TextUtils.isEmpty(ImgUrls)) {
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < len; i++) {
						Bitmap bitmap = null;
						try {
							if (HandlePicture.hasSDCard()) {
								// Each remote image becomes a local file in the external storage
								// root, so the same upload path serves old and new images.
								File imgFile = new File(
										Environment.getExternalStorageDirectory(),
										String.valueOf(System.currentTimeMillis())
												+ ".jpg");
								// loadImageSync blocks, which is why this loop runs on its own
								// thread; a null result falls back to a bundled drawable so the
								// slot still appears.
								bitmap = ImageLoader.getInstance().loadImageSync("http://www.merchants.example"+ Imgs[i]);
								if(bitmap==null)
								{
									bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_25);
								}
								FileOutputStream out = new FileOutputStream(imgFile);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								out.flush();
								out.close();
								final ImageItem takePhoto = new ImageItem();
								takePhoto.sourcePath = imgFile.getPath();
								// The list backs the grid adapter, so it is changed and refreshed
								// on the UI thread.
								han.post(new Runnable() {
									public void run() {
										mDataList.add(takePhoto);
										mAdapter.notifyDataSetChanged();
									}
								});
							} else {
								han.post(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), "找不到外部存储!",Toast.LENGTH_SHORT).show();
									}
								});
							}

						} catch (Exception e) {
							han.post(new Runnable() {
								public void run() {
									Toast.makeText(MyRequirementAlterActivity.this, "图片保存错误!", Toast.LENGTH_SHORT).show();
								}
							});
						}
						// The file is already written at this point, so the bitmap's memory can be
						// released on each pass of the loop.
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}).start();
		}
		mAdapter.notifyDataSetChanged();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// This branch treats the position equal to the image count as the trailing add
				// cell; with 3 images, position 3 opens the popup and positions 0 to 2 open the
				// zoom screen.
				if (position == DateList.getDataSize(mDataList)) {
					// 点击添加新图片
					popupWindow = HandlePicture.showPopupWindow(view,
							MyRequirementAlterActivity.this, btnOnClick);
				} else {
					// 点击图片
					Intent intent = new Intent(MyRequirementAlterActivity.this,
							ImageZoomActivity.class);
					intent.putExtra("image_list",
							(Serializable) mDataList);
					intent.putExtra("current_img_position",
							position);
					DateList.mDataList = mDataList;
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Runs on the UI thread, posted from RequirementAlterRunnable; it resets ImgIDList and index
	 * before the first UploadRunable pass starts.
	 */
	private void uploadImg() {
		ImgIDList = new ArrayList<String>();
		index = 0;
		uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		new Thread(UploadRunable).start();// 开始上传
	}

	// 图片裁剪完后的回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 0 is a gallery pick, which is passed on for cropping; code 1 is the crop result,
		// which adds tempFile's path.
		case 0:// 调用系统图库传回来的
			if (data != null) {
				Uri uri = data.getData();
				HandlePicture.crop(uri, this);
			}
			break;
		case 1:// 图片裁剪完成回调
			// The image is added only while fewer than 8 are listed, the result is RESULT_OK, and
			// tempFile has a path; the adapter is rebuilt over the updated list.
			if (mDataList.size() < 8 && resultCode == RESULT_OK
					&& !TextUtils.isEmpty(tempFile.getPath())) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.sourcePath = tempFile.getPath();
				mDataList.add(takePhoto);
				flag = true;
				mAdapter = new ImagePublishAdapter(this, mDataList);
				mGridView.setAdapter(mAdapter);
			}

			break;
		default:
			break;
		}

	}

	private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// An Index extra marks a deletion report, and the shared list is adopted when its size
			// differs; otherwise the image_list extra carries newly picked items to append.
			if (intent.getStringExtra("Index") != null) {
				if ((mDataList.size() != DateList.mDataList.size()))// 删除图片请到这
				{
					flag = true;
					mDataList = DateList.mDataList;
				}
			} else {
				List<ImageItem> list = (List<ImageItem>) intent.getSerializableExtra("image_list");
				// result data
				if (list != null) {
					mDataList.addAll(list);// 数据加载到gridview中
					flag = true;
				}
			}
			// get data from SharedPreferences
			mDataList = DateList.getTempFromPref(MyRequirementAlterActivity.this, mDataList);
			mAdapter = new ImagePublishAdapter(MyRequirementAlterActivity.this, mDataList);
			mGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 以下几个线程处理顶级分类和底级分类列表的操作还有图片上传的全过程
	 */
	private Runnable serviceTopListRunnable = new Runnable() {
		public void run() {
			List<HashMap<String, String>> TopList;
			ServiceTop serviceTop = new ServiceTopImp();
			String result = serviceTop.serviceTop(MyRequirementAlterActivity.this, han);
			if (result != null) {
				// 获取顶级列表
				TopList = JsonTools.serviceTopJsonPare(result,
						MyRequirementAlterActivity.this, han);
				if (TopList != null) {
					// The two lists are cleared together so index i of the name list always
					// matches row i of the map list; showTopDialog relies on this to map a choice
					// to its ID.
					if (serviceTopList.size() > 0) {
						serviceTopList.clear();
						serviceTopItemList.clear();
					}
					if (TopList.size() > 0) {
						serviceTopList.addAll(TopList);
						// Only the copy in serviceTopList is kept after this point.
						TopList.clear();
						// 将json的对象数组序列化到List列表中
						for (int i = 0; i < serviceTopList.size(); i++) {
							serviceTopItemList.add(serviceTopList.get(i).get(
									"ServiceName"));

						}
					
							// 顶级类别列表已获取后才显示弹出框
							han.post(new Runnable() {
								public void run() {
									showTopDialog();
								}
							});
					}
				}
			}
		}
	};

	/**
	 * 底级类别列表,根据用户所选的上级类别ID，返回下级类别列表
	 */
	private Runnable serviceUnderListRunnable = new Runnable() {
		public void run() {
			List<HashMap<String, String>> UnderList;
			ServiceUnder serviceUnder = new ServiceUnderImp();
			// Uses the serviceTopID current at the time the thread runs, and the same JSON parser
			// as the top list.
			String result = serviceUnder.serviceUnder(serviceTopID,
					MyRequirementAlterActivity.this, han);
			if (result != null) {
				UnderList = JsonTools.serviceTopJsonPare(result,
						MyRequirementAlterActivity.this, han);
				if (UnderList != null) {
					// Both under lists are cleared together to keep names and rows aligned by
					// index.
					if (serviceUnderItemList != null) {
						serviceUnderItemList.clear();
						serviceUnderList.clear();
					}
					if (UnderList.size() > 0) {
						serviceUnderList.addAll(UnderList);
						UnderList.clear();
						for (int i = 0; i < serviceUnderList.size(); i++) {
							serviceUnderItemList.add(serviceUnderList.get(i)
									.get("ServiceName"));
						}
							// 底级类别列表已获取后才显示弹出框
							han.post(new Runnable() {
								public void run() {
									showUnderDialog();
								}
							});
					}
				}
			}

		}
	};

	/**
	 * 提交修改后
	 */

	private Runnable RequirementAlterRunnable = new Runnable() {
		public void run() {
			// 将修改结果提交
			MyRequirement myRequirement = new MyRequirementImp();// 修改需求
			UserID = SaveGetUserInfo.getUserInfo1(MyRequirementAlterActivity.this)
					.get("UserID");
			// The stored UserID must be an integer string for the update call; the string form is
			// reused later by UploadImgRunable.
			int UserID2 = Integer.parseInt(UserID);
			
			// ID of the requirement being edited, which the image-ID step also needs.
			ID = getIntent().getStringExtra("ID");
			
			// 修改需求信息UserID,Title,Price,Detail,ServiceID,ID
			String result = myRequirement.accountRequirementUpdate(UserID2,
					titleName, price, contentName, selectServiceId, ID,
					MyRequirementAlterActivity.this, han);
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				boolean res = JsonUtil
						.tryParseJsonToObjectWithSuccess(result, rawJson);
				// If images changed and some remain, they are uploaded; if images changed and none
				// remain, an empty ID list is sent; if nothing changed, the screen finishes.
				if (res) {
					han.post(new Runnable() {
						public void run() {
							// 开始上传图片
							if (flag && mDataList.size() > 0) {
								uploadImg();
							} else if (flag && mDataList.size() == 0) {
								// 如果是全部图片都删掉 则直接修改图片ID
								ImgIDList = new ArrayList<String>();
								new Thread(UploadImgRunable).start();
							} else {
								customProgress.dismiss();
								Toast.makeText(MyRequirementAlterActivity.this,
										"修改成功!", Toast.LENGTH_SHORT).show();
								finish();
							}

						}
					});

				} else {
					customProgress.dismiss();
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(MyRequirementAlterActivity.this,
									"发布失败", Toast.LENGTH_SHORT).show();
						
						}
					});
				}
			} else {
				// 请求失败
				customProgress.dismiss();
			}

		}
	};

	private Runnable UploadRunable = new Runnable() {
		@Override
		public void run() {
			// Each pass uploads one image and then starts a new thread for the next, so uploads
			// run one at a time; with 3 images, index goes 0, 1, 2, reaches 3, equals the size,
			// and the ID step starts.
			tempFile = new File(mDataList.get(index).sourcePath);
			fileList.add(tempFile);
			// 上传文件
			String requestURL = "http://server.merchants.example/Upload.ashx?";
			String fileKey = "Filedata";
			String result = uploadUtil.toUploadFile(tempFile, fileKey,
					requestURL);
			// index is advanced before the result is checked; a failed upload or parse stops the
			// chain with a toast instead of retrying.
			index++;
			if (result != null) {
				// 返回JSon
				Map<String, String> returnMap = JsonToImg.getImgID(result,
						MyRequirementAlterActivity.this, han);
				if (returnMap != null) {
					// IDs are appended in upload order, so they line up with the order of
					// mDataList.
					ImgIDList.add(returnMap.get("ImgID"));
					if (index < mDataList.size()) {
						// 如果还没有上传完,则继续上传下一张
						new Thread(UploadRunable).start();
					} else {
						// 图片上传全部上传成功,将ImgIDList传给服务器
						new Thread(UploadImgRunable).start();
					}
				} else {
					customProgress.dismiss();// 解析出错 则停止转动动画
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(MyRequirementAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});

				}
			} else {
				customProgress.dismiss();// 请求出错 则停止转动动画
				han.post(new Runnable() {
					public void run() {
						Toast.makeText(MyRequirementAlterActivity.this, "图片上传失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	private Runnable UploadImgRunable = new Runnable() {

		public void run() {
			// 将图片的ID用"-"拼接后传给服务器
			int len = ImgIDList.size();
			StringBuffer ImgIDString = new StringBuffer();
			if (len > 0) {
				ImgIDString.append(ImgIDList.get(0));
			}
			for (int i = 1; i < len; i++) {
				ImgIDString.append("-");
				ImgIDString.append(ImgIDList.get(i));
			}
			// Tells the server which kind of record ID the image IDs belong to.
			String TableName = "CustomerNeed";
			AccountImgID accountImgID = new AccountImgIDImp();
			String result = accountImgID.accountMoreImgID(TableName, UserID,
					ID, ImgIDString.toString(), MyRequirementAlterActivity.this,
					han);
			// Dismissed before the result is checked, so the spinner ends on every outcome,
			// including a null result that shows no toast.
			customProgress.dismiss();
			if (result != null) {
				TryResultObject rawJson = new TryResultObject();
				boolean res = JsonUtil
						.tryParseJsonToObjectWithSuccess(result, rawJson);
				if (res) {
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(MyRequirementAlterActivity.this,
									"添加成功!", Toast.LENGTH_SHORT).show();
							finish();
						}
					});

				} else {
					han.post(new Runnable() {
						public void run() {
							Toast.makeText(MyRequirementAlterActivity.this,
									"图片上传失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	};

	/**
	 * 显示上级类别列表
	 */
	private void showTopDialog() {

		// Picking a top category shows its name, resets the under field and selectServiceId so
		// validate demands a new under choice, takes the row's ID, and fetches the under list,
		// which opens its own dialog.
		AlertDialog.Builder dialogType1 = new AlertDialog.Builder(this);
		dialogType1.setAdapter(new ArrayAdapter<String>(this,
				R.layout.arraydialog_item, serviceTopItemList),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 在此处显示用户选中了哪个项目的
						requirement_top.setText(serviceTopItemList.get(which));
						requirement_under.setText("请选择");
						selectServiceId = -1;
						serviceTopID = Integer.parseInt(serviceTopList.get(
								which).get("ID"));
						// 获取下级类别列表
						new Thread(serviceUnderListRunnable).start();

					}
				});
		dialogType1.create().show();
	}

	/**
	 * 显示下级类别列表
	 */
	private void showUnderDialog() {
		AlertDialog.Builder dialogType2 = new AlertDialog.Builder(this);
		dialogType2.setAdapter(new ArrayAdapter<String>(this,
				R.layout.arraydialog_item, serviceUnderItemList),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 在此处显示用户选中了哪个项目的
						requirement_under
								.setText(serviceUnderItemList.get(which));
						// Rows and names share positions, so which picks the matching ID.
						selectServiceId = Integer.parseInt(serviceUnderList
								.get(which).get("ID"));
					}

				});
		dialogType2.create().show();
	}

	/**
	 * 检查各项数据是否填充
	 * 
	 * @return
	 */
	public boolean validate() {
		// Copies the trimmed fields into titleName, contentName and price for
		// RequirementAlterRunnable; the checks run in order, only the first failure shows a toast,
		// and each text check only requires a non-empty value.
		boolean tag = false;
		titleName = requirement_title.getText().toString().trim();
		contentName = requirement_content.getText().toString().trim();
		price = requirement_price.getText().toString().trim();
		// 1.标题选项
		if (titleName.length() < 1) {
			Toast.makeText(this, "请填写需求的标题", Toast.LENGTH_SHORT).show();
		}
		// 2.内容不能为空
		else if (contentName.length() < 1) {
			Toast.makeText(this, "内容字数不足10字", Toast.LENGTH_SHORT).show();
		}
		// 3.验证价格
		else if (price.length() < 1) {
			Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show();
		}
		// 4.需求类型
		else if (selectServiceId == -1) {
			Toast.makeText(this, "请选择需求的类型", Toast.LENGTH_SHORT).show();
		} else {
			tag = true;
		}
		return tag;
	}

	/**
	 * No progress is shown while a file uploads.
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
	 * The action and DEFAULT category must match the broadcasts that the picker and zoom screens
	 * send.
	 */
	private void registerBroadCast() {
		// 注册新消息接收广播
		IntentFilter choseMenuFilter = new IntentFilter(
				"com_velvovel_app_android_choseImg");
		choseMenuFilter.addCategory("android.intent.category.DEFAULT");
		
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
		// Clears the temp image data kept by DateList and unregisters the receiver that
		// registerBroadCast added in onCreate.
		DateList.removeTempFromPref(this);
		unregisterReceiver(choseMenuReceiver);
		fileList.clear();
		han.removeCallbacks(serviceTopListRunnable);
		han.removeCallbacks(serviceUnderListRunnable);
		han.removeCallbacks(RequirementAlterRunnable);
		han.removeCallbacks(UploadRunable);
		han.removeCallbacks(UploadImgRunable);
	}
}
