/*
 * Shows the bind-phone screen. The title has a back icon and fixed center text, back calls
 * onKeyBackMine(1), and the right and center taps do nothing. The layout is inflated once, kept in
 * a field, bound each time the view is created and unbound on destroy; the other hooks only call
 * the parent and log.
 */
package com.bravovex.print.ui.main.frag.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.LogUtil;

public class MBindPhoneFragment extends AbstractMineFragment{
    private final String TAG = "MOrdersFragment";

    @Override
    public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo,
            String rightInfo, int rightImageId, AbstractMineFragment.OnClickTitleBar mOnClickTitleBar) {
        // The passed labels, icons and listener are ignored here; only the view argument is
        // forwarded to the parent.
        super.setUiTitle(view, null, R.mipmap.back, "绑定手机号", null, 0, new AbstractMineFragment.OnClickTitleBar() {
            @Override
            public void onClickTB_LeftClick(View v) {
                onKeyBackMine(1);
            }

            @Override
            public void onClickTB_RightClick(View v) {

            }

            @Override
            public void onClickTB_CenterClick(View v) {

            }
        });
    }

    public MBindPhoneFragment(){

    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        super.onMyCreate(savedInstanceState);
        LogUtil.gx(TAG, "onCreate");
    }


    private View view;
    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreateView");
        // Reusing the cached view keeps one inflated layout across view recreation, so
        // ButterKnife.bind runs on the same view tree each time.
        if (view == null) {
            view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_bind_phone, null);
        }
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
        ButterKnife.unbind(this);
    }

    @Override
    public void setOnViewClick(View view) {
        super.setOnViewClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

}
