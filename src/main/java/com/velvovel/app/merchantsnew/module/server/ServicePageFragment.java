/*
 * Shows the service home page for the current carrier: its name and image in a title bar, plus
 * entries that open screens scoped to that carrier. On setup, the carrier ID, name and image path
 * come from SaveGetUserInfo. If nothing is saved and the network is up, a worker thread fetches
 * carriers through OperateKJYImp, keeps the first, saves it and posts the view updates through
 * han. A broadcast receiver lets another screen switch the carrier. It is registered in
 * onActivityCreated and removed in onDestroy. The fetch thread, the receiver and the click
 * listener all share KjyID, KjyName and Img.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToMerchants;
import com.velvovel.app.merchantsnew.dao.OperateKJY;
import com.velvovel.app.merchantsnew.daoimpl.OperateKJYImp;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePageFragment extends Fragment {
    private ProgressBar title_progressbar;
    /**
     * The current carrier's ID, name and image path. They are set from saved info, the fetch
     * thread or the broadcast, and stay null until one of those runs.
     */
    private String KjyID, KjyName, Img;
    private LinearLayout recruit, activitysheets, enterpriseService, policyService, tradeLeads, entrepreneurialCommunity;

    private RelativeLayout titlebar_layout;
    private ImageView serverpage_img;
    private TextView servicepage_titlebar;

    /**
     * 获取首页的载体信息
     **/
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            // The worker thread may run after the fragment has detached, when getActivity returns
            // null; nothing is fetched then.
            final Context context = getActivity();
            if (context == null) {
                return;
            }
            OperateKJY filterKjyInfo = new OperateKJYImp();
            // This call is synchronous on the worker thread; a null result skips everything below
            // except hiding the progress bar.
            String kjyresult = filterKjyInfo.getKjyBy("", "", "", 1, 1, context, han);

            // The progress bar is hidden on the main thread whether or not the fetch succeeded, so
            // it never stays visible after a failure.
            han.post(new Runnable() {
                @Override
                public void run() {
                    title_progressbar.setVisibility(View.INVISIBLE);
                }
            });

            if (kjyresult != null) {
                List<HashMap<String, String>> filterlist = JsonToMerchants.accountCarrierList(kjyresult, context, han);
                // Only the first carrier is used; an empty list leaves the fields and the title
                // unchanged.
                if (filterlist.size() != 0) {
                    HashMap<String, String> map = filterlist.get(0);
                    KjyID = map.get("KjyID");
                    Img = map.get("Images");
                    KjyName = map.get("KjyName");
                    // Saving here means the next init finds stored info and skips the network.
                    SaveGetUserInfo.saveMerchantsInfo(context, KjyID, KjyName, Img);
                    // Views may only be touched on the main thread, so the update is posted to han
                    // rather than done from this worker thread.
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            servicepage_titlebar.setText(KjyName);
                            // Img is appended directly to the host string to form the URL.
                            ImageLoader.getInstance().displayImage("http://www.imagehost.example" + Img, serverpage_img);
                        }
                    });
                }
            }
        }
    };

    /**
     * Intent启动事件
     **/
    private View.OnClickListener tvOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves every clickable view and dispatches on the view ID; an ID
            // without a case does nothing.
            switch (v.getId()) {
                case R.id.titlebar_layout:
                    Intent intent = new Intent(getActivity(), ServiceFilterActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    break;
                case R.id.recruit:
                    Intent recruitIntent = new Intent(getActivity(), RecruitActivity.class);
                    startActivity(recruitIntent);
                    break;
                case R.id.serverpage_img:
                    Intent urlIntent = new Intent(getActivity(), SimpleSampleActivity.class);
                    // The image viewer receives the bare Img path, without the host prefix used
                    // when the image is displayed.
                    urlIntent.putExtra("url", Img);
                    startActivity(urlIntent);
                    getActivity().overridePendingTransition(R.anim.activity_fade_in, 0);
                    break;
                case R.id.enterpriseService:
                    Intent enterpriseIntent = new Intent(getActivity(), EnterpriseServiceActivity.class);
                    // Each service screen receives the current KjyID under the key "kjyID", so it
                    // reflects whichever carrier was last loaded or broadcast.
                    enterpriseIntent.putExtra("kjyID", KjyID);
                    startActivity(enterpriseIntent);
                    break;
                case R.id.tradeLeads:
                    Intent tradeleadsIntent = new Intent(getActivity(), TradeLeadsActivity.class);
                    tradeleadsIntent.putExtra("kjyID", KjyID);
                    startActivity(tradeleadsIntent);
                    break;
                case R.id.activitysheets:
                    Intent businessIntent = new Intent(getActivity(), SheetsActivity.class);
                    businessIntent.putExtra("kjyID", KjyID);
                    startActivity(businessIntent);
                    break;
                case R.id.policyService:
                    Intent policyIntent = new Intent(getActivity(), PolicyServiceActivity.class);
                    policyIntent.putExtra("kjyID", KjyID);
                    startActivity(policyIntent);
                    break;
                case R.id.entrepreneurialCommunity:
                    Intent enterpriseCommunitiesIntentIntent = new Intent(getActivity(), NewCompanyCommunitiesActivity.class);
                    enterpriseCommunitiesIntentIntent.putExtra("kjyID", KjyID);
                    startActivity(enterpriseCommunitiesIntentIntent);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are only inflated here. init looks them up through getActivity().findViewById,
        // which finds them only once this view is attached, hence the call from onActivityCreated.
        View v = inflater.inflate(R.layout.service_page, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run before the receiver is registered, because onReceive writes to
        // servicepage_titlebar, which init looks up.
        init();
        registerBroadCast();
    }

    /**
     * A Handler built without a Looper binds to the thread constructing the fragment, normally the
     * main thread; every posted runnable runs there.
     */
    final Handler han = new Handler();

    void init() {
        title_progressbar = (ProgressBar) getActivity().findViewById(R.id.title_progressbar);
        titlebar_layout = (RelativeLayout) getActivity().findViewById(R.id.titlebar_layout);
        serverpage_img = (ImageView) getActivity().findViewById(R.id.serverpage_img);
        servicepage_titlebar = (TextView) getActivity().findViewById(R.id.servicepage_titlebar);
        recruit = (LinearLayout) getActivity().findViewById(R.id.recruit);
        activitysheets = (LinearLayout) getActivity().findViewById(R.id.activitysheets);
        enterpriseService = (LinearLayout) getActivity().findViewById(R.id.enterpriseService);
        policyService = (LinearLayout) getActivity().findViewById(R.id.policyService);
        tradeLeads = (LinearLayout) getActivity().findViewById(R.id.tradeLeads);
        entrepreneurialCommunity = (LinearLayout) getActivity().findViewById(R.id.entrepreneurialCommunity);
        titlebar_layout.setOnClickListener(tvOnClick);
        serverpage_img.setOnClickListener(tvOnClick);
        recruit.setOnClickListener(tvOnClick);
        enterpriseService.setOnClickListener(tvOnClick);
        policyService.setOnClickListener(tvOnClick);
        tradeLeads.setOnClickListener(tvOnClick);
        entrepreneurialCommunity.setOnClickListener(tvOnClick);
        activitysheets.setOnClickListener(tvOnClick);

        // Saved info takes priority; the network is queried only when nothing has been stored yet.
        Map<String, String> map = SaveGetUserInfo.getMerchantsInfo(getActivity());
        if (map != null) {
            KjyID = map.get("KjyID");
            Img = map.get("Images");
            KjyName = map.get("KjyName");
            // Although init already runs on the main thread, posting defers setting the title and
            // starting the image load until the current callback returns.
            han.post(new Runnable() {
                @Override
                public void run() {
                    servicepage_titlebar.setText(KjyName);
                    ImageLoader.getInstance().displayImage("http://www.imagehost.example" + Img, serverpage_img);
                }
            });
        } else {
            // With nothing saved and no network, the fields stay null and the title and image are
            // left unset.
            if (IsNetWorkAvailable.checkNetWork(getActivity())) {
                title_progressbar.setVisibility(View.VISIBLE);
                new Thread(filterRunnable).start();
            }
        }

    }

    /**
     * 注册点击类别广播接收器
     **/
    private void registerBroadCast() {
        // Only broadcasts with exactly this action string reach choseMenuReceiver.
        IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseaction");
        choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(choseMenuReceiver, choseMenuFilter);
        }
    }

    private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // All three fields are replaced from the extras; a missing extra sets its field to
            // null.
            KjyName = intent.getStringExtra("subValue");
            KjyID = intent.getStringExtra("subId");
            Img = intent.getStringExtra("subImg");
            // The new selection is saved on a separate thread so the storage write does not block
            // onReceive; the thread reads the fields when it runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SaveGetUserInfo.saveMerchantsInfo(getActivity(), KjyID, KjyName, Img);
                }
            }).start();
            // For a receiver registered this way, onReceive runs on the main thread, so the title
            // is set directly, while the image load is posted to han.
            servicepage_titlebar.setText(KjyName);
            han.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://www.imagehost.example" + Img, serverpage_img);
                }
            });

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onActivityCreated and uses the same Activity, which
        // must still be attached here.
        getActivity().unregisterReceiver(choseMenuReceiver);
    }
}
