/*
 * Shows a details screen: initView inflates the list layout into mView and looks up its
 * RecyclerView, and getTitleStyle sets the toolbar title. The other lifecycle and click hooks are
 * left empty.
 */
package com.bravovex.print.ui.productdetail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravovex.print.R;
import com.bravovex.print.base.FramentCreatorBaseAc;

public class ProductDetailListActivity extends FramentCreatorBaseAc{

    private RecyclerView mRecyclerView;

    @Override
    protected void initView() {
        // mView is a base-class field; the RecyclerView on the next line is looked up through the
        // activity's own findViewById, not through mView.
        mView=(ViewGroup)LayoutInflater.from(this).inflate(R.layout.activity_productdetaillist,null);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerview_productdetaillist);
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
        // Puts the text "详情" in the toolbar before the style value is returned.
        toolbarTitleManager.changeTitleInfo(
                2,
                "详情",
                0);
        return 1;
    }
}
