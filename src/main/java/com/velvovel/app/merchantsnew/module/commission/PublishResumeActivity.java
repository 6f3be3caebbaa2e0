/*
 * Collects a résumé on one form screen, checks it, and publishes it, optionally followed by an
 * avatar photo. The selection dialogs store list indexes in int fields, and isFinished copies the
 * text inputs into String fields. A publish tap runs up to three background steps in sequence.
 * publishRunnable creates the record and stores its ID. UploadRunable sends the cropped photo file
 * and reads back ImgID. UploadImgRunable links that image to the record. Each step starts the next
 * through the main-thread handler, and success ends the screen with result code 2.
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

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToImg;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.Util.UploadUtil;
import com.velvovel.app.merchantsnew.dao.AccountImgID;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.AccountImgIDImp;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布简历
 *
 */
public class PublishResumeActivity extends Activity implements UploadUtil.OnUploadProcessListener {

    private RelativeLayout resume_return;
    private TextView publish_resume;
    private ImageView add_img;
    private EditText name;
    private LinearLayout layout_left;
    private LinearLayout layout_right;
    private ImageView man;
    private ImageView woman;
    private LinearLayout birth_layout;
    private TextView birth;
    private LinearLayout education_layout;
    private TextView education;
    private LinearLayout experience_layout;
    private TextView experience;
    private EditText phone;
    private LinearLayout salary_layout;
    private TextView salary;
    private EditText position;
    private LinearLayout history_layout;
    private EditText companyname_history;
    private EditText position_history;
    private LinearLayout salary_history_layout;
    private TextView salary_history;
    private EditText work_time;
    private EditText working_content;
    private EditText schoolname;
    private EditText professional;
    private EditText schooltime;
    private EditText details_content;

    /**
     * Root layout of the form; its touch listener (set in init) hides the soft keyboard when the
     * user taps outside an input.
     */
    private LinearLayout layout;

    /**
     * 底部弹出框
     */
    private PopupWindow popupWindow;
    /**
     * 图片
     */
    private File tempFile;

    /**
     * JPEG written from the crop result in onActivityResult. When it is non-null, a successful
     * publish goes on to the photo upload instead of finishing. onDestroy deletes it.
     */
    private File myCaptureFile;

    /**
     * Candidate birth years, filled lazily the first time the year dialog opens and reused for the
     * rest of the activity's life.
     */
    List<Integer> yearList = new ArrayList<Integer>();

    /**
     * These arrays feed the selection dialogs. The position of the chosen entry, not its text, is
     * what gets stored and sent, so reordering or inserting entries changes the values sent to the
     * server.
     */
    String[] educationArray = {"高中以下", "高中", "中专/技校", "大专", "本科", "硕士", "博士", "MBA/EMBA"};
    String[] experienceArray = {"无经验", "应届生", "1年以下", "1-3年", "3-5年", "5-10年", "10年以上"};
    String[] salaryArray = {"面议", "1000以下", "1000-2000", "2000-3000", "3000-5000", "5000-8000", "8000-12000", "12000-20000", "20000-25000", "25000以上"};
    String[] salary2Array = {"保密", "1000以下", "1000-2000", "2000-3000", "3000-5000", "5000-8000", "8000-12000", "12000-20000", "20000-25000", "25000以上"};

    /**
     * Left at the int default 0 until a gender option is tapped, so a form submitted without
     * tapping either option sends 0.
     */
    int Sex;
    String Name;
    String Birth;
    /**
     * -1 means nothing has been chosen yet; isFinished rejects the form while this or Experience
     * or Salary is still negative.
     */
    int Education = -1;
    int Experience = -1;
    int Salary = -1;
    /**
     * isFinished checks this one only when the history section is shown, so it can still be -1
     * when addApply is called with that section hidden.
     */
    int SalaryHistory = -1;
    String Phone;
    String Position;
    String Companyname;
    String PositionHistory;
    String WorkTime;
    String WorkContent;
    String SchoolName;
    String Professional;
    String SchoolTime;
    String DetailsContent;
    /**
     * Read from saved user info in onCreate and sent with both the publish call and the image-link
     * call.
     */
    String UserID;
    /**
     * Null until publishRunnable gets an ID back for the new record. The publish click checks it,
     * so after a record exists, a later tap skips creating it again and goes straight to the photo
     * upload.
     */
    String ID;
    /**
     * Set by UploadRunable from the upload response and read by UploadImgRunable, which runs only
     * after it has been assigned.
     */
    String ImgID;
    /**
     * Shown on the main thread when a publish starts; every background step dismisses it on its
     * own failure or final-success path.
     */
    private CustomProgress customProgress;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_resume);
        // UserID must be read before init so it is in place before any publish can be triggered.
        UserID = SaveGetUserInfo.getUserInfo1(this).get("UserID");
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        layout = (LinearLayout) findViewById(R.id.layout);
        resume_return = (RelativeLayout) findViewById(R.id.resume_return);
        publish_resume = (TextView) findViewById(R.id.publish_resume);
        add_img = (ImageView) findViewById(R.id.add_img);
        name = (EditText) findViewById(R.id.name);
        layout_left = (LinearLayout) findViewById(R.id.layout_left);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        man = (ImageView) findViewById(R.id.man);
        woman = (ImageView) findViewById(R.id.woman);
        birth_layout = (LinearLayout) findViewById(R.id.birth_layout);
        birth = (TextView) findViewById(R.id.birth);
        education_layout = (LinearLayout) findViewById(R.id.education_layout);
        education = (TextView) findViewById(R.id.education);
        experience_layout = (LinearLayout) findViewById(R.id.experience_layout);
        experience = (TextView) findViewById(R.id.experience);
        phone = (EditText) findViewById(R.id.phone);
        salary_layout = (LinearLayout) findViewById(R.id.salary_layout);
        salary = (TextView) findViewById(R.id.salary);
        position = (EditText) findViewById(R.id.position);
        history_layout = (LinearLayout) findViewById(R.id.history_layout);
        companyname_history = (EditText) findViewById(R.id.companyname_history);
        position_history = (EditText) findViewById(R.id.position_history);
        salary_history_layout = (LinearLayout) findViewById(R.id.salary_history_layout);
        salary_history = (TextView) findViewById(R.id.salary_history);
        work_time = (EditText) findViewById(R.id.work_time);
        working_content = (EditText) findViewById(R.id.working_content);
        schoolname = (EditText) findViewById(R.id.schoolname);
        professional = (EditText) findViewById(R.id.professional);
        schooltime = (EditText) findViewById(R.id.schooltime);
        details_content = (EditText) findViewById(R.id.details_content);

        //给控件注册监听
        resume_return.setOnClickListener(tvOnClick);
        publish_resume.setOnClickListener(tvOnClick);
        add_img.setOnClickListener(tvOnClick);
        layout_left.setOnClickListener(tvOnClick);
        layout_right.setOnClickListener(tvOnClick);
        birth_layout.setOnClickListener(tvOnClick);
        education_layout.setOnClickListener(tvOnClick);
        experience_layout.setOnClickListener(tvOnClick);
        salary_layout.setOnClickListener(tvOnClick);
        salary_history_layout.setOnClickListener(tvOnClick);

        //点击空白隐藏键盘
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * 监听
     */
    private View.OnClickListener tvOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before every click is dispatched, so dialogs and the popup
            // never open over it.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            switch (v.getId()) {
                case R.id.resume_return://返回
                    finish();
                    break;
                case R.id.publish_resume://发布简历
                    // Publishing needs a network connection and is debounced against fast double
                    // taps. The checks run in that order, and neither one shows a message here.
                    if (IsNetWorkAvailable.checkNetWork(PublishResumeActivity.this) && !CommonUtils.isFastDoubleClick()) {
                        // isFinished both validates and copies the inputs into fields, so it must
                        // run before either background thread starts reading them.
                        if (isFinished()) {
                            customProgress = CustomProgress.show(PublishResumeActivity.this, "正在上传", false, null);
                            // Example: the first tap has ID null and runs the full publish. If the
                            // record is created but the photo upload fails, the activity stays
                            // open with ID set, and the next tap only retries the upload.
                            if (ID == null) {
                                new Thread(publishRunnable).start();
                            } else {
                                new Thread(UploadRunable).start();
                            }
                        }
                    }
                    break;
                case R.id.add_img://上传头像
                    // The returned popup is kept so the photo, camera and cancel branches below
                    // can dismiss it.
                    popupWindow = HandlePicture.showPopupWindow(v, PublishResumeActivity.this, tvOnClick);
                    break;
                case R.id.layout_left://点击男
                    selected(0);
                    break;
                case R.id.layout_right://点击女
                    selected(1);
                    break;
                case R.id.birth_layout://出生年份
                    if (!CommonUtils.isFastDoubleClick()) {
                        showResumeDialog(0);
                    }
                    break;
                case R.id.education_layout://学历
                    if (!CommonUtils.isFastDoubleClick()) {
                        showResumeDialog(1);
                    }
                    break;
                case R.id.experience_layout://工作经验
                    if (!CommonUtils.isFastDoubleClick()) {
                        showResumeDialog(2);
                    }
                    break;
                case R.id.salary_layout://期望工资
                    if (!CommonUtils.isFastDoubleClick()) {
                        showResumeDialog(3);
                    }
                    break;
                case R.id.salary_history_layout://曾任月薪
                    if (!CommonUtils.isFastDoubleClick()) {
                        showResumeDialog(4);
                    }
                    break;
                case R.id.photo://相册
                    popupWindow.dismiss();
                    HandlePicture.gallery(PublishResumeActivity.this);
                    break;
                case R.id.camera://相机
                    popupWindow.dismiss();
                    // The camera capture target is remembered so the camera result branch of
                    // onActivityResult can crop it and the crop result branch can delete it.
                    tempFile = HandlePicture.camera(PublishResumeActivity.this);
                    break;
                case R.id.cancleImg://取消
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created during field initialisation, on the thread that builds the activity, so posted
     * Runnables run on that thread's looper. The background threads use it for Toasts, finish and
     * starting the next step.
     */
    final Handler handler = new Handler();
    /**
     * 发布简历
     */
    private Runnable publishRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on a worker thread. The handler and activity are passed along so the DAO and
            // JSON helpers can report on the main thread themselves.
            Apply apply = new ApplyImp();
            String json = apply.addApply(UserID, Name, Sex, Birth, Education, Experience, Phone, Salary, Position, Companyname, PositionHistory, SalaryHistory, WorkTime, WorkContent, SchoolName, Professional, SchoolTime, DetailsContent, PublishResumeActivity.this, handler);

            if (json != null) {
                // A null return leaves ID null, so a later tap goes through the whole publish
                // again instead of only retrying the upload.
                ID = JsonToImg.getResumeID(json, PublishResumeActivity.this, handler);
                if (ID != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main thread so that finish, setResult and the Toast
                            // run there. With no photo chosen, publishing ends here with result
                            // code 2.
                            if (myCaptureFile != null){
                                new Thread(UploadRunable).start();
                            }else{
                                customProgress.dismiss();
                                Toast.makeText(PublishResumeActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
                                setResult(2);
                                finish();
                            }
                        }
                    });
                } else {
                    // On this path no message is posted from this method; any error message is
                    // left to the JSON helper that received the handler.
                    customProgress.dismiss();
                }
            } else {
                customProgress.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishResumeActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    };
    /**
     * 上传图片
     */
    private Runnable UploadRunable = new Runnable() {
        @Override
        public void run() {
            // Registers this activity for upload progress callbacks. Those callbacks are empty
            // here; success or failure is decided only from the String that toUploadFile returns.
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(PublishResumeActivity.this);  //设置监听器监听上传状态

            Map<String, String> params = new HashMap<String, String>();
            String ID = "227";
            params.put("ID", ID);

            String RequestURL = "http://upload.example/Upload.ashx?";
            String fileKey = "Filedata";
            // Blocking network call, which is why this runs on its own thread. A null result is
            // treated as a failed upload.
            String result = uploadUtil.toUploadFile(myCaptureFile, fileKey, RequestURL, params);

            System.out.println("+++++++++++++++>" + result);

            if (result != null) {
                // A null map means the response could not be used. The progress dialog is
                // dismissed and a failure Toast is posted.
                Map<String, String> map = JsonToImg.getImgID(result, PublishResumeActivity.this, handler);
                if (map != null) {
                    ImgID = map.get("ImgID");
                    handler.post(new Runnable() {
                        public void run() {
                            // The link step is started through the handler and only after ImgID
                            // has been stored, so UploadImgRunable always reads the value from
                            // this upload.
                            new Thread(UploadImgRunable).start();
                        }
                    });
                } else {
                    customProgress.dismiss();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishResumeActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else {
                customProgress.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishResumeActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
    /**
     * 上传用户图片
     */
    private Runnable UploadImgRunable = new Runnable() {

        @Override
        public void run() {
            // The table name tells accountImgID which kind of record the image belongs to, here
            // the record created by publishRunnable and identified by ID.
            String TableName = "Apply";
            AccountImgID accountImgID = new AccountImgIDImp();
            String result = accountImgID.accountImgID(TableName, UserID, ID, ImgID, PublishResumeActivity.this, handler);
            System.out.println("----------->" + result);

            // This is the last step of the chain, so the progress dialog is dismissed before the
            // result is examined, whatever the outcome.
            customProgress.dismiss();

            if (result != null) {
                TryResultObject obj = new TryResultObject();
                // A non-null response still counts as a failure unless JsonUtil reports a success
                // flag, in which case the same failure Toast as a null response is shown.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, obj)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishResumeActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                            // Result code 2 is the same value the no-photo success path sets, so
                            // the caller sees one code for a successful publish either way.
                            setResult(2);
                            finish();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishResumeActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishResumeActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * 选择性别
     *
     * @param position
     */
    private void selected(int position) {
        // Updates both indicator backgrounds together so only one option looks selected. Any value
        // other than 0 or 1 changes nothing.
        switch (position) {
            case 0:
                man.setBackgroundResource(R.drawable.dot_focus);
                woman.setBackgroundResource(R.drawable.dot_blur);
                Sex = 0;
                break;
            case 1:
                man.setBackgroundResource(R.drawable.dot_blur);
                woman.setBackgroundResource(R.drawable.dot_focus);
                Sex = 1;
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Branch for a picked image: the content Uri is passed straight to cropping. A null
            // data Intent, as when the pick is cancelled, is ignored.
            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    HandlePicture.crop(uri, this);
                }
                break;
            // Camera branch: the photo is already in tempFile, so only RESULT_OK is checked.
            // Cropping needs external storage and shows a Toast instead when there is none.
            case 1:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (HandlePicture.hasSDCard()) {
                    HandlePicture.crop(Uri.fromFile(tempFile), this);
                } else {
                    Toast.makeText(PublishResumeActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Crop result: the cropped bitmap comes back in the "data" extra, is compressed, and
            // is written as a JPEG named after the current time in milliseconds.
            case 2:
                if (data != null) {
                    Bitmap bmImg = (Bitmap) data.getParcelableExtra("data");
                    Bitmap image = HandlePicture.compressImage(bmImg);

                    myCaptureFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                        // Written at JPEG quality 100. Any size reduction therefore comes only
                        // from HandlePicture.compressImage before this call.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        // Only the on-screen preview gets rounded corners (radius 20). The file
                        // that is uploaded keeps the unrounded image.
                        add_img.setImageBitmap(HandlePicture.toRoundCorner(image, 20));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片存储异常", Toast.LENGTH_SHORT).show();
                    }
                    // The original crop bitmap is recycled once it has been compressed. The
                    // preview shows the compressed copy, so recycling the original does not affect
                    // it.
                    if (bmImg != null && !bmImg.isRecycled()) {
                        bmImg.recycle();
                    }

                }
                // The camera temp file has been cropped into myCaptureFile by now, so it is
                // removed. This also runs when data is null, and delete on a missing file simply
                // returns false.
                try {
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选取条件
     */
    private void showResumeDialog(final int index) {
        switch (index) {
            case 0://出生年份
                // The list is built only when empty, so reopening the dialog does not add
                // duplicate years.
                if (yearList.size() < 1) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // For a current year Y, the list runs from Y-18 down to Y-56, newest first.
                    // That is 39 entries, and which is an index into this descending list.
                    int y = year - 18;
                    int z = year - 56;
                    for (int i = y; i >= z; i--) {
                        yearList.add(i);
                    }
                }
                AlertDialog.Builder dialogYear = new AlertDialog.Builder(this);
                ArrayAdapter<Integer> adapterYear = new ArrayAdapter<Integer>(this, R.layout.arraydialog_item, yearList);
                dialogYear.setAdapter(adapterYear, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Birth is set here, but isFinished reads it again from the TextView
                        // before publishing, so the displayed text is what gets sent.
                        Birth = yearList.get(which).toString();
                        birth.setText(yearList.get(which).toString());
                    }
                });
                dialogYear.create().show();
                break;
            case 1://学历
                AlertDialog.Builder dialogEducation = new AlertDialog.Builder(this);
                ArrayAdapter<String> adapterEducation = new ArrayAdapter<String>(this, R.layout.arraydialog_item, educationArray);
                dialogEducation.setAdapter(adapterEducation, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected index is stored directly. Education stays -1 until the user
                        // picks something, which is what isFinished checks.
                        Education = which;
                        education.setText(educationArray[which]);
                    }
                });
                dialogEducation.create().show();
                break;
            case 2://工作经验
                AlertDialog.Builder dialogExperience = new AlertDialog.Builder(this);
                ArrayAdapter<String> adapterExperience = new ArrayAdapter<String>(this, R.layout.arraydialog_item, experienceArray);
                dialogExperience.setAdapter(adapterExperience, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Experience = which;
                        experience.setText(experienceArray[which]);
                        // Indexes 0 and 1 hide the previous-job section, and any later index shows
                        // it. isFinished uses the same Experience > 1 test to decide whether that
                        // section is required.
                        if (which > 1) {
                            history_layout.setVisibility(View.VISIBLE);
                        } else {
                            history_layout.setVisibility(View.GONE);
                        }
                    }
                });
                dialogExperience.create().show();
                break;
            case 3://期望工资
                AlertDialog.Builder dialogSalary = new AlertDialog.Builder(this);
                ArrayAdapter<String> adapterSalary = new ArrayAdapter<String>(this, R.layout.arraydialog_item, salaryArray);
                dialogSalary.setAdapter(adapterSalary, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Salary = which;
                        salary.setText(salaryArray[which]);
                    }
                });
                dialogSalary.create().show();
                break;
            case 4://曾任月薪
                AlertDialog.Builder dialogSalary2 = new AlertDialog.Builder(this);
                ArrayAdapter<String> adapterSalary2 = new ArrayAdapter<String>(this, R.layout.arraydialog_item, salary2Array);
                dialogSalary2.setAdapter(adapterSalary2, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses salary2Array, whose first entry differs from salaryArray, but the
                        // stored value is still just the index.
                        SalaryHistory = which;
                        salary_history.setText(salary2Array[which]);
                    }
                });
                dialogSalary2.create().show();
                break;

            default:
                break;
        }
    }

    /**
     * 检查是否填写完成
     */
    private boolean isFinished() {
        // Each text input has every space character stripped, including spaces inside the text,
        // before its length is checked. Example: "a b" becomes "ab" (length 2) and passes. Tabs
        // and newlines are kept.
        Name = name.getText().toString().replaceAll(" ", "");
        // Checks run in a fixed order and stop at the first failure, so the user sees one Toast at
        // a time for the earliest missing item.
        if (Name.length() < 2) {
            Toast.makeText(this, "姓名为2-4个汉字!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The year is read from the TextView, so the check depends on the text that view shows
        // before a year has been chosen. A chosen four-digit year always passes the two-character
        // minimum.
        Birth = birth.getText().toString().replaceAll(" ", "");
        if (Birth.length() < 2) {
            Toast.makeText(this, "请选择您的出身年龄!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Education < 0) {
            Toast.makeText(this, "请选择您的最高学历!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Experience < 0) {
            Toast.makeText(this, "请选择您的工作经验!", Toast.LENGTH_SHORT).show();
            return false;
        }
        Phone = phone.getText().toString().replaceAll(" ", "");
        if (Phone.length() < 1) {
            Toast.makeText(this, "请输入联系电话!", Toast.LENGTH_SHORT).show();
            return false;
        }
        Position = position.getText().toString().replaceAll(" ", "");
        if (Position.length() < 1) {
            Toast.makeText(this, "请填写期望职位!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Salary < 0) {
            Toast.makeText(this, "请选择您的期望工资!", Toast.LENGTH_SHORT).show();
            return false;
        }

        SchoolName = schoolname.getText().toString().replaceAll(" ", "");
        if (SchoolName.length() < 1) {
            Toast.makeText(this, "请填写毕业院校!", Toast.LENGTH_SHORT).show();
            return false;
        }
        SchoolTime = schooltime.getText().toString().replaceAll(" ", "");
        if (SchoolTime.length() < 1) {
            Toast.makeText(this, "请填写在校时间!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        Professional = professional.getText().toString().replaceAll(" ", "");
        if (Professional.length() < 1) {
            Toast.makeText(this, "请填写专业!", Toast.LENGTH_SHORT).show();
            return false;
        }
        DetailsContent = details_content.getText().toString().replaceAll(" ", "");
        if (DetailsContent.length() < 1) {
            Toast.makeText(this, "请填写自我介绍!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The work-history inputs are required only when the history section was shown by the
        // experience choice. Its salary choice is checked first, then the four text inputs.
        if (Experience > 1) {
            if (SalaryHistory < 0) {
                Toast.makeText(this, "请选择曾任职薪资!", Toast.LENGTH_SHORT).show();
                return false;
            }
            System.out.println("----->" + Experience);
            Companyname = companyname_history.getText().toString().replaceAll(" ", "");
            if (Companyname.length() < 1) {
                Toast.makeText(this, "请填写曾任职的公司!", Toast.LENGTH_SHORT).show();
                return false;
            }
            PositionHistory = position_history.getText().toString().replaceAll(" ", "");
            if (PositionHistory.length() < 1) {
                Toast.makeText(this, "请填写曾任职位!", Toast.LENGTH_SHORT).show();
                return false;
            }
            WorkTime = work_time.getText().toString().replaceAll(" ", "");
            if (WorkTime.length() < 1) {
                Toast.makeText(this, "请填写工作时间!", Toast.LENGTH_SHORT).show();
                return false;
            }
            WorkContent = working_content.getText().toString().replaceAll(" ", "");
            if (WorkContent.length() < 1) {
                Toast.makeText(this, "请填写工作内容!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // With no relevant experience, the four history fields get a fixed placeholder text.
            // The history inputs are not read, so anything typed there before the section was
            // hidden is ignored.
            Companyname = "无";
            PositionHistory = "无";
            WorkTime = "无";
            WorkContent = "无";
        }

        // Reaching here means every required field has been copied into its String or int field,
        // ready for publishRunnable to send.
        return true;
    }

    /**
     * Upload progress and completion callbacks are required by the listener interface but do
     * nothing here; results are handled from toUploadFile's return value in UploadRunable.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending handler posts of these Runnables. The worker threads started from
        // them are not stopped by this.
        handler.removeCallbacks(publishRunnable);
        handler.removeCallbacks(UploadRunable);
        handler.removeCallbacks(UploadImgRunable);

        // Deletes the camera temp file and the cropped JPEG written to external storage, so they
        // do not remain after the screen closes. Failures are only logged.
        try {
            if (tempFile != null) {
                tempFile.delete();
            }
            if (myCaptureFile != null){
                myCaptureFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
