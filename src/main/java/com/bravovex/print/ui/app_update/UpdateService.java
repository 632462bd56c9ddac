/*
 * Downloads an APK from the URL in the start intent to a path from DataPathUtil, on the
 * IntentService worker thread, and reports progress, success and failure as messages to a Handler.
 * That Handler runs on the thread that built the service. It records the outcome under the
 * "apk_download" preference. When isInstallAfterDownload is set, it also updates a progress
 * notification and launches the package installer. The flag is written in onHandleIntent before
 * the download starts and read later by the handler, and the notification fields it touches exist
 * only because initNotifi ran under the same flag.
 */
package com.bravovex.print.ui.app_update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.bravovex.print.R;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.util.DataPathUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {

	private static final String TAG = "UpdateService";
	/**
	 * Written per intent on the worker thread and read by the handler; when false, no notification
	 * is built and the handler only updates the preference and deletes failed files.
	 */
	private boolean isInstallAfterDownload;// 是否下载完成后立即安装

	public UpdateService() {
		super("UpdateService");
	}

	/**
	 * Opens the system installer through an ACTION_VIEW intent with the APK MIME type;
	 * FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start into.
	 */
	private void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("AAA", "onHandleIntent===========================");
		String url = intent.getStringExtra("url");
		isInstallAfterDownload = intent.getBooleanExtra("isInstallAfterDownload", true);
		String filePath = DataPathUtil.getApkFilePath(url);

		if (isInstallAfterDownload) {
			initNotifi();
		}
		// When the path helper gives null, nothing is downloaded and no message is sent, so a
		// notification already shown stays at 0%.
		if (filePath != null) {
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			downloadFile(url, filePath);
		}

	}

	private NotificationManager notifiManager;
	private Notification notifi;

	/**
	 * Posts one notification with id 0 whose custom layout holds a 0-100 progress bar and a text
	 * view; the handler later changes this same contentView and re-posts id 0, FLAG_NO_CLEAR stops
	 * the user clearing it, and tapping it opens SplashActivity.
	 */
	private void initNotifi() {
		notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifi = new Notification();
		notifi.tickerText = "即将开始下载，请稍后...";
		notifi.flags = Notification.FLAG_NO_CLEAR;
		notifi.icon = R.mipmap.ic_bravovex;
		notifi.contentView = new RemoteViews(getPackageName(), R.layout.notifi_layout);
		Intent notifiIntent = new Intent(this, SplashActivity.class);
		PendingIntent notifiPI = PendingIntent.getActivity(this, 0, notifiIntent, 0);
		notifi.contentIntent = notifiPI;
		notifi.contentView.setProgressBar(R.id.pb_notifi, 100, 0, false);
		notifiManager.notify(0, notifi);
	}

	/**
	 * Codes sent by downloadFile: SUCCESS and FALL carry the file path in obj, WAITING carries the
	 * reported percentage in arg1.
	 */
	private final int MSG_DOWNLOAD_SUCCESS = 1;
	private final int MSG_DOWNLOAD_WAITING = 2;
	private final int MSG_DOWNLOAD_FALL = 3;
	/**
	 * The no-argument constructor binds to the looper of the thread creating the service, so
	 * notification and installer calls run there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_SUCCESS:
				// A true value tells VersionDialogActivity that the file on disk is complete and
				// can be installed without downloading again.
				HiSharePreference.put("apk_download", Boolean.valueOf(true));
				String path = msg.obj.toString();
				if (isInstallAfterDownload) {
					notifi.contentView.setProgressBar(R.id.pb_notifi, 100, 100, false);
					notifi.contentView.setTextViewText(R.id.tv_downInfo, "下载完成");
					notifiManager.notify(0, notifi);
					// The 100% state is posted and then removed at once, just before the installer
					// opens.
					notifiManager.cancel(0);

					installApk(path);
				}
				break;
			case MSG_DOWNLOAD_FALL:
				HiSharePreference.put("apk_download", Boolean.valueOf(false));
				if (isInstallAfterDownload) {
					notifi.contentView.setTextViewText(R.id.tv_downInfo, "下载失败");
					notifiManager.notify(0, notifi);
				}
				// obj is the target path, so the partial file is removed and a later check cannot
				// find an incomplete APK.
				String path2 = msg.obj.toString();
				if (!TextUtils.isEmpty(path2)) {
					File file = new File(path2);
					if (file.exists()) {
						file.delete();
					}
				}
				break;
			case MSG_DOWNLOAD_WAITING:
				// Each progress tick clears the flag, so an interrupted download is never left
				// marked complete.
				HiSharePreference.put("apk_download", Boolean.valueOf(false));
				int progress = msg.arg1;
				if (isInstallAfterDownload) {
					notifi.contentView.setProgressBar(R.id.pb_notifi, 100, progress, false);
					notifi.contentView.setTextViewText(R.id.tv_downInfo, "已下载：" + progress + "%");
					notifiManager.notify(0, notifi);
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Streams the response to filePath in 1 KB chunks, posting WAITING messages as it goes and one
	 * SUCCESS or FALL at the end; any exception, including the explicit 404 case, ends in FALL.
	 * Returns the bytes written.
	 */
	public long downloadFile(String url, String filePath) {
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		long len = 0;
		int localLength = 0;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			Log.d(TAG, "downloadFile:" + url);
			URL myFileUrl = new URL(url);
			httpConnection = (HttpURLConnection) myFileUrl.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (localLength > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + localLength + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength gives -1 when the server sends no length; progress then stays 0 and
			// the size check below is skipped, so any read that ends normally counts as success.
			int length = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("conection net 404！");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int size;
			int updateProgress = 0;
			while ((size = is.read(buffer)) != -1) {
				fos.write(buffer, 0, size);
				len += size;
				int progress = length > 0 ? (int) (len * 100 / length) : 0;
				// The reported value is updateProgress, which rises by one per chunk only while
				// the true percentage is more than one ahead. Example with length 10,240: chunk
				// one gives progress 10 and sends 1, chunk two gives 20 and sends 2, so it trails
				// until it comes within one.
				if (updateProgress == 0 || progress - 1 > updateProgress) {
					updateProgress++;
					Message msg = handler.obtainMessage(MSG_DOWNLOAD_WAITING, updateProgress, 0, filePath);
					handler.sendMessage(msg);
				}
			}

			// Fewer bytes than the declared length counts as failure, and the handler deletes the
			// file.
			if (length > 0 && len != length) {
				Message msg = handler.obtainMessage(MSG_DOWNLOAD_FALL, filePath);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(MSG_DOWNLOAD_SUCCESS, filePath);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = handler.obtainMessage(MSG_DOWNLOAD_FALL, filePath);
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return len;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("AAA", "onCreate===========================");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("AAA", "onStart===========================");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("AAA", "onStartCommand===========================");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
		Log.i("AAA", "setIntentRedelivery===========================");
	}

}
