/*
 * Activity form for publishing a carrier listing, with an optional picture. The user fills the
 * text fields, picks a type from a dialog, and edits the summary in DescriptionActivity. A picture
 * comes from the gallery or camera, is cropped, and is saved as a JPEG in myCaptureFile. On
 * publish, isFinished validates the form and copies each value into instance fields. If no ID
 * exists yet, addVectorRunnable creates the record on a worker thread, then either finishes or
 * chains to UploadRunable and then UploadImgRunable, which attach the image to the record. Every
 * toast and finish is posted through mainHandler, and success returns result code 2 to the caller.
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

/**
 * 发布载体，并处理与拍照，相册，图片相关活动
 */
public class MyVectorAddActivity extends Activity implements
        UploadUtil.OnUploadProcessListener {
    /**
     * The index of the chosen entry plus one becomes kjyType, so the order here defines the
     * numeric type sent to the server; for example "厂房" at index 1 is sent as 2.
     */
    private static final String[] menuType = { "科技园", "厂房", "写字楼", "工业园", "商铺",
            "专业市场", "土地" };
    private RelativeLayout publish_myvector_return_relativeLayout;
    private TextView publish_myvector_tv;
    private EditText publish_myvector_name;// 名称
    private LinearLayout type_layout;// 类型
    private TextView publish_myvector_type;// 类型值
    private LinearLayout description_layout;
    private TextView publish_myvector_intro;// 简介
    private EditText publish_myvector_linkman;// 联系人
    private EditText publish_myvector_qq;// qq
    private EditText publish_myvector_mobilenumber;// 手机号
    private EditText publish_myvector_address;// 位置
    private EditText publish_myvector_acreage;// 面积
    private EditText publish_myvector_propertyfee;// 物业费
    private EditText publish_myvector_price;// 出售价格
    private LinearLayout layout;// 背景布局
    /**
     * Created when the picture is tapped; the photo, camera and cancel clicks dismiss it, so they
     * can only occur while it is shown.
     */
    private PopupWindow popupWindow;
    private ImageView myvector_img;// 图片
    /**
     * Camera output file returned by HandlePicture.camera; it is cropped under request code 1 and
     * deleted after the crop result or in onDestroy.
     */
    private File tempFile;
    /**
     * Non-null once a cropped picture has been written; addVectorRunnable uses this to decide
     * whether an image upload follows record creation.
     */
    private File myCaptureFile;// 裁剪后图片路径
    private CustomProgress customProgress;// 发布进度条
    /**
     * Null or empty means no record exists yet; once set, a later publish tap skips creation and
     * goes straight to the image upload.
     */
    String ID;// 载体id
    String KjyName;// 载体名称
    String LinkMan;// 联系人
    String MobilTel;// 电话号码
    String Address;// 地址
    /**
     * Stays 0 until a type is chosen, and isFinished rejects 0, so a type selection is mandatory.
     */
    int kjyType;// 载体类型
    String BuildingArea;// 建筑面积
    String Price;// 出售价格
    String QQ;// QQ
    String Remark_Summary;// 简介
    String Wuye;// 物业费
    /**
     * Image id parsed from the upload response; UploadImgRunable reads it after UploadRunable sets
     * it.
     */
    String ImgID;// 图片id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_myvector);
        // Views must be looked up before any click can reach buttonOnClick.
        init();
    }

    /**
     * 相关控件初始化
     */
    private void init() {
        publish_myvector_return_relativeLayout = (RelativeLayout) findViewById(R.id.publish_myvector_return_relativeLayout);
        publish_myvector_tv = (TextView) findViewById(R.id.publish_myvector_tv);
        myvector_img = (ImageView) findViewById(R.id.myvector_img);
        publish_myvector_name = (EditText) findViewById(R.id.publish_myvector_name);
        type_layout = (LinearLayout) findViewById(R.id.type_layout);
        description_layout = (LinearLayout) findViewById(R.id.description_layout);
        publish_myvector_intro = (TextView) findViewById(R.id.publish_myvector_intro);
        publish_myvector_linkman = (EditText) findViewById(R.id.publish_myvector_linkman);
        publish_myvector_qq = (EditText) findViewById(R.id.publish_myvector_qq);
        publish_myvector_mobilenumber = (EditText) findViewById(R.id.publish_myvector_mobilenumber);
        publish_myvector_address = (EditText) findViewById(R.id.publish_myvector_address);
        publish_myvector_type = (TextView) findViewById(R.id.publish_myvector_type);
        publish_myvector_acreage = (EditText) findViewById(R.id.publish_myvector_acreage);
        publish_myvector_propertyfee = (EditText) findViewById(R.id.publish_myvector_propertyfee);
        publish_myvector_price = (EditText) findViewById(R.id.publish_myvector_price);
        publish_myvector_return_relativeLayout.setOnClickListener(buttonOnClick);
        publish_myvector_tv.setOnClickListener(buttonOnClick);
        myvector_img.setOnClickListener(buttonOnClick);
        description_layout.setOnClickListener(buttonOnClick);
        type_layout.setOnClickListener(buttonOnClick);
        layout = (LinearLayout) findViewById(R.id.layout);
        // 注册隐藏键盘
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * One listener for the form views and for the popup buttons, because the same instance is
     * passed to HandlePicture.showPopupWindow.
     */
    private View.OnClickListener buttonOnClick = new View.OnClickListener() {
        // 实现onClick方法
        public void onClick(View v) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            switch (v.getId()) {
                case R.id.publish_myvector_return_relativeLayout:// 返回

                    finish();
                    break;
                case R.id.publish_myvector_tv:// 上传
                    // The double-click guard keeps a quick second tap from starting a second
                    // upload thread.
                    if (!CommonUtils.isFastDoubleClick()) {
                        // isFinished also fills the fields that the worker threads read, so it
                        // must run before either thread starts.
                        if (isFinished()) {
                            customProgress = CustomProgress.show(
                                    MyVectorAddActivity.this, "正在上传...", false, null);
                            // Decides between first creating the record and only uploading the
                            // picture for an existing ID.
                            if (ID == null || ID.length() == 0) {
                                new Thread(addVectorRunnable).start();
                            } else {
                                new Thread(UploadRunable).start();
                            }
                        }
                    }

                    break;
                case R.id.myvector_img:// 图片的显示
                    popupWindow = HandlePicture.showPopupWindow(v,
                            MyVectorAddActivity.this, buttonOnClick);

                    break;
                case R.id.type_layout:// 类型
                    AlertDialog.Builder dialogType = new AlertDialog.Builder(
                            MyVectorAddActivity.this);
                    dialogType.setAdapter(new ArrayAdapter<String>(
                                    MyVectorAddActivity.this,
                                    R.layout.arraydialog_item, menuType),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    publish_myvector_type.setText(menuType[which]);
                                    // Stores a one-based type so that 0 can mean not chosen.
                                    kjyType = which + 1;

                                }
                            });
                    dialogType.create().show();
                    break;

                case R.id.description_layout:// 简介
                    // Sends the current summary so DescriptionActivity opens with it; the edited
                    // text comes back in onActivityResult under request code 3.
                    Remark_Summary= publish_myvector_intro.getText().toString().trim();
                    Intent intent = new Intent(MyVectorAddActivity.this,
                            DescriptionActivity.class);
                    intent.putExtra("content", Remark_Summary);
                    startActivityForResult(intent, 3);

                    break;
                case R.id.photo:// 选择手机读取
                    popupWindow.dismiss();
                    HandlePicture.gallery(MyVectorAddActivity.this);

                    break;
                case R.id.camera:// 拍照
                    popupWindow.dismiss();
                    // The returned file is kept so that the camera result can be cropped from it.
                    tempFile = HandlePicture.camera(MyVectorAddActivity.this);// 调用相机
                    break;

                case R.id.cancleImg:// 取消
                    popupWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * 判断信息是否填完整
     * @return
     */
    private boolean isFinished() {
        // Trims every field and requires each to be non-empty, together with a chosen type; the
        // picture is optional. On failure it shows one generic toast and does not say which field
        // is missing.
        boolean isFinished = false;
        KjyName= publish_myvector_name.getText().toString().trim();
        Remark_Summary=publish_myvector_intro.getText().toString().trim();
        LinkMan= publish_myvector_linkman.getText().toString().trim();
        QQ= publish_myvector_qq.getText().toString().trim();
        MobilTel= publish_myvector_mobilenumber.getText().toString().trim();
        Address= publish_myvector_address.getText().toString().trim();
        BuildingArea= publish_myvector_acreage.getText().toString().trim();
        Wuye= publish_myvector_propertyfee.getText().toString().trim();
        Price= publish_myvector_price.getText().toString().trim();
        if (KjyName.length() != 0
                && Remark_Summary.length() != 0
                && LinkMan.length() != 0
                && QQ.length() != 0
                && MobilTel.length() != 0
                && Address.length() != 0
                && kjyType != 0
                && BuildingArea.length() != 0
                && Wuye.length() != 0
                && Price.length() != 0) {
            isFinished = true;
        } else {
            Toast.makeText(MyVectorAddActivity.this, "信息不完善", Toast.LENGTH_SHORT)
                    .show();
        }
        return isFinished;
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * runnables it posts run on the UI thread.
     */
    final Handler mainHandler = new Handler();




    /**
     * Runs on a worker thread, creating the record from the values that isFinished captured and
     * then choosing the next step.
     */
    Runnable addVectorRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any previous ID before the request, so ID only holds a value this attempt
            // parsed.
            ID = "";
            Map<String, String> map = SaveGetUserInfo
                    .getUserInfo1(MyVectorAddActivity.this);
            // The stored UserID has to be a decimal integer string for this parse to succeed.
            int uid = Integer.parseInt(map.get("UserID"));// 获取商户id
            String result = AccountMyVector.accountMyVectorAdd(uid,
                    KjyName, Remark_Summary, LinkMan, QQ, MobilTel, Address,
                    kjyType, BuildingArea, Price, Wuye,
                    MyVectorAddActivity.this, mainHandler);

            if (result != null) {
                ID = JsonToImg.getKjyID(result, MyVectorAddActivity.this,
                        mainHandler);
                // A null ID means the response carried no record id; in that case only the
                // progress dialog is closed and no toast is posted here.
                if (ID != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With a cropped picture present, the flow continues to the image
                            // upload instead of finishing, and the progress dialog stays open.
                            if (myCaptureFile != null) {
                                new Thread(UploadRunable).start();
                            } else {
                                customProgress.dismiss();
                                Toast.makeText(MyVectorAddActivity.this, "添加成功!",
                                        Toast.LENGTH_SHORT).show();
                                // Result code 2 tells the calling screen to reload its list.
                                setResult(2);//通知刷新列表
                                finish();
                            }
                        }
                    });
                } else {
                    customProgress.dismiss();
                }
            } else {
                customProgress.dismiss();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyVectorAddActivity.this, "添加失败",
                                Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    };

    /**
     * 上传图片子线程
     */
    private Runnable UploadRunable = new Runnable() {
        @Override
        public void run() {
            // 上传图片
            UploadUtil uploadUtil = UploadUtil.getInstance();
            // The activity registers as the progress listener, but its callbacks below are empty.
            uploadUtil.setOnUploadProcessListener(MyVectorAddActivity.this);
            // 设置上传URL
            String RequestURL = "http://server.upload.example/Upload.ashx?";
            // 设置上传参数Key
            String fileKey = "Filedata";
            // 上传图片
            String result = uploadUtil.toUploadFile(myCaptureFile, fileKey,
                    RequestURL);
            if (result != null) {
                Map<String, String> returnMap = JsonToImg.getImgID(result,
                        MyVectorAddActivity.this, mainHandler);
                // Both a null reply and an unparseable reply lead to the same dismiss and failure
                // toast.
                if (returnMap != null) {
                    ImgID = returnMap.get("ImgID");
                    // Runs on a separate thread so that linking the image to the record happens
                    // only after ImgID is set.
                    new Thread(UploadImgRunable).start();
                } else {
                    customProgress.dismiss();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyVectorAddActivity.this, "图片上传失败!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } else {
                customProgress.dismiss();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyVectorAddActivity.this, "图片上传失败!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    };
    /**
     * 上传图片的具体信息子线程
     */
    private Runnable UploadImgRunable = new Runnable() {
        @Override
        public void run() {
            String TableName = "Kjy";
            Map<String, String> map = SaveGetUserInfo
                    .getUserInfo1(MyVectorAddActivity.this);
            String UserID = map.get("UserID");// 获取商户id
            AccountImgID accountImgID = new AccountImgIDImp();
            String result = accountImgID.accountImgID(TableName, UserID, ID,
                    ImgID, MyVectorAddActivity.this, mainHandler);
            // Dismissed before the result is checked, so the progress dialog closes on every
            // outcome of this last step.
            customProgress.dismiss();
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                // Success depends on tryParseJsonToObjectWithSuccess returning true, not merely on
                // a non-null reply.
                boolean ifSuc = JsonUtil.tryParseJsonToObjectWithSuccess(
                        result, rawJson);
                if (ifSuc) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyVectorAddActivity.this, "上传成功!",
                                    Toast.LENGTH_SHORT).show();
                            setResult(2);//通知刷新列表
                            // Finishing here ends the whole create-then-upload chain.
                            finish();
                        }
                    });

                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyVectorAddActivity.this, "图片上传失败!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyVectorAddActivity.this, "图片上传失败!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

    };

    /**
     * 照片结果处理
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 gallery pick, 1 camera shot, 2 crop output, 3 summary text.
        switch (requestCode) {
            case 0:// 手机相册，读取图片地址并裁剪
                // The gallery case checks only for returned data, while the camera case checks
                // resultCode, because the camera writes into tempFile and returns no data.
                if (data != null) {
                    Uri uri = data.getData();
                    HandlePicture.crop(uri, MyVectorAddActivity.this);
                }
                break;
            case 1:// 相机，裁剪拍到的照片
                if (resultCode != RESULT_OK) {
                    break;
                }
                // 判断存储卡是否可用，存储照片文件
                if (HandlePicture.hasSDCard()) {
                    HandlePicture
                            .crop(Uri.fromFile(tempFile), MyVectorAddActivity.this);
                } else {
                    Toast.makeText(MyVectorAddActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:// 裁剪后返回的结果和图片显示
                if (data != null) {
                    // The crop result is read as a Bitmap from the intent extra named "data".
                    Bitmap bitmap = data.getParcelableExtra("data");
                    Bitmap image = HandlePicture.compressImage(bitmap);
                    // A millisecond timestamp is used as the name, so each crop gets a new file
                    // and myCaptureFile points at the newest one.
                    this.myCaptureFile = new File(
                            Environment.getExternalStorageDirectory(),
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(myCaptureFile));
                        // Quality 100 writes the already compressed image at full JPEG quality.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
                        bos.flush();// 输出
                        bos.close();// 关闭
                        // The preview shows the compressed image with corners of radius 20.
                        myvector_img.setImageBitmap(HandlePicture.toRoundCorner(
                                image, 20));// 转为圆角矩形
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyVectorAddActivity.this, "图片存储异常",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Only the original bitmap from the intent is recycled, because the compressed
                    // image is still shown in the ImageView.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                try {
                    // The camera temp file is removed after any crop result, even when no data
                    // came back, since it is no longer needed after cropping.
                    if (tempFile != null)
                        tempFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:// 简介

                if (data != null) {
                    // Shows the text that DescriptionActivity returned under the extra named
                    // "result"; isFinished reads it back from this view.
                    publish_myvector_intro.setText(data.getStringExtra("result"));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Upload progress callbacks are left empty; progress is shown only by the indeterminate
     * customProgress dialog.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacks clears only the entries for these exact Runnable objects that are queued
        // on mainHandler.
        mainHandler.removeCallbacks(addVectorRunnable);
        mainHandler.removeCallbacks(UploadRunable);
        mainHandler.removeCallbacks(UploadImgRunable);
        // 删除拍照图片
        try {
            if (tempFile != null) {
                tempFile.delete();
            }
            // The cropped JPEG is deleted here as well, because it is only kept for the upload.
            if (myCaptureFile != null) {
                myCaptureFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
