/*
 * Activity base that keeps the launching intent and the FragmentCreator singleton available to
 * subclasses. On destroy it releases the creator and cancels HTTP requests tagged with this
 * activity.
 */
package com.bravovex.print.base;

import android.content.Intent;
import android.os.Bundle;

import com.bravovex.print.manager.controller.fragment.FragmentCreator;
import com.bravovex.print.util.http.OkHttpClientManager;

/**
 * 需要使用到FramentCreator的Activity的基类
 */
public abstract class FramentCreatorBaseAc extends
		ToolbarTitleBaseAppCompatActivity {

	public static final String FRANGMENT_KEY = "FRANGMENT_KEY";
	public Intent mBundIntent;
	public FragmentCreator mFragmentCreator;

	@Override
	protected void myOnCreate(Bundle savedInstanceState) {
		// Assigned before super.myOnCreate so both fields are already set for anything it runs.
		mBundIntent = getIntent();
		mFragmentCreator = FragmentCreator.getInstance();
		super.myOnCreate(savedInstanceState);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent keeps returning the original intent unless replaced, so the newest one is
		// stored here.
		mBundIntent = intent;
	}

	@Override
	protected void myOnDestroy() {
		if (mFragmentCreator != null) {
			FragmentCreator.clearFragmentCreator();
		}
		mFragmentCreator = null;
		// Cancels requests tagged with this activity.
		OkHttpClientManager.cancelTag(this);
	}
}
