/*
 * Shows one item whose price, title, description and image paths arrive as extras of the launching
 * Intent, above a paged list of rows that each show a phone number fetched from the server for the
 * item's ID. onCreate resets the page counter, init builds the views and header, and getDate fills
 * the header and, when the network is up, starts two background threads: one looks up the parent
 * and sub type names for item_type, the other loads the first page. Later pages come from pull-up
 * loading through onLoadMore. Background threads pass view updates to the main thread through
 * handler, and NowPage advances only after a non-empty page arrives. Tapping a row opens a call
 * popup for its number; the header buttons go back, open the edit screen, or show the header image
 * full-screen.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToMe;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.AccountNeedService;
import com.velvovel.app.merchantsnew.dao.ServiceIDAndName;
import com.velvovel.app.merchantsnew.daoimpl.AccountNeedServiceImp;
import com.velvovel.app.merchantsnew.daoimpl.ServiceIDAndNameImp;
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

public class MyRequirementDetailActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private TextView details_content, item_price, itemTitle, top_alter, item_type;
    private RequestAdapter adapter;
    private ArrayList<ADInfo> infos;
    private ImageView details_avatar;
    private CustomProgress customProgress;
    private RelativeLayout details_return;
    private XListView xListView;
    /**
     * Rows asked for per page; sent with NowPage to serverNeedForMe.
     */
    private final int PageRow = 10;
    private int SolutID;             //解决方案的ID
    private int ParentID;
    private String UnderName, ParentName;
    /**
     * Next page to request, starting at 1. Because it is static, every instance of this activity
     * shares it, so onCreate has to reset it.
     */
    private static int NowPage = 1;
    private ImageCycleView mAdView;
    //展示的List集合
    private List<HashMap<String, String>> requestList;
    private String TitleImag;
    private PopupWindow popupWindow;
    private String Tel;
    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the UI thread; the worker threads route their view updates through it.
     */
    final Handler handler = new Handler();
    /**
     * True while a load-more thread is running, so repeated pull-ups don't start overlapping
     * requests; it is cleared only on the main thread.
     */
    private boolean loadingMore = false;
    private AccountNeedService accountNeedService = new AccountNeedServiceImp();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrequirement_detail);
        // Without this reset a second opening would start from the page the previous instance
        // reached.
        if (NowPage != 1) {
            NowPage = 1;
        }
        init();
        // init must run first, because getDate writes into the header views that init looks up.
        getDate();
    }

    private void init() {
        Intent intent = getIntent();

        xListView = (XListView) findViewById(R.id.myrequest_detail_list);
        details_return = (RelativeLayout) findViewById(R.id.details_return);
        top_alter = (TextView) findViewById(R.id.top_alter);
        View headview = View.inflate(this, R.layout.myrequestdetai_head, null);
        details_avatar = (ImageView) headview.findViewById(R.id.details_avatar);
        mAdView = (ImageCycleView) headview.findViewById(R.id.ad_view);
        item_price = (TextView) headview.findViewById(R.id.item_price);
        itemTitle = (TextView) headview.findViewById(R.id.item_title);
        item_type = (TextView) headview.findViewById(R.id.item_type);
        details_content = (TextView) headview.findViewById(R.id.details_content);
        details_return.setOnClickListener(btnOnClick);
        top_alter.setOnClickListener(btnOnClick);
        details_avatar.setOnClickListener(btnOnClick);
        //设置XListView属性
        xListView.setPullLoadEnable(true);  //设置上拉加载可用
        xListView.setPullRefreshEnable(false); //关闭下拉刷新
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        // The header is added as non-selectable, so tapping it raises no item click.
        xListView.addHeaderView(headview, null, false);

        // The "Imgs" extra holds relative image paths joined by "-"; for example "a.jpg-b.jpg"
        // splits into two paths, while "a.jpg" gives one.
        imgUrls = intent.getStringExtra("Imgs").split("-");
        // Two or more paths show the sliding carousel; a single path shows only the static avatar
        // image.
        if (imgUrls.length >= 2) {
            details_avatar.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            infos = new ArrayList<ADInfo>();
            for (int i = 0; i < imgUrls.length; i++) {
                ADInfo info = new ADInfo();
                // Each relative path is prefixed with the server host to form a full URL.
                info.setUrl("http://www.app-server.example" + imgUrls[i]);
                infos.add(info);
            }
            mAdView.setImageResources(infos, mAdCycleViewListener);
        } else {
            mAdView.setVisibility(View.GONE);
            details_avatar.setVisibility(View.VISIBLE);

            // Posted rather than called directly, so the image load begins only after init has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://www.app-server.example" + intent.getStringExtra("Img"),
                            details_avatar);
                }
            });
            details_avatar.setOnClickListener(btnOnClick);
        }
    }

    /**
     * A carousel tap opens the pager screen with the whole "Imgs" string and the tapped position
     * as a string, so it can start on that image.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        public void onImageClick(ADInfo info, int position, View imageView) {
            Intent urlIntent = new Intent(MyRequirementDetailActivity.this,
                    ViewPagerActivity.class);
            urlIntent.putExtra("url", getIntent().getStringExtra("Imgs"));
            urlIntent.putExtra("num", String.valueOf(position));
            startActivity(urlIntent);
            overridePendingTransition(R.anim.activity_fade_in, 0);
        }

        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

    private void getDate() {
        Intent intent = getIntent();
        String Price = intent.getStringExtra("Price");
        String Title = intent.getStringExtra("Title");
        TitleImag = intent.getStringExtra("TitleImage");
        String Detail = intent.getStringExtra("Detail");
        // Integer.parseInt throws NumberFormatException if the "ID" extra is not a whole number.
        SolutID = Integer.parseInt(intent.getStringExtra("ID"));
        item_price.setText(Price + "元");
        details_content.setText(Detail);
        itemTitle.setText(Title);
        // Loads the "TitleImage" path into details_avatar whichever image branch init chose.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage("http://www.app-server.example" + TitleImag, details_avatar);  //加载顶部图片
            }
        });
        requestList = new ArrayList<HashMap<String, String>>();
        adapter = new RequestAdapter(this);
        // With no network the adapter is attached to the still empty list, so only the header
        // shows.
        if (IsNetWorkAvailable.checkNetWork(this)) {
            new Thread(getServiceID).start(); //根据解决方案找到所属行业和子行业
            // The progress dialog must be assigned before firstRunable starts, because that thread
            // dismisses it.
            customProgress = CustomProgress.show(this, "正在加载...", false, null);
            new Thread(firstRunable).start();
        } else {
            xListView.setAdapter(adapter);
        }
    }

    private Runnable getServiceID = new Runnable() {

        @Override
        public void run() {
            ServiceIDAndName serviceIDAndName = new ServiceIDAndNameImp();

            // Reads the ID from the Intent again; it is the same value as SolutID.
            int ID = Integer.parseInt(getIntent().getStringExtra("ID"));
            String result = serviceIDAndName.getCustomerNeedType(ID, MyRequirementDetailActivity.this, handler);

            if (result != null) {
                HashMap<String, String> map = JsonTools.serviceTypeJsonPare(result, MyRequirementDetailActivity.this, handler);
                UnderName = map.get("UnderName");
                // ParentID stays 0 until this line runs, which matters if the edit screen is
                // opened before the lookup ends.
                ParentID = Integer.parseInt(map.get("ParentID"));
                ParentName = map.get("ParentName");
                // The text view may be changed only on the UI thread, so the update goes through
                // handler.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        item_type.setText(ParentName + "-" + UnderName);
                    }
                });
            }
        }
    };

    private Runnable firstRunable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread, and NowPage is 1 here because onCreate reset it.
            String result = accountNeedService.serverNeedForMe(SolutID, NowPage, PageRow, MyRequirementDetailActivity.this, handler);
            customProgress.dismiss(); //去掉动画
            if (result != null) {
                List<HashMap<String, String>> dateList = JsonToMe.getServerForMe(result, MyRequirementDetailActivity.this, handler);
                if (dateList != null) {
                    if (dateList.size() > 0) {
                        // The rows go in before the adapter is attached, so the list shows them
                        // when setAdapter runs and needs no change notice.
                        requestList.addAll(dateList);
                        dateList.clear();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                xListView.setAdapter(adapter);
                                // Counted only after a non-empty page, so the next pull-up asks
                                // for page 2.
                                NowPage++;
                            }
                        });
                    } else {
                        // An empty first page still attaches the adapter, leaving just the header,
                        // and shows a toast saying nobody has responded yet.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                xListView.setAdapter(adapter);
                                Toast.makeText(MyRequirementDetailActivity.this, "暂无人来解决！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // A pull-up is ignored while another load is in progress or when there is no network.
        if (!loadingMore && IsNetWorkAvailable.checkNetWork(this)) {
            loadingMore = true;
            new Thread(loadmore).start();
        }
        // The footer's loading state ends at once, without waiting for the thread to finish.
        xListView.stopLoadMore();
    }

    private Runnable loadmore = new Runnable() {

        @Override
        public void run() {
            // Requests the page NowPage points at; after a first page of 10 rows that is page 2.
            String result = accountNeedService.serverNeedForMe(SolutID, NowPage, PageRow, MyRequirementDetailActivity.this, handler);
            if (result != null) {

                List<HashMap<String, String>> dateList = JsonToMe.getServerForMe(result, MyRequirementDetailActivity.this, handler);
                if (dateList != null) {
                    if (dateList.size() > 0) {
                        // Rows are appended on the main thread, the same thread where the adapter
                        // reads requestList, and then the list is redrawn.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestList.addAll(dateList);
                                dateList.clear();
                                adapter.notifyDataSetChanged();
                                NowPage++;
                            }
                        });
                    } else {
                        // An empty page means nothing is left; NowPage stays the same and a toast
                        // says everything is already loaded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyRequirementDetailActivity.this, "已经是全部啦!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            // Posted on every path, including a null result or an empty page, so a later pull-up
            // can try again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                }
            });
        }
    };

    /**
     * Adapter over requestList; each row shows the "Phone" value of its map.
     */
    private class RequestAdapter extends BaseAdapter {
        Context mcontext;

        private RequestAdapter(Context context) {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        private LayoutInflater mInflater = null;

        @Override
        public int getCount() {
            // The count matches requestList, so an empty list shows no rows.
            return requestList.size();
        }

        @Override
        public Object getItem(int position) {
            return requestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row's position as its ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RequestHolder holder;
            // A new row view is inflated only when no recycled view is given; a recycled one keeps
            // its holder in the tag, which saves a findViewById for each row.
            if (convertView == null) {
                holder = new RequestHolder();
                convertView = mInflater.inflate(R.layout.requestneed_item, null);

                holder.requestneed_phone = (TextView) convertView.findViewById(R.id.requestneed_phone);
                convertView.setTag(holder);
            } else {
                holder = (RequestHolder) convertView.getTag();
            }
            HashMap<String, String> map = requestList.get(position);
            holder.requestneed_phone.setText(map.get("Phone"));
            return convertView;
        }
    }

    class RequestHolder {
        TextView requestneed_phone;
    }

    /**
     * Starts as an empty array; init replaces it with the split "Imgs" paths.
     */
    private String[] imgUrls = new String[]{};

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions 0 and 1 are skipped, and position i maps to list entry i - 2, so position 2
        // opens the first entry.
        if (i > 1) {
            Tel = requestList.get(i - 2).get("Phone");
            // Tel keeps the tapped number for the popup's call button; btnOnClick is handed over
            // so the popup's buttons use the cases below.
            popupWindow = HandlePicture.showTelPopupWindow(view, this, btnOnClick, Tel);
        }
    }

    //主要为点击事件
    private View.OnClickListener btnOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles the header buttons and the call popup buttons in one place.
            switch (v.getId()) {
                case R.id.canclTel:
                    popupWindow.dismiss();
                    break;
                case R.id.doCall:  //拨打电话
                    popupWindow.dismiss();
                    // The call uses the Tel from the last tapped row.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Tel));
                    startActivity(callIntent);   //去拨打
                    break;
                case R.id.details_return:
                    finish();
                    break;
                case R.id.top_alter:
                    Intent alterIntent = new Intent(MyRequirementDetailActivity.this, MyRequirementAlterActivity.class);
                    //传值到alter页面
                    Bundle bundle = getIntent().getExtras();
                    // Passes on every extra this screen got, plus the looked-up type; ParentID
                    // goes as text, and it is "0" if the lookup has not finished.
                    alterIntent.putExtras(bundle);
                    alterIntent.putExtra("UnderName", UnderName);
                    alterIntent.putExtra("ParentID", ParentID + "");
                    alterIntent.putExtra("ParentName", ParentName);

                    startActivity(alterIntent);
                    break;
                case R.id.details_avatar:
                    Intent urlIntent = new Intent(MyRequirementDetailActivity.this,
                            SimpleSampleActivity.class);
                    // Sends the relative TitleImage path, without the host prefix used elsewhere.
                    urlIntent.putExtra("url", TitleImag);
                    startActivity(urlIntent);
                    overridePendingTransition(R.anim.activity_fade_in, 0);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending posts of the three task runnables from handler.
        handler.removeCallbacks(getServiceID);
        handler.removeCallbacks(loadmore);
        handler.removeCallbacks(firstRunable);
    }
}
