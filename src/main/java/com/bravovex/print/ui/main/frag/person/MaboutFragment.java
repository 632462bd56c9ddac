/*
 * Builds the about page once and reuses it: onMyCreateView inflates the layout on its first call
 * and returns the cached view afterwards, initView fills in the app name and a "V"-prefixed
 * version read from the package manager, and setUiTitle passes only empty values up to the parent.
 */
package com.bravovex.print.ui.main.frag.person;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;

/**
 * About screen: the app's name and installed version. The activity's toolbar carries the title,
 * so the fragment's own title bar is hidden.
 */
public class MaboutFragment extends AbstractMineFragment {
	/**
	 * Kept across calls to onMyCreateView, so the layout is inflated only once per fragment
	 * instance.
	 */
	private View view;

	@Override
	public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
		// Every argument is dropped, and the parent receives nulls and zeros for each slot
		// whatever the caller passed.
		super.setUiTitle(null, null, 0, null, null, 0, null);
	}

	@Override
	public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_about, null);
		}
		return view;
	}

	@Override
	public void initView(View view) {
		((TextView) view.findViewById(R.id.tv_about_name)).setText(R.string.app_name);
		((TextView) view.findViewById(R.id.tv_about_version)).setText("V" + getVersionName());
	}

	private String getVersionName() {
		try {
			String name = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			// A null versionName and a failed package lookup both give "", so the version line
			// then reads just "V".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
