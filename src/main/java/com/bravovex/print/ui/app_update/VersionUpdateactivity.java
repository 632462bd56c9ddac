/*
 * Downloads an update package from the "url" extra of the launching intent, shows progress, and
 * hands the file to the system installer. myOnCreate starts the loading animation and a worker
 * thread that runs downloadAPK. That thread only posts messages to handler, which updates the tip
 * text, stores the outcome under the "apk_download" preference, and either launches installApk or
 * deletes the file. Once the installer has been launched, killpid makes myOnStop end the process,
 * and the back key is swallowed until a download has failed.
 */
package com.bravovex.print.ui.app_update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.FramentCreatorBaseAc;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.DataPathUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * App更新 activity
 */
public class VersionUpdateactivity extends FramentCreatorBaseAc {

    private static final String TAG = "VersionUpdateactivity";
    /**
     * Message codes posted by the download thread and switched on in handler; for
     * MSG_DOWNLOAD_WAITING arg1 carries the percentage to show, and for every code obj carries the
     * file path.
     */
    private final int MSG_DOWNLOAD_SUCCESS = 1;
    private final int MSG_DOWNLOAD_WAITING = 2;
    private final int MSG_DOWNLOAD_FALL = 3;
    private TextView tipTextView;
    /**
     * Set only by installApk; once true, myOnStop kills the app process when this activity stops.
     */
    private boolean killpid;
    /**
     * Set when the failure message is handled; until then onKeyDown consumes the back key, so the
     * screen cannot be left mid-download.
     */
    private boolean downloadFailed;
    /**
     * Created on the thread that builds the activity, so the download thread reaches tipTextView
     * only through messages handled here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_WAITING:
                    // Each progress update writes false, so the stored flag is true only after a
                    // successful download is handed to the installer.
                    HiSharePreference.put("apk_download", false);
                    tipTextView.setText("已下载：" + msg.arg1 + "%");
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    //下载完成，安装
                    HiSharePreference.put("apk_download", true);
                    String filePath = msg.obj.toString();
                    installApk(filePath);
                    finish();
                    break;
                case MSG_DOWNLOAD_FALL:
                    //下载失败
                    HiSharePreference.put("apk_download", false);
                    tipTextView.setText("下载失败");
                    downloadFailed = true;
                    // The file at the path is removed so that an incomplete or mismatched package
                    // does not stay on disk; an empty path skips the delete.
                    String filePath1 = msg.obj.toString();
                    if (!TextUtils.isEmpty(filePath1)) {
                        File downloadFile = new File(filePath1);
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                    }

                    break;
            }
        }
    };

    public VersionUpdateactivity() {
        super();
        killpid = false;
    }

    /**
     * 安装新的客户端
     */
    private void installApk(String fileName) {
        // Opens the downloaded file with the package-archive MIME type so the system installer
        // handles it, started in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        startActivity(intent);
        killpid = true;
    }

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        super.myOnCreate(savedInstanceState);
        setContentView(R.layout.app_update_activity_loading_dialog);
        final String downloadUrl = getIntent().getStringExtra("url");
        // DataPathUtil derives the local target from the URL; the same path goes into every
        // handler message and is deleted on failure.
        final String filePath = DataPathUtil.getApkFilePath(downloadUrl);
        ImageView progressView = (ImageView) findViewById(R.id.progressImageview);
        AnimationDrawable animDrawable = (AnimationDrawable) progressView.getDrawable();
        if (animDrawable != null) {
            animDrawable.start();
        }
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        tipTextView.setTypeface(MyApp.Instance().tf_lantingdahei);
        // downloadAPK reports its own outcome through handler, so this catch only logs what
        // escapes it, such as an IOException from closing the streams.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadAPK(downloadUrl, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * 下载程序
     */
    private long downloadAPK(String url, String path) throws Exception {
        // An earlier file at the path is removed first, so the write always starts from an empty
        // file.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        long bytesum = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            int timeout_connect = 10 * 1000;//10秒
            int timeout_read = 20 * 1000;//20秒

            Log.d(TAG, "downloadFile:" + url);
            URL url2 = new URL(url);
            httpConnection = (HttpURLConnection) url2.openConnection();

            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (bytesum > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + bytesum + "-");
            }
            httpConnection.setConnectTimeout(timeout_connect);
            httpConnection.setReadTimeout(timeout_read);
            // getContentLength returns -1 when the server sends no length; progress then stays at
            // 0 and the size comparison after the loop is skipped.
            int totalsize = httpConnection.getContentLength();
            // Only 404 is turned into an exception here; other error codes make getInputStream
            // throw, and both land in the catch that posts MSG_DOWNLOAD_FALL.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("conection net 404！");
            }

            is = httpConnection.getInputStream();
            fos = new FileOutputStream(path);
            byte[] buf = new byte[1024];
            int ch = -1;
            int count = 0;
            int nNowSize = 0;
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                bytesum += ch;
                nNowSize = totalsize > 0 ? (int) ((bytesum * 100) / totalsize) : 0;
                // count is the percentage last reported and rises by one only when the real value
                // is more than one ahead; for a 100000-byte file the first chunk reports 1, then 2
                // is sent once bytesum reaches 3000 and nNowSize is 3.
                if (count == 0 || nNowSize - 1 > count) {
                    count++;
                    handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_WAITING, count, 0, path));
                }
            }
            fos.flush();
            // Success needs both a byte total equal to Content-Length when it is known and the
            // same package name and signers as the installed app.
            if ((totalsize < 0 || bytesum == totalsize) && isSignedLikeInstalledApp(path)) {
                handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_SUCCESS, path));
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FALL, path));
            }
        } catch (Exception e) {
            // Any failure while connecting, reading or writing ends here, and the handler then
            // deletes the file.
            handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD_FALL, path));
            e.printStackTrace();
        } finally {
            // The connection is dropped before the streams close; an IOException from close leaves
            // the method and is logged by the worker thread.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return bytesum;
    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean isSignedLikeInstalledApp(String apkPath) {
        // Signer certificates are compared as sets, so their order does not matter; a null archive
        // info, no signers on either side, a different package name or any exception gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installedInfo.signatures));
            return archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Back presses are consumed while the download runs or after it succeeds; after a failure they
     * are passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!downloadFailed) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void myOnStart() {
    }


    @Override
    protected void onClickEvent(View paramView) {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Stopping ends the process only after installApk has run; otherwise the app stays alive.
     */
    @Override
    protected void myOnStop() {

        if (killpid) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public int getTitleStyle() {
        return 0;
    }
}
