/*
 * Builds the personal-center fragments from string tags and shows them in one container view. A
 * caller first sets the container id with setMainViewLayout, then calls createFragmentMine. That
 * call has createFragment map the tag to a new fragment carrying the given Bundle, and has
 * showFragment replace the container's content under the same tag. The tag is therefore both the
 * factory key and the FragmentManager tag. getCurFragment and onClickBack later work on the
 * manager state these transactions leave behind.
 */
package com.bravovex.print.manager.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravovex.print.R;
import com.bravovex.print.base.BaseFrag;
import com.bravovex.print.ui.main.frag.person.MAddressCreEditFragment;
import com.bravovex.print.ui.main.frag.person.MAddressOAllFragment;
import com.bravovex.print.ui.main.frag.person.MBindPhoneFragment;
import com.bravovex.print.ui.main.frag.person.MCouponFragment;
import com.bravovex.print.ui.main.frag.person.MExpressFragment;
import com.bravovex.print.ui.main.frag.person.MOrdersDetailFragment;
import com.bravovex.print.ui.main.frag.person.MOrdersFragment;
import com.bravovex.print.ui.main.frag.person.MUserFeedbackFragment;
import com.bravovex.print.ui.main.frag.person.MaboutFragment;

import java.util.List;

public class FragmentCreator {

	public static final String LOGIN_FRAGMENT_TAG = "login_fragment";
	public static final String LOGINMAIN_FRAGMENT_TAG = "loginmain_fragment";
	public static final String MINE_ORDERS_FRAGMENT_TAG = "MINE_ORDERS_FRAGMENT_TAG";
	public static final String MINE_ORDERS_DETAILS_FRAGMENT_TAG = "MINE_ORDERS_DETAILS_FRAGMENT_TAG";
	public static final String MINE_ORDERS_EXPRESS_FRAGMENT_TAG = "MINE_ORDERS_EXPRESS_FRAGMENT_TAG";
	public static final String MINE_COUPON_FRAGMENT_TAG = "MINE_COUPON_FRAGMENT_TAG";
	public static final String MINE_COUPON_BIND_PNONE_FRAGMENT_TAG = "MINE_COUPON_BIND_PNONE_FRAGMENT_TAG";
	public static final String MINE_ADDRESS_FRAGMENT_TAG = "MINE_ADDRESS_FRAGMENT_TAG";
	public static final String MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG = "MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG";
	public static final String MINE_FEED_BACK_FRAGMENT_TAG = "MINE_FEED_BACK_FRAGMENT_TAG";
	public static final String MINE_ABOUT_FRAGMENT_TAG = "MINE_ABOUT_FRAGMENT_TAG";

	/**
	 * Shared instance; clearFragmentCreator drops it, so the next getInstance builds a new one
	 * whose mainViewLayout is back to 0 and must be set again.
	 */
	private static FragmentCreator instance = null;

	private FragmentCreator() {
	}

	public static void clearFragmentCreator() {
		instance = null;
	}

	public static FragmentCreator getInstance() {
		if (instance == null) {
			synchronized (FragmentCreator.class) {
				if (instance == null)
					instance = new FragmentCreator();
			}
		}
		return instance;
	}

	/**
	 * Compares type against each MINE_ tag in turn, creates the matching fragment and attaches
	 * bundle as its arguments. A null bundle, as passed by the one-argument overload, leaves it
	 * without arguments. Each call returns a new instance, never a cached one.
	 */
	public synchronized BaseFrag createFragment(final String type,
			Bundle bundle) {
		BaseFrag baseF = null;
		if (type.equals(MINE_ORDERS_FRAGMENT_TAG)) {
			baseF = new MOrdersFragment();
		} else if (type.equals(MINE_ORDERS_DETAILS_FRAGMENT_TAG)) {
			baseF = new MOrdersDetailFragment();
		} else if (type.equals(MINE_ORDERS_EXPRESS_FRAGMENT_TAG)) {
			baseF = new MExpressFragment();
		} else if (type.equals(MINE_COUPON_FRAGMENT_TAG)) {
			baseF = new MCouponFragment();
		} else if (type.equals(MINE_COUPON_BIND_PNONE_FRAGMENT_TAG)) {
			baseF = new MBindPhoneFragment();
		} else if (type.equals(MINE_ADDRESS_FRAGMENT_TAG)) {
			baseF = new MAddressOAllFragment();
		} else if (type.equals(MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG)) {
			baseF = new MAddressCreEditFragment();
		} else if (type.equals(MINE_FEED_BACK_FRAGMENT_TAG)) {
			baseF = new MUserFeedbackFragment();
		} else if (type.equals(MINE_ABOUT_FRAGMENT_TAG)) {
			baseF = new MaboutFragment();
		}
		baseF.setArguments(bundle);
		return baseF;
	}

	public BaseFrag createFragment(final String type) {
		return createFragment(type, null);
	}

	public Fragment createFragmentMine(final String type,
			boolean isShowAnimation, Bundle bundle, FragmentManager mFrgManager) {
		Fragment f = createFragment(type, bundle);
		showFragment(type, f, isShowAnimation, mFrgManager);
		return f;
	}

	private void showFragment(final String type, Fragment f,
			boolean isNeedback, FragmentManager mfragManager) {
		FragmentTransaction ft = mfragManager.beginTransaction();
		// With isNeedback the replacement is animated and pushed on the back stack, so
		// onClickBack's popBackStack brings back the previous fragment. Without it the old
		// fragment is replaced with no back stack entry to pop.
		if (isNeedback) {
			ft.setCustomAnimations(R.anim.fragment_fade_in,
					R.anim.fragment_fade_out, R.anim.fragment_popu_in,
					R.anim.fragment_popu_out);
			ft.replace(mainViewLayout, f, type);
			ft.addToBackStack(null);
		} else {
			ft.replace(mainViewLayout, f, type);
		}
		ft.commit();
	}

	/**
	 * Id of the container view that every transaction replaces into. As an int field it stays 0
	 * until setMainViewLayout is called, so set it before createFragmentMine.
	 */
	private int mainViewLayout;

	public int getMainViewLayout() {
		return mainViewLayout;
	}

	public void setMainViewLayout(int mainViewLayout) {
		this.mainViewLayout = mainViewLayout;
	}

	/**
	 * android 点击back按钮
	 * 
	 * @param mfragManager
	 */
	public void onClickBack(FragmentManager mfragManager) {
		if (mfragManager != null) {
			mfragManager.popBackStack();
		}
	}

	/**
	 * 获得当前 fragment
	 * 
	 * @param mfragManager
	 * @return
	 */
	public Fragment getCurFragment(FragmentManager mfragManager) {
		if (mfragManager.getFragments() != null) {
			List<Fragment> mFragment = mfragManager.getFragments();
			if (mFragment != null && mFragment.size() > 0) {
				Fragment mFragmentcur = null;
				// Walks the whole list and keeps overwriting the candidate, so the result is the
				// last non-null fragment whose tag has no dot. For tags [MINE_ORDERS_FRAGMENT_TAG,
				// a.b] it returns the first fragment. If none qualifies, or the list is null or
				// empty, the method returns null.
				for (Fragment f : mFragment) {
					if (f != null && !f.getTag().contains(".")) {
						mFragmentcur = f;
					}
				}
				if (mFragmentcur != null) {
					return mFragmentcur;
				}
			}
		}
		return null;
	}

}
