/*
 * Hosts one of several account-area fragments on one screen, chosen by the string passed in the
 * launching intent's "FRANGMENT_KEY" extra. initView inflates the layout, registers the container
 * id with the inherited fragment creator and asks it for the fragment that matches the key,
 * passing the nested "mBundleKey" bundle along. Fragments of the AbstractMineFragment type are
 * also given the toolbar manager. The key stored there is read again by getTitleStyle to pick the
 * toolbar text and by onBackPressed to notify the current fragment. Activity results are forwarded
 * by hand to every attached fragment.
 */
package com.bravovex.print.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravovex.print.R;
import com.bravovex.print.base.FramentCreatorBaseAc;
import com.bravovex.print.ui.main.frag.person.AbstractMineFragment;
import com.bravovex.print.ui.main.frag.person.MAddressOAllFragment;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.log;

import java.util.List;

public class MineFragmentActivity extends FramentCreatorBaseAc {
	/**
	 * Compared against fixed tag strings in getTitleStyle and onBackPressed, so a value that
	 * matches none of them gets the default title.
	 */
	String fragmentKey;
	public static final String KEY_GO_TO_MY_ORDER = "key_go_to_my_order";
	@Override
	protected void initView() {
		mView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.mine_main_fragment, null);
		// The container id is registered with the creator before any fragment is created from it
		// below.
		mFragmentCreator.setMainViewLayout(R.id.mine_fragment_layout);
		fragmentKey = mBundIntent.getStringExtra("FRANGMENT_KEY");
		log.logSingleOut("======fragmentKey======" + fragmentKey);
		// A blank or missing key skips fragment creation, which leaves the container empty.
		if (mBundIntent != null && StringUtils.isNotBlank(fragmentKey)
				&& mFragmentCreator != null) {
			Fragment mFragment = mFragmentCreator.createFragmentMine(
					fragmentKey, false,
					mBundIntent.getBundleExtra("mBundleKey"),
					getSupportFragmentManager());
			// Only fragments of the AbstractMineFragment type are handed the shared toolbar
			// manager; other fragment types are created but not given it.
			if (mFragment instanceof AbstractMineFragment) {
				((AbstractMineFragment) mFragment)
						.setTitle(toolbarTitleManager);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	public void onLeftClick() {
		super.onLeftClick();
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		// The right toolbar button closes the screen after the base handling runs.
		finish();
	}

	@Override
	protected void myOnStart() {

	}

	@Override
	protected void myOnStop() {

	}

	@Override
	public void onBackPressed() {
		// On the address screen, when the current fragment is the address list, deleteNullAddress
		// is called on it before the back press is handled.
		if ("MINE_ADDRESS_FRAGMENT_TAG".equals(fragmentKey)
				&& mFragmentCreator.getCurFragment(getSupportFragmentManager()) instanceof MAddressOAllFragment) {
			((MAddressOAllFragment) mFragmentCreator
					.getCurFragment(getSupportFragmentManager()))
					.deleteNullAddress();
		}
		Fragment frags = mFragmentCreator
				.getCurFragment(getSupportFragmentManager());
		// Any account fragment is then notified of the back press with argument 0, before the
		// default back handling runs.
		if (frags instanceof AbstractMineFragment) {
			((AbstractMineFragment) frags).onKeyBackMine(0);
		}
		super.onBackPressed();
	}

	@Override
	protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        // 将结果手动分发给当前的各个fragment
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        // The returned list is null-checked, and so is each entry, before results are dispatched.
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
	}

	@Override
	public int getTitleStyle() {
		// The three order-related keys share one title. The address list uses the five-argument
		// form, which also sets a right-hand button text. The address creation form also supplies
		// a right-button background drawable. Any other key, null included, falls to the final
		// else and gets the default new-address title.
		if ("MINE_ORDERS_FRAGMENT_TAG".equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, "我的订单", 0);
		} else if ("MINE_ORDERS_DETAILS_FRAGMENT_TAG"
				.equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, "我的订单", 0);
		} else if ("MINE_ORDERS_EXPRESS_FRAGMENT_TAG"
				.equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, "我的订单", 0);
		} else if ("MINE_COUPON_FRAGMENT_TAG".equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, "优惠劵", 0);
		} else if ("MINE_ADDRESS_FRAGMENT_TAG".equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, null, "收货地址", 0,
					"添加");
		} else if ("MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG"
				.equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, null, "新建收货地址",
					R.drawable.sel_tv_right_bg_ok_selecter, "完成");
		} else if ("MINE_FEED_BACK_FRAGMENT_TAG".equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, "用户反馈", 0);
		} else if ("MINE_ABOUT_FRAGMENT_TAG".equals(fragmentKey)) {
			toolbarTitleManager.changeTitleInfo(
					2, "关于快乐印", 0);
		} else {
			toolbarTitleManager.changeTitleInfo(
					2, "新建地址", 0);
		}
		// The same style value is returned whatever the key.
		return 1;
	}
}
