/*
 * Shows the signed-in user's orders. getData posts the user id to the order list endpoint and
 * flattens each order into one row per product with cloneOrderList. It hands the rows to
 * MyOrderListAdapter, or shows an empty-state text when no orders come back. Pull-to-refresh
 * reruns getData, while pull-up calls getMoreDate, which sends the cursor kept from the latest
 * response and appends that page's rows. myOrderBeanList, orderList and myOrderList are shared by
 * these callbacks and onRestart, which reuses loaded orders instead of requesting again.
 */
package com.bravovex.print.ui.myorder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.myorder.MyOrderBeanList;
import com.bravovex.print.bean.myorder.MyOrderListBean;
import com.bravovex.print.bean.myorder.MyOrderinfoBean;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.SuperSwipeRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderListActivity extends ToolbarTitleBaseAppCompatActivity {

    private RecyclerView rv_order_list;
    private MyOrderListAdapter mAdapter;
    private LinearLayoutManager mManager;
    /* 订单信息*/
    private List<MyOrderinfoBean> orderList;
    private TextView tv_order_no;
    /**
     * Latest successful response, first page or later; its cursor drives the next getMoreDate.
     */
    private MyOrderBeanList myOrderBeanList;
    private SuperSwipeRefreshLayout order_swipeRefresh;
    /**
     * Raw orders of the most recent load-more page only.
     */
    List<MyOrderinfoBean> loadOrderList;
    /**
     * Rows flattened from the most recent response; after a load-more it holds only that page's
     * rows, not everything the adapter shows.
     */
    private List<MyOrderListBean> myOrderList = null;
    private int lastVisibleItem;

    @Override
    protected void initView() {
        mView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_my_order_list, null);
        rv_order_list = (RecyclerView) findViewById(R.id.rv_order_list);
        order_swipeRefresh = (SuperSwipeRefreshLayout) findViewById(R.id.order_swipeRefresh);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        // The default LinearLayoutManager stacks rows vertically.
        mManager = new LinearLayoutManager(this);
        rv_order_list.setLayoutManager(mManager);
        rv_order_list.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void setListener() {
        // Refresh restarts from the first page with no cursor; load-more continues from the stored
        // cursor.
        order_swipeRefresh.setLoadDataListener(new SuperSwipeRefreshLayout.LoadDataListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getMoreDate();
            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
    }

    @Override
    protected void myOnDestroy() {

    }

    @Override
    protected void myOnStart() {
        // go_feedback is reset to false on this activity's own Intent before the page opens, so
        // later starts, such as returning from the web page, do not open it again.
        boolean isgo = getIntent().getBooleanExtra("go_feedback", false);
        if (isgo) {
            getIntent().putExtra("go_feedback", false);
            Intent feedbackIntent = new Intent(this, WebViewActivity.class);
            // SINGLE_TOP makes a WebViewActivity already on top of the task receive this Intent
            // instead of a second copy being stacked.
            feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            feedbackIntent.putExtra(MyOrderDetailAdapter.DELIVERURL, HttpInterface.getFeedBackH5());
            startActivity(feedbackIntent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loaded orders are shown again without a request: the adapter is rebuilt from myOrderList
        // if it was dropped, otherwise just redrawn; with nothing loaded, the first page is
        // fetched.
        if (orderList != null && orderList.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new MyOrderListAdapter(MyOrderListActivity.this);
                mAdapter.setOrderList(myOrderList);
                rv_order_list.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            getData();
        }
    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent delivered to this running activity reloads the first page.
        getData();
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(2, "我的订单", 0);
        return 1;
    }

    //数据的请求获取
    private void getData() {
        Map<String, String> mParams = new HashMap<String, String>();
        // Without a cursor this is the first-page request; getMoreDate adds one.
        mParams.put("login_uid", MyApp.USERID);
        OkHttpClientManager.postAsyn(HttpInterface.getOrderListUrl(),
                mParams, new OkHttpClientManager.ResultCallback<BaseResult<MyOrderBeanList>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows a toast; the list on screen stays as it was.
                        ToastUtil.show("网络返回错误");
                    }


                    @Override
                    public void onResponse(BaseResult<MyOrderBeanList> response) {
                        // Only code 200 changes anything; other codes leave the list unchanged.
                        if (response.getC() == 200) {
                            myOrderBeanList = response.getResult();
                            // With orders already showing, the old list is emptied and the adapter
                            // dropped, so a non-empty reply below builds a new adapter instead of
                            // notifying the old one.
                            if (orderList != null && orderList.size() > 0) {
                                orderList.clear();
                                mAdapter = null;
                            }
                            orderList = response.getResult().getList();
                            // Emptiness below is judged on raw orders, not rows, so orders that
                            // all lack products show an empty list rather than the empty-state
                            // text.
                            myOrderList = cloneOrderList(orderList);
                            if (orderList != null && orderList.size() > 0) {
                                rv_order_list.setVisibility(View.VISIBLE);
                                order_swipeRefresh.setVisibility(View.VISIBLE);
                                tv_order_no.setVisibility(View.GONE);
                                if (mAdapter == null) {
                                    mAdapter = new MyOrderListAdapter(MyOrderListActivity.this);
                                    mAdapter.setOrderList(myOrderList);
                                    rv_order_list.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setOrderList(myOrderList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty result hides the list and the refresh layout until a
                                // reload returns orders.
                                rv_order_list.setVisibility(View.GONE);
                                order_swipeRefresh.setVisibility(View.GONE);
                                tv_order_no.setTypeface((MyApp.Instance().tf_lantingdahei));
                                tv_order_no.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        // The refresh indicator is ended here rather than in onResponse, so it
                        // also ends when the code is not 200.
                        super.onAfter();
                        if (order_swipeRefresh != null)
                            order_swipeRefresh.refreshComplate();
                    }
                }, null);
    }

    /**
     * Flattens orders into one row per product and copies the order-level fields onto every row.
     * For example, orders with 2 and 1 products give 3 rows with bottom flags 0, 1, 1. Orders with
     * no products add no rows, and a null list gives none. No getProduct() may be null.
     */
    public List<MyOrderListBean> cloneOrderList(List<MyOrderinfoBean> orderList) {

        List<MyOrderListBean> myOrderList = new ArrayList<>();
        if (orderList == null) {
            return myOrderList;
        }
        for (MyOrderinfoBean orderinfoBean : orderList
                ) {
            for (int i = 0; i < orderinfoBean.getProduct().size(); i++) {
                MyOrderListBean myOrderListBean = new MyOrderListBean();
                // Order-level values are repeated on each row, so every row of one order carries
                // the same order id, number, status and total.
                myOrderListBean.setOrder_id(orderinfoBean.getOrder_id());
                myOrderListBean.setOrder_status(orderinfoBean.getOrder_status());
                myOrderListBean.setOrder_status_desc(orderinfoBean.getOrder_status_desc());
                myOrderListBean.setTotal(orderinfoBean.getTotal());
                myOrderListBean.setOrder_status_id(orderinfoBean.getOrder_status_id());
                myOrderListBean.setOrder_number(orderinfoBean.getOrder_number());
                // Only image, name, price, quantity and unit are copied from the i-th product.
                myOrderListBean.setImage(orderinfoBean.getProduct().get(i).getImage());
                myOrderListBean.setName(orderinfoBean.getProduct().get(i).getName());
                myOrderListBean.setPrice(orderinfoBean.getProduct().get(i).getPrice());
                myOrderListBean.setQuantity(orderinfoBean.getProduct().get(i).getQuantity());
                myOrderListBean.setUnit(orderinfoBean.getProduct().get(i).getUnit());
                // Bottom 1 marks the last product row of an order; a one-product order gets 1 on
                // its only row.
                if (i == orderinfoBean.getProduct().size() - 1) {
                    myOrderListBean.setBottom(1);
                } else {
                    myOrderListBean.setBottom(0);
                }
                myOrderList.add(myOrderListBean);
            }
        }
        return myOrderList;
    }

    /**
     * Needs an earlier successful getData: myOrderBeanList (for its cursor) and mAdapter must
     * already exist. Before the first page has arrived, a pull-up only ends.
     */
    private void getMoreDate() {
        if (myOrderBeanList == null) {
            order_swipeRefresh.loadMoreComplate();
            return;
        }
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("login_uid", MyApp.USERID);
        // Each successful page replaces myOrderBeanList, so the cursor advances one page per
        // pull-up.
        mParams.put("cursor", myOrderBeanList.getCursor());
        OkHttpClientManager.postAsyn(HttpInterface.getOrderListUrl(),
                mParams, new OkHttpClientManager.ResultCallback<BaseResult<MyOrderBeanList>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }


                    @Override
                    public void onResponse(BaseResult<MyOrderBeanList> response) {
                        // On code 200 the new cursor is kept even when the page brings no rows,
                        // and an empty page adds nothing.
                        if (response.getC() == 200) {
                            myOrderBeanList = response.getResult();
                            loadOrderList = response.getResult().getList();
                            myOrderList = cloneOrderList(loadOrderList);
                            if (myOrderList != null && myOrderList.size() != 0) {
                                // Appends to the rows the adapter already holds instead of
                                // replacing them.
                                mAdapter.addMoreItem(myOrderList);
                            }
                            if (order_swipeRefresh != null)
                                order_swipeRefresh.loadMoreComplate();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Also ends load-more when the response code is not 200, a case onResponse
                        // leaves alone.
                        if (order_swipeRefresh != null)
                            order_swipeRefresh.loadMoreComplate();
                    }
                }, null);
    }
}
