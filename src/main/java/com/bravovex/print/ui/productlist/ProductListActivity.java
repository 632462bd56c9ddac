/*
 * Shows the products of one category in a vertical list. initView reads the category id from the
 * launching intent, builds the RecyclerView and calls getData, which posts that id to the products
 * URL behind a loading dialog. The callback either fills the single ProductListAdapter or reveals
 * a network-error overlay through showNoNet. Tapping that overlay calls getData again, so fetching
 * can repeat and must reuse the same adapter and the same inflated overlay.
 */
package com.bravovex.print.ui.productlist;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.R;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.ProductTwoBean;
import com.bravovex.print.bean.product.ProductTwoBeanList;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListActivity extends ToolbarTitleBaseAppCompatActivity {


    private String pid;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private ProductListAdapter mAdapter;
    private List<ProductTwoBean> mList;
    private static final String TAG = "ProductListActivity";


    @Override
    protected void initView() {
        // The value is sent as category_id; getStringExtra gives null if the caller set no such
        // extra.
        pid = getIntent().getStringExtra("com.hoolai.happyyin_product.id");

        // mView is the inherited root; showNoNet later searches it for the error stub, so it must
        // exist before getData runs.
        mView = (ViewGroup) View.inflate(this, R.layout.activity_productlist, null);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.productlist_recycler);
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);


        getData();
    }

    private void getData() {
        String url = HttpInterface.getProductsUrl();
        // Dismissed in onAfter, whichever way the request ends.
        LoadingProgress.show(this, "");
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("category_id", pid);
        OkHttpClientManager.ResultCallback<BaseResult<ProductTwoBeanList>> mResultCallback = new OkHttpClientManager.ResultCallback<BaseResult<ProductTwoBeanList>>() {
            @Override
            public void onError(Request request, Exception e) {
                showNoNet(true);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(BaseResult<ProductTwoBeanList> response) {
                // Only code 200 counts as success; any other code shows the same overlay as a
                // network failure.
                if (response.getC() == HttpURLConnection.HTTP_OK) {
                    showNoNet(false);
                    mList = response.getResult().getList();
                    // A null or empty list hides the overlay but leaves whatever rows were shown
                    // before.
                    if (mList != null && mList.size() > 0) {
                        LogUtil.gx(TAG, mList.get(0).getName());
                        // The first successful load creates and attaches the adapter; later loads,
                        // such as retries, swap the list into it and refresh.
                        if (mAdapter == null) {
                            mAdapter = new ProductListAdapter(ProductListActivity.this);
                            mAdapter.setList(mList);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setList(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showNoNet(true);
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                LoadingProgress.dismiss();
            }
        };
        OkHttpClientManager.postAsyn(url, mParams, mResultCallback, null);
    }

    public RelativeLayout neterrorrelat;
    private ViewStub neterrorviewstub;

    /**
     * 显示网络错误布局
     */
    public void showNoNet(boolean isshow) {
        // A ViewStub can be inflated only once, so a non-null stub reference marks it as already
        // inflated and later calls just make the layout visible again.
        if (isshow) {
            if (neterrorviewstub == null) {
                neterrorviewstub = (ViewStub) mView.findViewById(R.id.net_error_viewstub);
                neterrorviewstub.inflate();
                neterrorrelat = (RelativeLayout) mView.findViewById(R.id.net_error_relat);
            } else {
                neterrorrelat.setVisibility(View.VISIBLE);
            }

            neterrorrelat.getChildAt(0).setBackground(null);
            // The listener is replaced on each show; a tap retries getData, which shows the
            // loading dialog again.
            neterrorrelat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getData();

                }
            });
        } else {
            // Before the first error the overlay does not exist, so a successful load has nothing
            // to hide.
            if (neterrorrelat != null && neterrorrelat.isShown()) {
                neterrorrelat.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void myOnDestroy() {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(2, "", "商品选择", 1, "");
        return 1;
    }
}
