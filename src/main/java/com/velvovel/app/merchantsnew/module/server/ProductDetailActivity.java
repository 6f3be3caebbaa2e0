/*
 * Shows one product's name, price, description and pictures, all taken from the extras of the
 * launching intent. When the "Imgs" extra holds two or more paths they go into a cycling
 * ImageCycleView, and otherwise the single "Img" path is loaded into one ImageView. Tapping a
 * picture opens a zoom viewer: ViewPagerActivity for the carousel, SimpleSampleActivity for the
 * single image. The two lead buttons open LeavePhoneActivity with this product's ID. onResume,
 * onPause and onDestroy start and hold the image cycle.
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

public class ProductDetailActivity extends Activity {

    private RelativeLayout details_return;
    private ImageCycleView mAdView;
    private ArrayList<ADInfo> infos;
    private TextView details_name;
    private TextView details_content;
    private TextView detail_price;
    private ImageView details_avatar;
    private String Img;
    private TextView product_need;
    private TextView product_daili;
    /**
     * Starts as an empty array so the field is never null, and setDate replaces it with the split
     * "Imgs" extra.
     */
    private String[] imgUrls = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        init();
        setDate();
    }

    private void init() {
        details_return = (RelativeLayout) findViewById(R.id.details_return);
        details_avatar = (ImageView) findViewById(R.id.details_avatar);
        details_name = (TextView) findViewById(R.id.details_name);
        detail_price = (TextView) findViewById(R.id.detail_price);
        details_content = (TextView) findViewById(R.id.details_content);
        product_need = (TextView) findViewById(R.id.product_need);
        product_daili = (TextView) findViewById(R.id.product_daili);
        mAdView = (ImageCycleView) findViewById(R.id.ad_view);
    }

    private void setDate() {
        // This handler is created but not used anywhere below.
        Handler handler = new Handler();
        Intent intent = getIntent();
        details_name.setText(intent.getStringExtra("Name"));
        detail_price.setText(intent.getStringExtra("Price"));
        details_content.setText(intent.getStringExtra("Detail"));
        Img = intent.getStringExtra("Img"); //图片详情
        // Paths arrive joined by "-", so "/a.jpg-/b.jpg" splits into two entries, while a value
        // without "-" gives a one-element array. The launching intent must carry "Imgs", because
        // split is called on it directly.
        imgUrls = intent.getStringExtra("Imgs").split("-"); //图片集合
        // Two or more paths show the carousel and hide the single image. One path falls through to
        // the else branch, which shows "Img" instead.
        if (imgUrls.length >= 2) {
            details_avatar.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            infos = new ArrayList<ADInfo>();
            for (int i = 0; i < imgUrls.length; i++) {
                ADInfo info = new ADInfo();
                // Each stored path is relative and gets the same host prefix that the single-image
                // branch uses.
                info.setUrl("http://www.shop.example" + imgUrls[i]);
                info.setContent("top-->" + i);
                infos.add(info);
            }
            // The listener passed here supplies both the click handling and the image loading for
            // each slide.
            mAdView.setImageResources(infos, mAdCycleViewListener);
        } else {
            mAdView.setVisibility(View.GONE);
            details_avatar.setVisibility(View.VISIBLE);
            // The avatar click listener is attached only in this branch, so the details_avatar
            // case in btnOnClick can only fire when a single image is shown.
            details_avatar.setOnClickListener(btnOnClick);
            ImageLoader.getInstance().displayImage("http://www.shop.example" + Img, details_avatar);
        }
        details_return.setOnClickListener(btnOnClick);
        product_need.setOnClickListener(btnOnClick);
        product_daili.setOnClickListener(btnOnClick);
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        public void onImageClick(ADInfo info, int position, View imageView) {
            Intent intent = new Intent(ProductDetailActivity.this, ViewPagerActivity.class);
            // Passes the raw dash-joined "Imgs" string, not the prefixed slide URLs, along with
            // the tapped position as a String.
            intent.putExtra("url", getIntent().getStringExtra("Imgs"));
            intent.putExtra("num", String.valueOf(position));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, 0);
        }

        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// ImageLoader加载图片
        }
    };

    private View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.details_return:
                    finish();
                    break;
                case R.id.details_avatar:  //单张图片放大
                    intent = new Intent(ProductDetailActivity.this,
                            SimpleSampleActivity.class);
                    // Sends the unprefixed "Img" path, the same way the carousel branch sends
                    // unprefixed paths.
                    intent.putExtra("url", Img);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_fade_in, 0);
                    break;
                case R.id.product_need:
                    intent = new Intent(ProductDetailActivity.this, LeavePhoneActivity.class);
                    // Both lead buttons forward this product's "ID" extra. They differ only in the
                    // title text and in sign, which is 1 for needing the product and 2 for
                    // becoming an agent.
                    intent.putExtra("ID", getIntent().getStringExtra("ID"));
                    intent.putExtra("TiTle", "需要产品");
                    intent.putExtra("sign", 1);
                    startActivity(intent);
                    break;
                case R.id.product_daili:
                    intent = new Intent(ProductDetailActivity.this, LeavePhoneActivity.class);
                    intent.putExtra("ID", getIntent().getStringExtra("ID"));
                    intent.putExtra("TiTle", "我要代理");
                    intent.putExtra("sign", 2);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, even when setDate hid the carousel in the single-image case.
        mAdView.startImageCycle();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart to startImageCycle in onResume. It is called again in onDestroy.
        mAdView.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.pushImageCycle();
    }

}
