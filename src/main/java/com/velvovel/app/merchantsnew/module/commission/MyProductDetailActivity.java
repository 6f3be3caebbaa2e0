/*
 * Shows one product's details, passed in through the launching Intent, and below them a paged list
 * of the product's buyers' phone numbers loaded on background threads. init builds the header view
 * and the list, then setDate fills the header from the Intent extras. setDate picks either an
 * image carousel or a single image from the "Imgs" extra and, when the network is up, starts the
 * first page load. load and loadmore fetch a page using the shared NowPage and PageRow, parse it,
 * and post list changes back through handler. Tapping a buyer row opens a call popup whose buttons
 * are handled by btnOnClick.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.dao.MyBuyer;
import com.velvovel.app.merchantsnew.daoimpl.MyBuyerImp;
import com.velvovel.app.merchantsnew.doman.HandlePicture;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;
import com.velvovel.app.merchantsnew.ui.imagesilde.ADInfo;
import com.velvovel.app.merchantsnew.ui.imagesilde.ImageCycleView;
import com.velvovel.app.merchantsnew.ui.imagezoom.SimpleSampleActivity;
import com.velvovel.app.merchantsnew.ui.imagezoom.ViewPagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The load-more callback from XListView comes back here through IXListViewListener, so the list
 * and the paging runnables all live in this class.
 */
public class MyProductDetailActivity extends ListActivity implements XListView.IXListViewListener {

    private RelativeLayout details_return;
    private TextView top_alter;
    private TextView detail_price;
    private TextView detail_type;
    private TextView detail_company;
    private TextView details_content;


    // 轮播
    private ImageCycleView mAdView;
    // 轮播
    private ArrayList<ADInfo> infos;
    private ImageView details_avatar;
    private TextView details_name;
    private PopupWindow popupWindow;

    /**
     * Phone number of the buyer row tapped last; the doCall branch reads it when the popup's call
     * button fires.
     */
    private String Tel;

    private XListView xListView;
    private List<HashMap<String, String>> buyerList;
    private MyBuyerAdapter adapter;
    /**
     * Product id parsed from the "ID" extra and sent with every page request.
     */
    private int ID;

    /**
     * Static, so one value is shared by every instance of this screen; init resets it to 1 so each
     * newly opened screen starts from the first page.
     */
    private static int NowPage = 1;
    /**
     * Number of buyers requested per page.
     */
    private final int PageRow = 10;

    private CustomProgress customProgress;
    /**
     * Buyer data source, called only from the worker threads started in setDate and onLoadMore.
     */
    MyBuyer myBuyer = new MyBuyerImp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myproduct_detail);
        init();
        setDate();
    }

    private void init() {
        // The header is inflated without a parent and added to the list before any adapter is set;
        // older Android versions reject addHeaderView after setAdapter.
        View headview = View.inflate(MyProductDetailActivity.this, R.layout.myproductdetail_head, null);
        details_return = (RelativeLayout) findViewById(R.id.details_return);
        top_alter = (TextView) findViewById(R.id.top_alter);
        details_avatar = (ImageView) headview.findViewById(R.id.details_avatar);
        details_name = (TextView) headview.findViewById(R.id.details_name);
        detail_price = (TextView) headview.findViewById(R.id.detail_price);
        detail_type = (TextView) headview.findViewById(R.id.detail_type);
        detail_company = (TextView) headview.findViewById(R.id.detail_company);
        details_content = (TextView) headview.findViewById(R.id.details_content);

        mAdView = (ImageCycleView) headview.findViewById(R.id.ad_view);
        if(NowPage != 1)
            NowPage = 1;
        xListView = (XListView) getListView();
        xListView.addHeaderView(headview);
        // Load-more is on and pull-to-refresh is off, so only onLoadMore drives paging.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        buyerList = new ArrayList<HashMap<String, String>>();
        // The adapter reads buyerList directly, so the list must exist before the adapter is
        // attached.
        adapter = new MyBuyerAdapter(MyProductDetailActivity.this);
    }

    private void setDate() {
        Intent intent = getIntent();
        // Integer.parseInt throws NumberFormatException if the "ID" extra is missing or not
        // numeric.
        ID = Integer.parseInt(intent.getStringExtra("ID"));
        details_name.setText(intent.getStringExtra("Name"));
        detail_price.setText(intent.getStringExtra("Price"));
        detail_type.setText(intent.getStringExtra("ProductName"));
        detail_company.setText(intent.getStringExtra("CompanyName"));
        details_content.setText(intent.getStringExtra("Detail"));

        // Paths are split on "-": for example "/a.jpg-/b.jpg" gives two entries and a carousel,
        // while a single path gives length 1 and the single image from the "Img" extra.
        imgUrls = intent.getStringExtra("Imgs").split("-");
        if (imgUrls.length >= 2) {
            details_avatar.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            infos = new ArrayList<ADInfo>();
            for (int i = 0; i < imgUrls.length; i++) {
                ADInfo info = new ADInfo();
                // Each stored path is relative and is appended to the server base address.
                info.setUrl("http://www.server.example" + imgUrls[i]);
                infos.add(info);
            }
            mAdView.setImageResources(infos, mAdCycleViewListener);
        } else {
            mAdView.setVisibility(View.GONE);
            details_avatar.setVisibility(View.VISIBLE);
            // The image load is posted to the main-thread handler, so it runs after onCreate
            // returns.
            handler.post(new Runnable(){
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://www.server.example" + intent.getStringExtra("Img"), details_avatar);
                }
            });
            // The avatar is clickable only in the single-image case; the carousel has its own
            // click callback.
            details_avatar.setOnClickListener(btnOnClick);
        }
        details_return.setOnClickListener(btnOnClick);
        top_alter.setOnClickListener(btnOnClick);
        // Without a network the empty list gets its adapter and no page is requested.
        if (IsNetWorkAvailable.checkNetWork(this)) {
            // show the progress before the loader thread may dismiss it
            customProgress = CustomProgress.show(MyProductDetailActivity.this, "正在加载服务...", false, null);
            new Thread(load).start();
        } else
            xListView.setAdapter(adapter);
    }

    /**
     * Starts as an empty array and is replaced in setDate.
     */
    private String[] imgUrls = {};

    /**
     * 轮播监听
     **/
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // The zoom screen receives the whole unsplit "Imgs" string and the tapped index as a
            // string, so it can page through every image starting at the one tapped.
            Intent urlIntent = new Intent(MyProductDetailActivity.this, ViewPagerActivity.class);
            urlIntent.putExtra("url", getIntent().getStringExtra("Imgs"));
            urlIntent.putExtra("num", String.valueOf(position));
            startActivity(urlIntent);
            overridePendingTransition(R.anim.activity_fade_in, 0);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // mAdView exists in both the carousel and the single-image layout, so these calls run
        // whichever one is visible.
        mAdView.startImageCycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdView.pushImageCycle();
        handler.removeCallbacks(load);
        handler.removeCallbacks(loadmore);
    }

    /**
     * One listener serves the header buttons, the avatar and the two buttons of the call popup
     * built in onListItemClick.
     */
    View.OnClickListener btnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.details_return:
                    finish();
                    break;
                case R.id.top_alter:
                    Intent alterIntent = new Intent(MyProductDetailActivity.this, MyProductAlterActivity.class);
                    Bundle bundle = getIntent().getExtras();
                    // All extras are forwarded unchanged, so the edit screen sees the same fields
                    // this screen was opened with.
                    alterIntent.putExtras(bundle);
                    startActivity(alterIntent);

                    break;
                case R.id.details_avatar:
                    Intent urlIntent = new Intent(MyProductDetailActivity.this, SimpleSampleActivity.class);
                    urlIntent.putExtra("url", getIntent().getStringExtra("Img"));
                    startActivity(urlIntent);
                    overridePendingTransition(R.anim.activity_fade_in, 0);
                    break;
                case R.id.canclTel:
                    popupWindow.dismiss();
                    break;
                case R.id.doCall:
                    popupWindow.dismiss();
                    // ACTION_CALL dials straight away rather than opening the dialer, which needs
                    // the CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Tel));
                    startActivity(callIntent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // Offline, the load-more footer is stopped at once so it does not keep spinning.
        if (IsNetWorkAvailable.checkNetWork(this)) {
            new Thread(loadmore).start();
        } else
            xListView.stopLoadMore();
    }

    /**
     * Loads the first page on a worker thread. A null response or a null parse leaves the list
     * untouched and no adapter is set. A non-empty page replaces buyerList's contents; an empty
     * page attaches the empty adapter and shows a toast.
     */
    private Runnable load = new Runnable() {

        @Override
        public void run() {
            String result;
            result = myBuyer.listMyBuyer(ID, NowPage, PageRow, MyProductDetailActivity.this, handler);
            // The progress dialog is dismissed before the result is checked, so it also closes
            // when the request fails.
            customProgress.dismiss();
            if (result != null) {

                List<HashMap<String, String>> dateList = JsonToProducts.getBuyerList(
                        result, MyProductDetailActivity.this, handler);
                if (dateList != null) {
                    if (buyerList.size() > 0)
                        buyerList.clear();
                    if (dateList.size() > 0) {
                        buyerList.addAll(dateList);
                        dateList.clear();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                xListView.setAdapter(adapter);
                                // NowPage moves from 1 to 2 only after a non-empty first page, so
                                // the next load-more asks for page 2.
                                NowPage++;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setListAdapter(adapter);
                                Toast.makeText(MyProductDetailActivity.this, "暂无买家信息！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

        }
    };

    /**
     * Appends the next page. The footer is stopped first whatever the result; an empty page shows
     * a toast and leaves NowPage unchanged, so a later load-more asks for the same page again.
     */
    private Runnable loadmore = new Runnable() {

        @Override
        public void run() {
            String result;
            result = myBuyer.listMyBuyer(ID, NowPage, PageRow, MyProductDetailActivity.this, handler);
            handler.post(new Runnable() {
                @Override
                public void run() {// 停止刷新
                    xListView.stopLoadMore();
                }
            });
            if (result != null) {

                List<HashMap<String, String>> dateList = JsonToProducts.getBuyerList(
                        result, MyProductDetailActivity.this, handler);
                if (dateList != null) {
                    if (dateList.size() > 0) {
                        // The append, the adapter notification and the page increment all run
                        // together on the main thread, so the list never changes between a count
                        // change and its notification.
                        final List<HashMap<String, String>> rows = dateList;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                buyerList.addAll(rows);
                                rows.clear();
                                adapter.notifyDataSetChanged();
                                NowPage++;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyProductDetailActivity.this, "没有更多数据",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

        }
    };

    /**
     * Created during field initialisation on the main thread, so it is bound to the main looper
     * and every post from the worker threads runs on the UI thread.
     */
    final Handler handler = new Handler();


    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    class MyBuyerHolder {
        TextView mybuyer_item_tel;
    }

    /**
     * Reads buyerList live, so getCount follows the list's current size, and each row shows only
     * the "Tel" value.
     */
    public class MyBuyerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
        Context mcontext;

        public MyBuyerAdapter(Context context) {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return buyerList.size();
        }

        @Override
        public Object getItem(int position) {
            return buyerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyBuyerHolder holder;
            // A row view is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag.
            if (convertView == null) {
                holder = new MyBuyerHolder();
                convertView = mInflater.inflate(R.layout.mybuyer_item, null);
                holder.mybuyer_item_tel = (TextView) convertView.findViewById(R.id.mybuyer_item_tel);
                convertView.setTag(holder);
            } else {
                holder = (MyBuyerHolder) convertView.getTag();
            }
            HashMap<String, String> map = buyerList.get(position);
            holder.mybuyer_item_tel.setText(map.get("Tel"));
            return convertView;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The first two list positions are not buyer rows, so position 2 maps to buyerList index
        // 0, position 3 to index 1, and taps on positions 0 and 1 do nothing.
        if (position > 1) {
            Tel = buyerList.get(position - 2).get("Tel");
            popupWindow = HandlePicture.showTelPopupWindow(v, MyProductDetailActivity.this, btnOnClick, Tel);
        }
    }


}
