/*
 * Lists the user's entries page by page through AccountMyVector and lets the user add, view and
 * swipe-delete them. Fetches run on plain threads and hand parsed rows back through handler, so
 * mList, the adapter and NowPage change on the main thread. loadRunable clears mList and loads the
 * current page. loadmoreRunable appends the next page when the list is scrolled to its end.
 * delRunable removes the row picked through deletePosition once the server confirms. Returning
 * from the add screen with result code 2 resets paging and runs loadRunable again. The
 * SwipeListView is configured in reload.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.Activity;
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
import com.velvovel.app.merchantsnew.R;
import com.velvovel.app.merchantsnew.Util.JsonTools;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.daoimpl.AccountMyVector;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyVectorActivity extends Activity {
    private TextView myvector_add;
    private RelativeLayout my_vector_back_relativeLayout;

    private SwipeListView myVectorList;
    private MyVectorAdapter adapter;
    /**
     * Shared by the adapter, the three runnables and the click handlers; each map holds one
     * entry's fields such as KjyID, KjyName and Images.
     */
    List<HashMap<String, String>> mList;// 项目信息的数据源
    private CustomProgress customProgress;
    private int UserID;
    private static final int PageRow = 15;
    /**
     * Static, so it outlives an activity instance; onCreate and onActivityResult set it back to 1.
     * After page n loads it holds n+1.
     */
    private static int NowPage = 1;
    /**
     * True while a load-more request is running; read and written on the main thread only.
     */
    private boolean loadingMore;
    private DisplayImageOptions options;// 默认加载图片的属性

    private LinearLayout layout;// 空白布局

    /**
     * Set by a row's delete tap on the main thread just before delRunable starts, and read once by
     * that thread.
     */
    private int deletePosition;// 要被删除的项目位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvector);
        options = ImgOptions.getOptions();
        if (NowPage != 1) {
            NowPage = 1;
        }
        initViews();
    }

    /**
     * One listener serves both header controls, told apart by view id.
     */
    private View.OnClickListener buttonOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_vector_back_relativeLayout:// 返回
                    finish();
                    break;

                case R.id.myvector_add:// 添加
                    Intent addIntent = new Intent(MyVectorActivity.this, MyVectorAddActivity.class);
                    // Request code 1 is matched in onActivityResult, which reloads only when the
                    // add screen returns result code 2.
                    startActivityForResult(addIntent, 1);
                    myVectorList.closeOpenedItems();
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Created with the activity on the main thread; every worker thread here posts its UI changes
     * through it.
     */
    final Handler handler = new Handler();

    private void initViews() {
        my_vector_back_relativeLayout = (RelativeLayout) findViewById(R.id.my_vector_back_relativeLayout);
        myvector_add = (TextView) findViewById(R.id.myvector_add);
        my_vector_back_relativeLayout.setOnClickListener(buttonOnClick);
        myvector_add.setOnClickListener(buttonOnClick);
        myVectorList = (SwipeListView) findViewById(R.id.my_vector_list);

        layout = (LinearLayout) findViewById(R.id.layout);

        // reload only configures swipe behaviour, so it can run before the adapter and mList
        // exist.
        reload();
        adapter = new MyVectorAdapter(this);

        mList = new ArrayList<HashMap<String, String>>();
        // The stored UserID must parse as an integer, otherwise parseInt throws here during
        // onCreate.
        UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(this).get("UserID"));

        // Without a network nothing is loaded and no adapter is attached, so the list stays empty
        // until a later reload.
        if (IsNetWorkAvailable.checkNetWork(MyVectorActivity.this)) {
            customProgress = CustomProgress.show(this, "正在上传...", false, null);
            new Thread(loadRunable).start();
        }

        /******************************* 空白布局 ***********************************************/

        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myVectorList.closeOpenedItems();
                // Returning false leaves the touch unconsumed, so the blank area still passes it
                // on after closing any open swipe menu.
                return false;
            }
        });

        /*********************** 上啦加载 **********************************************************/

        myVectorList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 移动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Runs only when scrolling stops with the last row visible; with 15
                            // rows, getCount() - 1 is 14, so a last visible position of 14
                            // triggers it. loadingMore blocks a second request while one is
                            // running and is cleared by loadmoreRunable when it ends.
                            if (!loadingMore && IsNetWorkAvailable.checkNetWork(MyVectorActivity.this)) {
                                loadingMore = true;
                                new Thread(loadmoreRunable).start();
                            }
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /*************************** 初始化侧滑删除 ***********************************************/
    public void reload() {

        // Starting a swipe closes any row already opened, so an earlier menu does not stay open
        // beside a new one.
        myVectorList.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {// 开始侧滑时，关闭已经打开的menu
                myVectorList.closeOpenedItems();
            }
        });

        myVectorList.setSwipeMode(3);
        myVectorList.setSwipeActionLeft(0);
        // The left offset is three quarters of the screen width, for example 810 pixels on a
        // 1080-pixel-wide display.
        myVectorList.setOffsetLeft(getWindowManager().getDefaultDisplay().getWidth() * 3 / 4);
        myVectorList.setAnimationTime(200);
        myVectorList.setSwipeOpenOnLongPress(false);
    }

    /********************************* 加载中 *******************************************/
    Runnable loadRunable = new Runnable() {

        @Override
        public void run() {

            // Requests the page NowPage holds, which both callers set to 1 first.
            String result = AccountMyVector.accountMyVectorObtain(UserID, NowPage, PageRow, MyVectorActivity.this,
                    handler);
            // Both places that start this runnable show customProgress just before, so it is set
            // here.
            customProgress.dismiss();
            // The clear is posted before the append below on the same handler, so old rows are
            // gone before the new page is added; if the fetch fails the list is left empty.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (mList.size() > 0) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            if (result != null) {
                final List<HashMap<String, String>> list = JsonTools.accountMyVectorObtainJsonPare(result,
                        MyVectorActivity.this, handler);
                if (list != null) {
                    if (list.size() > 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Attaches the adapter on a successful load, then advances NowPage
                                // so the next scroll to the end asks for the following page.
                                mList.addAll(list);
                                list.clear();
                                myVectorList.setAdapter(adapter);
                                NowPage++;
                            }
                        });
                    } else {
                        // An empty first page shows a hint that nothing has been added yet.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MyVectorActivity.this, "您还没有添加过哦", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    };
    /****************************** 上拉加载更多 ***********************************************/
    Runnable loadmoreRunable = new Runnable() {

        @Override
        public void run() {

            // Uses NowPage as it stands; it moves only when the posted append runs.
            String result = AccountMyVector.accountMyVectorObtain(UserID, NowPage, PageRow, MyVectorActivity.this,
                    handler);

            if (result != null) {
                final List<HashMap<String, String>> list = JsonTools.accountMyVectorObtainJsonPare(result,
                        MyVectorActivity.this, handler);
                if (list != null) {
                    if (list.size() > 0) {

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                mList.addAll(list);
                                list.clear();
                                adapter.notifyDataSetChanged();
                                NowPage++;
                            }
                        });
                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MyVectorActivity.this, "没有更多信息", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            // Posted after any result update, so loadingMore is cleared on the main thread on
            // every path, including null responses and empty pages.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    loadingMore = false;
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            if (NowPage != 1) {
                NowPage = 1;
            }
            customProgress = CustomProgress.show(MyVectorActivity.this, "同步数据...", false, null);
            new Thread(loadRunable).start();
        }
    }

    /********************************* 删除 ************************************************/

    Runnable delRunable = new Runnable() {

        @Override
        public void run() {

            // KjyID must parse as an integer. The row is taken at deletePosition as it stands when this
            // thread runs, once, so a later tap does not change which row this delete removes.
            final HashMap<String, String> row = mList.get(deletePosition);
            String result = AccountMyVector.accountMyVectorDel(Integer.parseInt(row.get("KjyID")),
                    MyVectorActivity.this, handler);
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                // JsonUtil decides success from the response; a null response shows no message at
                // all.
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) { // 删除成功
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Removes by the captured map, not by index; mList.remove(Object)
                            // drops the first equal entry. Re-setting the adapter then redraws the
                            // list.
                            mList.remove(row);
                            myVectorList.setAdapter(adapter);
                            Toast.makeText(MyVectorActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {// 删除失败
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(MyVectorActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };

    /************************** 适配器 *********************************************************/
    class MyVectorAdapter extends BaseAdapter {

        private Context mcontext;
        private LayoutInflater mLayoutInflater;

        public MyVectorAdapter(Context context) {
            mcontext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyVectorHolder holder;
            if (convertView == null) {
                holder = new MyVectorHolder();
                // Inflated against the parent without attaching; the child views are cached in a
                // holder so recycled rows reuse them.
                convertView = mLayoutInflater.inflate(R.layout.myvector_item, parent, false);
                holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.myvector_item_img = (ImageView) convertView.findViewById(R.id.myvector_item_img);
                holder.myvector_item_name = (TextView) convertView.findViewById(R.id.myvector_item_name);
                holder.myvector_item_details = (TextView) convertView.findViewById(R.id.myvector_item_details);
                holder.relativelsyout_del = (TextView) convertView.findViewById(R.id.back_item);
                // 记得把你的holder给convertView设置一下tag。
                convertView.setTag(holder);
            } else {
                holder = (MyVectorHolder) convertView.getTag();
            }
            final HashMap<String, String> map = mList.get(position);
            holder.myvector_item_name.setText(map.get("KjyName"));
            holder.myvector_item_details.setText(map.get("Remark_Summary"));
            final MyVectorHolder imageHolder = holder;
            // Posted so the image request runs on the main thread after getView returns; the
            // Images path is appended to a fixed host prefix.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage("http://www.shop.example" + map.get("Images"),
                            imageHolder.myvector_item_img, options);
                }
            });

            // The listeners are set again each time a row is bound, so a recycled view deletes and
            // opens the entry at its current position.
            holder.relativelsyout_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records which row to delete for delRunable. With no network nothing is sent,
                    // but the swipe menu still closes.
                    deletePosition = position;
                    if (IsNetWorkAvailable.checkNetWork(MyVectorActivity.this)) {
                        new Thread(delRunable).start();
                    }
                    myVectorList.closeOpenedItems();
                }
            });
            holder.item_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen opens only when closeOpenedItems returns true; the row's
                    // fields are copied from its map as string extras.
                    if (myVectorList.closeOpenedItems()) {
                        Intent detailIntent = new Intent(MyVectorActivity.this, MyVectorDetailActivity.class);
                        detailIntent.putExtra("Images", map.get("Images"));
                        detailIntent.putExtra("KjyID", map.get("KjyID"));
                        detailIntent.putExtra("KjyName", map.get("KjyName"));
                        detailIntent.putExtra("QQ", map.get("QQ"));
                        detailIntent.putExtra("ModelTel", map.get("ModelTel"));
                        detailIntent.putExtra("Address", map.get("Address"));
                        detailIntent.putExtra("Remark_Summary", map.get("Remark_Summary"));
                        detailIntent.putExtra("BuildingArea", map.get("BuildingArea"));
                        detailIntent.putExtra("Price", map.get("Price"));
                        detailIntent.putExtra("kjyType", map.get("kjyType"));
                        detailIntent.putExtra("Wuye", map.get("Wuye"));
                        detailIntent.putExtra("LinkMan", map.get("LinkMan"));
                        startActivity(detailIntent);
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * Cached child views of one entry row, kept as the row view's tag.
     */
    class MyVectorHolder {
        ImageView myvector_item_img;
        /** 侧滑删除蓝色框 */
        RelativeLayout item_layout;
        TextView myvector_item_name;
        TextView myvector_item_details;
        /** 侧滑删除红色框 */
        TextView relativelsyout_del;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(loadRunable);
        handler.removeCallbacks(loadmoreRunable);
        handler.removeCallbacks(delRunable);
    }
}
