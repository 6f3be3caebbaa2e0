/*
 * Collects a company's details, checks them, creates the company record on the server from a
 * worker thread, then uploads the chosen pictures and links their returned IDs to that record. A
 * save click runs isFinished, then companyAddRunnable, then uploadImgOrFinish on the main thread.
 * That path goes on to uploadImg and UploadRunable, which starts one new thread per picture, and
 * ends in UploadImgRunable, which sends the joined IDs. Pictures reach mDataList from the camera
 * through onActivityResult, or from the picker screen through the broadcast receiver. mDataList is
 * shared with those screens through DateList.mDataList. The company ID is kept after creation, so
 * a repeated save skips creating the record again.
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 【我的企业】添加企业信息
 */
public class MyCompanyAddActivity extends Activity implements UploadUtil.OnUploadProcessListener {

    /**
     * 图片选择相关变量
     */
    private MyGridView mGridView;
    /**
     * Replaced by a new adapter each time mDataList changes (receiver, camera result), never
     * updated in place.
     */
    private ImagePublishAdapter mAdapter;
    /**
     * Set only when the add tile is tapped; the photo, camera and cancel clicks dismiss it, so
     * those clicks assume the tile was tapped first.
     */
    private PopupWindow popupWindow;
    /**
     * Chosen pictures in upload order; handed to DateList.mDataList before the picker or preview
     * opens, and the receiver may swap this reference for another list.
     */
    public List<ImageItem> mDataList;
    /**
     * Holds the camera output file until onActivityResult reads its path, and is later overwritten
     * by UploadRunable with each file being uploaded.
     */
    private File tempFile;
    /**
     * Gathers each camera file and each uploaded file; emptied in onDestroy.
     */
    private List<File> fileList;

    // 返回&保存
    private RelativeLayout mycompany_add_return_layout;
    private TextView mycompany_add_save_tv;
    // 背景布局
    private LinearLayout layout;
    // 企业名称、法人、类型、电话、地址、简介
    private EditText mycompany_add_companyname_edt, mycompany_add_corporation_tv, mycompany_add_phone_tv,
            mycompany_add_address_tv, mycompany_add_introduce_tv;
    private TextView mycompany_add_type;
    private ImageView mycompany_add_img;

    private LinearLayout type_layout;
    //弹出框选择企业类型
    private static final String[] menuType = new String[]{"生产型", "服务型", "科技型", "互联网", "贸易型"};
    /**
     * -1 means no type picked yet; isFinished refuses to save while it is negative.
     */
    private int type = -1;

    String UserID;
    /**
     * Written by isFinished on the main thread and read by companyAddRunnable on the worker thread
     * that save then starts.
     */
    private String CompanyName, Faren, CompanyType, Tel, Address, Detail;

    // 省份、城市ID
    private String ProvinceID, CityID;

    // 自定义进度条
    private CustomProgress customProgress;
    // 添加企业返回的CompanyID
    String ID;

    //上传图片
    UploadUtil uploadUtil;
    String RequestURL = "http://files.example/Upload.ashx?";
    String fileKey = "Filedata";
    String ImgID;
    /**
     * Server image IDs in the same order as mDataList; recreated at the start of every upload run.
     */
    private List<String> ImgIDList;
    /**
     * This is the position in mDataList of the next image to upload. It is reset to 0 when
     * uploadImg() starts.
     */
    private int index;
    //图片关联的表名
    String TableName = "Company";
    /**
     * Used by UploadImgRunable to link all uploaded image IDs to the company under TableName.
     */
    AccountImgID accountImgID = new AccountImgIDImp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycompany_information_add);
        // init must run first so the views and mDataList exist before the receiver can fire and
        // touch them.
        init();
        registerBroadCast();
    }

    //点击事件
    private View.OnClickListener buttonOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            int id = v.getId();
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Every click, including the picture popup buttons, first hides the soft keyboard.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            switch (id) {
                case R.id.mycompany_add_return_layout:  // 返回
                    finish();
                    break;
                case R.id.mycompany_add_save_tv:    // 保存
                    // Ignores a second tap that comes too soon, so one save cannot start two
                    // submissions.
                    if (CommonUtils.isFastDoubleClick()) break;
                    if (isFinished()) {
                        customProgress = CustomProgress.show(MyCompanyAddActivity.this, "正在提交...", false, null);
                        // ID stays null until a company has been created; after an earlier attempt
                        // created it but the image step failed, a new save goes straight to the
                        // pictures instead of adding a second company.
                        if (ID == null) {
                            new Thread(companyAddRunnable).start();
                        } else {
                            uploadImgOrFinish();
                        }
                    }
                    break;
                case R.id.type_layout:  // 选择类型
                    showDialog();
                    break;

                case R.id.photo:
                    popupWindow.dismiss();
                    // The picker works on this shared list and reports back through the broadcast
                    // receiver.
                    DateList.mDataList = mDataList;
                    intent = new Intent(getApplicationContext(), ImageBucketChooseActivity.class);
                    // Tells the picker how many more pictures may still be added to the current
                    // list.
                    intent.putExtra("can_add_image_size", DateList.getAvailableSize(mDataList));
                    startActivity(intent);
                    break;
                case R.id.camera:
                    popupWindow.dismiss();
                    tempFile = HandlePicture.camera(MyCompanyAddActivity.this);
                    // The file is recorded now, before the camera result arrives in
                    // onActivityResult with request code 1.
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

    private void init() {
        mycompany_add_return_layout = (RelativeLayout) findViewById(R.id.mycompany_add_return_layout);
        mycompany_add_save_tv = (TextView) findViewById(R.id.mycompany_add_save_tv);
        layout = (LinearLayout) findViewById(R.id.layout);
        mGridView = (MyGridView) findViewById(R.id.gridview);
        mycompany_add_companyname_edt = (EditText) findViewById(R.id.mycompany_add_companyname_edt);
        mycompany_add_corporation_tv = (EditText) findViewById(R.id.mycompany_add_corporation_tv);
        type_layout = (LinearLayout) findViewById(R.id.type_layout);
        mycompany_add_type = (TextView) findViewById(R.id.mycompany_add_type);
        mycompany_add_phone_tv = (EditText) findViewById(R.id.mycompany_add_phone_tv);
        mycompany_add_address_tv = (EditText) findViewById(R.id.mycompany_add_address_tv);
        mycompany_add_introduce_tv = (EditText) findViewById(R.id.mycompany_add_introduce_tv);

        // 设置点击空白处，隐藏软键盘
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        mycompany_add_save_tv.setOnClickListener(buttonOnClick);
        mycompany_add_return_layout.setOnClickListener(buttonOnClick);
        type_layout.setOnClickListener(buttonOnClick);

        fileList = new ArrayList<>();
        mDataList = new ArrayList<>();

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equal to DateList.getDataSize(mDataList) is the trailing add tile
                // and opens the source popup; any other position opens the zoom preview at that
                // index.
                if (position == DateList.getDataSize(mDataList)) { // 最后一个+图标
                    popupWindow = HandlePicture.showPopupWindow(view, MyCompanyAddActivity.this, buttonOnClick);
                } else {
                    // 预览图片
                    Intent intent = new Intent(MyCompanyAddActivity.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    DateList.mDataList = mDataList;
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * After the record exists: uploads the chosen pictures, or with none ends the publish here.
     */
    private void uploadImgOrFinish() {
        // Runs on the main thread, either from the save click or posted through handler, so the
        // toast and finish are safe here.
        if (mDataList.size() > 0) {
            uploadImg();
        } else {
            customProgress.dismiss();
            Toast.makeText(MyCompanyAddActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
            // Result code 2 tells the calling screen that a company was added.
            setResult(2);
            finish();
        }
    }

    //上传图片
    private void uploadImg() {
        ImgIDList = new ArrayList<>();
        // Resetting the list and the index here means every run starts again from the first
        // picture with no IDs left over from a failed run.
        index = 0;
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        // The first upload runs off the main thread; each later picture gets its own new thread,
        // started from UploadRunable.
        new Thread(UploadRunable).start();
    }

    //弹出选择企业类型的框
    private void showDialog() {
        AlertDialog.Builder dialogType = new AlertDialog.Builder(this);
        ArrayAdapter<String> menuAdapter = new ArrayAdapter<>(this, R.layout.arraydialog_item, menuType);
        dialogType.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mycompany_add_type.setText(menuType[which]);
                // which is the tapped row, so it indexes menuType directly; for example, tapping
                // the third row stores 2.
                type = which;
            }
        });
        dialogType.create().show();
    }

    //广播接收
    private void registerBroadCast() {
        // Picker results arrive as this broadcast action; on Android 13 and later the receiver is
        // registered as not exported, so only this app's broadcasts reach it.
        IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseImg");
        choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(choseMenuReceiver, choseMenuFilter);
        }
    }

    //广播接收者
    private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // First merges any list the picker saved to preferences. An "Index" extra then makes
            // the shared DateList.mDataList the list outright; without it, any list sent in the
            // intent is appended.
            mDataList = DateList.getTempFromPref(MyCompanyAddActivity.this, mDataList);
            if (intent.getStringExtra("Index") != null) {
                mDataList = DateList.mDataList;
            } else {
                List<ImageItem> incomingDataList = (List<ImageItem>) intent.getSerializableExtra("image_list");
                if (incomingDataList != null) {
                    mDataList.addAll(incomingDataList);
                }
            }
            // A fresh adapter is needed because mDataList may now be a different object from the
            // one the old adapter holds.
            mAdapter = new ImagePublishAdapter(MyCompanyAddActivity.this, mDataList);
            mGridView.setAdapter(mAdapter);
        }
    };

    //判断是否填写完毕
    private boolean isFinished() {
        boolean isFinished = false;
        //获取数据信息
        CompanyName = mycompany_add_companyname_edt.getText().toString().trim();
        Faren = mycompany_add_corporation_tv.getText().toString().trim();
        CompanyType = mycompany_add_type.getText().toString().trim();
        Tel = mycompany_add_phone_tv.getText().toString().trim();
        Address = mycompany_add_address_tv.getText().toString().trim();
        Detail = mycompany_add_introduce_tv.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is shown; the type is checked by
        // index, not by the text read above.
        if (CompanyName.length() == 0) {
            Toast.makeText(this, "请输入企业名称!", Toast.LENGTH_SHORT).show();
        } else if (Faren.length() == 0) {
            Toast.makeText(this, "请输入企业法人!", Toast.LENGTH_SHORT).show();
        } else if (Tel.length() == 0) {
            Toast.makeText(this, "请输入联系电话!", Toast.LENGTH_SHORT).show();
        } else if (type < 0) {
            Toast.makeText(this, "请选择企业类型!", Toast.LENGTH_SHORT).show();
        } else if (Address.length() == 0) {
            Toast.makeText(this, "请输入企业地址!", Toast.LENGTH_SHORT).show();
        } else if (Detail.length() < 10) {
            Toast.makeText(this, "企业介绍不足10字!", Toast.LENGTH_SHORT).show();
        } else {
            isFinished = true;
        }
        return isFinished;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 拍照返回
                // A camera photo is kept only while fewer than 8 pictures are listed; with 8
                // already listed the new shot is ignored.
                if (mDataList.size() < 8) {
                    if (resultCode == Activity.RESULT_OK) {
                        // tempFile was set by the camera click before the camera opened; request
                        // code 1 is the case handled here.
                        if (!TextUtils.isEmpty(tempFile.getPath())) {
                            ImageItem item = new ImageItem();
                            item.sourcePath = tempFile.getPath();
                            mDataList.add(item);
                            mAdapter = new ImagePublishAdapter(this, mDataList);
                            mGridView.setAdapter(mAdapter);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * <p>
     * 功能：  添加公司信息
     * <p>参数： UserID、CompanyName、Faren、Tel、Address、Detail、CompanyType、CityID、ProvinceID
     */
    Handler handler = new Handler();
    private Runnable companyAddRunnable = new Runnable() {
        @Override
        public void run() {
            UserID = SaveGetUserInfo.getUserInfo1(MyCompanyAddActivity.this).get("UserID");  // 获取用户信息
            // These local ints shadow the String fields of the same names; these fixed values are
            // what get sent.
            int CityID = 320500;
            int ProvinceID = 320000;

            // Runs on a worker thread; it uses the values isFinished stored just before the thread
            // started, and it also receives handler.
            String result = AccountCompany.accountCompanyAdd(UserID, CompanyName, Faren, Tel, Address, Detail, CompanyType, CityID, ProvinceID, MyCompanyAddActivity.this, handler);
            if (result != null) { // 有返回值
                ID = JsonToImg.getCompanyID(result, MyCompanyAddActivity.this, handler);
                if (ID != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            // Posted to the main thread because uploadImgOrFinish may show a toast
                            // and finish the activity.
                            uploadImgOrFinish();
                        }
                    });
                } else {
                    customProgress.dismiss();
                }
            } else {    // 无返回值
                customProgress.dismiss();
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(MyCompanyAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    private Runnable UploadRunable = new Runnable() {
        @Override
        public void run() {
            // Uploads mDataList[index], then increments index; with 3 pictures, runs at index 0, 1
            // and 2 each start the next thread, and after the third index equals 3 and the linking
            // step starts.
            tempFile = new File(mDataList.get(index).sourcePath);
            fileList.add(tempFile);

            String result = uploadUtil.toUploadFile(tempFile, fileKey, RequestURL);
            index += 1;

            if (result != null) {
                Map<String, String> returnMap = JsonToImg.getImgID(result, MyCompanyAddActivity.this, handler);
                if (returnMap != null) { // 有返回值

                    // Each successful upload appends the server's "ImgID"; a failure stops the
                    // chain with the IDs gathered so far unused.
                    ImgIDList.add(returnMap.get("ImgID"));
                    if (index < mDataList.size()) {
                        new Thread(UploadRunable).start();
                    } else {
                        new Thread(UploadImgRunable).start();
                    }
                } else {
                    customProgress.dismiss();
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MyCompanyAddActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                customProgress.dismiss();
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(MyCompanyAddActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    };

    private Runnable UploadImgRunable = new Runnable() {
        @Override
        public void run() {
            // Joins the IDs with dashes, e.g. ["11","12","13"] becomes "11-12-13". At least one ID
            // exists here because this runs only after a successful upload of a non-empty list.
            StringBuffer ImgString = new StringBuffer();
            ImgString.append(ImgIDList.get(0));
            int len = ImgIDList.size();
            for (int i = 1; i < len; i++) {
                ImgString.append("-").append(ImgIDList.get(i));
            }
            // UserID and ID were set by companyAddRunnable earlier in the life of this activity,
            // including on a repeated save.
            String result = accountImgID.accountMoreImgID(TableName, UserID, ID, ImgString.toString(), MyCompanyAddActivity.this, handler);
            // The progress closes whatever the outcome; only a response that parses as success
            // ends the screen with result 2.
            customProgress.dismiss();
            if (result != null) { // 有返回值
                TryResultObject tryResultObject = new TryResultObject();
                // Success is decided by tryParseJsonToObjectWithSuccess on the raw response, not
                // just by receiving one.
                boolean bool = JsonUtil.tryParseJsonToObjectWithSuccess(result, tryResultObject);
                if (bool) {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MyCompanyAddActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                            setResult(2);
                            finish();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MyCompanyAddActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            } else {
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(MyCompanyAddActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    @Override    //释放资源
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picture list saved to preferences for the picker, so a later visit does not
        // merge stale pictures.
        DateList.removeTempFromPref(this);
        fileList.clear();
        // Pairs with registerBroadCast in onCreate; the receiver must be unregistered exactly once
        // here.
        unregisterReceiver(choseMenuReceiver);
        handler.removeCallbacks(companyAddRunnable);
        handler.removeCallbacks(UploadRunable);
        handler.removeCallbacks(UploadImgRunable);
    }

    /**
     * 监听上传状态的接口
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
    }

    /**
     * Upload progress callbacks do nothing; the only feedback during upload is the customProgress
     * dialog.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

}
