/*
 * Lists forum posts for one KjyID in a list that supports pull-to-refresh and pull-to-load-more,
 * and opens a post's detail screen on tap. Pages of posts are fetched through GetInfoByKjyID on
 * worker threads. Results are handed back through handler, which replaces or extends alllist on
 * the main thread before BBSAdapter is attached or notified. NowPage is static, so it is shared
 * between instances; it holds the next page to request. init and onRefresh reset it to 1, and each
 * non-empty page moves it forward by one.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToVectorService;
import com.velvovel.app.merchantsnew.dao.GetInfoByKjyID;
import com.velvovel.app.merchantsnew.daoimpl.GetInfoByKjyIDImp;
import com.velvovel.app.merchantsnew.doman.CommonUtils;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BBSListFragment extends ListFragment implements XListView.IXListViewListener {

    private XListView xListView;
    private BBSAdapter adapter;
    private GetInfoByKjyID getInfoByKjyID;
    private List<HashMap<String, String>> alllist;
    /**
     * Id of the group whose posts are listed, parsed from the "KjyID" argument and sent with every
     * fetch.
     */
    private int KjyID = 0;
    private final Handler handler = new Handler();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private CustomProgress customProgress;
    static final int PageRow = 10;
    /**
     * Static and shared by all instances. It is reset in init and onRefresh and moved forward only
     * after a page with rows.
     */
    private static int NowPage = 1;
    /**
     * Guards against overlapping load-more threads. It is set in onLoadMore and cleared by a
     * handler post at the end of loadmoreRunnable.
     */
    private boolean loadingMore = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bbs_list, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        if (NowPage != 1) {
            NowPage = 1;
        }
        getInfoByKjyID = new GetInfoByKjyIDImp();
        alllist = new ArrayList<HashMap<String, String>>();
        adapter = new BBSAdapter(getActivity());
        // The arguments must hold "KjyID" as a numeric string. Otherwise getArguments or parseInt
        // throws during startup.
        KjyID = Integer.parseInt(getArguments().getString("KjyID"));
        // The cast needs the layout's list view to be an XListView, or a ClassCastException is
        // thrown.
        xListView = (XListView) getListView();
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        if (IsNetWorkAvailable.checkNetWork(getActivity())) {
            customProgress = CustomProgress.show(getActivity(), "正在加载...",
                    false, null);
            new Thread(listBBSRunnable).start();
        } else {
            xListView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        // If CommonUtils.isFastDoubleClick2 reports a repeat, the refresh header is closed without
        // fetching.
        if (!CommonUtils.isFastDoubleClick2()) {
            // A refresh reloads from page 1, and listBBSRunnable then replaces alllist instead of
            // appending to it.
            if (NowPage != 1) {
                NowPage = 1;
            }
            if (IsNetWorkAvailable.checkNetWork(getActivity())) {
                new Thread(listBBSRunnable).start();
            } else {
                xListView.stopRefresh();
            }
        } else {
            xListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this checks the network in the same condition. Without a network, only
        // the footer is stopped.
        if (!loadingMore && IsNetWorkAvailable.checkNetWork(getActivity())) {
            loadingMore = true;
            new Thread(loadmoreRunnable).start();
        }
        xListView.stopLoadMore();
    }

    /**
     * Shared by the first load and by refresh. It fetches page NowPage, which is 1 in both cases.
     */
    private Runnable listBBSRunnable = new Runnable() {
        public void run() {
            String BBSresult = getInfoByKjyID.getArticle(KjyID, NowPage,
                    PageRow, getActivity(), handler);
            // no progress dialog exists when the first load was skipped for lack of network
            if (customProgress != null) {
                customProgress.dismiss();
            }
            // completeRefresh at 500 ms and stopRefresh at 800 ms are scheduled on every run
            // before the result is checked. The refresh header therefore closes even when the
            // fetch or parse yields null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    xListView.completeRefresh();
                }
            }, 500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    xListView.stopRefresh();
                }
            }, 800);
            if (null != BBSresult) {
                final List<HashMap<String, String>> bbslist = JsonToVectorService
                        .getArticle(BBSresult, getActivity(), handler);
                // A null parse ends the run without attaching the adapter or changing the list.
                if (bbslist == null) {
                    return;
                }
                if (bbslist.size() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding on the main thread makes a refresh replace
                            // the old posts rather than duplicate them.
                            if (alllist.size() > 0) {
                                alllist.clear();
                            }
                            alllist.addAll(bbslist);
                            bbslist.clear();
                            // The adapter is attached again so the list redraws from the new
                            // contents. Then NowPage moves to 2, ready for load-more.
                            xListView.setAdapter(adapter);
                            NowPage = NowPage + 1;
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            xListView.setAdapter(adapter);
                            // The fragment may be detached by the time this post runs. With no
                            // activity, the toast is skipped.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "暂无帖子！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Requests page NowPage with the same call as the first load and appends non-empty results.
     */
    private Runnable loadmoreRunnable = new Runnable() {
        @Override
        public void run() {
            String moreBBSresult = getInfoByKjyID.getArticle(KjyID, NowPage,
                    PageRow, getActivity(), handler);
            if (null != moreBBSresult) {
                final List<HashMap<String, String>> morelist = JsonToVectorService
                        .getArticle(moreBBSresult, getActivity(),
                                handler);
                if (morelist != null) {
                    if (morelist.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                alllist.addAll(morelist);
                                morelist.clear();
                                adapter.notifyDataSetChanged();
                                // For example, after the first load NowPage is 2. A load-more that
                                // returns rows appends them and sets it to 3, while an empty page
                                // leaves it at 2.
                                NowPage = NowPage + 1;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "没有更多的数据了!!!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
            // Posted on every path, so a null result or null parse does not leave load-more
            // blocked.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post on this handler, including the delayed
        // refresh-header calls. None of them then runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Caches one post row's four TextViews in the row view's tag.
     */
    class BBSHolder {
        TextView bbs_title, bbs_detail, publisher, addtime;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The code treats list position 0 as a non-data row and maps position 1 to alllist index
        // 0, position 2 to index 1, and so on.
        if (position > 0) {
            HashMap<String, String> map = alllist.get(position - 1);
            Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
            // All fields go as string extras. BBSDetailActivity parses "ID" with Integer.parseInt,
            // so it must be numeric.
            intent.putExtra("ID", map.get("ID"));
            intent.putExtra("UserName", map.get("UserName"));
            intent.putExtra("Title", map.get("Title"));
            intent.putExtra("Detail", map.get("Detail"));
            intent.putExtra("AddTime", map.get("AddTime"));
            startActivity(intent);
        }
    }

    /**
     * Reads the fragment's alllist directly, so its count and rows follow whatever the handler
     * posts put there.
     */
    private class BBSAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        Context mcontext;
        public List<HashMap<String, String>> list;

        private BBSAdapter(Context context) {
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return alllist.size();
        }

        public Object getItem(int position) {
            return alllist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            BBSHolder holder;
            if (convertView == null) {
                holder = new BBSHolder();
                convertView = mInflater.inflate(R.layout.bbs_item, null);
                holder.bbs_title = (TextView) convertView.findViewById(R.id.bbs_title);
                holder.bbs_detail = (TextView) convertView.findViewById(R.id.bbs_detail);
                holder.publisher = (TextView) convertView.findViewById(R.id.publisher);
                holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
                convertView.setTag(holder);
            } else {
                holder = (BBSHolder) convertView.getTag();
            }
            HashMap<String, String> map = alllist.get(position);
            holder.bbs_title.setText(map.get("Title"));
            holder.bbs_detail.setText(map.get("Detail"));
            holder.publisher.setText(map.get("UserName"));
            holder.addtime.setText(map.get("AddTime"));
            return convertView;
        }
    }
}
