/*
 * Shows the signed-in user's resumes as a paged list whose rows can be swiped, with an add button,
 * a detail screen and delete from the swiped row. onCreate resets the page counter, reads UserID
 * and calls init, which sets up the listeners and the adapter and then starts getListRunnable on a
 * worker thread if the network check passes. The worker runnables call the Apply service and parse
 * its JSON off the UI thread. They post every change to applyList, the adapter and NowPage through
 * the shared handler, so list state is only changed on the UI thread. Scrolling to the last row
 * fetches the next page, and returning from the publish screen with result 2 reloads from page 1.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.AnimateFirstDisplayListener;
import com.velvovel.app.merchantsnew.Util.JsonToRecruit;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.Apply;
import com.velvovel.app.merchantsnew.daoimpl.ApplyImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ListActivity supplies getListView, which init casts to SwipeListView, so the layout's list must
 * be a SwipeListView.
 */
public class MyApplyActivity extends ListActivity {
    RelativeLayout myapply_return;
    TextView myapply_add;
    // 简历列表
    List<HashMap<String, String>> applyList;
    /**
     * Reads applyList directly for its count, items and rows, so every change to applyList must be
     * followed by a notify or a re-set of the adapter.
     */
    MyApplyAdapter applyAdapter;
    private SwipeListView swipeListView;
    // 图片加载的Option
    private DisplayImageOptions options;
    // 页码
    private static int NowPage = 1;
    // 每页显示行数
    private final int PageRow = 15;
    // Set on the UI thread while a load-more request is in flight
    private boolean loadingMore;
    // 用户ID
    int UserID;
    private LinearLayout layout;
    // 进度条
    private CustomProgress customProgress;
    /**
     * Every call on this service is made from a worker thread, and the call is handed the activity
     * and the handler.
     */
    Apply apply=new ApplyImp();
    /**
     * Created with the activity on the main thread, so runnables posted here from worker threads
     * run on the UI thread, in the order they were posted.
     */
    Handler handler=new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myapply);
        options = ImgOptions.getOptions();
        // NowPage is static, so its value outlives a single instance; resetting it here makes a
        // new screen start at page 1.
        if(NowPage!=1)
        {
            NowPage=1;
        }
        // The stored UserID must be a decimal integer string; parseInt throws
        // NumberFormatException when it is not, including when the key is absent and the value is
        // null.
        UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(MyApplyActivity.this).get("UserID"));
        init();
    }

    private void init() {
        swipeListView = (SwipeListView) getListView();
        layout = (LinearLayout) findViewById(R.id.layout);
        myapply_return = (RelativeLayout) findViewById(R.id.myapply_return);
        myapply_add = (TextView) findViewById(R.id.myapply_add);
        reload();
        myapply_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplyActivity.this.finish();
            }
        });
        myapply_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(MyApplyActivity.this, PublishResumeActivity.class);
                startActivityForResult(addIntent, 1);
            }
        });
        // Touching the outer layout closes any open row; returning false lets the touch carry on
        // to normal handling.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeListView.closeOpenedItems();
                return false;
            }
        });
        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                swipeListView.closeOpenedItems();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                        // count is the index of the last adapter row. For example, with 15 rows
                        // loaded, count is 14, and stopping with row 14 visible asks for the next
                        // page.
                        int count = view.getCount() - 1;
                        int itemLast = view.getLastVisiblePosition();
                        // loadingMore allows only one load-more thread at a time; loadMoreRunnable
                        // clears it on the UI thread whatever the outcome.
                        if (itemLast == count && !loadingMore) {
                            if(IsNetWorkAvailable.checkNetWork(MyApplyActivity.this))
                            {
                                loadingMore = true;
                                new Thread(loadMoreRunnable).start();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });
        // The adapter is attached to the list only when the first page arrives, at the setAdapter
        // call in getListRunnable.
        applyAdapter = new MyApplyAdapter(this);
        applyList = new ArrayList<HashMap<String, String>>();

        if (IsNetWorkAvailable.checkNetWork(MyApplyActivity.this)) {
            // The progress dialog is shown only when a fetch actually starts, because
            // getListRunnable is what dismisses it.
            customProgress = CustomProgress.show(this, "正在加载...", false,      null);
            new Thread(getListRunnable).start();
        }
    }

    // 获取简历
    private Runnable getListRunnable=new Runnable() {
        @Override
        public void run() {
            // Asks for NowPage, which is 1 here after the reset in onCreate or onActivityResult,
            // with PageRow rows per page.
            String result=apply.getApplyByUserID(UserID,NowPage,PageRow,MyApplyActivity.this,handler);
            customProgress.dismiss();            if(result!=null)
            {
                final List<HashMap<String, String>> dateList=JsonToRecruit.getMySimpleApplytList(result,MyApplyActivity.this,handler);
                // The clear is posted before the add below, and the handler runs posts in order,
                // so old rows are gone before the new page is added.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (applyList.size() > 0) {
                            applyList.clear();
                            applyAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // When parsing yields null, the list stays cleared and no message is shown; when
                // result itself is null, the old rows are kept.
                if(dateList!=null)
                {
                    if(dateList.size()!=0){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyList.addAll(dateList);
                                dateList.clear();
                                // Re-setting the adapter on every reload also covers the first
                                // load, when it was not yet attached.
                                swipeListView.setAdapter(applyAdapter);
                                // Moves the counter past the page just shown: after page 1
                                // arrives, NowPage is 2 and the next scroll to the bottom asks for
                                // page 2.
                                NowPage++;
                            }
                        });
                    }else{
                        // An empty first page means the user has no resumes yet, so only a toast
                        // is shown.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplyActivity.this, "您还没有发布简历", Toast.LENGTH_SHORT).show();
                            }
                        }
                        );
                    }
                }
            }
        }
    } ;
    // 加載更多
    private Runnable loadMoreRunnable=new Runnable() {
        @Override
        public void run() {
            // Uses the current NowPage without changing it; only a non-empty page advances it on
            // the UI thread.
            String result=apply.getApplyByUserID(UserID,NowPage,PageRow,MyApplyActivity.this,handler);
            if(result!=null)
            {
                final List<HashMap<String, String>> dateList=JsonToRecruit.getMySimpleApplytList(result,MyApplyActivity.this,handler);
                if(dateList!=null)
                {
                    if(dateList.size()!=0){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyList.addAll(dateList);
                                dateList.clear();
                                applyAdapter.notifyDataSetChanged();
                                NowPage++;
                            }
                        });
                    }
                    else{
                        // An empty page leaves NowPage unchanged, so the next scroll to the bottom
                        // asks for the same page again.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplyActivity.this, "已经是全部信息了", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }

            }
            // Posted after any data update, so the flag is cleared only once the new rows are in
            // the list.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                }
            });
        }
    };
    // 删除简历
    private void deleteApply(final HashMap<String, String> item) {
        // The server delete uses the given row's "ID" value.
        String result=apply.delApply(Integer.parseInt(item.get("ID")),MyApplyActivity.this,handler);
        // Runs on a worker thread; when the response is null, no message is shown and the list is
        // unchanged.
        if(result!=null){
            TryResultObject obj=new TryResultObject();
            // The row is removed only when JsonUtil reports a success response.
            if(JsonUtil.tryParseJsonToObjectWithSuccess(result, obj))
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // List.remove compares HashMaps by content, so it drops the first row
                        // whose keys and values equal this item.
                        applyList.remove(item);
                        // Re-setting the adapter makes the list redraw without the removed row.
                        setListAdapter(applyAdapter);
                        Toast.makeText(MyApplyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplyActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    /**
     * Sets up only the swipe behaviour of the list and loads no data; init calls it before adding
     * the other listeners.
     */
    public void reload() {
        swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Closes the open rows whenever another row starts to open.
                swipeListView.closeOpenedItems();
            }
        });
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);
        // The left offset is three quarters of the screen width: for example, 810 px on a display
        // 1080 px wide.
        swipeListView.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth() * 3 / 4);
        swipeListView.setAnimationTime(200);
        swipeListView.setSwipeOpenOnLongPress(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the publish screen started from the add button; only result code
        // 2 triggers a reload, and any other result leaves the list as it is.
        if (requestCode == 1 && resultCode == 2) {
            if(NowPage!=1)
            {
                NowPage=1;
            }
            if (IsNetWorkAvailable.checkNetWork(MyApplyActivity.this)) {
                customProgress = CustomProgress.show(this, "同步数据..", false, null);
                new Thread(getListRunnable).start();
            }
        }
    }

    /**
     * Caches the views of one row and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    class MyApplyHolder {
        RelativeLayout item_layout;
        ImageView avater;
        TextView name;
        TextView position;
        TextView back_item;
    }

    class MyApplyAdapter extends BaseAdapter {
        private Context mcontext;
        private LayoutInflater mLayoutInflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyApplyAdapter(Context context) {
            mcontext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return applyList.size();
        }

        @Override
        public Object getItem(int position) {
            return applyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids shift when a row above is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyApplyHolder holder;
            // A row layout is inflated only when there is no view to recycle; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                holder = new MyApplyHolder();
                convertView = mLayoutInflater.inflate(R.layout.myapply_item, parent, false);
                holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.avater = (ImageView) convertView.findViewById(R.id.avater);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.position = (TextView) convertView.findViewById(R.id.position);
                holder.back_item = (TextView) convertView.findViewById(R.id.back_item);
                convertView.setTag(holder);
            } else {
                holder = (MyApplyHolder) convertView.getTag();
            }
            // Rows are read by the keys Name, Position, Img and ID of the parsed map.
            final HashMap<String, String> map = applyList.get(position);
            holder.name.setText(map.get("Name"));
            holder.position.setText(map.get("Position"));
            holder.avater.setTag(map.get("Img"));
            if(holder.avater.getTag().equals(map.get("Img"))){
                final  MyApplyHolder holder1=holder;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage("http://www.app.example" + map.get("Img"), holder1.avater, options);
                    }
                });
            }

            holder.item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the detail screen only when closeOpenedItems returns true, passing the
                    // row's ID string as the "ID" extra.
                    if (swipeListView.closeOpenedItems()) {
                        Intent detailsIntent = new Intent(MyApplyActivity.this, MyApplyDetailActivity.class);
                        detailsIntent.putExtra("ID", map.get("ID"));
                        startActivity(detailsIntent);
                    }
                }
            });
            holder.back_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The delete thread gets this row's map, so a later tap does not change which
                    // row it deletes.
                    System.out.println("--->" + applyList.size());
                    // The delete starts only when the network check passes, but the swiped row is
                    // closed in either case.
                    if (IsNetWorkAvailable.checkNetWork(MyApplyActivity.this)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteApply(map);
                            }
                        }).start();
                    }
                    swipeListView.closeOpenedItems();
                }
            });
            return convertView;
        }

    }

    @Override
    protected void onResume() {
        // Closes the swiped rows before the screen shows again, for example after coming back from
        // the detail screen.
        swipeListView.closeOpenedItems();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only the copies of these runnables still waiting in the handler's queue.
        handler.removeCallbacks(getListRunnable);
        handler.removeCallbacks(loadMoreRunnable);
    }
}
