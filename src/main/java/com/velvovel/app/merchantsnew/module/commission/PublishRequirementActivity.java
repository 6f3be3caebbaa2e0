/*
 * A screen for publishing a service requirement: the user enters a title, content and price, picks
 * a first- and then a second-level service category from dialogs, and attaches pictures from the
 * camera or gallery. Category lists are fetched on background threads, and the results are posted
 * through the handler `han` to open the dialogs on the UI thread. Publishing runs as a chain.
 * After validate(), publishRequirementRunnable creates the record and stores its ID.
 * uploadImgOrFinish() then either finishes or starts UploadRunable, which uploads pictures one at
 * a time. UploadImgRunable then submits the collected image IDs and finishes with result 2.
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 发布需求
 */
public class PublishRequirementActivity extends Activity implements UploadUtil.OnUploadProcessListener{

    /**
     * View references bound in init(); the three EditTexts are read both by validate() and by
     * publishRequirementRunnable, and touching layout hides the keyboard.
     */
    LinearLayout layout;
    RelativeLayout publish_requirement_return_relativeLayout;
    TextView publish_requirement_btn;
    EditText publishrequirement_title_edit;
    TextView publishrequirement_top;
    TextView publishrequirement_under;
    EditText publishrequirement_content_edit;
    EditText publishrequirement_price_edit;

    //服务一级分类与二级分类
    private List<HashMap<String, String>> serviceTopList;
    /**
     * Replaced wholesale by serviceUnderListRunnable with each fetch, so dialog positions always
     * index the most recently parsed list.
     */
    private List<HashMap<String, String>> serviceUnderList;
    /**
     * Category display names kept parallel to serviceTopList and serviceUnderList by index; a
     * dialog position picks the same entry in both lists.
     */
    private List<String> serviceTopItemList=null;
    private List<String> serviceUnderItemList=null;
    /**
     * ID of the chosen first-level category, or -1 before a choice; the second-level button only
     * fetches once this is above 0.
     */
    private int selectTopId=-1;
    /**
     * Top ID for which the second-level list was last loaded. If the user loads for category 3 and
     * then picks 5, the values 5 and 3 differ, so the next tap on the second-level field reloads
     * instead of reusing the cached list.
     */
    private int ConfirmID=-1;  //选择一级分类确认,若不同则要重新加载二级分类
    /**
     * Second-level ID sent when publishing; it is reset to -1 whenever the top category changes,
     * and validate() rejects -1.
     */
    private int selectServiceId=-1;
    /**
     * ID of the created requirement record, null until the server returns it; once set, pressing
     * publish again skips creation and only retries the image upload.
     */
    String ID;
    /**
     * Filled in publishRequirementRunnable and reused by UploadImgRunable when the image IDs are
     * submitted.
     */
    String UserID;

    private CustomProgress customProgress;
    private PopupWindow popupWindow;
    //图片文件
    private File tempFile;

    private MyGridView mGridView;
    private ImagePublishAdapter mAdapter;
    /**
     * Pictures shown in the grid; the broadcast receiver may swap in a different list instance.
     */
    public List<ImageItem> mDataList;
    private File myCaptureFile;
    private List<File> fileList;

    String ImgID;

    /**
     * Position in mDataList of the next picture to upload; reset to 0 by uploadImg().
     */
    private int index;
    /**
     * Server image IDs, in the order the uploads finished.
     */
    private List<String> ImgIDList;
    UploadUtil uploadUtil;

    /**
     * Form field name passed to toUploadFile with each file; RequestURL is the endpoint for the
     * same call.
     */
    String fileKey = "Filedata";
    String RequestURL = "http://upload.example/Upload.ashx?";//图片上传地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path before the layout is built, because a result for request
        // code 1 may arrive right after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        setContentView(R.layout.publish_requestment);
        // init() runs before the receiver is registered, so mDataList, mAdapter and mGridView
        // exist before any broadcast can reach them.
        init();
        //注册广播
        registerBroadCast();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    void init() {
        layout=(LinearLayout)findViewById(R.id.layout);
        publish_requirement_return_relativeLayout=(RelativeLayout)findViewById(R.id.publish_requirement_return_relativeLayout);
        publish_requirement_btn=(TextView)findViewById(R.id.publish_requirement_btn);
        publishrequirement_title_edit=(EditText)findViewById(R.id.publishrequirement_title_edit);
        publishrequirement_top=(TextView)findViewById(R.id.publishrequirement_top);
        publishrequirement_under=(TextView)findViewById(R.id.publishrequirement_under);
        publishrequirement_content_edit=(EditText)findViewById(R.id.publishrequirement_content_edit);
        publishrequirement_price_edit=(EditText)findViewById(R.id.publishrequirement_price_edit);

        // All four views share btnOnClick, which dispatches on the view id; the picture popup's
        // buttons are routed to the same listener.
        publish_requirement_return_relativeLayout.setOnClickListener(btnOnClick);
        publish_requirement_btn.setOnClickListener(btnOnClick);
        publishrequirement_top.setOnClickListener(btnOnClick);
        publishrequirement_under.setOnClickListener(btnOnClick);
        serviceTopList=new ArrayList<HashMap<String,String>>();
        serviceUnderList=new ArrayList<HashMap<String,String>>();
        serviceTopItemList=new ArrayList<String>();
        serviceUnderItemList=new ArrayList<String>();

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击空白位置 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so child views still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

        //图片列表
        mDataList = new ArrayList<ImageItem>();
        fileList= new ArrayList<File>();
        mGridView = (MyGridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is given the same mDataList instance that the rest of the class edits.
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //gridview点击事件
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                // A position equal to DateList.getDataSize(mDataList) is treated as the
                // add-picture cell. For example, if it returns 3, a tap at position 3 opens the
                // photo/camera popup, while positions 0–2 open the zoom viewer.
                if (position == DateList.getDataSize(mDataList)) {//最后一张为添加图片
                    popupWindow= HandlePicture.showPopupWindow(view,PublishRequirementActivity.this,btnOnClick);
                } else {//查看照片
                    Intent intent = new Intent(PublishRequirementActivity.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    // The list also travels through the static DateList.mDataList; the receiver
                    // reads it back from there when the broadcast carries an "Index" extra.
                    DateList.mDataList = mDataList;
                    startActivity(intent);
                }
            }
        });
    }

    //点击事件
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            //点击时 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            switch (v.getId()) {
                case R.id.publish_requirement_return_relativeLayout:
                    finish();
                    break;
                case R.id.publishrequirement_top:
                    // A cached list opens the dialog at once. Otherwise the list is fetched, and
                    // serviceTopListRunnable opens the dialog itself once loading succeeds. With
                    // no network, nothing happens.
                    if (serviceTopItemList.size()>0) {
                        // The double-click guard and the isFinishing() check keep a dialog from
                        // opening twice or on a closing activity.
                        if (!CommonUtils.isFastDoubleClick() && !PublishRequirementActivity.this.isFinishing()) {
                            showCompanyTopDialog();
                        }
                    }else {
                        //调用网络
                        if (IsNetWorkAvailable.checkNetWork(PublishRequirementActivity.this)) {
                            new Thread(serviceTopListRunnable).start();
                        }
                    }
                    break;
                case R.id.publishrequirement_under:
                    //选择二级分类，必须先选择了一级分类Id
                    if (serviceUnderItemList.size()>0 && ConfirmID==selectTopId){
                        if (!CommonUtils.isFastDoubleClick() && !PublishRequirementActivity.this.isFinishing()) {
                            showCompanyUnderDialog();
                        }
                    }else {
                        //调用网络
                        if (IsNetWorkAvailable.checkNetWork(PublishRequirementActivity.this)&& selectTopId>0) {
                            new Thread(serviceUnderListRunnable).start();
                        }
                    }
                    break;
                // The photo, camera and cancleImg ids belong to the popup built by HandlePicture
                // with btnOnClick; popupWindow is assigned when the add-picture cell is tapped.
                case R.id.photo:
                    popupWindow.dismiss();
                    //选择相册图片
                    //设置最大可选图片
                    Intent intent = new Intent(getApplicationContext(), ImageBucketChooseActivity.class);
                    // Tells the gallery chooser how many more pictures may be added.
                    intent.putExtra("can_add_image_size", DateList.getAvailableSize(mDataList));
                    startActivity(intent);
                    break;
                case R.id.camera:
                    popupWindow.dismiss();
                    //选择相机
                    tempFile=HandlePicture.camera(PublishRequirementActivity.this);
                    fileList.add(tempFile);
                    break;
                case R.id.cancleImg:
                    popupWindow.dismiss();
                    break;
                case R.id.publish_requirement_btn:
                    if (!CommonUtils.isFastDoubleClick()) {
                        if (validate()) {
                            customProgress = CustomProgress.show(PublishRequirementActivity.this, "正在上传", false, null);
                            // With no record yet, the record is created first; otherwise it exists
                            // from an earlier attempt and only the pictures are sent.
                            if (ID == null) {
                                new Thread(publishRequirementRunnable).start();
                            } else {
                                uploadImgOrFinish();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择一级分类
     */
    private void showCompanyTopDialog() {
        AlertDialog.Builder dialogType1 = new AlertDialog.Builder(this);
        //把数据填充到弹出菜单里 arraydialog_item Item样式布局
        dialogType1.setAdapter(new ArrayAdapter<String>(this, R.layout.arraydialog_item, serviceTopItemList), new DialogInterface.OnClickListener() {
            //选择菜单对应的值
            public void onClick(DialogInterface dialog, int which) {
                //显示菜单对应项内容
                publishrequirement_top.setText(serviceTopItemList.get(which));
                // The same position indexes the name list and the map list; the map's "ID" string
                // is parsed into an int. The second-level choice is cleared because it belonged to
                // the old top category.
                selectTopId = Integer.parseInt(serviceTopList.get(which).get("ID"));
                selectServiceId = -1;
                publishrequirement_under.setText("请选择");
            }
        });
        dialogType1.create().show();
    }

    /**
     * 选择二级分类
     */
    private void showCompanyUnderDialog() {
        AlertDialog.Builder dialogType2 = new AlertDialog.Builder(this);
        //把数据填充到弹出菜单里 arraydialog_item Item样式布局
        dialogType2.setAdapter(new ArrayAdapter<String>(this, R.layout.arraydialog_item, serviceUnderItemList), new DialogInterface.OnClickListener() {
            //选择菜单对应的值
            public void onClick(DialogInterface dialog, int which) {
                //显示菜单对应项内容
                publishrequirement_under.setText(serviceUnderItemList.get(which));
                // Stores the second-level ID that publishing sends.
                selectServiceId = Integer.parseInt(serviceUnderList.get(which).get("ID"));
            }
        });
        dialogType2.create().show();
    }



    @Override
    protected void onActivityResult( int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request code 1 adds the captured tempFile to the grid, but only while fewer than 8
            // pictures are already listed.
            case 1:
                if(mDataList.size()<8){
                    if (resultCode == RESULT_OK && !TextUtils.isEmpty(tempFile.getPath())) {
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.sourcePath =tempFile.getPath();
                        mDataList.add(takePhoto);
                        // A new adapter is built over mDataList and set on the grid, instead of
                        // notifying the old one.
                        mAdapter = new ImagePublishAdapter(this, mDataList);
                        mGridView.setAdapter(mAdapter);
                    }
                }
                break;
        }
    }

    //广播接收者实例
    private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An "Index" extra means the list was edited elsewhere and is read back from
            // DateList.mDataList; otherwise the broadcast's "image_list" items are appended.
            if(intent.getStringExtra("Index")!=null){
                mDataList=DateList.mDataList;
            }else{
                List<ImageItem> myList = (List<ImageItem>) intent.getSerializableExtra("image_list");
                if (myList!= null){
                    mDataList.addAll(myList);
                }
            }
            // The list is passed through DateList.getTempFromPref, and its return value becomes
            // mDataList before the grid adapter is rebuilt.
            mDataList= DateList.getTempFromPref(PublishRequirementActivity.this,mDataList);
            mAdapter = new ImagePublishAdapter(PublishRequirementActivity.this,mDataList);
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    };

    //注册广播
    private void registerBroadCast(){
        // Action and default category that the picture screens broadcast to.
        IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseImg");
        choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From Android 13 a dynamic receiver must declare its export flag; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(choseMenuReceiver, choseMenuFilter);
        }
    }

    /**
     * Created during construction on the main thread, so Runnables posted here run on the UI
     * thread. It is also passed to the data-access and JSON helpers.
     */
    Handler han=new Handler();


    /**
     * 准备获取一级分类
     */
    private Runnable serviceTopListRunnable=new Runnable() {
        @Override
        public void run() {
            //账号服务类
            ServiceTop serviceTop=new ServiceTopImp();
            // A null result leaves the lists untouched and shows no dialog.
            String result=serviceTop.serviceTop(PublishRequirementActivity.this,han);
            if(result!=null){
                // The lists are cleared before refilling so that repeated fetches don't duplicate
                // entries.
                if(serviceTopList.size()>0){
                    serviceTopList.clear();
                }
                //解析JSON
                List<HashMap<String,String>> TopList= JsonTools.serviceTopJsonPare(result,PublishRequirementActivity.this, han);
                if(TopList.size()>0) {
                    serviceTopList.addAll(TopList);
                    TopList.clear();
                    int mysize=serviceTopList.size();
                    if (serviceTopItemList.size()>0){
                        serviceTopItemList.clear();
                    }
                    //重新添加分类名称
                    for(int i=0;i<serviceTopList.size();i++){
                        serviceTopItemList.add(serviceTopList.get(i).get("ServiceName"));
                    }
                    // Runs on the UI thread, because the dialog must be shown there.
                    han.post(new Runnable() {
                        public void run() {
                            if (!CommonUtils.isFastDoubleClick() && !PublishRequirementActivity.this.isFinishing()) {
                                showCompanyTopDialog();
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * 准备获取二级分类
     */
    private Runnable serviceUnderListRunnable=new Runnable() {
        @Override
        public void run() {
            //账号服务类
            ServiceUnder serviceUnder=new ServiceUnderImp();
            // selectTopId is read when the thread runs, so a fetch uses the top category chosen at
            // that moment.
            String result=serviceUnder.serviceUnder(selectTopId,PublishRequirementActivity.this,han);
            if(result!=null){
                serviceUnderList=JsonTools.serviceTopJsonPare(result,PublishRequirementActivity.this, han);

                // The names are cleared even when the new result is empty, so an empty result
                // leaves nothing cached and the next tap fetches again.
                if (serviceUnderItemList!=null){
                    serviceUnderItemList.clear();
                }

                if (serviceUnderList!=null&&serviceUnderList.size()>0){
                    //重新添加分类名称
                    for(int i=0;i<serviceUnderList.size();i++){
                        serviceUnderItemList.add(serviceUnderList.get(i).get("ServiceName"));
                    }
                    //二级分类ID确认
                    ConfirmID=selectTopId;

                    han.post(new Runnable() {
                        public void run() {
                            if (!CommonUtils.isFastDoubleClick() && !PublishRequirementActivity.this.isFinishing()) {
                                showCompanyUnderDialog();
                            }
                        }
                    });
                }
            }
        }
    };


    /**
     * 准备获取发布需求
     */
    private Runnable publishRequirementRunnable=new Runnable() {
        @Override
        public void run() {
            // 获取输入内容
            String  titleName= publishrequirement_title_edit.getText().toString().trim();
            String contentName= publishrequirement_content_edit.getText().toString().trim();
            String price= publishrequirement_price_edit.getText().toString().trim();

            // The stored "UserID" is parsed as an int for the request; UploadImgRunable reuses the
            // string.
            UserID= SaveGetUserInfo.getUserInfo1(PublishRequirementActivity.this).get("UserID");
            MyRequirement myRequirement=new MyRequirementImp();
            final String result=myRequirement.accountRequirementSet(Integer.parseInt(UserID),titleName,contentName,selectServiceId,price, PublishRequirementActivity.this,han);
            if(result!=null){
                // A parsed ID moves the chain on to the picture step; a null ID just closes the
                // progress dialog.
                ID= JsonToImg.getDemandID(result, PublishRequirementActivity.this, han);
                if(ID!=null){
                    han.post(new Runnable() {
                        public void run() {
                            // uploadImgOrFinish() is posted to the UI thread, because its
                            // no-picture branch shows a toast and finishes the activity.
                            uploadImgOrFinish();
                            
                        }
                    });
                }else{
                    customProgress.dismiss();
                }
            }else{
                customProgress.dismiss();
                han.post(new Runnable() {
                    public void run() {
                        Toast.makeText(PublishRequirementActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    public boolean validate() {
        // The checks run in order and only the first failure is shown, so an empty title hides a
        // missing price.
        boolean valid = true;
        // 获取标题、内容与价格
        String titleName = publishrequirement_title_edit.getText().toString().trim().replaceAll(" ", "");
        String contentName = publishrequirement_content_edit.getText().toString().trim();
        String priceName = publishrequirement_price_edit.getText().toString().trim();

        if (titleName.length() == 0) {
            valid = false;
            Toast.makeText(PublishRequirementActivity.this, "请填写服务标题", Toast.LENGTH_SHORT).show();
        } else if (priceName.length() == 0) {
            valid = false;
            Toast.makeText(PublishRequirementActivity.this, "请填写服务价格", Toast.LENGTH_SHORT).show();
        } else if (selectServiceId==-1) {
            valid = false;
            Toast.makeText(PublishRequirementActivity.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
        }else if (contentName.length() < 10) {
            valid = false;
            Toast.makeText(PublishRequirementActivity.this, "内容字数不足10字", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }




    /**
     * After the record exists: uploads the chosen pictures, or with none ends the publish here.
     */
    private void uploadImgOrFinish() {
        // Images are uploaded only after the record exists, because the final submission links
        // them to ID.
        if(mDataList.size()>0){   //有图片上传图片
            uploadImg();
        }else {
            customProgress.dismiss();
            Toast.makeText(PublishRequirementActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
            // Result code 2 tells the calling screen that a requirement was added.
            setResult(2);
            finish();
        }
    }

    //准备上传图片
    private void uploadImg() {
        // The ID list and position are reset, so a retry after a failure starts again from the
        // first picture.
        ImgIDList=new ArrayList<>();
        index=0;
        uploadUtil = UploadUtil.getInstance();
        // The listener callbacks below are empty, so upload progress is not shown.
        uploadUtil.setOnUploadProcessListener(this);
        new Thread(UploadRunable).start();
    }
    //进度条接口
    @Override
    public void onUploadDone(int responseCode, String message) {}

    @Override
    public void onUploadProcess(int uploadSize) {}

    @Override
    public void initUpload(int fileSize) {}

    private Runnable UploadRunable = new Runnable() {
        @Override
        public void run() {
            // Each pass uploads the picture at index and then starts a new thread for the next
            // one, so the uploads run strictly one after another. With 3 pictures, index goes
            // 0→1→2→3, and since 3 is not below 3, UploadImgRunable starts.
            tempFile=new File(mDataList.get(index).sourcePath);
            fileList.add(tempFile);
            // Blocks until the upload ends, then returns the server response, or null on failure.
            String string=uploadUtil.toUploadFile(tempFile, fileKey, RequestURL);
            // Advanced before the result is checked; a failure ends the chain, and a later retry
            // resets index in uploadImg().
            index++;
            if(string!=null){
                Map<String,String> returnMap=JsonToImg.getImgID(string, PublishRequirementActivity.this, han);
                if(returnMap!=null){
                    //保存图片ID
                    ImgIDList.add(returnMap.get("ImgID"));
                    // More pictures left means a new thread for the next one; otherwise the
                    // collected IDs are submitted.
                    if((index)<mDataList.size()){
                        //继续上传
                        new Thread(UploadRunable).start();
                    }else {
                        //完毕，提交图片ID
                        new Thread(UploadImgRunable).start();
                    }
                }else{
                    customProgress.dismiss();
                    han.post(new Runnable() {
                        public void run() {
                            System.out.println(123);
                            Toast.makeText(PublishRequirementActivity.this,"图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else{
                customProgress.dismiss();
                han.post(new Runnable() {
                    public void run() {
                        System.out.println(456);
                        Toast.makeText(PublishRequirementActivity.this,"图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    private Runnable UploadImgRunable= new Runnable() {
        @Override
        public void run() {
            // Joins the IDs with "-": for example, 11, 12 and 13 become "11-12-13". Reaching this
            // point needs at least one successful upload, so get(0) has an entry.
            int len=ImgIDList.size();
            StringBuffer ImgString=new StringBuffer();
            ImgString.append(ImgIDList.get(0));

            for(int i=1;i<len;i++){
                ImgString.append("-");
                ImgString.append(ImgIDList.get(i));
            }
            // Table name passed with the record ID so the server links the pictures to this
            // requirement.
            String TableName="CustomerNeed";
            AccountImgID accountImgID=new AccountImgIDImp();
            String result=accountImgID.accountMoreImgID(TableName,UserID,ID,ImgString.toString(), PublishRequirementActivity.this,han);
            // The progress dialog closes before the outcome is known, on success and on failure
            // alike.
            customProgress.dismiss();
            if(result!=null){
                TryResultObject rawJson=new TryResultObject();
                // Only a response parsed with a success flag counts as success, which closes the
                // screen with result code 2; anything else shows the failure toast and keeps the
                // screen open.
                if(JsonUtil.tryParseJsonToObjectWithSuccess(result,rawJson)==true){
                    han.post(new Runnable() {
                        public void run() {
                            Toast.makeText(PublishRequirementActivity.this,"上传成功!", Toast.LENGTH_SHORT).show();
                            setResult(2);
                            finish();
                        }
                    });
                }else{
                    han.post(new Runnable() {
                        public void run() {
                            Toast.makeText(PublishRequirementActivity.this,"图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else{
                han.post(new Runnable() {
                    public void run() {
                        Toast.makeText(PublishRequirementActivity.this,"图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary picture state kept by DateList; the unregister call pairs with
        // registerBroadCast() in onCreate.
        DateList.removeTempFromPref(PublishRequirementActivity.this);
        unregisterReceiver(choseMenuReceiver);
        if (fileList.size()>0){
            fileList.clear();
        }
        // Removes any posts of these Runnable objects that are still queued on han.
        han.removeCallbacks(serviceUnderListRunnable);
        han.removeCallbacks(serviceTopListRunnable);
        han.removeCallbacks(publishRequirementRunnable);
        han.removeCallbacks(UploadRunable);
        han.removeCallbacks(UploadImgRunable);
    }
}
