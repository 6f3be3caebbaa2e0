/*
 * Lets the user edit an existing listing. Fields are prefilled from the launching intent, the user
 * changes text, type, description and optionally the picture, and the submit button sends
 * everything to the server. Submission is a chain of worker threads: t updates the record; only if
 * a cropped picture exists, UploadRunable uploads it and UploadImgRunable links the returned image
 * ID to the record. Each step reports back through han on the main thread. Later steps read state
 * that earlier ones set: the string fields filled by isFinished, kjyType, KjyID, ImgID and
 * myCaptureFile.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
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

public class MyVectorAlterActivity extends Activity implements UploadUtil.OnUploadProcessListener {
    private RelativeLayout myvector_alter_return;// 返回
    private TextView myvector_alter_tv;// 点击修改
    private ImageView myvector_alter_img;// 项目图片
    private EditText myvector_alter_name;// 项目名称
    private LinearLayout description_layout;
    private TextView myvector_alter_intro;// 项目介绍
    private EditText myvector_alter_linkman;// 联系人
    private EditText myvector_alter_qq;// qq
    private EditText myvector_alter_mobilenumber;// 手机号
    private EditText myvector_alter_address;// 位置地址
    private LinearLayout type_layout;
    private TextView myvector_alter_type;// 项目类型
    private EditText myvector_alter_acreage;// 面积
    private EditText myvector_alter_propertyfee;// 物业费
    private EditText myvector_alter_price;// 价格
    private LinearLayout layout;

    /**
     * Order matters: the stored type code is the array index plus one, so reordering or inserting
     * entries changes which code is sent for each label.
     */
    private static final String[] menuType = {"科技园", "厂房", "写字楼", "工业园", "商铺", "专业市场",
            "土地"};

    /**
     * Set when the camera option is chosen; read again in onActivityResult to crop the shot, then
     * deleted once a crop result arrives or the screen is destroyed.
     */
    private File tempFile;// 相机缓存文件
    /**
     * Stays null unless a crop result was saved; t checks it to decide whether the picture upload
     * steps run at all.
     */
    private File myCaptureFile;// 裁剪后图片的路径

    private PopupWindow popupWindow;
    private CustomProgress customProgress;
    /**
     * These strings are snapshots taken by isFinished on the main thread and later read by the
     * worker threads, so they hold what the user had entered at the moment of submitting.
     */
    String KjyName;
    String Remark_Summary;
    String LinkMan;
    String QQ;
    String ModelTel;
    String Address;
    String BuildingArea;
    String Price;
    String Wuye;
    String ImgID;
    /**
     * 1-based type code: set from the intent in getDate and by the type dialog, and checked for 0
     * in isFinished.
     */
    int kjyType;
    String KjyID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvector_alter);
        init();
        // Must run after init, because getDate writes into the views that init looks up.
        getDate();
    }

    private void init() {
        myvector_alter_return = (RelativeLayout) this
                .findViewById(R.id.myvector_alter_return);
        myvector_alter_tv = (TextView) this.findViewById(R.id.myvector_alter_tv);
        myvector_alter_img = (ImageView) this
                .findViewById(R.id.myvector_alter_img);
        myvector_alter_name = (EditText) this
                .findViewById(R.id.myvector_alter_name);
        description_layout = (LinearLayout) this.findViewById(R.id.description_layout);
        myvector_alter_intro = (TextView) this.findViewById(R.id.myvector_alter_intro);
        myvector_alter_linkman = (EditText) this
                .findViewById(R.id.myvector_alter_linkman);
        myvector_alter_qq = (EditText) this.findViewById(R.id.myvector_alter_qq);
        myvector_alter_mobilenumber = (EditText) this
                .findViewById(R.id.myvector_alter_mobilenumber);
        myvector_alter_address = (EditText) this
                .findViewById(R.id.myvector_alter_address);
        type_layout = (LinearLayout) this.findViewById(R.id.type_layout);
        myvector_alter_type = (TextView) this
                .findViewById(R.id.myvector_alter_type);
        myvector_alter_acreage = (EditText) this
                .findViewById(R.id.myvector_alter_acreage);
        myvector_alter_propertyfee = (EditText) this
                .findViewById(R.id.myvector_alter_propertyfee);
        myvector_alter_price = (EditText) this
                .findViewById(R.id.myvector_alter_price);
        layout = (LinearLayout) this.findViewById(R.id.layout);

        // Touching the background hides the keyboard; returning false lets the touch continue to
        // the views underneath.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        MyVectorAlterActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        myvector_alter_return.setOnClickListener(buttonOnClick);
        myvector_alter_tv.setOnClickListener(buttonOnClick);
        myvector_alter_img.setOnClickListener(buttonOnClick);
        description_layout.setOnClickListener(buttonOnClick);
        type_layout.setOnClickListener(buttonOnClick);

    }

    /**
     * One listener serves both the screen's own views and the picture popup's buttons, because it
     * is handed to HandlePicture.showPopupWindow. The photo, camera and cancel cases therefore
     * rely on popupWindow having been assigned by an earlier picture click.
     */
    private View.OnClickListener buttonOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the keyboard on every click before the view ID is checked.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    MyVectorAlterActivity.this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            switch (v.getId()) {
                case R.id.myvector_alter_return:
                    finish();
                    break;
                case R.id.myvector_alter_tv:
                    // The double-click guard and the isFinished check both have to pass before the
                    // progress dialog is shown and the worker thread t is started.
                    if (!CommonUtils.isFastDoubleClick()) {
                        if (isFinished()) {
                            customProgress = CustomProgress.show(
                                    MyVectorAlterActivity.this, "正在上传...", false, null);
                            Thread thread = new Thread(t);
                            thread.start();
                        }
                    }

                    break;
                case R.id.myvector_alter_img:// 点击图片，上传图片
                    popupWindow = HandlePicture.showPopupWindow(v, MyVectorAlterActivity.this, buttonOnClick);
                    break;

                case R.id.description_layout:
                    Intent intent = new Intent(MyVectorAlterActivity.this,
                            DescriptionActivity.class);

                    // Sends the current text rather than the text from the intent, so edits that
                    // DescriptionActivity returned earlier are kept. The reply comes back under
                    // request code 3.
                    Remark_Summary = myvector_alter_intro.getText().toString()
                            .trim();

                    intent.putExtra("content", Remark_Summary);
                    startActivityForResult(intent, 3);
                    break;

                case R.id.type_layout:
                    showDialog();
                    break;

                case R.id.photo:// 相册
                    popupWindow.dismiss();
                    HandlePicture.gallery(MyVectorAlterActivity.this);
                    break;
                case R.id.camera:// 相机
                    popupWindow.dismiss();
                    tempFile = HandlePicture.camera(MyVectorAlterActivity.this);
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
     * Fills the form from the intent extras that the caller passes. The image path extra is
     * appended to a fixed host and loaded asynchronously into the picture view.
     */
    private void getDate() {
        Intent intent = getIntent();

        myvector_alter_name.setText(intent.getStringExtra("KjyName"));
        myvector_alter_intro.setText(intent.getStringExtra("Remark_Summary"));
        myvector_alter_linkman.setText(intent.getStringExtra("LinkMan"));
        myvector_alter_qq.setText(intent.getStringExtra("QQ"));
        myvector_alter_mobilenumber.setText(intent.getStringExtra("ModelTel"));
        myvector_alter_address.setText(intent.getStringExtra("Address"));
        // kjyType 从 1 开始，与类型选择对话框一致
        kjyType = Integer.parseInt(intent.getStringExtra("kjyType"));
        myvector_alter_type.setText(menuType[kjyType - 1]);
        myvector_alter_acreage.setText(intent.getStringExtra("BuildingArea"));
        myvector_alter_propertyfee.setText(intent.getStringExtra("Wuye"));
        myvector_alter_price.setText(intent.getStringExtra("Price"));

        han.post(new Runnable() {
            public void run() {
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://www.portal.example"
                                        + intent.getStringExtra("Images"),
                                myvector_alter_img);
            }
        });
    }

    /**
     * Shows menuType as a list. Picking row which shows that label and stores which + 1, so
     * choosing the first row ("科技园") gives kjyType 1.
     */
    private void showDialog() {
        AlertDialog.Builder dialogType = new AlertDialog.Builder(this);

        ArrayAdapter<String> sortediteAdapter = new ArrayAdapter<String>(
                this, R.layout.arraydialog_item, menuType);
        dialogType.setAdapter(sortediteAdapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        myvector_alter_type.setText(menuType[which]);
                        kjyType = which + 1;
                    }
                });
        dialogType.create().show();
    }

    /**
     * Created on the main thread, so anything posted to it runs there. The worker threads use it
     * for UI work, and it is also passed into the network helpers.
     */
    final Handler han = new Handler();

    /**
     * First step of submission, run on its own thread. It reads KjyID here, and UploadImgRunable
     * later depends on that value.
     */
    Runnable t = new Runnable() {
        @Override
        public void run() {
            KjyID = getIntent().getStringExtra("KjyID");
            // 参数分别为：uid ,KjyID,KjyName, Remark_Summary,LinkMan,
            // QQ,ModelTel,Address,kjyType,BuildingArea, Price, Wuye
            int uid = Integer.parseInt(SaveGetUserInfo.getUserInfo1(MyVectorAlterActivity.this).get(
                    "UserID"));
            String result = AccountMyVector.accountMyVectorUpdate(uid,
                    Integer.parseInt(KjyID), KjyName, Remark_Summary, LinkMan,
                    QQ, ModelTel, Address, kjyType, BuildingArea, Price, Wuye, MyVectorAlterActivity.this,
                    han);
            // A null result only dismisses the spinner, with no message. A response that parses as
            // success moves on either to the picture upload or straight to finishing.
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    han.post(new Runnable() {
                        public void run() {
                            // The check runs on the main thread, but the upload is started on yet
                            // another new thread, so no network work happens inside the posted
                            // block.
                            if (myCaptureFile != null) {
                                new Thread(UploadRunable).start();
                            } else {
                                customProgress.dismiss();
                                Toast.makeText(MyVectorAlterActivity.this, "添加成功!", Toast.LENGTH_SHORT)
                                        .show();
                                finish();
                            }
                        }
                    });
                } else {
                    customProgress.dismiss();
                    han.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(MyVectorAlterActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            } else {
                customProgress.dismiss();
            }
        }
    };

    /**
     * Second step, run only after a successful record update when a picture was cropped. It
     * uploads myCaptureFile as multipart field "Filedata" and extracts ImgID from the reply.
     */
    private Runnable UploadRunable = new Runnable() {
        @Override
        public void run() {
            UploadUtil uploadUtil = UploadUtil.getInstance();
            // Registers this activity for UploadUtil's progress callbacks; the three overrides
            // below receive them.
            uploadUtil.setOnUploadProcessListener(MyVectorAlterActivity.this); // 设置监听器监听上传状态

            Map<String, String> map = new HashMap<>();
            map.put("ID", "227");
            String RequestURL = "http://server.portal.example/Upload.ashx?";
            String fileKey = "Filedata";
            String result = uploadUtil.toUploadFile(myCaptureFile, fileKey, RequestURL, map);
            System.out.println("+++++++++++++++>" + result);
            // A null reply, or a reply from which JsonToImg yields no map, ends the chain with the
            // picture-failed toast. The record update itself has already gone through by then.
            if (result != null) {
                Map<String, String> returnMap = JsonToImg.getImgID(result,
                        MyVectorAlterActivity.this, han);
                if (returnMap != null) {
                    ImgID = returnMap.get("ImgID");
                    Thread thread = new Thread(UploadImgRunable);
                    thread.start();
                } else {
                    customProgress.dismiss();
                    han.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MyVectorAlterActivity.this,
                                    "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                customProgress.dismiss();
                han.post(new Runnable() {
                    public void run() {
                        Toast.makeText(MyVectorAlterActivity.this, "图片上传失败!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * These progress callbacks do nothing, so the spinner shown on submit is the only feedback
     * during the upload.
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

    // 上传图片后关联图片ID
    private Runnable UploadImgRunable = new Runnable() {
        // Third step: associates the uploaded image ID with the record in table "Kjy", using the
        // KjyID read by t and the ImgID set by UploadRunable.
        public void run() {
            String TableName = "Kjy";
            String UserID = SaveGetUserInfo.getUserInfo1(MyVectorAlterActivity.this).get("UserID");
            AccountImgID accountImgID = new AccountImgIDImp();

            String result = accountImgID.accountImgID(TableName, UserID,
                    KjyID, ImgID, MyVectorAlterActivity.this, han);
            System.out.println("----------->" + result);
            // The spinner is dismissed before the result is checked. A null result therefore
            // closes it without a message and leaves the screen open.
            customProgress.dismiss();
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    han.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MyVectorAlterActivity.this, "添加成功!", Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }
                    });
                } else {
                    han.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MyVectorAlterActivity.this, "图片上传失败!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    /**
     * Copies every input into the shared fields and returns true only when none is empty and
     * kjyType is non-zero. Otherwise it shows a toast. Because the values are trimmed, input made
     * only of spaces counts as empty.
     */
    private boolean isFinished() {
        boolean flag = false;
        KjyName = myvector_alter_name.getText().toString().trim();
        Remark_Summary = myvector_alter_intro.getText().toString().trim();
        LinkMan = myvector_alter_linkman.getText().toString().trim();
        QQ = myvector_alter_qq.getText().toString().trim();
        ModelTel = myvector_alter_mobilenumber.getText().toString().trim();
        Address = myvector_alter_address.getText().toString().trim();
        BuildingArea = myvector_alter_acreage.getText().toString().trim();
        Wuye = myvector_alter_propertyfee.getText().toString().trim();
        Price = myvector_alter_price.getText().toString().trim();
        if (KjyName.length() != 0 && Remark_Summary.length() != 0 &&
                LinkMan.length() != 0 && QQ.length() != 0 &&
                ModelTel.length() != 0 && Address.length() != 0 &&
                kjyType != 0 && BuildingArea.length() != 0 &&
                Wuye.length() != 0 && Price.length() != 0) {

            flag = true;

        } else {
            Toast.makeText(MyVectorAlterActivity.this, "信息不完善", Toast.LENGTH_SHORT).show();
        }
        return flag;

    }

    /**
     * Handles request codes 0 (gallery pick), 1 (camera shot), 2 (crop result) and 3 (description
     * editor). Gallery and camera results are passed on to cropping, which comes back as code 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:// 相册选取照片
                // The gallery result is only checked for data, not for resultCode, so a cancelled
                // pick that returns no data is skipped.
                if (data != null) {
                    Uri uri = data.getData();
                    HandlePicture.crop(uri, this);
                }
                break;

            case 1:// 相机照片
                // A cancelled camera shot stops here. Cropping is also skipped when HandlePicture
                // reports no SD card.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (HandlePicture.hasSDCard()) {
                    HandlePicture.crop(Uri.fromFile(tempFile), this);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:// 对裁剪后图片进行添加
                if (data != null) {
                    // The cropped image arrives as a Bitmap extra. It is compressed and then
                    // written as a JPEG named after the current time in milliseconds on external
                    // storage.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    Bitmap image = HandlePicture.compressImage(bitmap);
                    myCaptureFile = new File(Environment.getExternalStorageDirectory(),
                            System.currentTimeMillis() + ".jpg");
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(myCaptureFile));
                        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 压缩图片
                        bos.flush();
                        bos.close();
                        // The preview shows a copy with corners rounded at radius 20, while the
                        // file on disk keeps the compressed square image.
                        myvector_alter_img.setImageBitmap(HandlePicture.toRoundCorner(image, 20));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片存储异常", Toast.LENGTH_SHORT)
                                .show();
                    }

                    // The original crop bitmap is recycled after use. Only the compressed image
                    // and its rounded copy are used afterwards.
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                // The camera temp file is removed after every crop result, even when data is null,
                // because the cropped copy replaces it.
                try {// 删除文件
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:// 项目介绍
                if (data != null) {
                    myvector_alter_intro.setText(data.getStringExtra("result"));
                }

                break;
        }

        // Called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacks only drops copies of these runnables queued on han; threads already
        // running them are not interrupted.
        han.removeCallbacks(t);
        han.removeCallbacks(UploadRunable);
        han.removeCallbacks(UploadImgRunable);
        // Deletes both the camera temp file and the saved crop, so a picture not yet submitted is
        // lost once the screen is destroyed.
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
    }

}
