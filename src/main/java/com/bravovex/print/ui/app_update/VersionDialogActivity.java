/*
 * Shows the new-version dialog for the AppInfo passed under MY_APP_INFO and lets the user skip,
 * download or install. The update type picks the layout: 0 shows only the confirm button, 1 shows
 * the description with skip and download, and 2 hides skip for a forced update. The "apk_download"
 * preference written by UpdateService tells it whether an APK already on disk is complete. If so,
 * isInstall turns the download button into an install button. Both click handlers set a
 * RESULT_FIRST_USER result carrying INSTALL_TYPE and then finish.
 */
package com.bravovex.print.ui.app_update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.BaseAppCompatAc;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.version.AppInfo;
import com.bravovex.print.util.DataPathUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;

import java.io.File;
import java.util.List;

/**
 * 新版本更新类
 */
public class VersionDialogActivity extends BaseAppCompatAc {
	private Context context = this;
	private Button cancelView;
	private Button confirmView;
	private AppInfo systemInfo;
	private static final String TAG = "VersionDialogActivity";
	public static final String MY_APP_INFO = "MY_APP_INFO";
	private LinearLayout updateLayout;
	private Button downloadView;
	private TextView updateDescView;

	/**
	 * Compared against AppInfo.getType; callers also read the value back from the result intent
	 * under INSTALL_TYPE to learn which path was taken.
	 */
	public static final int INSTALL_CANCLE = 0; // 可跳过升级
	public static final int INSTALL_ONE = 1;
	public static final int INSTALL_TWO = 2; // 强制升级
	public static final String INSTALL_TYPE = "install_type";

	protected void initView(ViewGroup rootView) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_dialog_activity);
		TextView titleView = (TextView) findViewById(R.id.text_title);
		titleView.setTypeface(MyApp.Instance().tf_lantingdahei);
		systemInfo = (AppInfo) getIntent().getSerializableExtra(MY_APP_INFO);
		initMineView();
	}

	/**
	 * Set only when the preference marks the download complete and the file exists; it makes the
	 * click handlers install instead of downloading.
	 */
	private boolean isInstall = false;

	private void initMineView() {
		updateLayout = (LinearLayout) findViewById(R.id.layout_update);
		confirmView = (Button) findViewById(R.id.button_confirm);
		cancelView = (Button) findViewById(R.id.button_cancel);
		downloadView = (Button) findViewById(R.id.button_download);
		updateDescView = (TextView) findViewById(R.id.text_content);
		updateDescView.setTypeface(MyApp.Instance().tf_lantingdahei);
		confirmView.setTypeface(MyApp.Instance().tf_lantingdahei);
		cancelView.setTypeface(MyApp.Instance().tf_lantingdahei);
		downloadView.setTypeface(MyApp.Instance().tf_lantingdahei);

		// Stays 0 when systemInfo is null, which selects the confirm-only layout.
		int install_type = 0;
		if (systemInfo != null) {
			Log.i(TAG, "Version : " + systemInfo.getVersion());
			Log.i(TAG, "VersionCode : " + systemInfo.getCode());
			install_type = systemInfo.getType();
		}
		switch (install_type) {
		case INSTALL_CANCLE:
			updateLayout.setVisibility(View.GONE);
			confirmView.setVisibility(View.VISIBLE);
			break;
		case INSTALL_ONE:
			updateLayout.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.GONE);
			updateDescView.setText(systemInfo.getDesc());
			boolean isDownload = HiSharePreference.getBoolean("apk_download", false);
			String apkFilePath = DataPathUtil.getApkFilePath(systemInfo.getApp_url());
			File file = new File(apkFilePath);
			// Without the complete flag, a leftover file is treated as partial and deleted, so
			// only a finished download can switch the button to install.
			if (!isDownload && file.exists()) {
				file.delete();
			}

			if (isDownload) {
				if (file.isFile() && file.exists()) {
					isInstall = true;
					downloadView.setText("立即安装");
				}
			}
			break;
		// Same handling as type 1, but the cancel button is hidden, so the user can only download
		// or install.
		case INSTALL_TWO:
			updateLayout.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			updateDescView.setText(systemInfo.getDesc());
			boolean isDownload2 = HiSharePreference.getBoolean("apk_download", false);
			String apkFilePath2 = DataPathUtil.getApkFilePath(systemInfo.getApp_url());
			File file2 = new File(apkFilePath2);
			if (!isDownload2 && file2.exists()) {
				file2.delete();
			}
			if (isDownload2) {
				if (file2.isFile() && file2.exists()) {
					isInstall = true;
					downloadView.setText("立即安装");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 点击取消按钮，WiFi下可在后台下载安装包
	 */
	public void onClickCancel(View v) {
		// Records the skip time. When no complete APK is on disk and Wi-Fi is active, it starts a
		// background download with install-after-download off, so the service fetches silently
		// with no notification. The later setResult replaces this one, so the caller sees
		// RESULT_FIRST_USER with INSTALL_CANCLE.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		HiSharePreference.put("update_version_cancel_time", System.currentTimeMillis());
		String uid = "";
		if (MyApp.getResultUser() != null) {
			uid = MyApp.getResultUser().getUid();
		}
		if (!isInstall) {
			if (isWifiDownloadOpen(context, uid)) {
				startDownloadApk(systemInfo.getApp_url(), false);
			}
		}

		Intent mIntent = new Intent();
		mIntent.putExtra(INSTALL_TYPE, INSTALL_CANCLE);
		setResult(RESULT_FIRST_USER, mIntent);
		finish();
	}

	/**
	 * 点击普通确定更新按钮执行安装操作
	 */
	public void onClickDownload(View v) {
		// Forced updates install a complete APK and set killpid, or else open
		// VersionUpdateactivity with the URL; other types install directly or start UpdateService
		// with install-after-download on.
		String url = systemInfo.getApp_url();
		if (systemInfo.getType() == INSTALL_TWO) {
			if (isInstall) {
				String apkFilePath = DataPathUtil.getApkFilePath(systemInfo.getApp_url());
				killpid = true;
				installApk(apkFilePath);
			} else {
				Intent itt = new Intent(this, VersionUpdateactivity.class);
				itt.putExtra("url", url);
				startActivity(itt);
			}

			Intent mIntent = new Intent();
			mIntent.putExtra(INSTALL_TYPE, INSTALL_TWO);
			setResult(RESULT_FIRST_USER, mIntent);
			finish();
		} else {
			if (isInstall) {
				String apkFilePath = DataPathUtil.getApkFilePath(systemInfo.getApp_url());
				installApk(apkFilePath);
			} else {
				startDownloadApk(url, true);
			}
			Intent mIntent = new Intent();
			mIntent.putExtra(INSTALL_TYPE, INSTALL_ONE);
			setResult(RESULT_FIRST_USER, mIntent);
			finish();
		}
	}

	private void startDownloadApk(String url, boolean isInstall) {
		// Starts nothing if UpdateService already appears among running services, so repeated taps
		// do not queue a second download; the parameter hides the isInstall field.
		if (!isServiceRunning(context, UpdateService.class.getName())) {
			Intent staryIntent = new Intent(this, UpdateService.class);
			staryIntent.putExtra("url", url);
			staryIntent.putExtra("isInstallAfterDownload", isInstall);
			startService(staryIntent);
		}
	}

	private void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
	}

	// 判断service是否在运行
	public static boolean isServiceRunning(Context context, String ServiceName) {
		// Checks at most 30 running services from ActivityManager, matching the component class
		// name exactly.
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(ServiceName) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Set only on the forced-install path; onStop then kills this app's process once the installer
	 * has started and this activity has finished.
	 */
	private boolean killpid = false;

	@Override
	protected void onStop() {
		super.onStop();
		if (killpid) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 是否是wifi下载
	 */
	public static final boolean isWifiDownloadOpen(Context context, String uid) {
		// isdown starts true and the uid branch keeps it true, so the result equals
		// isWifi(context) for any uid.
		boolean isdown = true;
		if (TextUtils.isEmpty(uid)) {
			isdown = true;
		}
		isdown = isdown && isWifi(context);
		return isdown;
	}

	/**
	 * 判断wifi网络是否连接
	 */
	public static boolean isWifi(Context mContext) {
		// True only when an active network exists and its type is Wi-Fi; with no active network it
		// returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

}
