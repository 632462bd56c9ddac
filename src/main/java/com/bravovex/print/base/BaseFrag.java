/*
 * Fragment base that forwards each lifecycle callback to an overridable onMy* hook after calling
 * super. onMyCreateView is the only hook subclasses must supply, since it provides the fragment's
 * view. After the view is created, onMyViewCreated runs first and setOnViewClick second.
 * Destroying the view clears pending deliveries on the shared HTTP handler.
 */
package com.bravovex.print.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravovex.print.util.http.OkHttpClientManager;

public abstract class BaseFrag extends Fragment implements View.OnClickListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onMyAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onMyCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super is not called; the subclass's returned view is used as is.
		View view = onMyCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onMyViewCreated(view, savedInstanceState);
		// Runs after onMyViewCreated, so views set up there can be given click listeners here.
		setOnViewClick(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the hook when the fragment is no longer attached to an activity.
		if (isAdded()) {
			onMyResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		onMyPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		onMyStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onMyDestroy();
	}

	public void onMyAttach(Activity activity) {

	}

	public void onMyCreate(Bundle savedInstanceState) {

	}

	public abstract View onMyCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public void onMyViewCreated(View view, Bundle savedInstanceState) {

	}

	public void onMyResume() {

	}

	public void onMyPause() {

	}

	public void onMyStop() {

	}

	public void onMyDestroy() {

	}

	/**
	 * 视图销毁时清除http请求消息队列中的回调
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A null token removes every pending callback and message on the shared handler, not only
		// those posted for this fragment.
		OkHttpClientManager.getInstance().getmDelivery()
				.removeCallbacksAndMessages(null);
	}

	/**
	 * 在onViewCreated中调用，用于设置View.OnClickListener
	 */
	public void setOnViewClick(View view) {

	}

	@Override
	public void onClick(View v) {

	}
}
