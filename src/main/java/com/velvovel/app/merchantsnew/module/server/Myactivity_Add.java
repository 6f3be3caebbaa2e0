/*
 * Collects a new activity's name, sponsor, phone, time, address and details in a form, lets the
 * user attach a cropped photo, and publishes them to a server on background threads. The submit
 * button checks the six fields and shows a progress dialog. It then runs publishRunnable, which
 * creates the record and stores its ID, then UploadRunable, which sends the photo file and gets
 * ImgID, and finally UploadImgRunable, which links ImgID to ID. The runnables share the ID, ImgID,
 * myCaptureFile and customProgress fields, and they post every toast and finish() through handler.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Acts as the click listener for the form and photo popup, as the touch listener for the time
 * field, and as the upload progress listener; the progress callbacks at the end do nothing.
 */
public class Myactivity_Add extends Activity implements View.OnClickListener,
		UploadUtil.OnUploadProcessListener, View.OnTouchListener {

	private RelativeLayout con_return;
	private ImageView add_img;
	private TextView activity_time, activity_put;
	private EditText activity_name, activity_people, phone_people,
			activity_addr, activity_contact;
	/**
	 * The first six are read fresh on every submit; ID holds the record id from a successful
	 * publish, and ImgID holds the id returned by the photo upload.
	 */
	String Name, Sponsor, Tel, Time, Addr, Detail, ID, ImgID;
	Date activityDate = null;
	Calendar calendar = Calendar.getInstance();
	private PopupWindow popupWindow;
	/**
	 * Camera output file, kept so request code 1 can crop it and deleted once the crop result
	 * arrives.
	 */
	private File tempFile;
	int KjyID, UserID;
	/**
	 * JPEG written after a crop; while it stays null, a successful publish finishes without any
	 * photo upload.
	 */
	private File myCaptureFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myactivity);
		init();
	}

	void init() {
		// Both extras must be numeric strings; a missing or non-numeric value makes
		// Integer.parseInt throw here and onCreate fails.
		KjyID = Integer.parseInt(getIntent().getStringExtra("KjyID"));
		UserID = Integer.parseInt(getIntent().getStringExtra("UserID"));
		add_img = (ImageView) this.findViewById(R.id.add_img);
		add_img.setOnClickListener(this);

		con_return = (RelativeLayout) this.findViewById(R.id.con_return);
		con_return.setOnClickListener(this);
		activity_put = (TextView) this.findViewById(R.id.activity_put);
		activity_put.setOnClickListener(this);
		activity_time = (TextView) this.findViewById(R.id.activity_time);
		// A touch listener rather than a click listener, so the picker dialog opens on the first
		// press without the field taking focus first.
		activity_time.setOnTouchListener(this);

		activity_name = (EditText) this.findViewById(R.id.activity_name);
		activity_people = (EditText) this.findViewById(R.id.activity_people);
		phone_people = (EditText) this.findViewById(R.id.phone_people);
		activity_addr = (EditText) this.findViewById(R.id.activity_addr);
		activity_contact = (EditText) this.findViewById(R.id.activity_contact);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.con_return:
			finish();
			break;
		case R.id.add_img:
			// The returned popup is kept so the photo, camera and cancleImg cases below can
			// dismiss it.
			popupWindow = HandlePicture.showPopupWindow(v, this, this);
			break;
		case R.id.activity_put:
			Name = activity_name.getText().toString().trim();
			Sponsor = activity_people.getText().toString().trim();
			Tel = phone_people.getText().toString().trim();
			Time = activity_time.getText().toString().trim();
			Addr = activity_addr.getText().toString().trim();
			Detail = activity_contact.getText().toString().trim();

			// Trimming happens first, so a field holding only spaces counts as empty and blocks
			// the submit.
			if (TextUtils.isEmpty(Name) || TextUtils.isEmpty(Sponsor)
					|| TextUtils.isEmpty(Tel) || TextUtils.isEmpty(Time)
					|| TextUtils.isEmpty(Addr) || TextUtils.isEmpty(Detail)) {
				Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
			} else {
				// 发布
				customProgress = CustomProgress.show(this, "正在上传...", false, null);
				// An empty or null ID means no publish has succeeded yet; if a publish succeeded
				// but the photo steps failed, ID keeps its value and a second press retries only
				// the upload chain.
				if (TextUtils.isEmpty(ID)) {
					new Thread(publishRunnable).start();
				} else {
					new Thread(UploadRunable).start();
				}
			}
			break;
		case R.id.photo:
			// Relies on popupWindow having been set by an earlier add_img click.
			popupWindow.dismiss();
			HandlePicture.gallery(this);
			break;
		case R.id.camera:
			popupWindow.dismiss();
			tempFile = HandlePicture.camera(this);
			break;
		case R.id.cancleImg:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		int Action = event.getAction();
		// Only ACTION_DOWN builds a dialog, so one press opens one dialog and the later MOVE and
		// UP events do nothing.
		if (Action == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.datetime_set, null);

			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			// The date picker opens on today's date and the hour on the current hour; month is
			// zero-based here, matching Calendar.
			datePicker.init(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			if (v.getId() == R.id.activity_time) {
				// Forwarding the touch while the input type is TYPE_NULL lets the view handle it
				// without bringing up the soft keyboard; the old type is restored straight after.
				int inType = activity_time.getInputType();
				activity_time.setInputType(InputType.TYPE_NULL);
				activity_time.onTouchEvent(event);
				activity_time.setInputType(inType);

				builder.setTitle("选取活动时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									StringBuffer sb = new StringBuffer();
									// The month is shifted because DatePicker counts from 0, so
									// month index 2, day 7, hour 9, minute 5 gives "…-03-07
									// 09:05".
									sb.append(String.format("%d-%02d-%02d ",
											datePicker.getYear(),
											datePicker.getMonth() + 1,
											datePicker.getDayOfMonth()));
									sb.append(String.format("%02d:%02d",
											timePicker.getCurrentHour(),
											timePicker.getCurrentMinute()));

									try {
										// Reaches the private mShowing flag on the dialog's
										// superclass by reflection; a failure here is only logged
										// and the chosen time is still written to the field.
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);// 设置为false,
																	// 不关闭对话框,可以重复使用
									} catch (Exception e) {
										e.printStackTrace();
									}

									activity_time.setText(sb);
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);// 设置为true,
															// 使对话框可以关闭
									dialog.cancel();// 选择完毕后"关闭"对话框
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);// 设置为true,使对话框可以关闭
									dialog.cancel();// 选择完毕后"关闭"对话框
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}

			// Every view using this listener gets a dialog, but only activity_time gets a title
			// and buttons.
			Dialog dialog = builder.create();
			dialog.show();
		}
		// Returning true consumes every touch event on the view, not only ACTION_DOWN.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:// 系统图库
			// The gallery result is passed to the crop step only when data is present, so backing
			// out of the gallery does nothing.
			if (data != null) {
				Uri uri = data.getData();
				HandlePicture.crop(uri, Myactivity_Add.this);
			}
			break;
		case 1:// 相机照片存在SDCard
			// The camera case checks resultCode instead, because the photo is read from tempFile,
			// not from data.
			if (resultCode != RESULT_OK) {
				break;
			}
			if (HandlePicture.hasSDCard()) {
				HandlePicture.crop(Uri.fromFile(tempFile), Myactivity_Add.this);
			} else {
				Toast.makeText(Myactivity_Add.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// 调用系统裁剪功能后返回
			if (data != null) {
				// 根据内容提供者把裁剪后的图片保存起来
				// 采用缩略图的方式，适合保存小图片
				Bitmap bitmap = data.getParcelableExtra("data");
				Bitmap image = HandlePicture.compressImage(bitmap);

				// Each crop writes a new file in the external storage root, named by the current
				// time in milliseconds, and myCaptureFile is replaced with it.
				myCaptureFile = new File(Environment
						.getExternalStorageDirectory(), System
						.currentTimeMillis()
						+ ".jpg");
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					// 将bitmap压缩成jpg图片，并对应输出流
					image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					// The preview shows the compressed bitmap with corner radius 20, not the file
					// on disk.
					add_img.setImageBitmap(HandlePicture.toRoundCorner(image,
							20));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Myactivity_Add.this, "图片存储异常",
							Toast.LENGTH_SHORT).show();
				}
				// Recycles only the bitmap taken from the crop result; the compressed image stays
				// in use as the preview source.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			try {
				// Runs even when the crop returned no data, so a cancelled crop still removes the
				// camera file.
				if (tempFile != null)// 删除临时照片文件
					tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// 发布活动的线程
	Runnable publishRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared before the request so that a failed publish leaves ID empty and the next
			// submit publishes again.
			ID = "";
			Map<String, String> userInfo = SaveGetUserInfo
					.getUserInfo1(Myactivity_Add.this);
			// The user id sent here comes from saved user info, not from the UserID intent extra.
			int uid = Integer.parseInt(userInfo.get("UserID"));

			// 请求服务器 发布活动
			VectorService addMyBBS = new VectorServiceImp();

			String addResult = addMyBBS.publishAddActivity(KjyID, uid, Name,
					Sponsor, Tel, Time, Addr, Detail, Myactivity_Add.this,
					handler);
			// The progress dialog is dismissed as soon as the server answers, in every branch that
			// follows.
			customProgress.dismiss();
			if (addResult != null) {
				ID = JsonToImg.getKjy_addID(addResult, Myactivity_Add.this,
						handler);

				TryResultObject rawJson = new TryResultObject();
				// The publish counts as a success only when the JSON reports success and an ID
				// could be read from the response.
				boolean isSuccess = JsonUtil.tryParseJsonToObjectWithSuccess(
						addResult, rawJson);
				if (isSuccess) {
					if (ID != null) {
						// Posted to the main thread, where it either starts the photo upload or,
						// with no photo, ends the screen with result code 2.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (myCaptureFile != null) {
									new Thread(UploadRunable).start();
								} else {
									customProgress.dismiss();
									Toast.makeText(Myactivity_Add.this, "发布成功!",
											Toast.LENGTH_SHORT).show();
									setResult(2);
									finish();
								}
							}
						});
					} else {
						customProgress.dismiss();
					}
				} else {
					customProgress.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Myactivity_Add.this, "添加失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Myactivity_Add.this, "发布失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	// 线程 - 上传图片
	private Runnable UploadRunable = new Runnable() {
		public void run() {
			// UploadUtil is used as a shared instance, and this activity is registered as its
			// listener before each upload.
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(Myactivity_Add.this);
			String RequestURL = "http://upload.example/Upload.ashx?";
			String fileKey = "Filedata";
			// Sends myCaptureFile under the form field name held in fileKey; a null result means
			// the upload failed.
			String result = uploadUtil.toUploadFile(myCaptureFile, fileKey,
					RequestURL);
			System.out.println("+++++++++++++++>" + result);
			if (result != null) {
				Map<String, String> returnMap = JsonToImg.getImgID(result,
						Myactivity_Add.this, handler);
				if (returnMap != null) {
					// The image id is kept in the field so the next runnable can link it to the
					// record ID.
					ImgID = returnMap.get("ImgID");
					new Thread(UploadImgRunable).start();
				} else {
					customProgress.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Myactivity_Add.this, "图片上传失败!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				customProgress.dismiss();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Myactivity_Add.this, "图片上传失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};
	/**
	 * Created in onClick on the main thread and dismissed from whichever runnable ends the chain.
	 */
	private CustomProgress customProgress;

	private Runnable UploadImgRunable = new Runnable() {
		@Override
		public void run() {
			// Table name sent with the link request so the server knows which kind of record ID
			// refers to.
			String TableName = "Kjy_HuoDong";

			Map<String, String> userInfo = SaveGetUserInfo
					.getUserInfo1(Myactivity_Add.this);
			// This local string shadows the int UserID field and comes from saved user info.
			String UserID = userInfo.get("UserID");

			System.out.println("UserID===" + UserID);
			System.out.println("ID===" + ID);
			System.out.println("ImgID===" + ImgID);

			AccountImgID accountImgID = new AccountImgIDImp();
			// Links the uploaded image to the published record; both ID and ImgID must already
			// have been set by the two earlier runnables.
			String result = accountImgID.accountImgID(TableName, UserID, ID,
					ImgID, Myactivity_Add.this, handler);
			System.out.println("----------->" + result);
			customProgress.dismiss();

			if (result != null) {
				System.out.println("1");
				TryResultObject rawJson = new TryResultObject();
				boolean isSuccess = JsonUtil.tryParseJsonToObjectWithSuccess(
						result, rawJson);
				if (isSuccess) {
					System.out.println("2");
					handler.post(new Runnable() {
						@Override
						public void run() {
							System.out.println("3");
							Toast.makeText(Myactivity_Add.this, "上传成功!",
									Toast.LENGTH_SHORT).show();
							// Same result code as the no-photo path, so the caller sees one code
							// for any successful publish.
							setResult(2);
							finish();
						}
					});
				} else {
					System.out.println("4");
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Myactivity_Add.this, "图片上传失败!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Myactivity_Add.this, "图片上传失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Created when the activity is built on the main thread, so every posted runnable runs on the
	 * UI thread.
	 */
	final Handler handler = new Handler();

	/**
	 * The three UploadUtil callbacks are empty, so no upload progress is shown beyond the progress
	 * dialog.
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
