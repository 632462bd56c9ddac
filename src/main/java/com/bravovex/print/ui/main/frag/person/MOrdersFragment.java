/*
 * Shows the user's order list screen in the mine-section fragment framework. Each lifecycle hook
 * calls through to the parent class and logs its step. onMyCreateView inflates the layout once and
 * binds ordersListRv, and initView relies on that binding to give the list a vertical linear
 * layout. In the title bar, the left button closes the host activity and tapping the center title
 * opens the order-details fragment with the shared bundle.
 */
package com.bravovex.print.ui.main.frag.person;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.ui.main.frag.person.adapter.OrdersRVAdapter;
import com.bravovex.print.util.LogUtil;

/**
 * 我的订单Fragment
 */
public class MOrdersFragment extends AbstractMineFragment {
    private final String TAG = "MOrdersFragment";

    @Bind(R.id.orders_list_rv)
    RecyclerView ordersListRv;

    LinearLayoutManager mLinearLayoutManager;

    OrdersRVAdapter mOrdersRVAdapter;

    @Override
    public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
        // Ignores every argument it receives and always passes a fixed title bar: a back icon on
        // the left, the orders title in the center, and no right text or image (image id 0).
        super.setUiTitle(null, null, R.mipmap.back,
                "我的订单", null, 0, new OnClickTitleBar() {
                    @Override
                    public void onClickTB_LeftClick(View v) {
                        finishActivity();
                    }

                    @Override
                    public void onClickTB_RightClick(View v) {

                    }

                    @Override
                    public void onClickTB_CenterClick(View v) {
                        // Opens the order-details fragment through the shared fragment creator and
                        // reuses this fragment's mBundle; what the true flag does is decided
                        // inside createFragmentMine.
                        mFragmentCreator.createFragmentMine("MINE_ORDERS_DETAILS_FRAGMENT_TAG", true, mBundle, getFragmentManager());
                    }
                });
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        super.onMyCreate(savedInstanceState);
        LogUtil.gx(TAG, "onCreate");
    }

    private View view;

    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreateView");
        // Keeps the inflated tree in a field, so later calls reuse it instead of inflating again.
        // It is inflated with no parent container.
        if (null == view) {
            view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders, null);
        }
        // Binding runs on every call, even when the cached view is reused, so ordersListRv always
        // points into the returned view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        LogUtil.gx(TAG, "onPause");
    }

    @Override
    public void onMyStop() {
        super.onMyStop();
        LogUtil.gx(TAG, "onStop");
    }

    @Override
    public void onMyDestroy() {
        super.onMyDestroy();
        LogUtil.gx(TAG, "onDestroy");
        // Nulls ordersListRv after the parent's destroy step; it stays null until onMyCreateView
        // binds again.
        ButterKnife.unbind(this);
    }

    @Override
    public void initData(View view) {
        super.initData(view);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        ordersListRv.setHasFixedSize(true);
        // Uses the activity held by the parent class as the context; the default orientation gives
        // a vertical list.
        mLinearLayoutManager = new LinearLayoutManager(activity);
        ordersListRv.setLayoutManager(mLinearLayoutManager);

        mOrdersRVAdapter = new OrdersRVAdapter(activity, null, false);
    }

    @Override
    public void setOnViewClick(View view) {
        super.setOnViewClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void getNetData(View view) {
        super.getNetData(view);
    }
}
