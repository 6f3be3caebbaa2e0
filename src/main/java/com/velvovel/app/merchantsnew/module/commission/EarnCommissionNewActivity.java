/*
 * Runs a form for recommending a friend, with their name, phone and note, plus an intended
 * project, and submits it to a backend on a background thread. The intended project comes either
 * from a "kjyname" extra when the intent carries layoutStyle "1", or from up to four cascading
 * pickers. Each pick in one picker clears or reloads the lists behind the later pickers. Network
 * lookups run on new threads and parse their results there. They then post UI changes through the
 * shared Handler, so the list fields and id fields are shared between those threads and the UI
 * thread. A broadcast receiver fills in the name and phone when a contact is chosen elsewhere.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.CarrierDistrict;
import com.velvovel.app.merchantsnew.dao.Customer;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.dao.ServiceTop;
import com.velvovel.app.merchantsnew.dao.ServiceUnder;
import com.velvovel.app.merchantsnew.daoimpl.CarrierDistrictImp;
import com.velvovel.app.merchantsnew.daoimpl.CustomerImp;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceTopImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceUnderImp;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EarnCommissionNewActivity extends Activity {
    private LinearLayout layout;
    private RelativeLayout earncommission_return_layout;
    private TextView earncommission_recommend_tv;
    private EditText earncommission_uesrname_edt, earncommission_phone_edt, earncommission_note_edt;
    // 一级项目控件
    private TextView spinner_tv1;
    // 二级项目控件
    private TextView spinner_tv2;
    // 三级项目控件
    private TextView spinner_tv3;
    // 四级项目控件
    private TextView spinner_tv4;

    private Button earncommission_btn;

    /**
     * Index 0 is a prompt that resets the later pickers. Indexes 1 to 3 choose the carrier flow,
     * the service flow and the area-only flow in the first picker's handler.
     */
    private final String firstMenu[] = new String[]{"请选择意向项目",
            "企业选址", "企业服务", "区域服务"};
    private LinearLayout spinner_linearlayout;
    /**
     * Rows line up index for index with spinner_tv2List in the service flow, so the second picker
     * reads "ID" from the row at the chosen position.
     */
    private List<HashMap<String, String>> serviceTopList;
    private List<HashMap<String, String>> serviceUnderList;
    /**
     * Shared by the second picker's dialog. Its first entry tells that dialog's handler which flow
     * is active: "科技园" for carriers, "创业服务" for services.
     */
    private List<String> spinner_tv2List;
    private List<String> spinner_tv3List;
    /**
     * Stays null until the first name lookup that returns results, which replaces it with the
     * parsed list; this is why the code checks it for null before clearing it.
     */
    private List<String> spinner_tv4List;
    /**
     * Service id whose sub-items serviceUnderRunnable fetches. init runs that fetch with the
     * initial 1 before the user picks anything.
     */
    private int serviceUnderId = 1;

    //选择意向的项目
    private String intentionProject = "";
    /**
     * The chosen text at each picker level. An empty string means that level was not chosen or was
     * reset; the four values are joined with spaces on submit.
     */
    private String firstProject = "", secondProject = "", thirdProject = "", fouthProject = "";
    // 判断意向项目是从哪来的
    private String intentionProjectFrom = "";
    /**
     * One of the values from getKjyType. The initial "1" matches the first entry, 科技园.
     */
    private String kjyType = "1";
    /**
     * Area id passed to the name lookup. It keeps this initial value until an area is picked in
     * the third picker during the carrier flow.
     */
    private int AreaId = 320501;
    // 获取区域ID
    List<HashMap<String, String>> AreaIDList;
    /**
     * Written on a worker thread by getKjyNameRunnable, then handed to spinner_tv4List in a posted
     * task.
     */
    private List<String> kjyNameList;

    // 接收选中好友的姓名以及电话
    private BroadcastReceiver getPhoneContactReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields null here, and that null goes straight into the field.
            String Name = intent.getStringExtra("Name");
            String Tel = intent.getStringExtra("Tel");
            earncommission_uesrname_edt.setText(Name);
            earncommission_phone_edt.setText(Tel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setLayout, because setLayout hides spinner_linearlayout, which
        // initViews looks up.
        setContentView(R.layout.earncommission);

        initViews();
        setLayout();
        registerBroadCast();
    }

    private void initViews() {
        layout = (LinearLayout) findViewById(R.id.layout);
        earncommission_return_layout = (RelativeLayout) findViewById(R.id.earncommission_return_layout);
        earncommission_recommend_tv = (TextView) findViewById(R.id.earncommission_recommend_tv);
        earncommission_uesrname_edt = (EditText) findViewById(R.id.earncommission_uesrname_edt);
        earncommission_phone_edt = (EditText) findViewById(R.id.earncommission_phone_edt);
        earncommission_note_edt = (EditText) findViewById(R.id.earncommission_note_relativeLayout);
        spinner_linearlayout = (LinearLayout) findViewById(R.id.spinner_linearlayout);
        earncommission_btn = (Button) findViewById(R.id.earncommission_btn);


        // One shared listener handles every click and dispatches on the view id.
        earncommission_return_layout.setOnClickListener(onClickListener);
        earncommission_recommend_tv.setOnClickListener(onClickListener);
        earncommission_btn.setOnClickListener(onClickListener);
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) EarnCommissionNewActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard whenever the outer layout is touched outside an input field.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the touch goes on to its usual
                // handling.
                return false;
            }
        });
    }

    private void registerBroadCast() {
        IntentFilter getPhoneContactFilter = new IntentFilter("com_velvovel_app_android_chose_phone_action");
        getPhoneContactFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(getPhoneContactReceiver, getPhoneContactFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the receiver is registered without an export flag.
            registerReceiver(getPhoneContactReceiver, getPhoneContactFilter);
        }
    }

    /**
     * Runs only when the intent has no layoutStyle extra. The picker fields stay null otherwise,
     * so the four picker listeners are attached only here.
     */
    private void init() {

        // 控件初始化
        spinner_tv1 = (TextView) findViewById(R.id.spinner_tv1);
        spinner_tv2 = (TextView) findViewById(R.id.spinner_tv2);
        spinner_tv3 = (TextView) findViewById(R.id.spinner_tv3);
        spinner_tv4 = (TextView) findViewById(R.id.spinner_tv4);

        // 控件点击响应事件
        spinner_tv1.setOnClickListener(onClickListener);
        spinner_tv2.setOnClickListener(onClickListener);
        spinner_tv3.setOnClickListener(onClickListener);
        spinner_tv4.setOnClickListener(onClickListener);

        // 二级项目,三级项目
        spinner_tv2List = new ArrayList<String>();
        // spinner_tv4List is deliberately not created here; see its field comment.
        spinner_tv3List = new ArrayList<String>();

        // Prefills the third picker with the sub-services of service id 1.
        new Thread(serviceUnderRunnable).start();
    }


    /**
     * Builds a new ordered map on each call. The keys are the shown carrier types, and the values
     * are the codes sent as kjyType. Insertion order fixes the list order, so the first entry is
     * always 科技园 with code "1".
     */
    public LinkedHashMap<String, String> getKjyType() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // 表中对应的类型为
        map.put("科技园", "1");
        map.put("厂房", "2");
        map.put("写字楼", "3");
        map.put("工业园", "4");
        map.put("商铺", "5");
        map.put("专业市场", "6");
        map.put("土地", "7");
        return map;
    }

    // 点击响应事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.earncommission_return_layout:
                    finish();
                    break;
                case R.id.earncommission_recommend_tv:
                    // 打开通讯录
                    Intent intent = new Intent(EarnCommissionNewActivity.this, OnceFriendsActivity.class);
                    intent.putExtra("intentFrom", "EarnCommissionNewActivity");
                    startActivity(intent);
                    break;
                case R.id.spinner_tv1:
                    // 第一个下拉框
                    AlertDialog.Builder dialogType1 = new AlertDialog.Builder(EarnCommissionNewActivity.this);
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(EarnCommissionNewActivity.this, R.layout.arraydialog_item,
                            firstMenu);
                    dialogType1.setAdapter(adapter1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Every choice, including the prompt at index 0, is shown as the first
                            // picker's text.
                            spinner_tv1.setText(firstMenu[which]);
                            switch (which) {
                                // The prompt resets the later levels. It hides the third and
                                // fourth pickers but leaves their lists as they were.
                                case 0:

                                    spinner_tv2.setText("");
                                    spinner_tv2.setVisibility(View.VISIBLE);
                                    spinner_tv3.setVisibility(View.GONE);
                                    spinner_tv4.setVisibility(View.GONE);
                                    secondProject = "";
                                    thirdProject = "";
                                    fouthProject = "";
                                    break;
                                case 1:
                                    // Carrier flow: both lists are refilled, the second from the
                                    // carrier types and the third by getAreaIDRunnable, which
                                    // appends rather than replaces and so relies on this clear.
                                    spinner_tv2List.clear();
                                    spinner_tv3List.clear();

                                    LinkedHashMap<String, String> map = getKjyType();
                                    for (int i = 0; i < map.size(); i++) {
                                        // keySet keeps LinkedHashMap order, so index i here
                                        // matches the i-th put in getKjyType.
                                        spinner_tv2List.add(map.keySet().toArray()[i].toString());
                                    }
                                    kjyType = "1";
                                    // The first type is preselected, so the carrier flow never
                                    // submits an empty second level unless the user resets it.
                                    secondProject = spinner_tv2List.get(0);
                                    thirdProject = "";
                                    fouthProject = "";

                                    // Both requests run at the same time. The name lookup uses
                                    // the first carrier type and whatever AreaId holds at that
                                    // moment, possibly from earlier picks.
                                    new Thread(getAreaIDRunnable).start();
                                    new Thread(getKjyNameRunnable).start();
                                    spinner_tv2.setText(spinner_tv2List.get(0));
                                    spinner_tv2.setVisibility(View.VISIBLE);
                                    spinner_tv3.setVisibility(View.VISIBLE);
                                    spinner_tv4.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    // Service flow: serviceTopRunnable refills the second list.
                                    // The third list stays empty until a service is picked in the
                                    // second picker.
                                    spinner_tv2List.clear();
                                    spinner_tv3List.clear();
                                    if (spinner_tv4List != null) {
                                        spinner_tv4List.clear();
                                    }

                                    spinner_tv3.setText("");
                                    new Thread(serviceTopRunnable).start();
                                    spinner_tv2.setVisibility(View.VISIBLE);
                                    spinner_tv3.setVisibility(View.VISIBLE);
                                    spinner_tv4.setVisibility(View.GONE);
                                    secondProject = "";
                                    thirdProject = "";
                                    fouthProject = "";
                                    break;
                                case 3:
                                    // Area-only flow: the second list is left empty. Because of
                                    // that, the third picker's handler records only the area name
                                    // and does not run the name lookup.
                                    spinner_tv2List.clear();
                                    spinner_tv3List.clear();
                                    if (spinner_tv4List != null) {
                                        spinner_tv4List.clear();
                                    }

                                    spinner_tv2.setVisibility(View.GONE);
                                    spinner_tv3.setVisibility(View.VISIBLE);
                                    spinner_tv4.setVisibility(View.GONE);
                                    // 2级项目 为空
                                    secondProject = "";
                                    thirdProject = "";
                                    // 4级项目为空
                                    fouthProject = "";
                                    // Relies on spinner_tv3List having been cleared just above,
                                    // because the area task appends.
                                    new Thread(getAreaIDRunnable).start();
                                    break;

                                default:
                                    break;
                            }
                            // Set after the switch, so even the prompt at index 0 becomes
                            // firstProject.
                            firstProject = firstMenu[which];
                        }
                    });
                    dialogType1.create().show();
                    break;
                case R.id.spinner_tv2:
                    // 第二个下拉框
                    AlertDialog.Builder dialogType2 = new AlertDialog.Builder(EarnCommissionNewActivity.this);
                    // The adapter wraps the list as it stands when the dialog opens. Items loaded
                    // later appear only when the dialog is opened again.
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(EarnCommissionNewActivity.this, R.layout.arraydialog_item,
                            spinner_tv2List);
                    dialogType2.setAdapter(adapter2, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Chooses the flow from the first entry. With an empty list this
                            // get(0) is reached before any check, unlike in the third picker's
                            // handler.
                            if (spinner_tv2List.get(0).equals("创业服务")) {
                                // For example, picking index 2 takes the "ID" of serviceTopList
                                // row 2, then reloads the third list with that service's
                                // sub-items.
                                serviceUnderId = Integer.parseInt(serviceTopList.get(which)
                                        .get("ID"));
                                spinner_tv2.setText(spinner_tv2List.get(which));
                                new Thread(serviceUnderRunnable).start();
                            } else if (spinner_tv2List.get(0).equals("科技园")) {
                                spinner_tv2.setText(spinner_tv2List.get(which));
                                HashMap<String, String> map = getKjyType();
                                // For example, in the carrier flow picking index 1 (厂房) sets
                                // kjyType to "2" and reruns the name lookup with the current
                                // AreaId.
                                kjyType = map.get(spinner_tv2List.get(which));
                                new Thread(getKjyNameRunnable).start();
                            }

                            // Runs in every flow, so the text and secondProject update even when
                            // neither branch matched.
                            spinner_tv2.setText(spinner_tv2List.get(which));
                            secondProject = spinner_tv2List.get(which);
                        }
                    });
                    dialogType2.create().show();
                    break;
                case R.id.spinner_tv3:
                    // 第三个下拉框
                    AlertDialog.Builder dialogType3 = new AlertDialog.Builder(EarnCommissionNewActivity.this);
                    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(EarnCommissionNewActivity.this, R.layout.arraydialog_item,
                            spinner_tv3List);
                    dialogType3.setAdapter(adapter3, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            spinner_tv3.setText(spinner_tv3List.get(which));
                            // In the area-only flow the second list is empty, so only the text and
                            // thirdProject are recorded.
                            if (spinner_tv2List.size() != 0) {
                                if (spinner_tv2List.get(0).equals("科技园")) {
                                    // Assumes AreaIDList rows line up with spinner_tv3List
                                    // entries, which holds when the list was cleared before the
                                    // area task appended to it.
                                    AreaId = Integer.parseInt(AreaIDList.get(which).get("areaID"));
                                    new Thread(getKjyNameRunnable).start();
                                }
                            }
                            thirdProject = spinner_tv3List.get(which);
                        }
                    });
                    dialogType3.create().show();
                    break;
                case R.id.spinner_tv4:
                    // 第四个下拉框
                    AlertDialog.Builder dialogType4 = new AlertDialog.Builder(EarnCommissionNewActivity.this);
                    ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(EarnCommissionNewActivity.this, R.layout.arraydialog_item,
                            spinner_tv4List);
                    dialogType4.setAdapter(adapter4, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            spinner_tv4.setText(spinner_tv4List.get(which));
                            // The fourth level feeds only the submitted text; no lookup follows
                            // it.
                            fouthProject = spinner_tv4List.get(which);
                        }
                    });
                    dialogType4.create().show();
                    break;

                case R.id.earncommission_btn:

                    // validate shows its own toast on failure, so nothing is sent and the screen
                    // stays open.
                    if (validate()) {
                        // 推荐获取佣金
                        if (intentionProjectFrom.equals("")) {
                            // For example, 区域服务 with area X gives "区域服务  X " because empty levels
                            // still add their separating spaces.
                            intentionProject = firstProject + " " + secondProject
                                    + " " + thirdProject + " " + fouthProject;
                        } else {
                            // A preset project from the intent replaces whatever the pickers hold.
                            intentionProject = intentionProjectFrom;
                        }

                        System.out.println(intentionProject);
                        // 发送数据
                        new Thread(customerRecommendationRunnable).start();
                        // The screen closes right away, so the result toast is posted later
                        // without waiting for this screen.
                        finish();
                    }
                    break;
            }

        }
    };

    /**
     * 判断数据
     */
    private boolean validate() {
        // Input is trimmed, so whitespace alone counts as empty.
        String friendName = earncommission_uesrname_edt.getText().toString().trim();
        String friendPhone = earncommission_phone_edt.getText().toString().trim();
        String note = earncommission_note_edt.getText().toString().trim();
        // The fields are checked in order name, phone, note; only the first empty one is reported.
        if (friendName.equals("")) {
            Toast.makeText(EarnCommissionNewActivity.this, "朋友姓名不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (friendPhone.equals("")) {
            Toast.makeText(EarnCommissionNewActivity.this, "朋友联系方式不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (note.equals("")) {
            Toast.makeText(EarnCommissionNewActivity.this, "备注不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 设置当前布局样式
     */
    private void setLayout() {
        Intent intent = getIntent();
        String layoutStyle = intent.getStringExtra("layoutStyle");
        // With no layoutStyle extra the pickers are set up. Value "1" hides them and uses the
        // preset project. Any other value does neither.
        if (layoutStyle != null) {
            if (layoutStyle.equals("1")) {
                spinner_linearlayout.setVisibility(View.GONE);
                intentionProjectFrom = intent.getStringExtra("kjyname");
            }
        } else {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate.
        unregisterReceiver(getPhoneContactReceiver);
        // Removes any queued posts of these runnables from the handler's queue.
        han.removeCallbacks(serviceTopRunnable);
        han.removeCallbacks(serviceUnderRunnable);
        han.removeCallbacks(customerRecommendationRunnable);
        han.removeCallbacks(getAreaIDRunnable);
        han.removeCallbacks(getKjyNameRunnable);
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that builds the activity, the UI thread, so posted tasks
     * run there.
     */
    Handler han = new Handler();
    /**
     * Loads top-level services for the second picker. A null result leaves everything as it was;
     * an empty list posts nothing.
     */
    private Runnable serviceTopRunnable = new Runnable() {
        @Override
        public void run() {
            ServiceTop serviceTop = new ServiceTopImp();
            String result = serviceTop
                    .serviceTop(EarnCommissionNewActivity.this, han);
            if (result != null) {
                serviceTopList = JsonTools.serviceTopJsonPare(result,
                        EarnCommissionNewActivity.this, han);
                // The posted task clears and refills the list on the UI thread, keeping it
                // parallel to serviceTopList for ID lookup by index.
                if (serviceTopList.size() != 0) {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            // 加入到字符串中
                            spinner_tv2List.clear();
                            for (int i = 0; i < serviceTopList.size(); i++) {
                                spinner_tv2List.add(serviceTopList.get(i).get("ServiceName"));
                            }
                            spinner_tv2.setText("请选择");
                        }
                    });
                }
            }

        }
    };
    /**
     * Loads the sub-services of serviceUnderId into the third list. It parses with the same parser
     * as the top-level list and reads the same "ServiceName" key.
     */
    private Runnable serviceUnderRunnable = new Runnable() {
        @Override
        public void run() {
            ServiceUnder serviceUnder = new ServiceUnderImp();
            String result = serviceUnder.serviceUnder(serviceUnderId,
                    EarnCommissionNewActivity.this, han);

            if (result != null) {
                serviceUnderList = JsonTools.serviceTopJsonPare(result,
                        EarnCommissionNewActivity.this, han);
                if (serviceUnderList.size() != 0) {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            // 加入到字符串中
                            spinner_tv3List.clear();
                            for (int i = 0; i < serviceUnderList.size(); i++) {
                                spinner_tv3List.add(serviceUnderList.get(i)
                                        .get("ServiceName"));
                            }
                            spinner_tv3.setText("请选择");
                        }
                    });
                }
            }
        }
    };

    /**
     * Looks up carrier names for the current kjyType and AreaId. It reads both fields when it
     * starts, so later picks need a new run.
     */
    private Runnable getKjyNameRunnable = new Runnable() {

        @Override
        public void run() {
            OperateKJY operateKJY = new OperateKJYImp();
            String result = operateKJY.getKjyName(kjyType, AreaId,
                    EarnCommissionNewActivity.this, han);
            if (result != null) {
                kjyNameList = JsonTools.getKjyName(result,
                        EarnCommissionNewActivity.this, han);
                // No results clear the fourth picker and show a notice. Results replace
                // spinner_tv4List by reference on the UI thread.
                if (kjyNameList.size() == 0) {

                    han.post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(EarnCommissionNewActivity.this,
                                    "没有要查询的数据", Toast.LENGTH_SHORT).show();
                            if (spinner_tv4List != null) {
                                spinner_tv4List.clear();
                            }
                            spinner_tv4.setText("");
                        }
                    });
                } else {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            spinner_tv4List = kjyNameList;
                            spinner_tv4.setText("请选择");
                        }
                    });
                }
            }
        }
    };

    /**
     * Loads areas and appends their names to the third list. Callers clear that list first so
     * positions match AreaIDList.
     */
    private Runnable getAreaIDRunnable = new Runnable() {

        @Override
        public void run() {
            CarrierDistrict carrierDistrict = new CarrierDistrictImp();
            String result = carrierDistrict
                    .carrierDistrict(EarnCommissionNewActivity.this, han);
            if (result != null) {
                AreaIDList = JsonToMerchants.CarrierDistrictList(result,
                        EarnCommissionNewActivity.this, han);
                han.post(new Runnable() {
                    @Override
                    public void run() {
                        // The prompt text is set even when no areas came back.
                        if (AreaIDList.size() != 0) {
                            // 加入到字符串中
                            for (int i = 0; i < AreaIDList.size(); i++) {
                                spinner_tv3List.add(AreaIDList.get(i).get("areaName"));
                            }
                        }
                        spinner_tv3.setText("请选择");
                    }
                });
            }
        }
    };

    /**
     * Reads the form fields again at send time, together with the joined intentionProject set just
     * before this thread started.
     */
    private Runnable customerRecommendationRunnable = new Runnable() {
        @Override
        public void run() {
            String friendName = earncommission_uesrname_edt.getText().toString().trim();
            String friendPhone = earncommission_phone_edt.getText().toString().trim();
            String note = earncommission_note_edt.getText().toString().trim();
            // 获取参数
            Map<String, String> map = SaveGetUserInfo.getUserInfo1(EarnCommissionNewActivity.this);
            // 发送数据
            Customer customer = new CustomerImp();
            // The saved "UserID" must be an integer string, or parseInt throws on this worker
            // thread.
            String result = customer.recommendCustomerAdd(
                    Integer.parseInt(map.get("UserID")), friendName,
                    friendPhone, intentionProject, note,
                    EarnCommissionNewActivity.this, han);

            // A null result shows no toast at all. Otherwise the outcome of the success-aware
            // parse chooses the success or failure toast.
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {

                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EarnCommissionNewActivity.this, "推荐成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EarnCommissionNewActivity.this, "推荐失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }
    };
}
