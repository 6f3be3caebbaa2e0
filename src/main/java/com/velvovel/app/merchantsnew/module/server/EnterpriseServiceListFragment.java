/*
 * Shows a paged list of service offers for the sub menu id that SubMenuInfo.getSId returns. Rows
 * come from MyService.accountProvideList and are parsed by JsonTools into string maps kept in
 * provideList. Three runnables fetch on new threads: load gets the first page behind a progress
 * dialog, refresh gets it again on pull-down, and loadMoreRunnable appends the next page on
 * pull-up. Each posts its list and view changes to handler. The static NowPage counter is the
 * shared page cursor: it is reset to 1 before a first-page fetch and advanced after each non-empty
 * page. ServiceAdapter draws provideList rows and opens detail or contact screens from them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.dao.MyService;
import com.velvovel.app.merchantsnew.daoimpl.MyServiceImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SubMenuInfo;
import com.velvovel.app.merchantsnew.listview.XListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IXListViewListener lets the XListView call onRefresh on pull-down and onLoadMore on
 * pull-up once this fragment is registered as its listener.
 */
public class EnterpriseServiceListFragment extends ListFragment implements XListView.IXListViewListener {
    private DisplayImageOptions options;
    private CustomProgress customProgress;
    private PopupWindow popupWindow;

    private List<HashMap<String, String>> provideList;
    private List<HashMap<String, String>> dateList;
    private ServiceAdapter adapter;
    private XListView xListView;
    /**
     * Being static, the counter is shared by every instance of this fragment and outlives any one
     * of them. For that reason each first-page path sets it back to 1 before fetching.
     */
    private static int NowPage = 1;
    /**
     * Page size sent with every request. With NowPage 1 the first request asks for page 1 of 15
     * rows, and the next load-more asks for page 2.
     */
    private final int PageRow = 15;
    /**
     * Sub menu id of the rows now shown. Only load and refresh set it; loadMoreRunnable does not.
     */
    private int serviceID;
    private MyService myService = new MyServiceImp();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment.getListView looks up the list by the platform list id in this layout.
        // onActivityCreated casts it to XListView, so the layout must supply an XListView under
        // that id.
        View view = inflater.inflate(R.layout.mylist, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        xListView = (XListView) getListView();
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);

        // Resets the cursor left over from an earlier instance, so the first fetch asks for page
        // 1.
        if (NowPage != 1) {
            NowPage = 1;
        }

        options = ImgOptions.getOptions();
        provideList = new ArrayList<HashMap<String, String>>();
        adapter = new ServiceAdapter(getActivity());
        // Stops image loading while the list scrolls or flings, and resumes it when scrolling
        // stops.
        xListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        // When offline no fetch starts. The adapter is attached over the empty provideList, so the
        // list shows no rows.
        if (IsNetWorkAvailable.checkNetWork(getActivity())) {
            customProgress = CustomProgress.show(getActivity(), "正在加载...", false, null);
            new Thread(load).start();
        } else {
            xListView.setAdapter(adapter);
        }
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * fragment. Every post below runs there, in the order it was posted.
     */
    Handler handler = new Handler();
    /**
     * Runs on a worker thread. It replaces provideList with the first page. serviceID records which
     * sub menu the shown rows belong to, and onHiddenChanged compares against it.
     */
    private Runnable load = new Runnable() {

        @Override
        public void run() {
            int subMenuId = SubMenuInfo.getSId();
            serviceID = subMenuId;
            String result = myService.accountProvideList(subMenuId, NowPage, PageRow, getActivity(), handler);
            customProgress.dismiss();
            // The clear is posted before any add that follows. Posts on one handler run in order,
            // so the new page always lands on an emptied list.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    provideList.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            // If the result or the parsed list is null, nothing more is posted. The list stays
            // cleared and no toast appears.
            if (result != null) {
                final List<HashMap<String, String>> dateList = JsonTools.accountProvideListJsonPare(result, getActivity(), handler);
                if (dateList != null) {
                    if (dateList.size() != 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                provideList.addAll(dateList);
                                xListView.setAdapter(adapter);
                                // Advances the cursor only after rows were added. For example, 1
                                // becomes 2, so the next pull-up fetches page 2.
                                NowPage++;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                xListView.setAdapter(adapter);
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "暂时没有相关信息发布", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * 显示或隐藏切换时调用；子菜单变化后重新加载第一页
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads only when the current sub menu id differs from the one the shown rows were
        // loaded for. This happens on both hide and show. When offline, only the page reset takes
        // effect.
        if (serviceID != SubMenuInfo.getSId()) {
            if (NowPage != 1) {
                NowPage = 1;
            }
            if (IsNetWorkAvailable.checkNetWork(getActivity())) {
                customProgress = CustomProgress.show(getActivity(), "正在加载...", false, null);
                new Thread(load).start();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The code treats list position 0 as a non-data row and maps position p to provideList
        // index p - 1. For example, a tap at position 3 opens the row at index 2.
        if (position > 0) {
            Map<String, String> map = provideList.get(position - 1);
            Intent detailsIntent = new Intent(getActivity(), ServiceDetailActivity.class);
            detailsIntent.putExtra("UserName", map.get("UserName"));
            detailsIntent.putExtra("TitleImage", map.get("Img"));
            detailsIntent.putExtra("ServerID", map.get("ServiceID"));
            detailsIntent.putExtra("ID", map.get("ID"));
            detailsIntent.putExtra("Detail", map.get("Detail"));
            detailsIntent.putExtra("Title", map.get("Title"));
            detailsIntent.putExtra("UserID", map.get("UserID"));
            getActivity().startActivity(detailsIntent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops every queued post on handler. Threads already started keep running.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // The cursor is reset even when offline, so a later load-more after a failed refresh asks
        // for page 1.
        if (NowPage != 1) {
            NowPage = 1;
        }
        if (IsNetWorkAvailable.checkNetWork(getActivity())) {
            new Thread(refresh).start();
        } else {
            xListView.stopRefresh();
        }
    }

    private Runnable refresh = new Runnable() {

        @Override
        public void run() {
            int subMenuId = SubMenuInfo.getSId();
            serviceID = subMenuId;
            // This local instance hides the field of the same name. The fetch still runs on this
            // worker thread.
            MyService myService = new MyServiceImp();
            String result = myService.accountProvideList(subMenuId, NowPage, PageRow, getActivity(), handler);

            // Both timers are posted whatever the fetch returned. completeRefresh runs at 500 ms
            // and stopRefresh at 800 ms, so the header closes even after a failed request.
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
            if (result != null) {
                final List<HashMap<String, String>> dateList = JsonTools.accountProvideListJsonPare(result, getActivity(), handler);
                // The null check allows for a refresh that starts before any load has created the
                // progress dialog.
                if (customProgress != null) {
                    customProgress.dismiss();
                }
                if (dateList != null) {
                    if (dateList.size() != 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The old rows are cleared in the same posted step that adds the
                                // new ones. So they stay visible until a non-empty page arrives,
                                // and remain if the result is null or empty.
                                if (provideList.size() > 0) {
                                    provideList.clear();
                                }
                                provideList.addAll(dateList);
                                xListView.setAdapter(adapter);
                                NowPage++;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                xListView.setAdapter(adapter);
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "暂时没有相关信息发布", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            } else {
                if (customProgress != null) {
                    customProgress.dismiss();
                }
            }
        }
    };

    @Override
    public void onLoadMore() {
        // When offline the footer is closed at once, so the load-more indicator does not stay
        // open.
        if (IsNetWorkAvailable.checkNetWork(getActivity())) {
            new Thread(loadMoreRunnable).start();
        } else {
            xListView.stopLoadMore();
        }

    }

    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            int subMenuId = SubMenuInfo.getSId();
            MyService friendInfoService = new MyServiceImp();
            String result = friendInfoService.accountProvideList(subMenuId, NowPage, PageRow, getActivity(), handler);
            // The footer is closed before the result is checked, so it also closes when the
            // request or parse yields null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    xListView.stopLoadMore();
                }
            });
            if (result != null) {
                final List<HashMap<String, String>> loadMoreList = JsonTools.accountProvideListJsonPare(result, getActivity(), handler);
                if (loadMoreList != null) {
                    if (loadMoreList.size() != 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appends to the shared list and notifies the adapter already
                                // attached, which keeps the current scroll position instead of
                                // resetting it as setAdapter would.
                                provideList.addAll(loadMoreList);
                                adapter.notifyDataSetChanged();
                                NowPage++;
                            }
                        });
                    } else {
                        // An empty page leaves NowPage unchanged, so the next pull-up asks for the
                        // same page again.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any queued posts of these three runnables from handler when the view goes away.
        handler.removeCallbacks(load);
        handler.removeCallbacks(refresh);
        handler.removeCallbacks(loadMoreRunnable);

    }

    /**
     * Reads provideList directly, so a change to that list shows only after notifyDataSetChanged
     * or setAdapter, both called on the handler's thread.
     */
    public class ServiceAdapter extends BaseAdapter {
        Context mcontext;
        private LayoutInflater mInflater;

        public ServiceAdapter(Context context) {
            this.mcontext = context;
            mcontext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return provideList.size();
        }

        @Override
        public Object getItem(int position) {
            return provideList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position. Rows carry their own ID value in their map instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceHolder holder;
            // A new row view is inflated and its child views are looked up once, then kept in a
            // ServiceHolder tag. A recycled view reuses that holder.
            if (convertView == null) {
                holder = new ServiceHolder();
                convertView = mInflater.inflate(R.layout.service_item, null);
                holder.service_item_layout = (LinearLayout) convertView.findViewById(R.id.service_item_layout);
                holder.service_item_avatar = (ImageView) convertView.findViewById(R.id.service_item_avatar);
                holder.service_item_name = (TextView) convertView.findViewById(R.id.service_item_name);
                holder.service_item_content = (TextView) convertView.findViewById(R.id.service_item_content);
                holder.service_item_need = (Button) convertView.findViewById(R.id.service_item_need);
                holder.service_item_recommend = (Button) convertView.findViewById(R.id.service_item_recommend);
                convertView.setTag(holder);
            } else {
                holder = (ServiceHolder) convertView.getTag();
            }

            // Both click listeners below capture this map. Rebinding a recycled view installs new
            // listeners, so a click always acts on the row shown now.
            final Map<String, String> map = provideList.get(position);
            holder.service_item_name.setText(map.get("UserName"));
            holder.service_item_content.setText(map.get("Title"));
            final ServiceHolder holder1 = holder;
            // The image request is posted to the handler, so it runs after getView has returned.
            // The URL is a fixed host prefix followed by the row's Img path.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://www.service-host.example" + map.get("Img"), holder1.service_item_avatar, options);
                }
            });
            // Position tags are set on both buttons, but the listeners use the captured map rather
            // than these tags.
            holder.service_item_need.setTag(position);
            holder.service_item_recommend.setTag(position);
            holder.service_item_need.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent needIntent = new Intent(getActivity(), LeaveServiceTelActivity.class);
                    needIntent.putExtra("MasterID", map.get("UserID"));
                    needIntent.putExtra("SolutID", map.get("ID"));
                    // Both buttons open the same screen with the same MasterID and SolutID. Only
                    // type differs: 0 for the need button and 1 for the recommend button.
                    needIntent.putExtra("type", "0");
                    startActivity(needIntent);
                }
            });

            holder.service_item_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent recommendIntent = new Intent(getActivity(), LeaveServiceTelActivity.class);
                    recommendIntent.putExtra("MasterID", map.get("UserID"));
                    recommendIntent.putExtra("SolutID", map.get("ID"));
                    recommendIntent.putExtra("type", "1");
                    startActivity(recommendIntent);
                }
            });
            return convertView;
        }

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * Caches the child views of one row view so getView does not repeat findViewById for recycled
     * rows.
     */
    class ServiceHolder {
        LinearLayout service_item_layout;
        ImageView service_item_avatar;
        TextView service_item_name, service_item_content;
        Button service_item_need, service_item_recommend;
    }
}
