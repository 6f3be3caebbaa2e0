/*
 * Shows a menu of life services in which each of the two tiles hands a fixed web address to the
 * system as an ACTION_VIEW intent. Android then chooses the app that opens it, and the return area
 * simply finishes the activity.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvovel.app.merchantsnew.R;

public class LifeServiceActivity extends Activity{
    private RelativeLayout lifeservice_return;
    private LinearLayout cate;
    private LinearLayout traffic;
    /**
     * One shared listener serves all three views and dispatches on the clicked view's id.
     */
    private View.OnClickListener tvOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.lifeservice_return:
                    finish();
                    break;
                case R.id.cate:
                    Uri uri = Uri.parse("http://i.meituan.com");
                    // The system resolves the view intent; startActivity throws
                    // ActivityNotFoundException when no installed app can open an http address.
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    break;
                case R.id.traffic:
                    // The text after '#' is passed on unchanged and is read by the web page, not
                    // by this code.
                    Uri uri1 = Uri.parse("http://map.baidu.com/mobile/webapp/index/index/#index/index/foo=bar/vt=map");
                    Intent it1 = new Intent(Intent.ACTION_VIEW, uri1);
                    startActivity(it1);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchants_lifeservice);
        init();
    }

    private void init() {
        lifeservice_return = (RelativeLayout) findViewById(R.id.lifeservice_return);
        cate = (LinearLayout) findViewById(R.id.cate);
        traffic = (LinearLayout) findViewById(R.id.traffic);
        lifeservice_return.setOnClickListener(tvOnClick);
        cate.setOnClickListener(tvOnClick);
        traffic.setOnClickListener(tvOnClick);
    }
}
