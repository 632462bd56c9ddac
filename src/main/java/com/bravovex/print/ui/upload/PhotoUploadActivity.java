/*
 * Runs a resumable photo upload for a paid order, keeping its progress in UploadFilesSpManager
 * storage so the work can continue after a restart. Paid cart items become a queue of
 * UploadFilesBean groups. One group at a time becomes the current bean, and its photos are
 * uploaded in cur_pos order. Each photo may be converted to JPEG and compressed when large. It is
 * then signed by the server and uploaded to the signed URL, falling back to the app server on a
 * network error. Its server path is recorded in the current OrderInfo, and the next photo starts
 * from the completion callback. When cur_pos reaches the group's file count, commitMomentId stores
 * the group's OrderInfo and pops the next group. An empty queue leads to commitAllData2Server and
 * then complateUpload, which clears all stored state and shows a share dialog. The volatile
 * is_uploading flag, mirrored to storage, decides whether a tap on the progress text or a
 * connectivity broadcast may start a retry.
 */
package com.bravovex.print.ui.upload;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.ICallback;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.history_model.HistoryData;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.bean.share.ShareManger;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.bean.upload.CloudResult;
import com.bravovex.print.bean.upload.CommitOrderResult;
import com.bravovex.print.bean.upload.NUpResultbean;
import com.bravovex.print.bean.upload.OrderInfo;
import com.bravovex.print.bean.upload.UploadLocalResult;
import com.bravovex.print.bean.upload.UploadOrder;
import com.bravovex.print.compress.CompressUtil;
import com.bravovex.print.manager.UploadFilesBean;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.ui.main.frag.AccountFragment;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.ui.myorder.MyOrderListActivity;
import com.bravovex.print.ui.preview_photos.HistoryDBManager;
import com.bravovex.print.ui.preview_photos.ImageInfoToRect;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.FileTypeUtil;
import com.bravovex.print.util.FileUtils;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.ImageUtils;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ShareUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.NetUtil;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;
import com.bravovex.print.util.okhttp.OkHttpUtils;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.lidroid.xutils.XUtilDbHelper;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class PhotoUploadActivity extends ToolbarTitleBaseAppCompatActivity {
    /**
     * Every request from both HTTP clients carries this tag, so clearAndStopThread,
     * showUploadErrorTip and showNetworkErrorTip can cancel all in-flight upload calls at once.
     * The same tag is used for upload log lines.
     */
    private static final String UPLOAD_TAG = "bravovex_product_upload_files_tag";
    private TextView tvuploadtip;
    private TextView tvpaycomplate;
    /**
     * The unit is whole megabytes, as returned by getFileSize, which truncates twice. A file is
     * compressed only when getFileSize returns 16 or more, that is from 16,777,216 bytes upward.
     */
    public static final long maxSize = 15;//可以上传的最大的文件大小
    private UploadFilesSpManager uploadDataManager;
    private UploadOrder uploadOrder;
    /**
     * Set by showNofileDialog. While true, tapping bt_call opens the order list and ends the
     * upload instead of opening the feedback page.
     */
    private boolean isNoFile = false;
    private Button bt_call;
    /**
     * A one-shot flag set by the no-file dialog's confirm button. callFeedbackAPI reads it and
     * resets it to false.
     */
    private boolean isBack2Order = false;
    private CompressUtil compressUtil = null;
    private Typeface TEXT_TYPE;
    private ProgressBar progressBar;
    private TextView tv_progress;
    private String order_id;
    /**
     * Written from network callbacks, compression results and the connectivity receiver. The click
     * handler and the receiver read it to avoid starting a second upload chain. initData resets it
     * to false before anything starts.
     */
    private volatile boolean is_uploading = true;
    private Button bt_order;
    private Button bt_continue;
    private TextView tv_upload_tip_ok;
    private TextView tv_pay_ok;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private boolean isNetConnect = false;
    /**
     * Remembers that the receiver has already reacted to an available network. Repeated
     * connectivity broadcasts while connected therefore start no extra retry. It is cleared on
     * network loss and by the no-Wi-Fi dialog's settings button.
     */
    private boolean isConnect = false;
    /**
     * Maps a photo's sha1 to the server path it was stored at. getSha1Map replaces this field with
     * the stored copy before each lookup, and complateUploadfile2Cloud writes it back after each
     * photo.
     */
    private Map<String, String> sha1Map = new HashMap<>();//sha1编码，用于断网后重传时查重。
    /**
     * Created on the main thread with the activity. commitAllData2Server uses it to post the final
     * order commit one second later.
     */
    private Handler handler = new Handler();
    private NetConnectReceiver myNetReceiver = null;

    /**
     * Sets the toolbar title to the upload title before returning style code 1 to the base class.
     */
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(0, "照片上传", 0);
        return 1;
    }


    @Override
    protected void initView() {

        // Clears Glide's memory cache so the upload screen starts without bitmaps cached by
        // earlier screens.
        Glide.get(MyApp.mContext).clearMemory();
        try {
            // Drops any static CompressUtil instance left over, so checkPhotoFileIsBig obtains one
            // through getInstance with this activity's callback.
            CompressUtil.compressUtil = null;
        } catch (Exception e) {
        }

        //字体;
        try {
            // Reuses the app-wide typeface when it is loaded and otherwise reads it from assets.
            // If loading fails, TEXT_TYPE stays null, and setTypeface(null) gives the default
            // font.
            if (MyApp.Instance().tf_lantingdahei != null) {
                TEXT_TYPE = MyApp.Instance().tf_lantingdahei;
            } else {
                TEXT_TYPE = Typeface.createFromAsset((context).getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
            }
        } catch (Exception e) {
            Log.i("Typeface", "load typeface defeated");
            TEXT_TYPE = null;
        }

        // Only the two tip texts are looked up in the newly inflated mView. The progress views
        // below use the activity's own findViewById, so they resolve only against views already
        // attached to the activity.
        mView = (ViewGroup) inflater.inflate(R.layout.activity_pictrue_upload, null);
        tvuploadtip = (TextView) mView.findViewById(R.id.tv_upload_tip);
        tvpaycomplate = (TextView) mView.findViewById(R.id.tv_pay_complate);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        bt_call = (Button) findViewById(R.id.bt_call);
        // The progress text doubles as the retry button. onClickEvent ignores the tap while
        // is_uploading is true.
        tv_progress.setOnClickListener(this);
        bt_call.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.uploadBar);
        tv_progress.setTypeface(TEXT_TYPE);
        bt_call.setTypeface(TEXT_TYPE);
        tvpaycomplate.setTypeface(TEXT_TYPE);
        tvuploadtip.setTypeface(TEXT_TYPE);
    }

    @Override
    protected void setListener() {
    }

    /**
     * Left empty so that back never closes the screen. onKeyDown handles the back key by sending
     * the task to the home screen.
     */
    @Override
    public void onBackPressed() {

    }

    //返回键不关闭页面，而是把应用退到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling that would reach
        // onBackPressed is skipped. The activity stays alive, and pending upload callbacks can
        // still update it.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    //复位上传状态，有未完成的上传数据则继续上传；
    //否则把购物车中的已购买数据转换成上传文件后上传；
    @Override
    protected void initData() {
        // The stored running status may still say true from an earlier session, so it is reset
        // before any decision. Without a stored UploadOrder there is nothing to upload, and the
        // screen closes.
        uploadDataManager = UploadFilesSpManager.getInstance(this);
        //更新状态；
        is_uploading = false;
        uploadDataManager.updateServiceRunningStatus(false);
        uploadOrder = uploadDataManager.getUploadOrderFormSp();
        if (uploadOrder == null) {
            finish();
            return;
        }
        UploadFilesBean filesBean = uploadDataManager.getCurrentUploadFilesBean();
        List<UploadFilesBean> uploadFiles = uploadDataManager.getAllUploadFilesBean();
        // Three cases. When the current bean has photos, retryUploadThread resumes it at cur_pos.
        // When it is empty and the queue has, for example, two groups, retryUploadThread falls
        // through to uploadSurplusFiles, which pops the first group. When both are empty, a new
        // queue is built from the paid cart items.
        if (filesBean == null || filesBean.getUploadfiles() == null || filesBean.getUploadfiles().size() <= 0) {
            if (uploadFiles == null || uploadFiles.size() <= 0) {
                saveCurrentData2Sp();
            } else {
                retryUploadThread();
            }
            return;
        }
        retryUploadThread();
    }


    //保存当前图片上传数据到本地数据库；
    private void saveCurrentData2Sp() {
        // When the paid list is null or empty, nothing is saved or started, and the screen stays
        // in its initial state.
        List<ShoppingCarSimple> shopingProduct = ShoppingCarDbManager.getHasPay();
        //购物车为空直接返回。
        if (shopingProduct != null && shopingProduct.size() > 0) {
            // The paid items are handed to the storage manager before any group is built.
            uploadDataManager.bateUploadShoppingCarData(shopingProduct);
            List<UploadFilesBean> filesBean = new ArrayList<>();
            for (ShoppingCarSimple simple : shopingProduct) {
                // Type "5" items carry no photos. They go straight into the order map under a
                // random UUID key with an empty photo list and are never queued.
                if (simple.getType1().equals("5")) {
                    OrderInfo info = new OrderInfo();
                    info.setCount(simple.getNum());
                    info.setPid(simple.getProduct_id());
                    info.setType(simple.getType1());
                    info.setPhotos(new ArrayList<OrderInfo.PhotosEntity>());

                    uploadOrder.getOrderInfoMap().put(UUID.randomUUID() + "", info);
                } else {
                    // Items with an empty productjson are skipped completely: they are neither
                    // queued nor added to the order map.
                    if (!TextUtils.isEmpty(simple.getProductjson())) {
                        List<Photo> json_photos = new Gson().fromJson(simple.getProductjson(),
                                new TypeToken<List<Photo>>() {
                                }.getType());
                        //类型为2时，用第一张图片的正面图追加一个photo_type为1的图片对象。
                        if(simple.getType1().equals("2")&&json_photos!=null&&json_photos.size()>0){
                         // For type "2" an extra photo is appended, using the first photo's front
                         // image and a fixed rect. Its photo_type of 1 skips JPEG conversion in
                         // createPictureSign and gives its entry the id "mask" in
                         // complateUploadfile2Cloud.
                         Photo  mPhoto=json_photos.get(0);
                            Photo disPhoto=new Photo();
                            disPhoto.setPath(mPhoto.getFrontPath());
                            disPhoto.setCachePath(mPhoto.getFrontPath());
                            disPhoto.setRect("{{0,0},{2930,1750}}");
                            disPhoto.setPhoto_type(1);
                            json_photos.add(disPhoto);
                        }
                        UploadFilesBean mUploadfiles = new UploadFilesBean();
                        mUploadfiles.setId(UUID.randomUUID() + "");
                        mUploadfiles.setCount(simple.getNum() + "");
                        // cur_pos 0 starts at the first photo. filesCount equals the list size,
                        // including any appended photo, and cur_pos reaching filesCount marks the
                        // group as done.
                        mUploadfiles.setCur_pos(0);
                        mUploadfiles.setType(simple.getType1());
                        mUploadfiles.setOrientation(simple.getOrientation());
                        mUploadfiles.setFilesCount(json_photos.size());
                        mUploadfiles.setUploadfiles(json_photos);
                        mUploadfiles.setPid(simple.getProduct_id());
                        filesBean.add(mUploadfiles);
                    }
                }
            }
            if (filesBean != null && filesBean.size() > 0) {
                // The total over all groups becomes allfilesCounts, the denominator for the
                // progress bar. For example, groups of 3 and 2 photos give 5, shown as a 500-unit
                // bar.
                int tatal = uploadDataManager.getAllUploadFilesCount(filesBean);
                uploadDataManager.saveAllUploadFilesBean(filesBean);
                uploadOrder.setAllfilesCounts(tatal);
            }
            // The order is saved even when no photo group was built. uploadSurplusFiles then finds
            // an empty queue and commits the order with only the type "5" entries.
            uploadDataManager.saveUploadOrder2Sp(uploadOrder);
            uploadSurplusFiles();
        }
    }

    //重新开始上传线程；
    public void retryUploadThread() {
        // The flag is raised before the login check, so a missing user must lower it again through
        // clearAndStopThread.
        is_uploading = true;
        uploadDataManager.updateServiceRunningStatus(is_uploading);
        // Without a logged-in user, all tagged requests are cancelled and the failure tip is
        // shown. The stored queue is left as it is for a later retry.
        if (MyApp.getResultUser() == null) {
            clearAndStopThread();
            showUploadErrorTip(null);
            return;
        }
        UploadFilesBean filesBean = uploadDataManager.getCurrentUploadFilesBean();
        if (filesBean != null && filesBean.getUploadfiles() != null && filesBean.getUploadfiles().size() > 0) {
            int pos = filesBean.getCur_pos();
            // The photo at cur_pos must be an existing regular file. If it is missing, the group
            // is committed as a no-file order only when checkAllFilesIsExsit returns false.
            if (filesBean.getUploadfiles().size() > pos) {
                if (StringUtils.isNotBlank(filesBean.getUploadfiles().get(pos).getPath())) {
                    File cacheFile = new File(filesBean.getUploadfiles().get(pos).getPath());
                    if (cacheFile.isFile() && cacheFile.exists()) {
                        startUploadSevice(filesBean);
                    } else {
                        if (!uploadDataManager.checkAllFilesIsExsit()) {
                            commitNoFileTag();
                        }
                    }
                } else {
                    if (!uploadDataManager.checkAllFilesIsExsit()) {
                        commitNoFileTag();
                    }
                }
            } else {
                // A cur_pos at or past the list size means this group has no photo left, so the
                // next queued group is taken.
                uploadSurplusFiles();
            }
        } else {
            uploadSurplusFiles();
        }
    }

    private void commitNoFileTag() {
        // Passes true, so the order is committed with an empty order_info string.
        commitAllData2Server(true);
    }

    //获取列表中顶部一条数据，并开启上传服务
    public void uploadSurplusFiles() {
        is_uploading = true;
        List<UploadFilesBean> filesBeans = uploadDataManager.getAllUploadFilesBean();
        //列表中仍有数据,不为空，则取列表中第一条开始上传。
        if (filesBeans != null && filesBeans.size() > 0) {
            // The stored OrderInfo is reset to this group's type, count, pid and orientation, with
            // a null entry and the "-1" / -1 markers. The group is saved as current before the
            // shortened queue is written, so at each step it is held in at least one of the two
            // stored places.
            UploadFilesBean zeroBean = filesBeans.get(0);
            if (zeroBean != null && zeroBean.getUploadfiles() != null && zeroBean.getUploadfiles().size() > 0) {
                //清空当前orderInfo
                uploadDataManager.updateCurrentOrderInfoAddPhotoEntry(null, zeroBean.getType(), zeroBean.getCount(), zeroBean.getPid(), zeroBean.getOrientation(), "-1", -1, null);
                //保存当前filesBean到sp
                uploadDataManager.saveCurrentUploadFilesBean(zeroBean);
                //从列表中删除当前filesBean数据，并更新列表到本地存储
                filesBeans.remove(0);
                uploadDataManager.saveAllUploadFilesBean(filesBeans);
                //开启上传服务
                startUploadSevice(zeroBean);
                //如果数据bean不合法，则开始递归，直至找到合法的数据bean。
            } else {
                //列表顶部数据无内容，从列表中删除
                filesBeans.remove(0);
                uploadDataManager.saveAllUploadFilesBean(filesBeans);
                uploadSurplusFiles();
            }
        } else {  //列表中没数据了，则认为所有上传成功，上传订单给服务器。
            // An empty queue means every group has been committed through commitMomentId, so the
            // whole order goes to the server with real order info.
            commitAllData2Server(false);
        }
    }


    public void startUploadSevice(UploadFilesBean filesBean) {
        // The same login guard as retryUploadThread, but no tip is shown here.
        if (MyApp.getResultUser() == null) {
            clearAndStopThread();
            return;
        }

        // This is checked before the null test below, so filesBean must be non-null. For example,
        // with filesCount 3, cur_pos becomes 3 after the third photo, and the group is committed.
        if (filesBean.getCur_pos() >= filesBean.getFilesCount()) {
            commitMomentId(filesBean);
            return;
        }
        if (filesBean != null && filesBean.getUploadfiles() != null && filesBean.getUploadfiles().size() > 0) {
            is_uploading = true;
            uploadDataManager.updateServiceRunningStatus(is_uploading);
            // Progress 0 for the current photo shows just the share of photos already uploaded.
            showUploadingTip(filesBean, 0);

            // On a missing file, cur_pos is left unchanged, so a later retry starts again at the
            // same photo.
            Photo photo = filesBean.getUploadfiles().get(filesBean.getCur_pos());
            if (photo != null && !StringUtils.isBlank(photo.getPath())) {
                File file = new File(photo.getPath());
                if (file.exists()) {
                    createPictureSign(filesBean, photo);
                } else {
                    showUploadErrorTip(filesBean);
                }
            } else {
                showUploadErrorTip(filesBean);
            }
        }
    }

    @Override
    protected void onClickEvent(View v) {
        // Rapid repeated taps are already dropped by CTTBaseAppCompatActivity.onClick.
        {
            switch (v.getId()) {
                case R.id.tv_progress:
                    //点击重新上传；
                    if (is_uploading) {
                        return;
                    }
                    if (!NetUtil.isNetworkAvailable(PhotoUploadActivity.this)) {
                        showNetworkErrorTip();
                        return;
                    }
                    retryUploadThread();
                    break;
                case R.id.bt_call:
                    // After a no-file commit, this button leads to the order list.
                    // complateUpload(null) then clears all stored upload state and finishes.
                    if (isNoFile) {
                        //跳转到订单列表;
                        Intent mIntent = new Intent(this, MyOrderListActivity.class);
                        mIntent.putExtra("go_feedback", true);
                        startActivity(mIntent);
                        complateUpload(null);
                    } else {
                        callFeedbackAPI();
                    }
                    break;
                case R.id.bt_continue:
                    // The static SPerformClick tells MainActivity which tab to select once this
                    // screen is gone.
                    MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickHome;
                    finish();
                    break;
                case R.id.bt_order://查看订单
                    Intent mIntent = new Intent(this, MyOrderListActivity.class);
                    startActivity(mIntent);
                    // The order list is opened first, and then the account tab is chosen for when
                    // MainActivity shows again.
                    MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickAccount;
                    finish();
                    break;

            }
        }
    }


    private void callFeedbackAPI() {
        // The flag is reset before use, so only the first call after the no-file dialog goes to
        // the order list. Later calls open the feedback web page.
        if (isBack2Order) {
            isBack2Order = false;
            //跳转到订单列表;
            Intent mIntent = new Intent(this, MyOrderListActivity.class);
            mIntent.putExtra("go_feedback", true);
            startActivity(mIntent);
            complateUpload(null);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            // NEW_TASK together with SINGLE_TOP starts the web page in a task and reuses an
            // instance already at the top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(MyOrderDetailAdapter.DELIVERURL, HttpInterface.getFeedBackH5());
            this.startActivity(intent);
        }
    }

    /**
     * The toolbar right button, labelled as done after completion by showOkView, leaves with the
     * home tab selected.
     */
    public void onRightClick(View view) {
        super.onRightClick(view);
        MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickHome;
         finish();

    }

    @Override
    protected void myOnStart() {
        //注册网络广播
        if (myNetReceiver == null) {
            // The receiver object is created once and reused. It is registered on each start and
            // unregistered only in myOnDestroy.
            myNetReceiver = new NetConnectReceiver();
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(myNetReceiver, mFilter);
    }

    //检查图片是否已经上传过了,如果上传过，直接更新到bean数据中，不再重复上传；
    public boolean checkPhotoIsUploaded(UploadFilesBean filesBean, Photo photo) {
        boolean is_haved = false;
        // Photos with an empty sha1 are never matched. A match completes the photo with the stored
        // server path and makes no network call.
        if (!TextUtils.isEmpty(photo.getSha1()) && getSha1Map().containsKey(photo.getSha1())) {
            complateUploadfile2Cloud(filesBean, photo, getSha1Map().get(photo.getSha1()));
            is_haved = true;
        }
        return is_haved;
    }

    //将PNG格式的图片，转换成JPEG格式；
    public void coverPng2JpegFile(final UploadFilesBean mbean, final Photo photo) {
        // The conversion runs off the UI thread and writes a timestamp-named .jpg under
        // TEMP_IMAGE_CACHE. The outcome is handled back on the UI thread, because it touches views
        // and storage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File orginal = new File(MyApp.TEMP_IMAGE_CACHE);
                if (!orginal.exists()) {
                    orginal.mkdirs();
                }
                final File cachefile = new File(orginal.getPath(), System.currentTimeMillis() + ".jpg");

                final boolean reusult = ImageUtils.coverPhoto2Jpeg(photo.getPath(), cachefile.getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reusult) {
                            //将上传图片文件，替换成jpeg文件
                            photo.setJpeg_path(cachefile.getAbsolutePath());
                            mbean.getUploadfiles().get(mbean.getCur_pos()).setJpeg_path(cachefile.getAbsolutePath());
                            uploadDataManager.saveCurrentUploadFilesBean(mbean);
                            createPictureSign(mbean, photo);
                        } else {
                            // A failed conversion stops the chain with the retry tip and leaves
                            // cur_pos unchanged.
                            showUploadErrorTip(mbean);
                        }
                    }
                });
            }
        }).start();
    }

    //创建图片上传唯一签名并回调用来判断是否上传过图片；
    public void createPictureSign(final UploadFilesBean mbean, final Photo photo) {

        // A file is converted to JPEG when photo_type is not 1 and either its detected type is
        // non-null and not jpg, or no type was detected and the path does not end in jpg, JPG,
        // jpeg or JPEG.
        String type = FileTypeUtil.getFileType(photo.getPath());
        if ((TextUtils.isEmpty(type) || !type.equals("jpg"))
                && (type != null || (!photo.getPath().endsWith("jpg") //后缀不是JPG,JPEG,jpg
                && !photo.getPath().endsWith("JPEG")
                && !photo.getPath().endsWith("jpeg")
                && !photo.getPath().endsWith("JPG")))
                && photo.getPhoto_type() != 1) {
            // The file type test still runs on the original path, so it matches again on every
            // entry. Only an existing jpeg_path file stops a new conversion, and that file is
            // deleted after a successful upload.
            if (!StringUtils.isNotBlank(photo.getJpeg_path())) {
                coverPng2JpegFile(mbean, photo);
                return;
            } else {
                File file = new File(photo.getJpeg_path());
                if (!file.exists()) {
                    coverPng2JpegFile(mbean, photo);
                    return;
                }
            }
        }

        // The gates run in this order: network, presence of all files, mobile-data consent, then
        // login. Each failing gate stops the chain without moving cur_pos.
        if (!NetUtil.isNetworkAvailable(this)) {
            showNetworkErrorTip();
            return;
        }

        if (!uploadDataManager.checkAllFilesIsExsit()) {
            //向服务器提交没有文件标识。
            commitNoFileTag();
            return;
        }

        // On a non-Wi-Fi connection, the upload waits until the user has agreed to mobile data.
        // That consent is stored by the dialog's cancel button.
        if (!NetUtil.isWifi(this) && !uploadDataManager.getUploadNoWifiState()) {
            showNoWifiDialog();
            return;
        }

        if (MyApp.getResultUser() == null) {
            clearAndStopThread();
            return;
        }

        // The flag is raised before the duplicate check, because a match completes the photo
        // synchronously and goes straight on to the next one.
        is_uploading = true;
        uploadDataManager.updateServiceRunningStatus(true);
        if (checkPhotoIsUploaded(mbean, photo)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("order_id", uploadOrder.getOrder_id());
        params.put("order_number", uploadOrder.getOrder_number());
        // When the photo has no stored sha1, it is computed from the original path, even if a
        // converted or compressed file will be uploaded. If hashing fails, an empty string is
        // sent.
        String shal = photo.getSha1();
        if (TextUtils.isEmpty(photo.getSha1())) {
            shal = "";
            try {
                shal = FileUtils.sha1File(photo.getPath());
            } catch (Exception e1) {
            }
        }
        params.put("sha1", shal);
        OkHttpClientManager.postAsyn(UPLOAD_TAG, HttpInterface.getPictureSign(), params, new OkHttpClientManager.ResultCallback<BaseResult<NUpResultbean>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                showUploadErrorTip(mbean);
            }

            @Override
            public void onResponse(BaseResult<NUpResultbean> response) {
                if (response.getC() == 200) {
                    NUpResultbean bean = response.getResult();
                    // A non-blank image_url means the server already holds this image. The
                    // temporary JPEG is deleted, and the photo completes with that URL and no
                    // upload.
                    if (bean != null && StringUtils.isNotBlank(bean.getImage_url())) {
                        //删除Jpeg_path图片文件；
                        if (StringUtils.isNotBlank(photo.getJpeg_path())) {
                            File file = new File(photo.getJpeg_path());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        complateUploadfile2Cloud(mbean, photo, bean.getImage_url());

                    } else {
                        // For an upload, both a target path and a sign are required. The size
                        // check runs only when no compressed file exists yet. When jpeg_path is
                        // set, checkPhotoFileIsBig returns false, so converted files go up at
                        // their converted size.
                        if (bean != null && StringUtils.isNotBlank(bean.getPath()) && StringUtils.isNotBlank(bean.getSign())) {
                            if (StringUtils.isNotBlank(photo.getCompress_path())) {
                                //压缩文件不存在时，再判断一次文件大小；
                                File compressfile = new File(photo.getCompress_path());
                                if (compressfile == null || !compressfile.exists()) {
                                    // true means compression has started in the background. The
                                    // flow then continues in compressedFileSuccess, which calls
                                    // createPictureSign again and asks for a new signature.
                                    if (checkPhotoFileIsBig(mbean, photo)) {
                                        return;
                                    }
                                }
                            } else {
                                if (checkPhotoFileIsBig(mbean, photo)) {
                                    return;
                                }
                            }
                            uploadFiles2Cload(mbean, photo, bean);
                        } else {
                            showUploadErrorTip(mbean);
                        }
                    }
                } else {
                    showUploadErrorTip(mbean);
                }
            }
        });

    }

    //上传图片到本地服务器。
    public void upload2LocalServer(final UploadFilesBean filesBean, final File file, final Photo photo) {

        // The same sha1 rule as in createPictureSign applies, because this fallback may run when
        // the signed upload fails.
        String shal = photo.getSha1();
        if (TextUtils.isEmpty(photo.getSha1())) {
            shal = "";
            try {
                shal = FileUtils.sha1File(photo.getPath());
            } catch (Exception e1) {
            }
        }
        // The same file that the signed upload tried is posted as multipart, together with the
        // order id, order number and the logged-in uid.
        OkHttpUtils.post().tag(UPLOAD_TAG).addFile("filecontent", file.getName(),
                file).url(HttpInterface.getUploadPicture()).addParams("sha1", shal).addParams("order_id", uploadOrder.getOrder_id())
                .addParams("order_number", uploadOrder.getOrder_number()).addParams("login_uid", MyApp.getResultUser().getUid())
                .build().execute(new com.bravovex.print.util.okhttp.callback.Callback<UploadLocalResult>() {
            @Override
            public UploadLocalResult parseNetworkResponse(Response response) throws Exception {
                String text = response.body().string();
                return new Gson().fromJson(text, UploadLocalResult.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                showUploadErrorTip(filesBean);
            }


            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                // The fraction for the current file goes to showUploadingTip and is added to the
                // count of uploaded photos.
                showUploadingTip(filesBean, progress);
            }

            @Override
            public void onResponse(UploadLocalResult response) {
                if (response.getC() == 200) {
                    Map<String, String> result = response.getP();
                    // Success needs c == 200 and a non-blank pictureUrl. The photo is completed
                    // first, which already starts the next photo, and only then is the temporary
                    // file deleted.
                    if (result.containsKey("pictureUrl") && StringUtils.isNotBlank(result.get("pictureUrl"))) {
                        complateUploadfile2Cloud(filesBean, photo, result.get("pictureUrl"));
                        //删除已压缩的文件。
                        if (StringUtils.isNotBlank(photo.getJpeg_path())) {
                            File file = new File(photo.getJpeg_path());
                            if (file.exists()) {
                                file.delete();
                            }
                        } else if (StringUtils.isNotBlank(photo.getCompress_path())) {
                            File file = new File(photo.getCompress_path());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } else {
                        showUploadErrorTip(filesBean);
                    }
                } else {
                    showUploadErrorTip(filesBean);
                }

            }
        });
    }


    //从服务器获取签名后，上传文件至云存储上。
    public void uploadFiles2Cload(final UploadFilesBean filesBean, final Photo photo, final NUpResultbean upResult) {
        // These checks run again because this method is reached from an asynchronous callback, and
        // the network may have changed since the signature request.
        if (!NetUtil.isNetworkAvailable(this)) {
            showNetworkErrorTip();
            return;
        }
        if (!NetUtil.isWifi(this) && !uploadDataManager.getUploadNoWifiState()) {
            showNoWifiDialog();
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("op", "upload");
        File file = null;
        // The file is chosen by priority: converted JPEG, then compressed file, then original. A
        // photo with both a jpeg_path and a compress_path uploads the JPEG.
        if (StringUtils.isNotBlank(photo.getJpeg_path())) {
            file = new File(photo.getJpeg_path());
        } else if (StringUtils.isNotBlank(photo.getCompress_path())) {
            file = new File(photo.getCompress_path());
        } else {
            file = new File(photo.getPath());
        }
        if (file == null || !file.exists()) {
            showUploadErrorTip(filesBean);
            return;
        }

        final File finalFile = file;
        // The signed path is the upload URL, and the server's sign is sent as the Authorization
        // header.
        OkHttpUtils.post().tag(UPLOAD_TAG).addFile("filecontent", file.getName(),
                file).url(upResult.getPath()).addHeader("Authorization", upResult.getSign()).addParams("op", "upload").build()
                .execute(new com.bravovex.print.util.okhttp.callback.Callback<CloudResult>() {
                    @Override
                    public CloudResult parseNetworkResponse(Response response) throws Exception {
                        String text = response.body().string();
                        return new Gson().fromJson(text, CloudResult.class);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        try {
                            // A network error on the signed upload falls back to the app server
                            // with the same file. Only an exception thrown while setting up that
                            // request shows the failure tip.
                            upload2LocalServer(filesBean, finalFile, photo);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            showUploadErrorTip(filesBean);
                        }
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                        showUploadingTip(filesBean, progress);
                    }

                    @Override
                    public void onResponse(CloudResult response) {
                        HLLog.i(UPLOAD_TAG, "uploadFiles2Cload--onResponse--progeress----"+response.toString());
                        // Code 0 means success. The recorded server path is the signed upload path
                        // itself, which complateUploadfile2Cloud may trim to the part from "order"
                        // onward.
                        if (response.getCode() == 0) {
                            HLLog.i(UPLOAD_TAG, "uploadFiles2Cload----progeress----"+response.getMessage());
                            complateUploadfile2Cloud(filesBean, photo, upResult.getPath());
                            //删除已压缩的文件。
                            if (StringUtils.isNotBlank(photo.getJpeg_path())) {
                                File file = new File(photo.getJpeg_path());
                                if (file.exists()) {
                                    file.delete();
                                }
                            } else if (StringUtils.isNotBlank(photo.getCompress_path())) {
                                File file = new File(photo.getCompress_path());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } else {
                            showUploadErrorTip(filesBean);
                        }
                    }
                });

    }


    //完成一次运营上传流程后，将文件互联网地址加入到OrderInfo实体中，然后存入本地数据库，并递归重新开启上传存储服务。
    public void complateUploadfile2Cloud(UploadFilesBean filesBean, Photo photo, String serverPath) {
        // This guard catches a cur_pos past the last index. For example, with filesCount 3 and
        // cur_pos 3, (3-1) < 3 holds, so cur_pos is pinned to 3 and the group is committed instead
        // of adding an entry.
        if (filesBean == null || filesBean.getUploadfiles().size() <= 0 || (filesBean.getFilesCount() - 1) < filesBean.getCur_pos()) {
            filesBean.setCur_pos(filesBean.getFilesCount());
            commitMomentId(filesBean);
            return;
        }
        int pos = filesBean.getCur_pos();
        // cur_pos is advanced and saved before the entry is built, so a restart resumes at the
        // next photo rather than uploading this one again.
        filesBean.setCur_pos(++pos);
        HLLog.i(UPLOAD_TAG, "complateUploadfile2Cloud----progeress----"+filesBean.getCur_pos());
        uploadDataManager.saveCurrentUploadFilesBean(filesBean);
        // The order is reloaded from storage before uploadedCounts is incremented, so the
        // increment applies to the stored value and replaces any stale copy in the field.
        uploadOrder = getUploadOrder();
        int uploadCounts = uploadOrder.getUploadedCounts();
        uploadCounts++;
        uploadOrder.setUploadedCounts(uploadCounts);
        uploadDataManager.saveUploadOrder2Sp(uploadOrder);
        // Only photos that already carry a sha1 are remembered for the duplicate check in
        // checkPhotoIsUploaded.
        if (!TextUtils.isEmpty(photo.getSha1())) {
            sha1Map.put(photo.getSha1(), serverPath);
            uploadDataManager.saveUploadedSha1Map2Sp(sha1Map);
        }
        //把这个图片文件的信息 加onlineUrl添加到这个项目的文件列表中
        OrderInfo.PhotosEntity entry = new OrderInfo.PhotosEntity();

        if (photo.getPhoto_type() == 1) {
            entry.setId("mask");
        }

        entry.setCount(photo.getCount());
        // Everything before the first "order" is cut off. For example, "a/b/order/12/x.jpg" is
        // stored as "order/12/x.jpg". Paths without "order" are kept whole.
        if (serverPath.contains("order")) {
            entry.setPath(serverPath.substring(serverPath.indexOf("order"), serverPath.length()));
        } else {
            entry.setPath(serverPath);
        }

        entry.setRect(photo.getRect());
        entry.setLayout(photo.getLayout_id());
        entry.setIndex(photo.getPhotoBookIndex());
        // Orientation is sent as quarter turns: 270 degrees becomes 3. Layout photos use their own
        // orientation or 0. Other photos fall back to original_orientation, and if neither is
        // positive, no orientation is set.
        if (photo.getLayout_id() != -1) {
            if (photo.getOrientation() > 0) {
                int oritation = photo.getOrientation() / 90;
                entry.setOrientation(oritation);

            } else {
                entry.setOrientation(0);
            }
        } else {
            if (photo.getOrientation() > 0) {
                int oritation = photo.getOrientation() / 90;
                entry.setOrientation(oritation);

            } else {
                if (photo.getOriginal_orientation() > 0) {
                    int oritation = photo.getOriginal_orientation() / 90;
                    entry.setOrientation(oritation);
                }
            }
        }

        String bookText = photo.getPhotobooktext();
        int layoutid = photo.getLayout_id();
        // Book text is sent only together with a layout. If either is missing, both are reset to
        // null and -1.
        if (bookText == null || layoutid == -1) {
            bookText = null;
            layoutid = -1;
        }

        // The entry is passed with the photo's only_id into the stored current OrderInfo, together
        // with the group's type, count, pid and orientation.
        uploadDataManager.updateCurrentOrderInfoAddPhotoEntry(entry, filesBean.getType(), filesBean.getCount(), filesBean.getPid(),
                filesBean.getOrientation(), photo.getOnly_id(), layoutid, bookText);

        // Each upload callback calls this method to move the chain forward. A duplicate-sha1 hit
        // recurses synchronously into the next photo.
        startUploadSevice(filesBean);
    }


    //一组数据上传完毕，上传订单完成标识。
    private void commitMomentId(UploadFilesBean bean) {
        HLLog.i("yanggz", "commmin---------------------------------commitMomentId------");
        // Refreshes the uploadOrder field from storage before its map is read.
        getUploadOrder();//更新上传实体类
        Map<String, OrderInfo> orderInfoMap = uploadOrder.getOrderInfoMap();
        OrderInfo info = uploadDataManager.getCurrentUploadOrderInfo();
        //取PhotoMap中照片实体对，添加进photos中，并将PhotoMap置空。
        if (info.getMapPhotos() != null && info.getMapPhotos().values() != null) {
            for (OrderInfo.PhotosEntity value : info.getMapPhotos().values()) {
                info.getPhotos().add(value);
            }
        }
        info.setMapPhotos(null);

        // The key is the group's id, a UUID from saveCurrentData2Sp, so committing the same group
        // again replaces its earlier entry.
        orderInfoMap.put(bean.getId(), info);
        uploadOrder.setOrderInfoMap(orderInfoMap);
        uploadDataManager.saveUploadOrder2Sp(uploadOrder);
        uploadDataManager.cleanCurrentOrderInfo();//清理数据
        uploadDataManager.updateServiceRunningStatus(false);
        // The group is removed from the queue by id and the current bean is cleared before the
        // next group is popped. A restart therefore never sees this group again.
        uploadDataManager.deleteCurrentBeanFromAllUploadFilesBean(bean.getId());
        uploadDataManager.clearCurrentUploadFilesBean();
        uploadSurplusFiles();
    }


    public void showUploadingTip(UploadFilesBean mbean, float progerss) {
        try {


            is_uploading = true;
            uploadDataManager.updateServiceRunningStatus(is_uploading);

            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hor_drawable));
            // Each file counts as 100 units. With 4 files, the maximum is 400, and 2 uploaded
            // files plus a fraction of 0.5 give 250, shown as 62%.
            int allFileCounts = getUploadOrder().getAllfilesCounts();
            int total = allFileCounts * 100;
            progressBar.setMax(total);
            int cprogess = (int) (100.0f * progerss);
            int uploadedCounts = getUploadOrder().getUploadedCounts();
            // uploadedCounts is capped at one less than the total. For example, with 4 files all
            // counted, 3*100 + 100 = 400 gives exactly 100% instead of going past the bar.
            if (uploadedCounts >= allFileCounts) {
                uploadedCounts = allFileCounts - 1;
            }
            int currentProgress = uploadedCounts * 100 + cprogess;

            // A total of 0 means allfilesCounts is zero, and hideUploadingTip is called instead of
            // dividing by zero.
            if (total > 0) {
                bt_call.setVisibility(View.GONE);
                int percentProgerss = currentProgress * 100 / total;
                String successText = "正在上传" + percentProgerss + "%";
                if(percentProgerss==100){
                    HLLog.i(UPLOAD_TAG, "parentProgess--------"+percentProgerss+"--currentProgress--"+currentProgress+"---total-"+total);
                }

                progressBar.setProgress(currentProgress);
                tv_progress.setText(successText);
                tv_progress.setCompoundDrawables(null, null, null, null);
            } else {
                hideUploadingTip();
            }
        } catch (Exception e) {
            // A failure while updating the progress, such as a missing stored order, ends the
            // chain as a failed upload.
            showUploadErrorTip(null);
            e.printStackTrace();
        }
    }

    public void showUploaded100Tip() {
        // The flag stays true through the final commit, so a tap on the progress text cannot start
        // a retry during the one-second delay.
        is_uploading = true;
        uploadDataManager.updateServiceRunningStatus(is_uploading);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hor_drawable));
        int percentProgerss = 100;
        String successText = "正在上传" + percentProgerss + "%";
        progressBar.setProgress(percentProgerss);
        progressBar.setMax(100);
        tv_progress.setText(successText);
        tv_progress.setCompoundDrawables(null, null, null, null);
    }


    //完成图片上传后，提交到服务器。
    private void commitAllData2Server(final boolean isNoFile) {
        // The compression service is unbound first, because no compression is needed once every
        // photo is done.
        closeCompressedProcess();
        if (!NetUtil.isNetworkAvailable(PhotoUploadActivity.this)) {
            showNetworkErrorTip();
            return;
        }

        showUploaded100Tip();
        // Both the order and its order_id must be present. Otherwise the failure tip is shown, and
        // the user can retry from the progress text.
        uploadOrder = getUploadOrder();
        if (uploadOrder == null) {
            //找不到订单信息，弹出网络错误提示。命名为找不到订单信息；
            showUploadErrorTip(null);
            return;
        }
        if (TextUtils.isEmpty(uploadOrder.getOrder_id())) {
            //找不到订单信息，弹出网络错误提示。命名为找不到订单信息；
            showUploadErrorTip(null);
            return;
        }
        // The runnable reads the uploadOrder field when it runs, one second later on the main
        // thread, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", uploadOrder.getOrder_id());
                params.put("order_number", uploadOrder.getOrder_number());
                // Both a no-file commit and an empty order map send an empty order_info string.
                // Otherwise the OrderInfo values go as a JSON list.
                if (isNoFile) {
                    params.put("order_info", "");
                } else {
                    List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
                    Map<String, OrderInfo> infomap = uploadOrder.getOrderInfoMap();
                    if (infomap != null && infomap.values() != null) {
                        for (OrderInfo value : infomap.values()) {
                            orderInfos.add(value);
                        }
                    }
                    //没有数据时上传空字符串。
                    if (orderInfos.size() == 0) {
                        params.put("order_info", "");
                    } else {
                        params.put("order_info", new Gson().toJson(orderInfos));
                    }
                }
                OkHttpClientManager.postAsyn(UPLOAD_TAG, HttpInterface.getPictureCommit(), params, new OkHttpClientManager.ResultCallback<BaseResult<CommitOrderResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        showUploadErrorTip(null);
                    }

                    @Override
                    public void onResponse(BaseResult<CommitOrderResult> response) {
                        // After a no-file commit, the help dialog is shown, and the retry tip
                        // lowers is_uploading. Otherwise the server result goes to complateUpload,
                        // which ends the flow.
                        if (response.getC() == 200) {
                            if (isNoFile) {
                                //文件缺失，提示联系客服
                                showNofileDialog();
                                showUploadErrorTip(null);
                            } else {
                                CommitOrderResult result = response.getResult();
                                complateUpload(result);
                            }
                        } else {
                            showUploadErrorTip(null);
                        }
                    }
                });
            }
        }, 1000);
    }


    public void clearAndStopThread() {
        // Cancels all tagged requests and lowers the flag but leaves the screen unchanged. Callers
        // that need a message show it themselves.
        is_uploading = false;
        uploadDataManager.updateServiceRunningStatus(false);
        OkHttpClientManager.cancelTag(UPLOAD_TAG);
        OkHttpUtils.getInstance().cancelTag(UPLOAD_TAG);
    }

    public void showUploadErrorTip(UploadFilesBean bean) {
        // The tagged requests are cancelled, the refresh icon is set to the right of the progress
        // text, and the bar is reset to 0. The flag is lowered last, so the next tap on the text
        // starts retryUploadThread.
        bt_call.setVisibility(View.VISIBLE);
        OkHttpClientManager.cancelTag(UPLOAD_TAG);
        OkHttpUtils.getInstance().cancelTag(UPLOAD_TAG);

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_upload_file_refresh);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hor_drawable));
        tv_progress.setCompoundDrawables(null, null, drawable, null);
        progressBar.setProgress(0);
        tv_progress.setText("上传失败，请点击重试");

        is_uploading = false;
        uploadDataManager.updateServiceRunningStatus(false);
    }

    public void showNetworkErrorTip() {
        // Same steps as showUploadErrorTip, but with the no-network progress drawable and the
        // connection-failed text.
        bt_call.setVisibility(View.VISIBLE);
        OkHttpClientManager.cancelTag(UPLOAD_TAG);
        OkHttpUtils.getInstance().cancelTag(UPLOAD_TAG);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_upload_file_refresh);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_progress.setCompoundDrawables(null, null, drawable, null);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_hor_drawable_no_net));
        progressBar.setProgress(0);
        tv_progress.setText("连接失败，请点击重试");
        is_uploading = false;
        uploadDataManager.updateServiceRunningStatus(false);

    }

    public void hideUploadingTip() {
    }


    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 belongs to the ShareInviteActivity started from the share dialog in
        // complateUpload.
        if (requestCode == 1 && data != null) {
            LogUtil.gx("TAG", "----------");
            String SHARE_STATUS_KEY = data.getStringExtra(ShareInviteActivity.SHARE_STATUS_KEY);
            if (StringUtils.isBlank(SHARE_STATUS_KEY)) return;
            log.logSingleOut("===SHARE_STATUS_KEY="
                    + SHARE_STATUS_KEY);
            // Only a cancelled share deletes the stored share record. Success is only logged, and
            // failure does nothing.
            if (SHARE_STATUS_KEY
                    .equals(ShareInviteActivity.SHARE_STATUS_SUCCESS)) {
                log.logSingleOut("===SHARE_STATUS_KEY=成功");
            } else if (SHARE_STATUS_KEY
                    .equals(ShareInviteActivity.SHARE_STATUS_FAIL)) {
            } else if (SHARE_STATUS_KEY
                    .equals(ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL)) {
                // 用户取消时才删除记录
                deleteShareManager();
            }
        }
    }


    public void deleteShareManager() {
        // Deletes ShareManger rows whose newest_order matches order_id. That field is set when the
        // share button is tapped.
        XUtilDbHelper.getInstance(context).deleteCriteria(ShareManger.class,
                "newest_order", order_id);
    }

    public UploadOrder getUploadOrder() {
        // Each call replaces the field with the stored copy. Changes made to the field and not yet
        // saved are lost.
        uploadOrder = uploadDataManager.getUploadOrderFormSp();
        return uploadOrder;
    }


    public Map<String, String> getSha1Map() {
        // Each call replaces the in-memory map with the stored copy.
        sha1Map = uploadDataManager.getSha1MapFromSp();
        return sha1Map;
    }

    public void showNoWifiDialog() {
        // All uploads are stopped first. When getAllPhotoSizeAndCheckExsit returns empty text, no
        // dialog is shown and the upload stays stopped.
        clearAndStopThread();
        final String text = uploadDataManager.getAllPhotoSizeAndCheckExsit();
        if (!TextUtils.isEmpty(text)) {
            CusDialogView.showCenterDialog(PhotoUploadActivity.this, "", getString(R.string.string_upload_nowifi_tip, text), "继续上传", "去打开wifi", new CusDialogView.DialogLisSureCancel() {
                @Override
                public void initDialog(CommonDialog mCusDialogView) {

                }

                @Override
                public void sureListener(View contentView) {
                    // Opening settings clears isConnect, so the receiver acts on the next
                    // available-network broadcast.
                    isConnect = false;
                    // Above API level 10 the general settings page opens, otherwise the wireless
                    // settings page.
                    if (Build.VERSION.SDK_INT > 10) {
                        Intent intent_wifi = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent_wifi);
                    } else {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }

                @Override
                public void cancelListener(View contentView) {
                    isConnect = true;
                    // Consent to use mobile data is stored, so later gates in createPictureSign
                    // and uploadFiles2Cload pass, and the upload resumes.
                    uploadDataManager.saveUploadNoWifiState(true);
                    retryUploadThread();
                }
            });
        }
    }

    private boolean checkPhotoFileIsBig(final UploadFilesBean mbean, final Photo photo) {
        boolean is_big = false;
        // The photo's only_id and current position are saved before anything else, so
        // compressedFileSuccess can later confirm that the result belongs to the same photo.
        uploadDataManager.saveCompressOnlyId_POS(photo.getOnly_id(), mbean.getCur_pos());
        // For a converted JPEG, nothing is checked and false is returned, so the caller uploads it
        // as it is.
        if (StringUtils.isNotBlank(photo.getJpeg_path())) {
            File file = new File(photo.getJpeg_path());
            if (file != null && file.exists()) {
            }
        } else {
            File file = new File(photo.getPath());
            if (file != null && file.exists()) {
                try {
                    // The original is compressed only when getFileSize returns more than maxSize.
                    // The result goes to a timestamp-named file under TEMP_IMAGE_CACHE.
                    if (getFileSize(file) > maxSize) {
                        //记得处理这边的压缩图片，然后重新图片上传成功后删除；
                        File cacheFile = new File(MyApp.TEMP_IMAGE_CACHE, System.currentTimeMillis() + ".aaaa");
                        final File finalFile = file;
                        HLLog.i("yanggz", "------------------------------------------upload------");
                        // The callback is an AIDL stub, so it runs on a binder thread. Every
                        // outcome is therefore posted to the main looper before views or storage
                        // are touched.
                        compressUtil = CompressUtil.getInstance(this, new ICallback.Stub() {
                            @Override
                            public void compressResult(final String resultPath, final float scale, final int code) throws RemoteException {
                                HLLog.isInMainThread(PhotoUploadActivity.class, "compressResult");
                                // Code 1 with a non-blank result path is the only success. Code 1
                                // with a blank path, code 3 and any other code all end in
                                // compressedFileFail.
                                if (code == 1) {
                                    new Handler(Looper.getMainLooper()).
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (StringUtils.isNotBlank(resultPath)) {
                                                        compressedFileSuccess(scale, resultPath);
                                                    } else {
                                                        compressedFileFail();
                                                    }
                                                }
                                            });
                                } else if (code == 3) {
                                    new Handler(Looper.getMainLooper()).
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    compressedFileFail();
                                                }
                                            });
                                } else {
                                    new Handler(Looper.getMainLooper()).
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    compressedFileFail();
                                                }
                                            });
                                }
                            }
                        });
                        // Binding and starting the compressor run on a new thread. startCompress
                        // is called again each time it throws, until a call returns normally or
                        // the screen is finishing.
                        new Thread() {
                            @Override
                            public void run() {
                                HLLog.i("yanggz", "------------------------------------------upload---start---");
                                compressUtil.bindService();
                                stCompress();
                            }

                            public void stCompress() {
                                while (!PhotoUploadActivity.this.isFinishing()) {
                                    try {
                                        compressUtil.startCompress(finalFile.getPath(), cacheFile.getPath());
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                        // true tells createPictureSign to stop. The chain resumes from the
                        // compression callback.
                        is_big = true;
                    }
                } catch (Exception e) {
                    // If reading the size fails, is_big stays false and the original file is
                    // uploaded.
                    e.printStackTrace();
                }
            }
        }
        return is_big;
    }

    private void compressedFileSuccess(float scale, String compressedPath) {
        // The saved id and position are read and then cleared, so a second callback for the same
        // job finds -1 and shows the failure tip.
        String photo_uuid = uploadDataManager.getCompressOnly_id();
        int l_pos = uploadDataManager.getCompressPos();
        uploadDataManager.clearCompressData();
        if(l_pos==-1){
            showUploadErrorTip(null);
            return;
        }
        HLLog.i("yanggz", "----------------------------------"+l_pos+"--------upload---callback---" + photo_uuid);
        UploadFilesBean filesBean = uploadDataManager.getCurrentUploadFilesBean();
        // The photo at the bean's cur_pos is used, and it must match the saved only_id (ignoring
        // case). A callback for a photo that is no longer current shows the failure tip. A null or
        // empty bean does nothing.
        if (filesBean != null && filesBean.getUploadfiles() != null && filesBean.getUploadfiles().size() > 0) {
            int pos = filesBean.getCur_pos();
            if (filesBean.getUploadfiles().size() - 1 >= pos) {
                HLLog.i("yanggz", "压缩完成后-----=" + filesBean.getUploadfiles().get(pos).getOnly_id() + "------Id一致---=" + photo_uuid);
                if (filesBean.getUploadfiles().get(pos).getOnly_id().equalsIgnoreCase(photo_uuid)) {
                    // The rect is recomputed with the compression scale, because it refers to the
                    // original image. compress_path is then saved.
                    String rect = ImageInfoToRect.toRect(filesBean.getUploadfiles().get(pos).getImageInfo(), scale);
                    filesBean.getUploadfiles().get(pos).setRect(rect);
                    filesBean.getUploadfiles().get(pos).setCompress_path(compressedPath);
                    uploadDataManager.saveCurrentUploadFilesBean(filesBean);
                    Photo mPhoto = filesBean.getUploadfiles().get(pos);
                    // The flow starts again from the signature request. With compress_path now
                    // pointing to an existing file, the size check is skipped and the compressed
                    // file is uploaded.
                    createPictureSign(filesBean, mPhoto);
                } else {
                    HLLog.i("yanggz", "压缩完成后-----=" + filesBean.getUploadfiles().get(pos).getOnly_id() + "-------Id对不上----=" + photo_uuid + "----pos-" + filesBean.getCur_pos());
                    showUploadErrorTip(null);
                }
            } else {
                showUploadErrorTip(null);
            }
        }
    }

    private void compressedFileFail() {
        showUploadErrorTip(null);
    }

    private void closeCompressedProcess() {
        if (compressUtil != null) {
            // Does nothing until checkPhotoFileIsBig has created a compressor.
            compressUtil.unregisterService();
        }
    }


    @Override
    @TargetApi(14)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    protected void myOnDestroy() {
        //注销网络广播
        if (myNetReceiver != null) {
            // Pairs with the registration in myOnStart. myOnStop is empty, so the receiver stays
            // active while the screen is in the background.
            this.unregisterReceiver(myNetReceiver);
        }
        closeCompressedProcess();
    }

    private void okViewInit() {
        // The stub can be inflated only once, and IsInflate keeps later calls to showOkView from
        // inflating it again.
        ViewStub viewStub = (ViewStub) mView.findViewById(R.id.viewstub_complate);
        viewStub.inflate();
        IsInflate = true;
    }

    private boolean IsInflate = false;

    public void showOkView(int res) {
        if (!IsInflate)
            okViewInit();
        // The buttons exist only inside the inflated stub. Their clicks go to onClickEvent, where
        // bt_order opens the order list and bt_continue returns home.
        bt_order = (Button) mView.findViewById(R.id.bt_order);
        bt_order.setOnClickListener(this);
        bt_continue = (Button) mView.findViewById(R.id.bt_continue);
        bt_continue.setOnClickListener(this);
        tv_upload_tip_ok = (TextView) mView.findViewById(R.id.tv_upload_tip_ok);
        tv_pay_ok = (TextView) mView.findViewById(R.id.tv_pay_ok);
        tv_pay_ok.setTypeface(TEXT_TYPE);
        tv_upload_tip_ok.setTypeface(TEXT_TYPE);
        bt_continue.setTypeface(TEXT_TYPE);
        bt_order.setTypeface(TEXT_TYPE);
        // Switches the toolbar to the completion title, with a right button that onRightClick
        // handles.
        toolbarTitleManager.changeTitleInfo(0, "", "订单完成", R.drawable.sel_tv_right_bg_ok_selecter, "完成");

    }


    public void complateUpload(CommitOrderResult result) {
        HLLog.isInMainThread(PhotoUploadActivity.class, "complateUpload");
        ShareBean share;
        // Only a real server result shows the finished progress. The no-file path passes null.
        if (result != null) {
            tv_progress.setText("上传完成!");
            tv_progress.setCompoundDrawables(null, null, null, null);
            progressBar.setMax(100);
            progressBar.setProgress(100);
        }

        try {
            // With a null result, getOrder_id throws. The exception is caught, and the finally
            // block still clears everything. History rows are written before clearHasPayItem,
            // because bindShoppingData2MyOrder reads the paid items.
            bindShoppingData2MyOrder(result.getOrder_id());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //执行一次清空Shopping，清除UploadOrder和 UploadFilesBeans
            ShoppingCarDbManager.clearHasPayItem();
            // The current info, order, current bean, share data, sha1 map, mobile-data consent and
            // queue are all cleared, so initData finds no order on the next launch and closes the
            // screen.
            uploadDataManager.cleanCurrentOrderInfo();
            uploadDataManager.clearUploadOrderData();
            uploadDataManager.clearCurrentUploadFilesBean();
            uploadDataManager.clearShareForUploadFilesData();
            uploadDataManager.clearUploadedSha1Map2Sp();
            uploadDataManager.clearUploadNoWifiState();
            uploadDataManager.removeAllUploadFilesBean();
        }

        if (result == null) {
            //上传完成时，重新进入该界面,直接点完成返回上一级；
            finish();
            is_uploading = false;
            return;
        } else {
            // The upload area is hidden and the completion view shown. The share dialog below uses
            // the result captured by its callbacks.
            RelativeLayout rRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_upload);
            rRelativeLayout.setVisibility(View.GONE);
            showOkView(0);
            share = result.getShare();
        }
        // The dialog is shown only while the activity is not finishing.
        if (isFinishing()) {
            HLLog.e(PhotoUploadActivity.class, "complateUpload  activity 被销毁了");
            return;
        }

        CusDialogView.showCommonDialog(PhotoUploadActivity.this,
                R.layout.dialog_share_coupon_layout,
                new CusDialogView.DialogListener() {
                    @Override
                    public void initDialog(CommonDialog mCusDialogView) {
                        // The share dialog cannot be dismissed by touch. It fills the screen, and
                        // the back key closes the whole activity.
                        mCusDialogView.setCancelable(false);
                        mCusDialogView.setPos(Gravity.CENTER);
                        mCusDialogView.setDialogParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        TextView tv1 = (TextView) mCusDialogView.getView()
                                .findViewById(R.id.tv_share1);
                        tv1.setTypeface(MyApp.Instance().tf_lantingdahei);
                        TextView tv2 = (TextView) mCusDialogView.getView()
                                .findViewById(R.id.tv_share2);
                        tv2.setTypeface(MyApp.Instance().tf_lantingdahei);
                        // The server's share title and content replace the layout's default texts
                        // only when they are non-blank.
                        if (result.getShare() != null) {

                            if (StringUtils.isNotBlank(result.getShare().getTitle()))
                                tv1.setText(result.getShare().getTitle());

                            if (StringUtils.isNotBlank(result.getShare().getContent()))
                                tv2.setText(result.getShare().getContent());
                        }
                        /**
                         * 监听back返回键
                         */
                        mCusDialogView
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog,
                                                         int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            finish();
                                            return true;
                                        }
                                        return false;
                                    }
                                });


                    }

                    @Override
                    public void addDialogListener(View contentView) {

                        contentView.findViewById(R.id.tv_share)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        CusDialogView.dismiss();
                                        // Request code 1 brings the share outcome back to
                                        // myOnActivityResult.
                                        AppUtil.goToActivityForResult(PhotoUploadActivity.this, ShareInviteActivity.class, 1,
                                                new AppUtil.IntentData() {
                                                    @Override
                                                    public void setIntentData(Intent mIntent) {
                                                        SpUtil.saveShareStaus(AccountFragment.RED_SHARE);
                                                        mIntent.putExtra(ShareInviteActivity.SHARE_TYPE, ShareInviteActivity.SHARE_TYPE_APP);
                                                        // The share is marked as a coupon share. Its target
                                                        // id is the result's order id, or the stored order's
                                                        // id when that is blank.
                                                        share.setTarget(ShareUtil.SHARE_TYPE_COUPON);
                                                        share.setShare_limit(share.getShare_limit());
                                                        // order_id is kept in a field so deleteShareManager
                                                        // can remove the record if the share is cancelled.
                                                        order_id = result.getOrder_id();
                                                        if (StringUtils.isNotBlank(result.getOrder_id()))
                                                            share.setTargetid(result.getOrder_id());
                                                        else
                                                            share.setTargetid(uploadOrder.getOrder_id());
                                                        mIntent.putExtra(ShareInviteActivity.SHARE_BEAN, share);
                                                    }
                                                });

                                    }
                                });
                        contentView.findViewById(R.id.img_close)
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        CusDialogView.dismiss();
                                    }
                                });
                    }
                });
        //重新把正在上传置为false
        is_uploading = false;
    }

    public void showNofileDialog() {
        // This flag changes what bt_call does, even after the dialog is closed.
        isNoFile = true;
        CusDialogView.showCenterDialog(PhotoUploadActivity.this, "", getString(R.string.string_call_help_tip), "", "联系客服", new CusDialogView.DialogLisSureCancel() {
            @Override
            public void initDialog(CommonDialog mCusDialogView) {

            }

            @Override
            public void sureListener(View contentView) {
                // Confirming sets the one-shot flag, so callFeedbackAPI opens the order list and
                // finishes the upload.
                isBack2Order = true;
                callFeedbackAPI();
            }

            @Override
            public void cancelListener(View contentView) {

            }
        });
    }


    private void bindShoppingData2MyOrder(String order_id) {
        // shoppingCars有多少个物品 添加记录多少条数据
        List<ShoppingCarSimple> shopingProduct = ShoppingCarDbManager.getHasPay();
        long nowTime = System.currentTimeMillis();
        // One history row is written per unit ordered. An item with num 3 gives three identical
        // rows, and all rows share one timestamp.
        for (int i = 0; i < shopingProduct.size(); i++) {
            int count = shopingProduct.get(i).getNum();
            for (int postion = 0; postion < count; postion++) {
                HistoryData historyData = new HistoryData();
                historyData.order_id = order_id;
                ShoppingCarSimple shoppingCarSimple = shopingProduct.get(i);
                historyData.product_json = shoppingCarSimple.getProductDetailJson();
                historyData.photo_json = shoppingCarSimple.getProductjson();
                historyData.type = shoppingCarSimple.getType1();
                historyData.time = nowTime;
                historyData.product_id = shoppingCarSimple.getProduct_id();
                HistoryDBManager.add(historyData);
            }
        }
    }

    /**
     * available() gives the byte count, which is divided by 1024 twice with truncation. 20,000,000
     * bytes become 19531 KB and then 19 MB, while 16,777,215 bytes become 15. An empty or missing
     * file gives 0.
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        long result = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            // A file that disappears after the exists check throws here, and checkPhotoFileIsBig
            // catches it.
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        if (size > 0) {
            long sumsize = size / 1024;
            long hsize = sumsize / 1024;
            return hsize;
        } else {
            return result;
        }
    }

    public class NetConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread. Only the first available-network broadcast after
            // a loss acts, because isConnect is set here and cleared only on loss or by the
            // settings button.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); // 获取系统的连接服务
                netInfo = mConnectivityManager.getActiveNetworkInfo(); // 获取活动网络连接信息
                //网络可用
                if (netInfo != null && netInfo.isAvailable()) {
                    if (!isConnect) {
                        isConnect = true;
                        //获得网络类型
                        String name = netInfo.getTypeName();
                        // On Wi-Fi, a stopped chain resumes. While a chain is active, nothing is
                        // done.
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            //wifi网络
                            if (!is_uploading) {
                                //继续上传
                                retryUploadThread();
                            }

                        } else {
                            // On another network without stored consent, the no-Wi-Fi dialog is
                            // shown, which stops uploads. With consent, a stopped chain resumes.
                            if (!uploadDataManager.getUploadNoWifiState()) {
                                showNoWifiDialog();
                            } else {
                                if (!is_uploading) {
                                    //继续上传
                                    retryUploadThread();
                                }
                            }
                        }
                    }
                } else {
                    //网络不可用
                    isConnect = false;
                    // Losing the network cancels all tagged requests and shows the
                    // connection-failed tip, and the next available broadcast may resume the
                    // upload.
                    showNetworkErrorTip();
                }
            }
        }
    }
}
