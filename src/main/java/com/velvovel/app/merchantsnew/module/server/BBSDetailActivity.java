/*
 * Shows one forum post and its replies, and lets the user post a reply. The post's title, author,
 * time and body come from Intent extras and go into a list header view. Replies are fetched a page
 * at a time on worker threads: listReplyRunnable fetches the first page and loadmoreRunnable
 * fetches the next page on each pull-up. The replies are kept in alllist, which BBSDetailAdapter
 * renders, and the adapter is attached or notified through handler. A sent reply is appended to
 * alllist locally, stamped with the time the server call returns, rather than reloading the
 * thread.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.VectorService;
import com.velvovel.app.merchantsnew.daoimpl.VectorServiceImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pull-to-refresh is turned off in init, so only onLoadMore drives paging. onRefresh stays empty
 * to satisfy the listener interface.
 */
public class BBSDetailActivity extends Activity implements XListView.IXListViewListener {

    private RelativeLayout bbsdetail_return;
    private XListView xListView;
    private TextView bbs_title, bbs_source, bbs_addtime, bbs_detail;
    private BBSDetailAdapter adapter;
    /**
     * Page size sent with every reply fetch, both for the first page and for each load-more.
     */
    static final int PageRow = 10;
    /**
     * Static, so every instance of this activity shares it. It holds the next page to request,
     * starts at 1 and moves forward only when a fetch returns rows.
     */
    private static int NowPage = 1;
    /**
     * Backing data that the adapter reads directly. Each map must carry UserName, AddTime and
     * Detail, because getView reads those keys.
     */
    private List<HashMap<String, String>> alllist;
    private Handler handler = new Handler();
    /**
     * Set on the main thread in onLoadMore and cleared through a handler post at the end of
     * loadmoreRunnable. Pull-ups that arrive in between start no second fetch.
     */
    private boolean loadingMore = false;
    private TextView huifu_btn;
    /**
     * ID is the post id parsed from the "ID" extra, and UserID comes from stored user info. Both
     * are sent with a new reply.
     */
    private int ID = 0, UserID;
    /**
     * Detail is written by the click handler before the upload thread starts, then read by
     * publishReplyRunnable on that thread.
     */
    private String Detail, UserName;
    private EditText huifu_content;
    private CustomProgress customProgress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_detail);
        init();
    }

    private void init() {
        // The static page counter may still hold a value left by an earlier instance. It is reset
        // here so the first fetch asks for page 1.
        if (NowPage != 1) {
            NowPage = 1;
        }
        alllist = new ArrayList<HashMap<String,String>>();
        bbsdetail_return = (RelativeLayout) findViewById(R.id.bbsdetail_return);
        bbsdetail_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BBSDetailActivity.this.finish();
            }
        });
        huifu_content = (EditText) findViewById(R.id.huifu_content);
        huifu_btn = (TextView) findViewById(R.id.huifu_btn);
        huifu_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Detail = huifu_content.getText().toString().trim();
                // Taps that CommonUtils.isFastDoubleClick reports as too quick are dropped, so
                // rapid tapping does not start extra upload threads.
                if (!CommonUtils.isFastDoubleClick()) {
                    // The text was trimmed, so input made only of spaces has length 0 and gets the
                    // warning toast instead of an upload.
                    if (Detail.length() > 0) {
                        customProgress = CustomProgress.show(
                                BBSDetailActivity.this, "正在上传...", false, null);
                        new Thread(publishReplyRunnable).start();
                    } else {
                        Toast.makeText(BBSDetailActivity.this, "请输入回复内容!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        xListView = (XListView) findViewById(R.id.bbsdetail_list);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        View headview = View.inflate(this, R.layout.huifu_headview, null);
        bbs_title = (TextView) headview.findViewById(R.id.bbs_title);
        bbs_source = (TextView) headview.findViewById(R.id.bbs_source);
        bbs_addtime = (TextView) headview.findViewById(R.id.bbs_addtime);
        bbs_detail = (TextView) headview.findViewById(R.id.bbs_detail);
        // The header is added before the adapter is set and is not selectable. Adapter positions
        // in getView therefore count only reply rows.
        xListView.addHeaderView(headview, null, false);
        adapter = new BBSDetailAdapter(this);
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        // BBSListFragment passes the post id here as a string.
        ID = Integer.parseInt(getIntent().getStringExtra("ID"));
        // The stored UserID must also be a numeric string, or parsing fails the same way.
        UserID = Integer.parseInt(SaveGetUserInfo
                .getUserInfo1(BBSDetailActivity.this).get("UserID"));
        UserName = SaveGetUserInfo.getUserInfo1(
                BBSDetailActivity.this).get("UserName");
        // With a network, the adapter is attached after the first page arrives. Without one, it is
        // attached at once to the empty list so the header still shows.
        if(IsNetWorkAvailable.checkNetWork(this)){
            customProgress = CustomProgress.show(BBSDetailActivity.this,
                    "正在加载...", false, null);
            new Thread(listReplyRunnable).start();
        }else{
            xListView.setAdapter(adapter);
        }
        Intent intent = getIntent();
        bbs_title.setText(intent.getStringExtra("Title"));
        bbs_source.setText("来自:" + intent.getStringExtra("UserName"));
        bbs_addtime.setText(getIntent().getStringExtra("AddTime"));
        bbs_detail.setText(intent.getStringExtra("Detail"));
        // Any touch on the list hides the soft keyboard. Returning false lets the list still
        // handle the touch for scrolling and pulling.
        xListView.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Only one load-more thread runs at a time. Later pulls are ignored until loadingMore is
        // reset.
        if (!loadingMore) {
            loadingMore = true;
            new Thread(loadmoreRunnable).start();
        }
        // The footer indicator is stopped at once, whether or not a fetch started, so it does not
        // wait for the data.
        xListView.stopLoadMore();
    }

    /**
     * First-page loader, run on a worker thread from init. It replaces alllist's contents rather
     * than appending.
     */
    private Runnable listReplyRunnable = new Runnable() {
        public void run() {
            VectorService getlistReply = new VectorServiceImp();
            String replyResult = getlistReply.getReplyByID(ID, NowPage,
                    PageRow, BBSDetailActivity.this, handler);
            // The dialog is dismissed before the result is checked, so it also closes when the
            // fetch returns null.
            customProgress.dismiss();
            if (null != replyResult) {
                List<HashMap<String, String>> replylist = JsonToVectorService
                        .getReply(replyResult, BBSDetailActivity.this, handler);
                if (null != replylist) {
                    // An empty first page leaves alllist and NowPage as they are. The adapter is
                    // still attached below, so the header shows above an empty list.
                    if (replylist.size() != 0) {
                        if (alllist.size() > 0) {
                            alllist.clear();
                        }
                        alllist.addAll(replylist);
                        // For example, a first page of 10 replies moves NowPage from 1 to 2, so
                        // the next pull-up requests page 2.
                        NowPage = NowPage + 1;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            xListView.setAdapter(adapter);
                        }
                    });
                }
            }
        }
    };

    /**
     * Fetches page NowPage, parses it with getReply2, and appends the rows on the main thread.
     */
    private Runnable loadmoreRunnable = new Runnable() {
        public void run() {
            VectorService getmoreReply = new VectorServiceImp();
            String moreResult = getmoreReply.getReplyByID(ID, NowPage,
                    PageRow, BBSDetailActivity.this, handler);
            if (null != moreResult) {
                final List<HashMap<String, String>> morelist = JsonToVectorService
                        .getReply2(moreResult, BBSDetailActivity.this,
                                handler);
                if (null != morelist) {
                    if (morelist.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appending and notifying happen together on the main thread, so
                                // the adapter never sees a count that changed without
                                // notification.
                                alllist.addAll(morelist);
                                morelist.clear();
                                adapter.notifyDataSetChanged();
                                // NowPage moves forward only when the page had rows. After an
                                // empty page, the next pull-up asks for the same page again.
                                NowPage = NowPage + 1;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BBSDetailActivity.this,
                                        "没有更多的数据了!!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            // Posted on every path, including a null result or null parse, so load-more works
            // again after a failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                }
            });
        }
    };

    /**
     * Sends the reply for post ID from user UserID, then updates the list or shows a failure toast
     * on the main thread.
     */
    private Runnable publishReplyRunnable = new Runnable() {
        public void run() {
            VectorService publishReply = new VectorServiceImp();
            String result = publishReply
                    .publishMyReply(ID, UserID, Detail,
                            BBSDetailActivity.this, handler);
            customProgress.dismiss();
            if (null != result) {
                TryResultObject tryResultObject = new TryResultObject();
                // A non-null return is used as the new reply's add time. A null return counts as a
                // failed send.
                String addtime = JsonUtil.tryParseJsonToObjectWithMessage(
                        result, tryResultObject);
                if (addtime != null) {
                    // The map uses the keys the adapter reads (UserName, AddTime, Detail), plus
                    // BBSID and UserID, so the new reply renders like the fetched ones.
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put("BBSID", String.valueOf(ID));
                    map.put("UserID", String.valueOf(UserID));
                    map.put("UserName", UserName);
                    map.put("Detail", Detail);
                    map.put("AddTime", addtime);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reply goes on the end of alllist without a refetch, so NowPage
                            // is not changed.
                            alllist.add(map);
                            Toast.makeText(BBSDetailActivity.this, "发送成功！",
                                    Toast.LENGTH_SHORT).show();
                            // The input is cleared only on success. After a failure the typed text
                            // stays in the box for another try.
                            huifu_content.setText("");
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BBSDetailActivity.this, "发送失败！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BBSDetailActivity.this, "发送失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(listReplyRunnable);
        handler.removeCallbacks(loadmoreRunnable);
        handler.removeCallbacks(publishReplyRunnable);
    }

    /**
     * Reads the outer alllist directly and keeps no copy. Changes show after notifyDataSetChanged
     * or setAdapter.
     */
    public class BBSDetailAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context mcontext;

        public BBSDetailAdapter(Context context) {
            mcontext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return alllist.size();
        }

        public Object getItem(int position) {
            return alllist.get(position);
        }

        public long getItemId(int position) {
            // The row id is just the position, so it changes whenever earlier rows are added or
            // removed.
            return position;
        }

        /**
         * Reuses convertView when given one and finds its TextViews through the holder stored in
         * its tag, avoiding repeated lookups.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            BBSDetailHolder holder;
            if (convertView == null) {
                holder = new BBSDetailHolder();
                convertView = mInflater.inflate(R.layout.bbsdetail_item, null);
                holder.huifu_source = (TextView) convertView.findViewById(R.id.huifu_source);
                holder.huifu_addtime = (TextView) convertView.findViewById(R.id.huifu_addtime);
                holder.huifu_detail = (TextView) convertView.findViewById(R.id.huifu_detail);
                convertView.setTag(holder);
            } else {
                holder = (BBSDetailHolder) convertView.getTag();
            }
            HashMap<String, String> map = alllist.get(position);
            System.out.println("devlog55===" + map.get("UserName"));
            System.out.println("devlog66===" + map.get("AddTime"));
            System.out.println("devlog77==" + map.get("Detail"));
            holder.huifu_source.setText(map.get("UserName"));
            holder.huifu_addtime.setText(map.get("AddTime"));
            holder.huifu_detail.setText(map.get("Detail"));
            return convertView;
        }
    }

    /**
     * Caches one reply row's three TextViews in the row view's tag.
     */
    class BBSDetailHolder {
        TextView huifu_source, huifu_addtime, huifu_detail;
    }
}
