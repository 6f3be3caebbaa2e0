/*
 * Shows a merchant's profile from Intent extras, copying six text extras into TextViews and
 * showing either an auto-cycling ImageCycleView (two or more image paths) or a single ImageView.
 * onCreate binds the views in init and then fills them in setDate, which picks the image mode and
 * wires the shared click listener. Tapping an image opens a full-view screen: SimpleSampleActivity
 * for the single image, or ViewPagerActivity with the tapped position for a carousel item. The
 * carousel is started in onResume, and pushImageCycle is called in onPause and onDestroy.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

import java.util.ArrayList;

/**
 * 商家介绍展示页面
 *
 */
public class CompanyDetailActivity extends Activity {

    /**
     * Built with the activity on the main thread, so the single-image load posted to it runs on
     * the UI thread after setDate has returned.
     */
    Handler handler = new Handler();
    private TextView company_name, company_introduce, company_type, company_corporation, company_phone, company_address;
    private RelativeLayout company_return;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView company_img;
    /**
     * Single image path from the "Img" extra; it is prefixed with the image host when displayed,
     * but passed unprefixed as "url" to SimpleSampleActivity.
     */
    private String Img;
    private ImageCycleView mAdView;
    private ArrayList<ADInfo> infos;
    /**
     * Relative image paths split from the "Imgs" extra; their count decides between carousel and
     * single image.
     */
    private String[] imgUrls = new String[]{};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_detail);
        init();
        // init must run first, because setDate writes into the views that init looks up.
        setDate();
    }

    private void init() {
        company_img = (ImageView) findViewById(R.id.company_img);
        company_name = (TextView) findViewById(R.id.company_name);
        company_introduce = (TextView) findViewById(R.id.company_introduce);
        company_type = (TextView) findViewById(R.id.company_type);
        company_corporation = (TextView) findViewById(R.id.company_corporation);
        company_phone = (TextView) findViewById(R.id.company_phone);
        company_address = (TextView) findViewById(R.id.company_address);
        company_return = (RelativeLayout) findViewById(R.id.company_return);
        mAdView = (ImageCycleView) findViewById(R.id.ad_view);
    }

    private void setDate() {
        Intent intent = getIntent();
        company_name.setText(intent.getStringExtra("CompanyName"));
        company_introduce.setText(intent.getStringExtra("Detail"));
        company_type.setText(intent.getStringExtra("CompanyType"));
        company_corporation.setText(intent.getStringExtra("Faren"));
        company_phone.setText(intent.getStringExtra("Tel"));
        company_address.setText(intent.getStringExtra("Address"));
        /////////////////////////////////上一页传过来的图片地址
        Img = intent.getStringExtra("Img");
        // "Imgs" holds dash-separated relative paths: "a.jpg-b.jpg" splits into two entries and
        // selects the carousel, while "a.jpg" or an empty string gives one entry and falls to the
        // single-image branch. The extra must be present, since split is called on it directly.
        imgUrls = intent.getStringExtra("Imgs").split("-");
        if (imgUrls.length >= 2) {
            mAdView.setVisibility(View.VISIBLE);
            company_img.setVisibility(View.GONE);

            infos = new ArrayList<ADInfo>();
            for (int i = 0; i < imgUrls.length; i++) {
                ADInfo info = new ADInfo();
                // Each path gets the fixed host prefix, and its content label is "top-->" plus its
                // index, e.g. "top-->0" for the first.
                info.setUrl("http://www.images.example" + imgUrls[i]);
                info.setContent("top-->" + i);
                infos.add(info);
            }
            // One listener object serves both taps on a carousel image and the loading of each
            // image into its view.
            mAdView.setImageResources(infos, mAdCycleViewListener);
        } else {
            mAdView.setVisibility(View.GONE);
            company_img.setVisibility(View.VISIBLE);

            //点击商家图片，查看大图
            company_img.setOnClickListener(btnOnClick);
            //通过Handler在加载图片
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The single image is loaded through the same host prefix as the carousel
                    // images.
                    imageLoader.displayImage("http://www.images.example" + Img, company_img);
                }
            });
        }

        // The return button is wired in both branches and finishes the activity.
        company_return.setOnClickListener(btnOnClick);
    }

    /**
     * Shared by the single image and the return button; it dispatches on the clicked view's id.
     */
    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.company_img:
                    //实例化Intent
                    Intent urlIntent = new Intent(CompanyDetailActivity.this, SimpleSampleActivity.class);
                    //意图对象：存入String数据
                    urlIntent.putExtra("url", Img);
                    //附加方式 带入下个Activity
                    startActivity(urlIntent);
                    // Fades the incoming screen in; 0 gives the outgoing screen no exit animation.
                    overridePendingTransition(R.anim.activity_fade_in, 0);
                    break;
                case R.id.company_return:
                    finish();
                    break;
            }
        }
    };
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            //实例化Intent
            Intent urlIntent = new Intent(CompanyDetailActivity.this, ViewPagerActivity.class);
            //意图对象：存入String数据
            urlIntent.putExtra("url", getIntent().getStringExtra("Imgs"));
            // The whole unsplit, unprefixed "Imgs" string is sent, with the tapped index as text,
            // e.g. "1" for the second image.
            urlIntent.putExtra("num", String.valueOf(position));
            //附加方式 带入下个Activity
            startActivity(urlIntent);
            overridePendingTransition(R.anim.activity_fade_in, 0);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Each carousel image is fetched through the shared ImageLoader singleton.
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    @Override
    protected void onResume() {
        // Cycling is started on every return to the foreground, including when the carousel is
        // hidden in single-image mode.
        super.onResume();
        //开始轮播
        mAdView.startImageCycle();
    }

    @Override
    protected void onPause() {
        // Cycling is paused whenever the activity leaves the foreground.
        super.onPause();
        //暂停轮播
        mAdView.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止轮播
        mAdView.pushImageCycle();
    }
}
