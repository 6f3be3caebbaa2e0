/*
 * Shows the recruitment posts belonging to the UserID stored by SaveGetUserInfo in a swipeable
 * list, fetched page by page from the server, with more fetched when the list is scrolled to its
 * end. Network calls run on plain background threads, and each change to recruitList, the adapter
 * and the page counter is posted through the shared Handler han so it runs on the main thread.
 * getListRunnable replaces the list from page 1, both when the screen is created and when the
 * publish screen returns result code 2; loadMoreRunnable appends the next page. Each row opens a
 * detail screen on tap, and once the server accepts a delete, deleteRecruit drops that row.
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
import com.velvovel.app.merchantsnew.dao.Recruit;
import com.velvovel.app.merchantsnew.daoimpl.RecruitImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRecruitActivity extends ListActivity {

    RelativeLayout myrecruit_return;
    TextView myrecruit_add;
    /**
     * Backing data for the adapter: each row is a map of field name to string value, built by
     * JsonToRecruit. Background threads never touch it directly; they post Runnables to han that
     * change it.
     */
    List<HashMap<String, String>> recruitList;

    MyRecruitAdapter adapter;

    private SwipeListView swipeListView;
    private LinearLayout layout;
    /**
     * 图片工具类
     */
    private DisplayImageOptions options;

    /**
     * Parsed once in onCreate and sent with every list request.
     */
    int UserID;
    private CustomProgress customProgress;

    /**
     * Next page to request. Because it is static it outlives this activity instance, so each full
     * reload sets it back to 1 first. It only moves forward by one, and only after a non-empty
     * page has been added to recruitList.
     */
    private static int NowPage = 1;
    /**
     * Rows asked for per page request.
     */
    private final int PageRow = 15;

    Recruit recruit = new RecruitImp();
    /**
     * Created while the activity is being constructed on the main thread, so Runnables posted here
     * run on the UI thread. It is also handed to the Recruit and JsonToRecruit calls.
     */
    Handler han = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecruit);

        options = ImgOptions.getOptions();

        // A value left by an earlier instance would skip pages: if that instance loaded pages 1 to
        // 3, NowPage is 4 and the first load would start at page 4.
        if (NowPage != 1) {
            NowPage = 1;
        }
        // Integer.parseInt throws NumberFormatException if the stored UserID is missing or not a
        // number, which stops the screen from opening.
        UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(this).get("UserID"));
        init();

    }
    /**
     * Keeps a second load-more thread from starting while one is still running. The scroll
     * listener sets it on the main thread, and loadMoreRunnable clears it through han once its
     * request is done, whatever the outcome.
     */
    private boolean loadingMore;
    private void init() {

        // The cast needs the layout's list view to be a SwipeListView; otherwise it throws
        // ClassCastException.
        swipeListView = (SwipeListView) getListView();

        layout = (LinearLayout) findViewById(R.id.layout);
        myrecruit_return = (RelativeLayout) findViewById(R.id.myrecruit_return);
        myrecruit_add = (TextView) findViewById(R.id.myrecruit_add);

        reload();

        myrecruit_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                swipeListView.closeOpenedItems();
                finish();
            }
        });

        myrecruit_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                swipeListView.closeOpenedItems();
                Intent addIntent=new Intent(MyRecruitActivity.this, PublishRecruitActivity.class);
                // Request code 1 is matched in onActivityResult, which reloads only when the
                // publish screen answers with result code 2.
                startActivityForResult(addIntent, 1);
            }
        });

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeListView.closeOpenedItems();
                // Returning false leaves the touch unconsumed, so the layout still handles it
                // normally after the open rows close.
                return false;
            }
        });

        // The adapter reads the recruitList field each time it is called, so creating the list on
        // the next line is early enough: no posted Runnable can use it before init returns.
        adapter = new MyRecruitAdapter(this);
        recruitList = new ArrayList<HashMap<String, String>>();
        // With no network, nothing is fetched and no progress dialog appears, so the list stays
        // empty until a later reload.
        if (IsNetWorkAvailable.checkNetWork(this)) {
            customProgress = CustomProgress.show(this, "正在加载...", false, null);
            new Thread(getListRunnable).start();
        }

        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                swipeListView.closeOpenedItems();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            // Example: with 15 rows loaded, the count is 15, so stopping with
                            // position 14 visible starts a fetch of NowPage, which is 2 after the
                            // first load.
                            if (!loadingMore && IsNetWorkAvailable.checkNetWork(MyRecruitActivity.this)) {
                                loadingMore = true;
                                new Thread(loadMoreRunnable).start();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

    }

    /**
     * Called on a background thread started by a row's delete button, so every UI change is posted
     * to han. A null server result ends the method with no toast at all.
     */
    private void deleteRecruit(final HashMap<String, String> item) {
        String result = recruit.delRecruit(Integer.parseInt(item.get("ID")), MyRecruitActivity.this,han);
        if (result != null) {
            final TryResultObject findPas = new TryResultObject();
            if (JsonUtil.tryParseJsonToObjectWithSuccess(result, findPas)) {
                // The row leaves the local list only after the server reports success.
                // item is the row's map captured at tap time.
                han.post(new Runnable() {
                    @Override
                    public void run() {
                        // List.remove(Object) matches by equals, so the first row whose map has
                        // the same contents is removed.
                        recruitList.remove(item);
                        // Attaching the adapter again makes the list rebuild its rows from the
                        // shortened recruitList.
                        swipeListView.setAdapter(adapter);
                        Toast.makeText(MyRecruitActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                han.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyRecruitActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Full reload: requests page NowPage, which callers have set to 1, then dismisses the progress
     * dialog once the request returns, whether or not it gave a result.
     */
    private Runnable getListRunnable=new Runnable() {
        @Override
        public void run() {
            String result = recruit.getRecruitByUserID(UserID,NowPage,PageRow,MyRecruitActivity.this,han);
            customProgress.dismiss();
            if(result!=null){
                final List<HashMap<String, String>> dateList = JsonToRecruit.getRecruitList(result,MyRecruitActivity.this,han);
                // Posted before the add below, and han runs posts in order, so old rows are
                // cleared before the new page is added. The clear also happens when the page turns
                // out empty or unparsable, which leaves the list empty.
                han.post(new Runnable() {
                    @Override
                    public void run() {
                        if(recruitList.size()>0){
                            recruitList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                if (dateList != null){
                    if (dateList.size() != 0) {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                recruitList.addAll(dateList);
                                // addAll has already copied the row references into recruitList,
                                // so clearing dateList does not remove them from the list.
                                dateList.clear();
                                swipeListView.setAdapter(adapter);
                                // Runs on the main thread after the add. For example, page 1
                                // loads, NowPage becomes 2, and the next load-more asks for page
                                // 2.
                                NowPage++;
                            }
                        });
                    }else {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyRecruitActivity.this,"您还没有发布招聘信息",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Append path with no progress dialog. It requests page NowPage and adds the rows with
     * notifyDataSetChanged, so the list updates in place rather than being reattached.
     */
    private Runnable loadMoreRunnable =new Runnable() {
        @Override
        public void run() {
            String result = recruit.getRecruitByUserID(UserID,NowPage,PageRow,MyRecruitActivity.this,han);
            if(result!=null){
                final List<HashMap<String, String>> dateList = JsonToRecruit.getRecruitList(result,MyRecruitActivity.this,han);
                if (dateList != null){
                    if (dateList.size() != 0) {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                recruitList.addAll(dateList);
                                dateList.clear();
                                adapter.notifyDataSetChanged();
                                NowPage++;
                            }
                        });

                    }else {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty page does not advance NowPage, so the next scroll to
                                // the bottom asks for the same page again and shows this toast
                                // again.
                                Toast.makeText(MyRecruitActivity.this,"已经是全部信息了",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            // Posted after any append above, so loadingMore clears only once the new rows are in
            // place. It is also posted when the result is null.
            han.post(new Runnable() {
                @Override
                public void run() {
                    loadingMore = false;
                }
            });
        }
    };

    /**
     * Sets up swipe behaviour on swipeListView; init calls it before listeners are attached and
     * data is loaded.
     */
    public void reload() {
        BaseSwipeListViewListener swipeListener = new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Closing open rows as a swipe starts means opening one row closes any other row
                // that was open.
                swipeListView.closeOpenedItems();
            }
        };
        swipeListView.setSwipeListViewListener(swipeListener);
        // swipe mode: left only; left action: reveal
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);

        // The offset is three quarters of the display width; on a screen 1080 pixels wide that is
        // 1080 * 3 / 4 = 810.
        swipeListView.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth() * 3 / 4);

        swipeListView.setAnimationTime(200);
        swipeListView.setSwipeOpenOnLongPress(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the publish screen without publishing, keeps the
        // current list and page counter.
        if (requestCode == 1 && resultCode == 2) {
            if (NowPage != 1) {
                NowPage = 1;
            }
            if (IsNetWorkAvailable.checkNetWork(this)) {
                customProgress = CustomProgress.show(this, "同步数据..", false, null);
                new Thread(getListRunnable).start();
            }
        }

    }

    @Override
    protected void onDestroy() {
        if(recruitList!=null){
            recruitList.clear();
        }
        han.removeCallbacks(getListRunnable);
        han.removeCallbacks(loadMoreRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Rows left open, for example before a detail screen was opened, are closed when the
        // screen comes back to the front.
        swipeListView.closeOpenedItems();
        super.onResume();
    }

    /**
     * Reads the outer recruitList directly, so changes show after notifyDataSetChanged or
     * setAdapter.
     */
    class MyRecruitAdapter extends BaseAdapter {

        private Context mcontext;

        private LayoutInflater mLayoutInflater;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MyRecruitAdapter(Context context) {

            mcontext = context;

            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return recruitList.size();
        }

        @Override
        public Object getItem(int position) {
            return recruitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, so ids move when rows before it are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            MyRecruitHolder holder = null;
            // Only a fresh row is inflated and its child views looked up; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                holder = new MyRecruitHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.myrecruit_item, parent, false);
                holder.item_layout = (RelativeLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.avater = (ImageView) convertView.findViewById(R.id.avater);
                holder.companyname = (TextView) convertView.findViewById(R.id.companyname);
                holder.position = (TextView) convertView.findViewById(R.id.position);
                holder.back_item = (TextView) convertView.findViewById(R.id.back_item);
                convertView.setTag(holder);
            } else {
                holder = (MyRecruitHolder) convertView.getTag();
            }

            // Captured as final so the listeners below act on this row's data. A recycled view
            // gets new listeners each time it is bound.
            final HashMap<String, String> map = recruitList.get(position);

            final MyRecruitHolder holder1=holder;
            // The image load is posted to han, so it starts after getView returns; the URL is a
            // fixed prefix followed by the row's Img value.
            han.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://www.recruit-images.example" + map.get("Img"), holder1.avater,
                            options);
                }
            });

            holder.companyname.setText(map.get("CompanyName"));
            holder.position.setText(map.get("Position"));

            holder.item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen opens only when closeOpenedItems returns true; when it
                    // returns false, the tap does nothing more.
                    boolean is = swipeListView.closeOpenedItems();
                    if (is) {
                        Intent detailsIntent =new Intent(MyRecruitActivity.this, MyRecruitDetailActivity.class);
                        // Every field is passed as a String extra under the same key as in the row
                        // map; a key the row lacks gives a null extra.
                        detailsIntent.putExtra("ID",map.get("ID"));
                        detailsIntent.putExtra("UserID",map.get("UserID"));
                        detailsIntent.putExtra("Position",map.get("Position"));
                        detailsIntent.putExtra("Salary",map.get("Salary"));
                        detailsIntent.putExtra("Img",map.get("Img"));
                        detailsIntent.putExtra("CompanyID",map.get("CompanyID"));
                        detailsIntent.putExtra("position_introduce",map.get("position_introduce"));
                        detailsIntent.putExtra("education",map.get("education"));
                        detailsIntent.putExtra("experience",map.get("experience"));
                        detailsIntent.putExtra("folies",map.get("folies"));
                        detailsIntent.putExtra("linkman",map.get("linkman"));
                        detailsIntent.putExtra("phone",map.get("phone"));
                        detailsIntent.putExtra("AlterTime", map.get("AlterTime"));
                        detailsIntent.putExtra("CompanyName", map.get("CompanyName"));
                        detailsIntent.putExtra("Address", map.get("Address"));
                        detailsIntent.putExtra("Detail", map.get("Detail"));
                        startActivity(detailsIntent);
                    }

                }
            });

            holder.back_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs on its own thread with this row's map.
                    if (IsNetWorkAvailable.checkNetWork(MyRecruitActivity.this)) {
                        // With no network the delete is skipped without any message, though open
                        // rows are still closed below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                deleteRecruit(map);
                            }
                        }).start();
                    }
                    swipeListView.closeOpenedItems();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so a recycled row can be filled without looking them up again.
     */
    class MyRecruitHolder {
        RelativeLayout item_layout;
        ImageView avater;
        TextView companyname;
        TextView position;
        TextView back_item;
    }

}
