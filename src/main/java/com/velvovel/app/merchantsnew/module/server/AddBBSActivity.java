/*
 * Composes a post with a title, body text and an optional picture for one "KjyID" and "UserID".
 * Publishing checks that both text fields are filled, shows a progress dialog, and calls
 * publishMyBBS on a background thread. Success sets result code 2 and closes the screen; the
 * outcome toast is posted back through handler. The picture path chains request codes: gallery (0)
 * or camera (1) leads to a 250x250 crop (2). The cropped bitmap is shown and a compressed copy is
 * saved. tempFile holds the camera output, survives recreation through the saved state, and is
 * deleted after cropping and on finish.
 */
package com.velvovel.app.merchantsnew.module.server;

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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 在圈子	发表信息页面
 */
public class AddBBSActivity extends Activity {

	private RelativeLayout add_return;// 返回按钮

	private ImageView add_img;// 上传图片的按钮

	private EditText add_title;// 发表标题

	private EditText add_detail;// 发表信息

	private LinearLayout layout;

	private TextView bbs_publish;// 是图片旁边发表按钮 用于发表圈子信息

	/**
	 * tempFile is set only by camera() when external storage is available. It is read back when
	 * the camera result arrives.
	 */
	private File tempFile;// 图片临时地址
	int KjyID;
	int UserID;
	String Detail;
	String Title;
	Handler handler = new Handler();
	private CustomProgress customProgress;// 滚动条

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bbs);
		// The camera file path is restored here, so a recreated activity can still crop the photo
		// in onActivityResult case 1.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		init();
	}

	private void init() {
		// Both IDs arrive as string extras. parseInt throws if either one is missing or not
		// numeric.
		KjyID = Integer.parseInt(getIntent().getStringExtra("KjyID"));
		System.out.println("---" + getIntent().getStringExtra("KjyID"));
		UserID = Integer.parseInt(getIntent().getStringExtra("UserID"));
		System.out.println("......" + getIntent().getStringExtra("UserID"));
		add_return = (RelativeLayout) findViewById(R.id.add_return);
		bbs_publish = (TextView) findViewById(R.id.bbs_publish);
		add_title = (EditText) findViewById(R.id.add_title);
		add_detail = (EditText) findViewById(R.id.add_detail);
		add_img = (ImageView) findViewById(R.id.add_img);
		layout = (LinearLayout) findViewById(R.id.layout);

		// Touching the background hides the keyboard. Returning false lets the touch keep its
		// normal handling.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		add_return.setOnClickListener(tvOnClick);
		bbs_publish.setOnClickListener(tvOnClick);
		add_img.setOnClickListener(tvOnClick);

	}

	private View.OnClickListener tvOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			switch (v.getId()) {
			case R.id.add_return:
				AddBBSActivity.this.finish();
				break;

			case R.id.bbs_publish:// 发表

				// Only the title is trimmed, so a title of spaces counts as empty, while a body of
				// spaces is accepted.
				Title = add_title.getText().toString().trim();
				Detail = add_detail.getText().toString();
				if (TextUtils.isEmpty(Title) || TextUtils.isEmpty(Detail)) {
					Toast.makeText(AddBBSActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
				} else {

					// The dialog is shown before the thread starts and is dismissed from the
					// worker once publishMyBBS returns.
					customProgress = CustomProgress.show(AddBBSActivity.this, "正在上传...", false, null);

					new Thread(publishRunnable).start();
				}
				break;

			// 弹出对话框
			case R.id.add_img:
				showDialog(AddBBSActivity.this);
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 发布信息线程
	 */
	private Runnable publishRunnable = new Runnable() {
		@Override
		public void run() {
			VectorService addMyBBS = new VectorServiceImp();
			// The request sends the IDs and the two text fields captured at click time; the
			// picture is not among its arguments.
			String addResult = addMyBBS.publishMyBBS(KjyID, UserID, Title, Detail, AddBBSActivity.this, handler);
			customProgress.dismiss();
			if (addResult != null) {
				TryResultObject rawJson = new TryResultObject();
				// A non-null reply still counts as failure unless JsonUtil reports it as a
				// successful result object.
				if (JsonUtil.tryParseJsonToObjectWithSuccess(addResult, rawJson)) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(AddBBSActivity.this, "发表成功!!", Toast.LENGTH_SHORT).show();
							// Result code 2 tells the caller that a post was published.
							setResult(2);
							AddBBSActivity.this.finish();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddBBSActivity.this, "发表失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddBBSActivity.this, "发表失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * 弹出对话框
	 * 
	 * @param context
	 */
	public void showDialog(Context context) {
		final String[] itemStrings = { "从相册中选择", "从相机中选择" };
		// The item index picks the source: 0 opens the gallery and 1 opens the camera.
		new AlertDialog.Builder(context).setTitle("").setItems(itemStrings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (which) {

				case 0:
					gallery();
					break;
				case 1:
					camera();
					break;
				default:
					break;
				}
			}
		}).create().show();
	}

	// 启动手机相册程序
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The image type restricts the picker to images. Its result arrives under request code 0.
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为0
		startActivityForResult(intent, 0);
	}

	// 启动相机
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The output file is named after the current time in milliseconds. It is set only when
		// external storage is available; otherwise no output URI is passed to the camera.
		if (HandlePicture.hasSDCard()) {// 判斷SD卡是否可用
			tempFile = new File(Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + ".jpg");

			Uri uri = Uri.fromFile(tempFile);// 通过路径创建保存文件URI
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		// The result is handled as request code 1.
		startActivityForResult(intent, 1);

	}

	// 裁剪

	public void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect ratio of 1:1 and output sizes of 250 request a square 250x250 crop.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 250);// 输出图片大小
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		// "return-data" asks for the cropped bitmap in the result extras, which case 2 reads from
		// "data".
		intent.putExtra("return-data", true);

		// 开始利用Intent对象启动cropImage
		startActivityForResult(intent, 2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 0:
			// Only a non-null result with a URI is cropped; otherwise nothing happens.
			if (data != null) {
				// 获得图片的uri
				Uri uri = data.getData();
				crop(uri);
			}
			break;

		case 1:
			// A cancelled camera leaves tempFile unused. It is still deleted later in finish.
			if (resultCode != RESULT_OK) {
				break;
			}
			// This mirrors the storage check in camera(), so tempFile was set when the capture
			// started.
			if (HandlePicture.hasSDCard()) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

			break;

		case 2:

			if (data != null) {
				// 获得图片bitmap
				Bitmap bitmap = data.getParcelableExtra("data");

				// The compressed copy is the one written to disk, while the view shows the
				// original crop.
				Bitmap image = HandlePicture.compressImage(bitmap);

				add_img.setImageBitmap(bitmap);

				// Each crop creates a new time-stamped JPEG in external storage at quality 100.
				File myCaptureFile = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The camera's temporary file is removed once cropping returns, whether or not a
				// bitmap came back.
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void finish() {

		super.finish();

		try {
			// Deleting in finish also covers a capture that was cancelled or never cropped.
			if (tempFile != null) {
				tempFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is saved, since a File cannot go into the Bundle. onCreate rebuilds the
		// File from it.
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(publishRunnable);
	}

}
