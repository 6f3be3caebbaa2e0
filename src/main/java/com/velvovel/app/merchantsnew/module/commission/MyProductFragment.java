/*
 * Shows the user's own products as a swipeable list that loads fifteen rows per page from the
 * server and lets a row be deleted from its revealed back view. onActivityCreated sets up the list
 * and starts the first page on a worker thread. After that, scrolling to the last row while idle
 * starts the next page. Each network call runs on its own thread and hands results back through
 * the han Handler, which updates productList, the adapter, NowPage and the loading flag on the
 * thread that built the fragment. The loading flag is set before a page thread starts and cleared
 * only by loadDoneRunnable, so page requests don't overlap.
 */
package com.velvovel.app.merchantsnew.module.commission;

import android.app.ListFragment;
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
import com.velvovel.app.merchantsnew.Util.JsonToProducts;
import com.velvovel.app.merchantsnew.Util.JsonUtil;
import com.velvovel.app.merchantsnew.Util.TryResultObject;
import com.velvovel.app.merchantsnew.dao.Product;
import com.velvovel.app.merchantsnew.daoimpl.ProductImp;
import com.velvovel.app.merchantsnew.doman.ImgOptions;
import com.velvovel.app.merchantsnew.doman.IsNetWorkAvailable;
import com.velvovel.app.merchantsnew.doman.SaveGetUserInfo;
import com.velvovel.app.merchantsnew.listview.BaseSwipeListViewListener;
import com.velvovel.app.merchantsnew.listview.SwipeListView;
import com.velvovel.app.merchantsnew.ui.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyProductFragment extends ListFragment {


    private SwipeListView swipeListView;
    private CustomProgress customProgress;
    private MyProductAdapter adapter;

    /**
     * Rows shown by the adapter, one map per product with keys such as Name, Price, Detail, Img
     * and ID; getView, both page loaders and the delete runnable all work on this one list.
     */
    private List<HashMap<String, String>> productList;
    /**
     * Number of rows asked for in each page request.
     */
    final int PageRow = 15;
    /**
     * Next page number to request, starting at 1 and advanced by one after each page that returned
     * rows; being static, it is shared by every instance, which is why onActivityCreated resets
     * it.
     */
    private static int NowPage = 1;
    private int UserID;
    /**
     * Index in productList of the row whose delete button was last clicked; delMyProductRunable
     * reads it when its thread starts.
     */
    private int deletePosition;
    /**
     * True while a page request is running, so that only one runs at a time.
     */
    private boolean loading;
    private DisplayImageOptions options;
    private LinearLayout pro_list_layout;


    /**
     * Separate Product instances for listing and deleting; both page runnables share
     * listmyProduct.
     */
    Product listmyProduct = new ProductImp();
    Product delMyProduct = new ProductImp();


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.myproduct_list, container, false);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Hiding or showing the fragment closes any swiped-open row, so the fragment doesn't come
        // back with a row already open.
        swipeListView.closeOpenedItems();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        options = ImgOptions.getOptions();
        pro_list_layout = (LinearLayout) getActivity().findViewById(R.id.pro_list_layout);
        if (NowPage != 1) {
            NowPage = 1;
        }
        // parseInt is applied directly, so stored user info without a numeric UserID throws here.
        UserID = Integer.parseInt(SaveGetUserInfo.getUserInfo1(getActivity()).get("UserID"));
        // get SwipeListView reference
        swipeListView = (SwipeListView) getListView();
        productList = new ArrayList<HashMap<String, String>>();
        adapter = new MyProductAdapter(getActivity());

        // reload only configures swipe behaviour and fetches nothing.
        reload();
        // Without a network the first page is not requested and no progress dialog is shown;
        // loading stays false, so a later idle scroll can still start a page load.
        if (IsNetWorkAvailable.checkNetWork(getActivity())) {
            customProgress = CustomProgress.show(getActivity(), "正在加载.....", false, null);
            loading = true;
            new Thread(listmyproductRunnable).start();
        }
        swipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                              @Override
                                              public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                                  swipeListView.closeOpenedItems();
                                                  switch (scrollState) {//调用网络请求异步加载数据
                                                      case SCROLL_STATE_IDLE:
                                                          // Fires only when the final row is visible; for
                                                          // example, with 15 rows the last visible position
                                                          // must be 14.
                                                          if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                                                              // The loading check stops a second page thread while
                                                              // one is running; loading is set here on the UI
                                                              // thread before the thread starts.
                                                              if (!loading && IsNetWorkAvailable.checkNetWork(getActivity())) {
                                                                  loading = true;
                                                                  new Thread(loadmoreMyProductRunnable).start();
                                                              }
                                                          }
                                                          break;

                                                  }
                                              }

                                              @Override
                                              public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                              }


                                          }
        );

        pro_list_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the surrounding layout closes open rows; returning false lets the touch
                // go on to other handlers.
                swipeListView.closeOpenedItems();
                return false;
            }
        });


    }

    /**
     * Configures swipe behaviour: starting to open any row first closes the rows already open.
     */
    public void reload() {
        swipeListView
                .setSwipeListViewListener(new BaseSwipeListViewListener() {
                    @Override
                    public void onStartOpen(int position, int action, boolean right) {
                        swipeListView.closeOpenedItems();
                    }


                });

        swipeListView.setSwipeMode(3); // swipe to the left only
        swipeListView.setSwipeActionLeft(0); // reveal the item's back view
        // Uses integer arithmetic; for example, a 1080-pixel-wide display gives 1080 * 3 / 4 =
        // 810.
        swipeListView.setOffsetLeft(getActivity().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4); //左滑偏移为屏幕宽度的4分之3
        swipeListView.setAnimationTime(200); // Set animation time 200
        // A long press does not open a row.
        swipeListView.setSwipeOpenOnLongPress(false);
    }


    @Override
    public void onPause() {
        super.onPause();
        swipeListView.closeOpenedItems();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These runnables run on their own threads and are never posted to han, so nothing is
        // removed here; their posts check getActivity() before showing a toast.
        han.removeCallbacks(listmyproductRunnable);
        han.removeCallbacks(loadmoreMyProductRunnable);
        han.removeCallbacks(delMyProductRunable);

    }


    /**
     * Binds productList rows to myproduct_item views, reusing inflated views through
     * MyProductHolder tags.
     */
    private class MyProductAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private Context mcontext;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        private MyProductAdapter(Context context) {
            this.mcontext = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position in productList.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final MyProductHolder holder;

            // New views are inflated once and their child views are cached in a holder stored as
            // the tag; recycled views reuse that holder.
            if (convertView == null) {
                System.out.println(position);
                holder = new MyProductHolder();

                convertView = mLayoutInflater.inflate(R.layout.myproduct_item, parent, false);
                holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.myproduct_item_img = (ImageView) convertView.findViewById(R.id.myproduct_item_img);
                holder.myproduct_item_name = (TextView) convertView.findViewById(R.id.myproduct_item_name);
                holder.myproduct_item_price = (TextView) convertView.findViewById(R.id.myproduct_item_price);
                holder.myproduct_item_content = (TextView) convertView.findViewById(R.id.myproduct_item_content);
                holder.relativeLayout_del = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_del);
                convertView.setTag(holder);

            } else {
                holder = (MyProductHolder) convertView.getTag();
            }
            System.out.println("list的长度:" + String.valueOf(productList));
            // The position is always below productList.size(), because getCount returns that size.
            final HashMap<String, String> map = productList.get(position);
            System.out.println("map是什么:" + map);
            holder.myproduct_item_name.setText(map.get("Name"));

            holder.myproduct_item_price.setText(map.get("Price"));
            holder.myproduct_item_content.setText(map.get("Detail"));

            final MyProductHolder holderForImage = holder;
            // Posting defers the image request until after getView returns and runs it on han's
            // thread; the URL is the fixed host followed by the row's Img value.
            han.post(new Runnable() {
                @Override
                public void run() {

                    ImageLoader.getInstance().displayImage(
                            "http://www.merchant-images.example" + map.get("Img"),
                            holderForImage.myproduct_item_img, options);
                }
            });


            // Listeners are set on every bind, not only on inflate, so a recycled view acts on its
            // current row's map and position.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The details screen opens only when closeOpenedItems() returns true; the
                    // row's fields are passed as string extras, and a missing key gives a null
                    // extra.
                    if (swipeListView.closeOpenedItems()) {
                        Intent detailsIntent = new Intent(getActivity(), MyProductDetailActivity.class);
                        detailsIntent.putExtra("ID", map.get("ID"));
                        detailsIntent.putExtra("CompanyID", map.get("CompanyID"));
                        detailsIntent.putExtra("Name", map.get("Name"));
                        detailsIntent.putExtra("Price", map.get("Price"));
                        detailsIntent.putExtra("Detail", map.get("Detail"));
                        detailsIntent.putExtra("Img", map.get("Img"));
                        detailsIntent.putExtra("Imgs", map.get("Imgs"));
                        detailsIntent.putExtra("TypeID", map.get("TypeID"));
                        detailsIntent.putExtra("ProductName", map.get("ProductName"));
                        detailsIntent.putExtra("CompanyName", map.get("CompanyName"));
                        startActivity(detailsIntent);

                    }
                }
            });

            holder.relativeLayout_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the row's position at click time. delMyProductRunable reads the row
                    // at this index when it starts, and later removes that same row.
                    deletePosition=position;
                   // Without a network the delete is not attempted, but the open row still closes.
                   if(IsNetWorkAvailable.checkNetWork(getActivity())){
                        new Thread(delMyProductRunable).start();
                    }
                    swipeListView.closeOpenedItems();
                }
            });
            return convertView;
        }

    }


    /**
     * Caches one item view's children so getView doesn't look them up again on recycled views.
     */
    class MyProductHolder {

        RelativeLayout relativeLayout_del;
        ImageView myproduct_item_img;
        TextView myproduct_item_name;
        TextView myproduct_item_price;
        TextView myproduct_item_content;
        RelativeLayout item_layout;


    }


    /**
     * Created with the fragment, so posted runnables run on that thread's looper; the list,
     * adapter and NowPage updates below are posted here.
     */
    final Handler han = new Handler();
    /**
     * Both page runnables post this last, so loading clears only after their earlier posts have
     * run, because the handler runs posts in order.
     */
    private final Runnable loadDoneRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };
    /**
     * Fetches the first page. A null reply or null parse result adds nothing, an empty page shows
     * a toast, and a non-empty page is appended and the adapter attached.
     */
    private Runnable listmyproductRunnable = new Runnable() {


        @Override
        public void run() {
            String myproductresult = listmyProduct.listProduct(UserID, NowPage, PageRow, getActivity(), han);
            // The progress dialog closes whatever the reply.
            customProgress.dismiss();
            if (myproductresult != null) {
                List<HashMap<String, String>> dateList = JsonToProducts.getMyProductList(myproductresult, getActivity(), han);
                if (dateList != null) {
                    if (dateList.size() != 0) {

                        // addAll copies the references into productList, so clearing dateList
                        // afterwards leaves the shown rows intact.
                        productList.addAll(dateList);
                        dateList.clear();
                        han.post(new Runnable() {
                            @Override
                            public void run() {

                                // The adapter is attached only once the first rows exist, and
                                // NowPage moves from 1 to 2 so the next scroll asks for page 2.
                                swipeListView.setAdapter(adapter);
                                NowPage = NowPage + 1;

                            }
                        });
                    } else {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                Toast.makeText(getActivity(), "您还没有添加过哦", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            han.post(loadDoneRunnable);
        }
    };

    /**
     * Fetches page NowPage and appends it; unlike the first load, the append happens inside the
     * post on han's thread. An empty page leaves NowPage unchanged, so the next scroll to the
     * bottom asks for the same page again.
     */
    private Runnable loadmoreMyProductRunnable = new Runnable() {

        @Override
        public void run() {

            String myproductresult = listmyProduct.listProduct(UserID, NowPage, PageRow, getActivity(), han);
            if (myproductresult != null) {
                final List<HashMap<String, String>> dateList = JsonToProducts.getMyProductList(myproductresult, getActivity(), han);
                System.out.println("dateList=====" + dateList);
                if (dateList != null) {
                    if (dateList.size() > 0) {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                // dateList is captured as final and cleared only after its rows
                                // are copied.
                                productList.addAll(dateList);
                                dateList.clear();
                                adapter.notifyDataSetChanged();
                                NowPage = NowPage + 1;
                            }
                        });
                    } else {
                        han.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                Toast.makeText(getActivity(), "没有更多信息", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            han.post(loadDoneRunnable);
        }
    };

    /**
     * Deletes the product at deletePosition on the server. Only a reply that parses as success removes the
     * row locally. A null reply shows no message.
     */
    private Runnable delMyProductRunable = new Runnable() {
        @Override
        public void run() {
            // Requires the row at deletePosition to hold a numeric "ID".
            final HashMap<String, String> delRow = productList.get(deletePosition);
            // The server call runs on this worker thread; only the list change and toasts go
            // through han.
            String result = delMyProduct.deleteProduct(Integer.parseInt(delRow.get("ID")), getActivity(), han);
            if (result != null) {
                TryResultObject rawJson = new TryResultObject();
                if (JsonUtil.tryParseJsonToObjectWithSuccess(result, rawJson)) {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the row that was read when this delete started.
                            productList.remove(delRow);
                            // Refreshes the list so the removed row disappears even when the
                            // fragment is detached, as the null check comes after.
                            adapter.notifyDataSetChanged();
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                        }
                    });

                } else {
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }


        }
    };
}
