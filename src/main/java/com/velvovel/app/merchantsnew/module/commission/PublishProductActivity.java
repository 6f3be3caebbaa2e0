/*
 * Lets a merchant create a product record and attach pictures to it. Title, price and description
 * come from edit fields, the company from a list fetched on demand, and the type from a chooser
 * activity; isFinish checks them all before anything is sent. Publishing runs on worker threads in
 * a fixed order: create the product and read its ID, upload each picture in turn to collect image
 * IDs, then send the joined IDs to link them to the product. Worker threads hand UI work back
 * through the shared handler. The product ID is kept, so a retry after a failed upload skips
 * creating the record again.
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
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.Company;
import com.velvovel.app.merchantsnew.dao.Product;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.CompanyImp;
import com.velvovel.app.merchantsnew.daoimpl.ProductImp;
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
 * Registers itself as the upload listener in uploadImg, but its three callbacks are empty, so
 * progress is shown only through customProgress.
 */
public class PublishProductActivity extends Activity implements
        UploadUtil.OnUploadProcessListener {

    private ImagePublishAdapter mAdapter;
    private MyGridView mGridView;
    private File tempFile;
    private PopupWindow popupWindow;
    /**
     * Receives each camera target file and each file handed to the uploader; it is cleared only in
     * onDestroy.
     */
    private List<File> fileList;
    /**
     * Pictures chosen so far, in grid order. The upload chain reads sourcePath by index, and the
     * broadcast receiver may swap this reference for the shared DateList list, so the adapter must
     * be rebuilt after any swap.
     */
    public List<ImageItem> mDataList;
    private LinearLayout layout;
    private RelativeLayout publishproduct_return;
    private TextView publish_product_btn;
    private EditText publishproduct_title;
    private EditText publishproduct_price;
    private LinearLayout type_layout;
    private TextView publishproduct_type;
    private LinearLayout company_layout;
    private TextView publishproduct_company;
    private EditText details_content;
    /**
     * name, price and detail are set by isFinish on the UI thread and read by
     * publishProductRunnable on a worker thread.
     */
    String name;
    String price;
    String detail;
    /**
     * Set only in getCompanyNameRunnable. Publishing needs companyID, which can only come from
     * that fetched list, so UserID is always set before a publish starts.
     */
    String UserID;
    private List<HashMap<String, String>> companyList = null;
    /**
     * Set only when a company is picked in the dialog; while null, isFinish blocks publishing.
     */
    String companyID;
    private List<String> companyNameList = new ArrayList<String>();
    /**
     * Filled from the type chooser's "subId" extra; while null, isFinish blocks publishing.
     */
    String typeID;
    /**
     * Server ID of the created product. It stays null until creation succeeds, and once set, later
     * publish clicks go straight to picture upload.
     */
    String ID;
    String ImgID;
    /**
     * Position in mDataList of the next picture to upload; uploadImg resets it to 0.
     */
    private int index;
    /**
     * Server image IDs in upload order, joined with "-" by UploadImgRunable.
     */
    private List<String> ImgIDList;
    String RequestURL="http://upload-host.example/Upload.ashx?";
    UploadUtil uploadUtil;

    /**
     * Form field name sent with each uploaded file.
     */
    String fileKey="Filedata";
    /**
     * Table name passed when linking the image IDs to the product.
     */
    String TableName="Product";
    AccountImgID accountImgID=new AccountImgIDImp();
    private CustomProgress customProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_product);
        init();
        setDate();
        registerBroadCast();
    }
    /**
     * Only looks up views, so it must run after setContentView and before setDate wires them.
     */
    private void init() {
        layout=(LinearLayout)findViewById(R.id.layout);
        publishproduct_return=(RelativeLayout)findViewById(R.id.publishproduct_return);
        mGridView = (MyGridView) findViewById(R.id.gridview);
        publish_product_btn=(TextView)findViewById(R.id.publish_product_btn);
        publishproduct_title=(EditText)findViewById(R.id.publishproduct_title);
        publishproduct_price=(EditText)findViewById(R.id.publishproduct_price);
        type_layout=(LinearLayout)findViewById(R.id.type_layout);
        publishproduct_type=(TextView)findViewById(R.id.publishproduct_type);
        company_layout=(LinearLayout)findViewById(R.id.company_layout);
        publishproduct_company=(TextView)findViewById(R.id.publishproduct_company);
        details_content=(EditText)findViewById(R.id.details_content);
    }
    private void setDate() {
        publishproduct_return.setOnClickListener(btnOnClick);
        publish_product_btn.setOnClickListener(btnOnClick);
        type_layout.setOnClickListener(btnOnClick);
        company_layout.setOnClickListener(btnOnClick);
        // Any touch on the root layout hides the keyboard; returning false leaves the event
        // unconsumed, so normal handling continues.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        // The adapter is given this same list object, so later edits to mDataList show up once the
        // adapter is refreshed or rebuilt.
        mDataList = new ArrayList<ImageItem>();
        fileList=new ArrayList<File>();
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImagePublishAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell at position equal to the picture count is the extra add cell. It opens
                // a popup that receives btnOnClick, whose photo, camera and cancleImg cases
                // dismiss that popup.
                if (position == DateList.getDataSize(mDataList)) {
                    popupWindow = HandlePicture.showPopupWindow(view, PublishProductActivity.this, btnOnClick);
                } else {
                    Intent intent = new Intent(PublishProductActivity.this, ImageZoomActivity.class);
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    // Publishes the list through the static DateList.mDataList so the zoom screen
                    // and the receiver's "Index" branch work on the same list object.
                    DateList.mDataList = mDataList;
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Created with the activity and handed both to worker runnables and to the DAO and JSON
     * helpers; posting to it moves toasts, dialogs and finish back to the thread that created the
     * activity.
     */
    final Handler handler = new Handler();

    /**
     * After the record exists: uploads the chosen pictures, or with none ends the publish here.
     */
    private void uploadImgOrFinish() {
        // With no pictures no worker follows, so the progress dialog is dismissed here and result
        // code 2 is set directly, the same code the picture path sets on success.
        if (mDataList.size()>0){
            uploadImg();
        }else {
            customProgress.dismiss();
            Toast.makeText(PublishProductActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
            setResult(2);
            finish();
        }
    }

    private void uploadImg(){
        // A fresh ID list and index on every run means a retry after a failed picture uploads
        // every picture again, starting from the first.
        ImgIDList = new ArrayList<String>();
        index = 0;
        uploadUtil = UploadUtil.getInstance();;
        uploadUtil.setOnUploadProcessListener(this);
        // Starts only the first step; each UploadRunable run launches the next on its own thread,
        // so uploads happen one after another, never in parallel.
        new Thread(UploadRunable).start();
    }

    // 添加我的一个产品
    private Runnable publishProductRunnable = new Runnable() {

        @Override
        public void run() {
            Product addMyProduct = new ProductImp();
            // Blocking network call on this worker thread. A null result shows "添加失败"; if a result
            // comes back but no ID can be parsed from it, the progress dialog is closed without a
            // toast from this runnable.
            String result = addMyProduct.publishProduct(companyID, name, detail, price, typeID, UserID, PublishProductActivity.this, handler);
            if (result != null) {
                ID = JsonToImg.getProductID(result, PublishProductActivity.this, handler);
                if (ID != null) {
                    // uploadImgOrFinish runs through the handler because its no-picture branch
                    // shows a toast and finishes the activity.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadImgOrFinish();
                        }
                    });
                }else {
                    customProgress.dismiss();
                }
            } else {
                customProgress.dismiss();
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(PublishProductActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    // 获取个人信息及公司列表
    private Runnable getCompanyNameRunnable = new Runnable() {

        @Override
        public void run() {
            Company company = new CompanyImp();
            UserID = SaveGetUserInfo.getUserInfo1(
                    PublishProductActivity.this).get("UserID");

            String publishresult = company.getCompanyInfo(UserID,
                    PublishProductActivity.this, handler);

            if (publishresult != null) {
                // The list is parsed on the worker thread, but the fields are replaced only in the
                // posted runnable, so the dialog always reads them on the UI thread.
                final List<HashMap<String, String>> fetchedList = JsonToProducts.getCompanyinfor(publishresult, PublishProductActivity.this, handler);
                if (fetchedList.size() != 0) {
                    final List<String> fetchedNames = new ArrayList<String>();
                    for (int i = 0; i < fetchedList.size(); i++) {
                        // add(i, …) keeps each name at the same index as its map in companyList,
                        // so the dialog's position maps to the matching company ID.
                        fetchedNames
                                .add(i, fetchedList.get(i).get("CompanyName"));
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            companyList = fetchedList;
                            companyNameList.clear();
                            companyNameList.addAll(fetchedNames);
                            // The double-click guard keeps a second dialog from opening when two
                            // taps race.
                            if(!CommonUtils.isFastDoubleClick()){
                                showCompanyDialog();
                            }
                        }
                    });
                } else {
                    // An empty list shows this toast and leaves companyNameList empty, so the next
                    // tap fetches again; a null response shows nothing from this runnable.
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(PublishProductActivity.this,
                                    "抱歉，您还没有添加过公司", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };


    // 上传多图线程
    private Runnable UploadRunable=new Runnable() {
        @Override
        public void run() {
            // Reads the picture at index, then increments it. With three pictures: index 0→1 and
            // 1<3 chains; 1→2 chains; 2→3 and 3<3 fails, so UploadImgRunable runs instead.
            tempFile = new File((mDataList.get(index)).sourcePath);
            fileList.add(tempFile);
            String result=uploadUtil.toUploadFile(tempFile, fileKey,RequestURL);
            index++;
            if (result!=null){
                Map<String, String> returnMap = JsonToImg.getImgID(result, PublishProductActivity.this, handler);
                if (returnMap!=null){
                    ImgIDList.add(returnMap.get("ImgID"));
                    // Each step starts the next on a new thread only after its own upload has
                    // returned an ID.
                    if (index<mDataList.size()){
                        new Thread(UploadRunable).start();
                    }else {
                        new Thread(UploadImgRunable).start();
                    }
                }else {
                    // A failed picture ends the chain: IDs already collected are not linked, and
                    // ID stays set, so the next publish click restarts picture upload from the
                    // first picture.
                    customProgress.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishProductActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else {
                customProgress.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishProductActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    // 把商品图片列表id添加到商品列表
    private Runnable UploadImgRunable=new Runnable() {
        @Override
        public void run() {
            int len=ImgIDList.size();
            StringBuffer ImgString=new StringBuffer();
            // get(0) needs a non-empty list. This runnable starts only after the last picture's ID
            // was added, so there is at least one. IDs "a", "b", "c" become "a-b-c".
            ImgString.append(ImgIDList.get(0));
            for (int i=1;i<len;i++){
                ImgString.append("-");
                ImgString.append(ImgIDList.get(i));
            }
            // Blocking link call; the progress dialog is closed right after it, whatever the
            // outcome.
            String result=accountImgID.accountMoreImgID(TableName,UserID, ID, ImgString.toString(), PublishProductActivity.this, handler);
            customProgress.dismiss();
            if (result!=null){
                TryResultObject rawJson = new TryResultObject();
                // Success depends on the flag from JsonUtil, not just a non-null response; a
                // response that parses as failure shows the upload-failed toast.
                boolean sucess = JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson);
                if (sucess){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishProductActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                            setResult(2);
                            finish();
                        }
                    });
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishProductActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishProductActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };


    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Every click first hides the keyboard, using the clicked view's window token.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            switch (v.getId()) {
                case R.id.company_layout:// 选择公司
                    // Company names fetched once are reused; the network fetch runs only while the
                    // cached list is empty.
                    if (companyNameList.size() > 0) {
                        if(!CommonUtils.isFastDoubleClick()){
                            showCompanyDialog();
                        }
                    } else {
                        if (IsNetWorkAvailable.checkNetWork(PublishProductActivity.this)) {
                            // 获取个人信息及公司列表
                            new Thread(getCompanyNameRunnable).start();
                        }
                    }
                    break;
                case R.id.type_layout:
                    Intent typeIntent = new Intent(PublishProductActivity.this,
                            ChoseProductTypeActivity.class);
                    // Request code 3 is the one onActivityResult reads the chosen type from.
                    startActivityForResult(typeIntent, 3);
                    break;
                case R.id.photo:
                    popupWindow.dismiss();
                    Intent intent = new Intent(
                            getApplicationContext(), ImageBucketChooseActivity.class);
                    // Passes the remaining picture capacity. Chosen pictures come back through
                    // choseMenuReceiver, not onActivityResult.
                    intent.putExtra("can_add_image_size", DateList.getAvailableSize(mDataList));
                    startActivity(intent);
                    break;
                case R.id.camera:
                    popupWindow.dismiss();
                    // HandlePicture.camera returns the target file; it is kept in tempFile so that
                    // onActivityResult case 1 can add its path.
                    tempFile=HandlePicture.camera(PublishProductActivity.this);
                    fileList.add(tempFile);
                    break;
                case R.id.cancleImg:
                    popupWindow.dismiss();
                    break;
                case R.id.publishproduct_return:// 退出发布产品页面
                    finish();
                    break;
                case R.id.publish_product_btn:// 发布产品
                    if (IsNetWorkAvailable.checkNetWork(PublishProductActivity.this)) {
                        if (isFinish()) {
                            customProgress = CustomProgress.show(PublishProductActivity.this, "正在上传", false, null);
                            // No ID means the product has not been created yet. Otherwise an
                            // earlier attempt created it, and only the pictures are sent again.
                            if (ID == null) {
                                new Thread(publishProductRunnable).start();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Adds the photo only while fewer than 8 pictures are held: with 7 it adds the
                // 8th, and with 8 the result is ignored.
                if (mDataList.size()<8){
                    if (resultCode == RESULT_OK && !TextUtils.isEmpty(tempFile.getPath())){
                        ImageItem takePhoto=new ImageItem();
                        takePhoto.sourcePath=tempFile.getPath();
                        mDataList.add(takePhoto);
                        // A new adapter is built over the same list rather than refreshing the old
                        // one.
                        mAdapter = new ImagePublishAdapter(this, mDataList);
                        mGridView.setAdapter(mAdapter);
                    }
                }
                break;
            case 3:
                // With no returned data, the earlier type label and typeID stay unchanged.
                if (data != null) {

                    publishproduct_type
                            .setText(data.getStringExtra("subValue"));
                    typeID = data.getStringExtra("subId");
                }
                break;
            default:
                break;
        }
    }

    // 选择公司的对话框
    private void showCompanyDialog() {
        AlertDialog.Builder dialogType = new AlertDialog.Builder(this);
        dialogType.setAdapter(new ArrayAdapter(this, R.layout.arraydialog_item,
                        companyNameList),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both parallel lists, so the shown name and the stored
                        // companyID always belong to the same entry.
                        publishproduct_company.setText(companyNameList.get(which));
                        companyID = companyList.get(which).get("ID");
                    }
                });
        dialogType.create().show();
    }

    private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // An "Index" extra makes the screen adopt the shared DateList.mDataList. Otherwise any
            // serialized "image_list" is appended to the current list.
            if (intent.getStringExtra("Index")!=null){
                mDataList=DateList.mDataList;
            }else {
                List<ImageItem> dataList = (List<ImageItem>) intent
                        .getSerializableExtra("image_list");
                if (dataList != null) {
                    mDataList.addAll(dataList);
                }
            }
            // The list is then passed through DateList.getTempFromPref, and its result becomes
            // mDataList; the adapter is rebuilt on that result.
            mDataList=DateList.getTempFromPref(PublishProductActivity.this, mDataList);
            mAdapter = new ImagePublishAdapter(PublishProductActivity.this, mDataList);
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    };


    private void registerBroadCast() {
        // The action string must match the one the senders use. From API 33 a flag is required,
        // and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from being delivered.
        IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseImg");
        choseMenuFilter
                .addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(choseMenuReceiver, choseMenuFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the preference data that getTempFromPref reads, then unregisters the receiver
        // registered in onCreate.
        DateList.removeTempFromPref(this);
        unregisterReceiver(choseMenuReceiver);
        fileList.clear();
        handler.removeCallbacks(getCompanyNameRunnable);
        handler.removeCallbacks(publishProductRunnable);
        handler.removeCallbacks(UploadRunable);
        handler.removeCallbacks(UploadImgRunable);
    }

    /**
     * Also stores the trimmed title, price and description into the fields the publish worker
     * reads. Checks run in order, and only the first failing one shows its toast.
     */
    private Boolean isFinish() {
        name = publishproduct_title.getText().toString().trim();
        price = publishproduct_price.getText().toString().trim();
        detail = details_content.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(PublishProductActivity.this, "请输入产品名称", Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (price.length() == 0) {
            Toast.makeText(PublishProductActivity.this, "请输入产品价格", Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (typeID == null) {
            Toast.makeText(PublishProductActivity.this, "请选择产品类型",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (companyID == null) {
            Toast.makeText(PublishProductActivity.this, "请选择公司", Toast.LENGTH_SHORT).show();
            return false;
        } else if (detail.length() < 10) {
            Toast.makeText(PublishProductActivity.this, "产品描述不足10字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The upload callbacks do nothing; results are handled from the return value of toUploadFile
     * instead.
     */
    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {

    }

}
