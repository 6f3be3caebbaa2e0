/*
 * Shows a paged list of bus routes for an ID passed in the launching intent, fetching each page on
 * a background thread and applying it on the main thread through one Handler. init resets the page
 * counter, starts the first fetch and wires up the return button and the list's refresh, load-more
 * and click callbacks. A first-page fetch replaces alllist and installs a new adapter, while
 * load-more appends to that same alllist and notifies the existing adapter. NowPage is shared
 * state: each successful page advances it by one, and refresh or init set it back to 1.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.dao.GetInfoByKjyID;
import com.velvovel.app.merchantsnew.daoimpl.GetInfoByKjyIDImp;
import com.velvovel.app.merchantsnew.listview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BusListActivity extends Activity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private XListView xListView;
    private BusListnAdapter adapter;
    private RelativeLayout buslist_return;
    /**
     * Page size sent with every request; together with NowPage it selects which page of rows the
     * server returns.
     */
    final int PageRow = 10;
    /**
     * Next page to request. It is static, so it is shared by every instance of this screen and can
     * keep a value from an earlier visit.
     */
    private static int NowPage = 1;
    /**
     * Set before a load-more thread starts and cleared on the main thread when that thread ends,
     * so a second pull during a load starts no new thread.
     */
    private boolean loadingMore = false;
    /**
     * buslist holds the latest first-page result, alllist the rows the adapter shows, and morelist
     * the latest extra page.
     */
    List<HashMap<String, String>> buslist;
    List<HashMap<String, String>> alllist;
    List<HashMap<String, String>> morelist;
    int KjyID = 0;
    final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.buslist);
        // 接受上一个页面传过来的KJYID
        Intent intent = getIntent();
        String res = intent.getStringExtra("kjyID");
        // Integer.parseInt throws NumberFormatException if the extra is absent or not a number.
        KjyID = Integer.parseInt(res);
        System.out.println("_______________>" + KjyID);
        init();
    }

    // 初始化
    private void init() {
        // Needed because NowPage is static and may still hold a later page number from a previous
        // visit.
        if (NowPage != 1) {
            NowPage = 1;
        }
        alllist = new ArrayList<HashMap<String, String>>();
        // The fetch starts before the views below are looked up. Its results are applied through
        // handler.post, which runs on the main thread only after onCreate returns, so xListView is
        // assigned by then.
        new Thread(listbusRunnable).start();
        buslist_return = (RelativeLayout) findViewById(R.id.buslist_return);
        buslist_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BusListActivity.this.finish();
            }
        });
        xListView = (XListView) findViewById(R.id.bus_list);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
    }

    /**
     * 更新数据
     */
    Runnable listbusRunnable = new Runnable() {
        @Override
        public void run() {
            GetInfoByKjyID getbuslist = new GetInfoByKjyIDImp();
            String busresult = getbuslist.getBusList(KjyID, NowPage, PageRow,
                    BusListActivity.this, handler);
            if (busresult != null) {
                buslist = JsonToVectorService.getBusList(busresult,
                        BusListActivity.this, handler);
                if (buslist == null) {
                    return;
                }
                if (buslist.size() != 0) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            alllist.clear();// 清空数据
                            alllist.addAll(buslist);
                            adapter = new BusListnAdapter(BusListActivity.this,
                                    alllist);
                            xListView.setAdapter(adapter);
                            // For example, after page 1 is shown NowPage becomes 2, so the next
                            // load-more asks for page 2 with 10 rows.
                            NowPage += 1;
                        }
                    });

                } else {
                    // An empty first page clears the shown rows. If no adapter exists yet, there
                    // is nothing to notify.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            alllist.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd    hh:mm:ss");
                        String date = sDateFormat.format(new java.util.Date());
                        xListView.setRefreshTime(date);
                    }
                });
            }
        }
    };

    /**
     * 下拉刷新重新加载数据
     *
     */
    @Override
    public void onRefresh() {
        // Refresh starts again from page 1, so the fetched page replaces the list instead of
        // extending it.
        if (NowPage != 1) {
            NowPage = 1;
        }
        new Thread(listbusRunnable).start();
        // The refresh indicator closes right away, and the rows change later when the posted
        // result runs.
        xListView.stopRefresh();
    }

    /**
     * 开启新线程上拉加载更多数据
     *
     */
    Runnable loadmorebusrunnable = new Runnable() {
        @Override
        public void run() {
            GetInfoByKjyID loadmorelist = new GetInfoByKjyIDImp();
            String moreresult = loadmorelist.getBusList(KjyID, NowPage,
                    PageRow, BusListActivity.this, handler);
            if (moreresult != null) {
                // addAll copied the earlier elements into alllist, so clearing the previous list
                // does not remove rows already shown.
                if (morelist != null) {
                    morelist.clear();
                }
                morelist = JsonToVectorService.getBusList(moreresult,
                        BusListActivity.this, handler);
                if (morelist != null && morelist.size() > 0) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // This relies on the adapter created by a non-empty first-page load,
                            // since alllist is the list that adapter displays.
                            alllist.addAll(morelist);
                            System.out.println(alllist.size());
                            adapter.notifyDataSetChanged();
                            NowPage += 1;
                        }
                    });
                } else if (morelist != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(BusListActivity.this, "没有更多的数据了!!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
            // Posted in every case, including a null response, so a failed request does not block
            // later pulls.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                }
            });

        }
    };

    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            new Thread(loadmorebusrunnable).start();
        }
        // The load-more indicator closes immediately, whether or not a new thread was started.
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> view, View view1, int position,
                            long id) {
        // The position is shifted down by one before indexing alllist, so position 1 maps to
        // alllist.get(0).
        HashMap<String, String> map = alllist.get(position - 1);
        Intent intent = new Intent(BusListActivity.this,
                BusDetailActivity.class);
        // Each extra copies the same-named key from the row map. A key missing from the map gives
        // a null extra.
        intent.putExtra("GongJiaoName", map.get("GongJiaoName"));
        intent.putExtra("BeginTime", map.get("BeginTime"));
        intent.putExtra("EndTime", map.get("EndTime"));
        intent.putExtra("ZhanDian", map.get("ZhanDian"));
        intent.putExtra("JianGe", map.get("JianGe"));
        startActivity(intent);
    }

    /**
     * Holds the very list object passed in, which is alllist, so rows appended to alllist appear
     * after notifyDataSetChanged.
     */
    private class BusListnAdapter extends BaseAdapter {
        Context mcontext;
        public List<HashMap<String, String>> list;
        private LayoutInflater mInflater = null;

        private BusListnAdapter(Context context,
                                List<HashMap<String, String>> list) {
            this.mcontext = context;
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> map;
            BusListHolder holder;
            // A new row is inflated and its child views are looked up once. A recycled row gets
            // them back from its tag instead.
            if (convertView == null) {
                holder = new BusListHolder();
                convertView = mInflater.inflate(R.layout.buslist_item, null);
                holder.bus_img = (ImageView) convertView
                        .findViewById(R.id.bus_img);
                holder.bus_name = (TextView) convertView
                        .findViewById(R.id.bus_name);
                convertView.setTag(holder);
            } else {
                holder = (BusListHolder) convertView.getTag();
            }
            map = list.get(position);
            // Only the GongJiaoName value is bound to the row's text.
            holder.bus_name.setText(map.get("GongJiaoName"));
            return convertView;
        }

    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class BusListHolder {
        ImageView bus_img;
        TextView bus_name;
    }

}
