/*
 * Shows the delivery tracking screen under a fixed title whose back arrow calls onKeyBackMine(1),
 * with empty handlers for the right and centre parts of the title. The layout is inflated once and
 * cached in view, bound with ButterKnife on each onMyCreateView and unbound in onMyDestroy. The
 * other lifecycle hooks only add log lines, and the click handler adds no case of its own beyond
 * the parent's.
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

public class MExpressFragment extends AbstractMineFragment {
	private View view;

	/**
	 * Same tag as the order detail fragment, so both screens log under one name.
	 */
	private final String TAG = "MOrdersFragment";


	@Override
	public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
		super.setUiTitle(view, null, R.mipmap.back, "物流信息", null, 0, new AbstractMineFragment.OnClickTitleBar() {
			@Override
			public void onClickTB_RightClick(View view) {
			}

			@Override
			public void onClickTB_LeftClick(View view) {
				onKeyBackMine(1);
			}

			@Override
			public void onClickTB_CenterClick(View v) {

			}
		});
	}

	@Override
	public void onMyCreate(Bundle savedInstanceState) {
		super.onMyCreate(savedInstanceState);
		LogUtil.gx(TAG, "onCreate");
	}

	@Override
	public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.gx(TAG, "onCreateView");
		// Inflated with no parent, so root layout params from the XML are not applied; later calls
		// reuse the cached view.
		if (view == null) {
			view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_express, null);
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
		int id = v.getId();
		switch (id) {
			default:
				break;
		}
	}


}
