/*
 * Hosts a services list and a demands list in one container and switches between them from two
 * tabs, with one of the two always shown. serviceFragment records which list is shown, so the tab
 * handler and the broadcast receiver both start from it. onCreate wires the views, shows the
 * services list, and registers the receiver; onDestroy unregisters it. A selection picked in
 * ChoseServiceActivity comes back as a broadcast, which updates the title and SubMenuInfo and
 * rebuilds the shown list. The add button opens a popup whose two items start the publish-service
 * or publish-requirement screens.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SubMenuInfo;
import com.velvovel.app.merchantsnew.module.commission.PublishRequirementActivity;
import com.velvovel.app.merchantsnew.module.commission.PublishServiceActivity;

public class EnterpriseServiceActivity extends Activity {
    private RelativeLayout enterpriseservice_return;
    private RelativeLayout titlebar_layout;
    private TextView servicepage_titlebar;
    private TextView service_add;
    private TextView service;
    private ImageView img_left;
    private TextView demand;
    private ImageView img_right;
    /**
     * Rebuilt on each tap of service_add, so the popup item handlers always dismiss the one most
     * recently shown.
     */
    private PopupWindow popupWindow;


    private FragmentManager fragmentManager;//碎片管理器
    private EnterpriseServiceListFragment enterpriseServiceListFragment;
    private EnterpriseDemandListFragment enterpriseDemandListFragment;
    /**
     * Holds whichever list fragment is shown; the instanceof tests in tvClick and the receiver
     * read it to decide what to hide, show or replace.
     */
    private Fragment serviceFragment;

    private DisplayImageOptions options;

    /**
     * Shared by the back button, the title bar, the add button and the two popup items, which are
     * told apart by view id.
     */
    private OnClickListener choseOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.enterpriseservice_return:
                finish();
                break;
            case R.id.titlebar_layout:
                // The chooser screen opens only when a connection is present; otherwise a short
                // toast is shown and nothing else happens.
                if (IsNetWorkAvailable.isNetWorkConnected(EnterpriseServiceActivity.this)) {
                    Intent PIntent = new Intent(EnterpriseServiceActivity.this, ChoseServiceActivity.class);
                    startActivity(PIntent);
                    // 实现过渡动画
                    overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                } else {
                    Toast.makeText(EnterpriseServiceActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.service_add:
                showPopupWindow(v);
                break;
            case R.id.add_server:
                // Dismissing first also runs the popup's dismiss listener, which restores full
                // window brightness before the next screen starts.
                popupWindow.dismiss();
                Intent serviceIntent = new Intent(EnterpriseServiceActivity.this, PublishServiceActivity.class);
                startActivity(serviceIntent);
                break;
            case R.id.add_demand:
                popupWindow.dismiss();
                Intent requirementIntent = new Intent(EnterpriseServiceActivity.this, PublishRequirementActivity.class);
                startActivity(requirementIntent);
                break;
            default:
                break;
            }
        }
    };

    private OnClickListener tvClick = new OnClickListener() {
        @Override
        public void onClick(View v) {  //须同时两个fragment处于hide状态，满足条件才show其中一个fragment，否则两个fragment会重叠。满足条件：至少执行一次switch中case。
        	// A transaction is begun and committed on every tap. When the tapped tab is already
        	// shown, neither case adds any operation, so an empty transaction is committed.
        	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        	switch (v.getId()) {
        		case R.id.service:
        			// Acts only when the demands list is shown. For example, on the demands tab a
        			// tap on service highlights tab 0, hides the demands fragment, then adds the
        			// services fragment or shows the existing one.
        			if (serviceFragment instanceof EnterpriseDemandListFragment) { //服务广场Fragment是Fragment的子类，是否是其实例。
        				selection(0);
        				if (enterpriseServiceListFragment == null) {
        					enterpriseServiceListFragment = new EnterpriseServiceListFragment();
        					// The first switch adds the fragment and later switches only show it
        					// again, so each list is created once and kept hidden rather than
        					// removed.
        					fragmentTransaction.hide(serviceFragment).add(R.id.fragment_list_servicepage,enterpriseServiceListFragment);
        				}else {
                        	fragmentTransaction.hide(serviceFragment).show(enterpriseServiceListFragment);
        				}
        				serviceFragment = enterpriseServiceListFragment;
        			}
        			break;
        		case R.id.demand:
        			if (serviceFragment instanceof EnterpriseServiceListFragment) {
        				selection(1);
        				if (enterpriseDemandListFragment == null) {
        					enterpriseDemandListFragment = new EnterpriseDemandListFragment();
        					fragmentTransaction.hide(serviceFragment).add(R.id.fragment_list_servicepage,enterpriseDemandListFragment);
						}
        				else{
        					fragmentTransaction.hide(serviceFragment).show(enterpriseDemandListFragment);
        				}
        				serviceFragment = enterpriseDemandListFragment;
        			}
        			break;  
        	}
        	fragmentTransaction.commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, since defaultFragment() always builds the list anew,
        // as the title and menu id below are reset too.
        super.onCreate(null);
        setContentView(R.layout.merchants_enterpriseservice);
        options = ImgOptions.getOptions();
        init();
        defaultFragment();
        servicepage_titlebar.setText("办公选址");
        // Paired with the default title set just above; the receiver overwrites both when a new
        // menu entry is chosen.
        SubMenuInfo.setSId(2);
        // Registered after defaultFragment, because the receiver reads fragmentManager and
        // serviceFragment, which are only set there.
        registerBroadCast();
    }

    /**
     * 控件初始化
     */
    private void init() {
        enterpriseservice_return = (RelativeLayout) findViewById(R.id.enterpriseservice_return);
        titlebar_layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        servicepage_titlebar = (TextView) findViewById(R.id.servicepage_titlebar);
        service_add = (TextView) findViewById(R.id.service_add);
        service = (TextView) findViewById(R.id.service);
        img_left = (ImageView) findViewById(R.id.img_left);
        demand = (TextView) findViewById(R.id.demand);
        img_right = (ImageView) findViewById(R.id.img_right);

        enterpriseservice_return.setOnClickListener(choseOnClick);
        titlebar_layout.setOnClickListener(choseOnClick);
        service_add.setOnClickListener(choseOnClick);
        service.setOnClickListener(tvClick);
        demand.setOnClickListener(tvClick);

    }

    @SuppressWarnings("deprecation")
    private void showPopupWindow(View view) {
        // The popup content is inflated anew on each call, and its two items reuse choseOnClick.
        View contentView = LayoutInflater.from(this).inflate(R.layout.add_server_popupwindow, null);
        TextView add_server = (TextView) contentView.findViewById(R.id.add_server);
        add_server.setOnClickListener(choseOnClick);
        TextView add_demand = (TextView) contentView.findViewById(R.id.add_demand);
        add_demand.setOnClickListener(choseOnClick);


        // 设置好参数之后再show
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is shown; the dismiss
        // listener below resets it to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!popupWindow.isShowing()) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            }
        });
        // Anchors the popup below the tapped add button.
        popupWindow.showAsDropDown(view);
        popupWindow.update();
    }

    /**
     * Must run after init, because selection changes the tab views, and before any tab tap or
     * broadcast, because it sets fragmentManager.
     */
    private void defaultFragment() {//默认后选择第一个fragment（服务）
        selection(0);
        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        enterpriseServiceListFragment = new EnterpriseServiceListFragment();
        fragmentTransaction.add(R.id.fragment_list_servicepage, enterpriseServiceListFragment);
        // Starts the shared state on the services list, so the first tap on the demand tab passes
        // its instanceof test.
        serviceFragment = enterpriseServiceListFragment;
        fragmentTransaction.commit();
    }

    /**
     * 注册选择服务选项内容广播
     */
    private void registerBroadCast() {
        IntentFilter choseMenuFilter = new IntentFilter("com_velvovel_app_android_choseaction2");
        choseMenuFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, a receiver registered at runtime must say whether it is exported,
            // and registering without a flag throws there.
            registerReceiver(choseMenuReceiver, choseMenuFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(choseMenuReceiver, choseMenuFilter);
        }
    }

    private BroadcastReceiver choseMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取返回的值创建相应的Fragment
            int subId = Integer.parseInt(intent.getStringExtra("subId"));
            servicepage_titlebar.setText(intent.getStringExtra("subValue"));
            SubMenuInfo.setSId(subId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only the shown list is replaced by a new instance, which picks up the new selection.
            // The other list, if it was created earlier and hidden, is left as it is.
            if (serviceFragment instanceof EnterpriseServiceListFragment) {
                enterpriseServiceListFragment = new EnterpriseServiceListFragment();
                transaction.remove(serviceFragment).add(R.id.fragment_list_servicepage, enterpriseServiceListFragment);
                serviceFragment = enterpriseServiceListFragment;
            } else if (serviceFragment instanceof EnterpriseDemandListFragment) {
                enterpriseDemandListFragment = new EnterpriseDemandListFragment();
                transaction.remove(serviceFragment).add(R.id.fragment_list_servicepage, enterpriseDemandListFragment);
                serviceFragment = enterpriseDemandListFragment;
            }
            // The broadcast can arrive while another activity is in front, after this one has
            // saved its state; plain commit would then throw IllegalStateException.
            transaction.commitAllowingStateLoss();
        }
    };

    /**
     * Highlights one tab and shows its indicator image. Index 0 is services and 1 is demands; any
     * other value changes nothing.
     */
    private void selection(int i){
    	switch (i) {
		case 0:
			service.setTextColor(getResources().getColor(R.color.textcolor1));
			demand.setTextColor(getResources().getColor(R.color.textcolor2));
			img_left.setVisibility(View.VISIBLE);
			img_right.setVisibility(View.INVISIBLE);
			break;
		case 1:
			service.setTextColor(getResources().getColor(R.color.textcolor2));
			demand.setTextColor(getResources().getColor(R.color.textcolor1));
			img_left.setVisibility(View.INVISIBLE);
			img_right.setVisibility(View.VISIBLE);
			break;
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so the receiver stops getting broadcasts once
        // the activity is destroyed.
        unregisterReceiver(choseMenuReceiver);// 解除注册
    }
}
