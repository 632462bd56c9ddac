/*
 * Shows an order's details under the title 订单详情, with a right-side text 删除订单 whose click handler
 * is empty. The back arrow calls onKeyBackMine(1), and tapping the centre title asks
 * mFragmentCreator to open the delivery tracking fragment by tag. The layout is inflated once,
 * cached in view, rebound with ButterKnife on each onMyCreateView and unbound in onMyDestroy.
 * initView builds a photo adapter from the activity with no list, and the data and click hooks
 * only defer to the parent.
 */
package com.bravovex.print.ui.main.frag.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.ui.main.frag.person.adapter.OrderPhotosRVAdapter;
import com.bravovex.print.util.LogUtil;

public class MOrdersDetailFragment extends AbstractMineFragment {
	private View view;
	OrderPhotosRVAdapter mOrderPhotosRVAdapter;

	private final String TAG = "MOrdersFragment";


	@Override
	public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
		super.setUiTitle(view, null, R.mipmap.back, "订单详情", "删除订单", 0, new AbstractMineFragment.OnClickTitleBar() {
			@Override
			public void onClickTB_RightClick(View view) {
			}

			@Override
			public void onClickTB_LeftClick(View view) {
				onKeyBackMine(1);
			}

			@Override
			public void onClickTB_CenterClick(View v) {
				// Passes this fragment's own bundle on, so the tracking screen gets the same
				// arguments this one received.
				mFragmentCreator.createFragmentMine("MINE_ORDERS_EXPRESS_FRAGMENT_TAG", true, mBundle, getFragmentManager());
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
		if (view == null) {
			// Created only on the first call; a later onMyCreateView returns this same view and
			// ButterKnife rebinds it.
			view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_detail, null);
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
	public void initData(View view) {
		super.initData(view);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Replaced by a new adapter each time initView runs, built with a null list and false as
		// its last argument.
		mOrderPhotosRVAdapter=new OrderPhotosRVAdapter(activity,null,false);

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

	@Override
	public void getNetData(View view) {
		super.getNetData(view);
	}
}
