/*
 * Lets the user place the first selected photo under a translucent product overlay, rotate it,
 * fine-tune it full screen, then capture the result and open a preview. initView reads the product
 * and photo list from the Intent and decodes two bitmaps: the overlay (bitmap_picup) and the photo
 * (bitmap_back), sized by the device memory class. The rotate button, the full-screen result and
 * the service reply each replace bitmap_back and re-lay out the zoom view. The toolbar "next"
 * click measures the zoom view, writes a square screenshot of the overlay area to a temp JPEG,
 * stores rect and angle on the Photo, and starts the preview. Bitmaps for the full-screen step go
 * through MyApp fields, not extras.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.preview_photos.PreviewPhotoOneActivity;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class HollowImageActivity extends ToolbarTitleBaseAppCompatActivity {
    @Override
    protected void initView() {
        // Clears Glide's in-memory cache before two bitmaps are decoded here, to leave more heap
        // for them.
        Glide.get(MyApp.mContext).clearMemory();
        this.mProduct = getIntent().getParcelableExtra("extra_photo_product_bean");
        this.selectedPhotos = getIntent().getParcelableArrayListExtra("select_photos");

        // Only the first selected photo is edited; its path gives the photo bitmap and its
        // picuppath gives the overlay.
        this.mPhoto = selectedPhotos.get(0);
        this.path = mPhoto.getPath();
        this.path_bitmap_uppic = mPhoto.getPicuppath();

        mView = (ViewGroup) View.inflate(this, R.layout.activity_hollow_image, null);
        bitmap_picup = BitmapDecodeUtil.createBitmap(path_bitmap_uppic);
        if (bitmap_picup==null){
            ToastUtil.show("该商品不支持您的手机");
            finish();
        }
        mImageView = (ImageView) findViewById(R.id.yulan_imageview);
        mImageView.setImageBitmap(bitmap_picup);
        // 180 of 255 keeps the overlay translucent so the photo beneath stays visible; saveScreen
        // raises it to 255 only while capturing.
        mImageView.setAlpha(180);
        ((TextView) mView.findViewById(R.id.pic_full_text)).setTypeface(MyApp.Instance().tf_lantingdahei);
        ((TextView) mView.findViewById(R.id.pic_rotate_text)).setTypeface(MyApp.Instance().tf_lantingdahei);
        //底部图片初始化
        ActivityManager manager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // Memory class is the per-app heap limit in MB and picks the decode bound: 32 gives
        // 150x150, 64 gives 450x450, 128 gives 850x850, and 0 falls back to 450x450.
        int int_memory = manager.getMemoryClass();
        if (int_memory == 0) {
            bitmap_back_w = 450;
            bitmap_back_h = 450;
        } else if (int_memory < 40) {
            bitmap_back_w = 150;
            bitmap_back_h = 150;
        } else if (int_memory < 100) {
            bitmap_back_w = 450;
            bitmap_back_h = 450;
        } else {
            bitmap_back_w = 850;
            bitmap_back_h = 850;
        }

        bitmap_back = BitmapDecodeUtil.createBitmap(path, bitmap_back_w, bitmap_back_h);//底部图片初始化
        if (bitmap_back==null){
            ToastUtil.show("该商品不支持您的手机");
            finish();
        }
        mImageLayout = (HollowRectClipImageLayout) findViewById(R.id.myprelooklayout);
        mClipZoomImageView = (HollowClipZoomImageView) mImageLayout.getChildAt(0);
        // Any user move in the zoom view marks the placement as changed, which makes the next
        // click reset the photo count to 1.
        mClipZoomImageView.setMoveList(new HollowClipZoomImageView.MoveList() {

            @Override
            public void havemove() {
                istrance = true;
            }
        });
        LogUtil.gx(TAG,"图片高宽限制："+mProduct.getLimit_height()+","+mProduct.getLimit_width());
        mClipZoomImageView.setSizeLimit(path, mProduct.getLimit_height(), mProduct.getLimit_width());
        mClipZoomImageView.setImageBitmap(bitmap_back);
        // Padding is half the gap between screen width and PreLookView.w plus BLAK_BOLD; with s_w
        // 1080 and w 900 that is 90 plus BLAK_BOLD.
        mClipZoomImageView.setHorizontalPadding((int) ((MyApp.s_w - PreLookView.w) * 0.5 + PreLookView.BLAK_BOLD));
        findViewById(R.id.pic_rotate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps angle at 0, 90, 180 or 270, e.g. 270 becomes 0.
                angle = (angle + 90) % 360;
                Matrix mScaleMatrix = new Matrix();
                mScaleMatrix.setRotate(90f);
                // Each click rotates the current bitmap another 90 degrees, so width and height
                // swap.
                Bitmap rotate_bitmap = Bitmap.createBitmap(bitmap_back, 0, 0, bitmap_back.getWidth(),
                        bitmap_back.getHeight(), mScaleMatrix, true);
                // The view is cleared before recycling, so it never draws a recycled bitmap;
                // recycling happens only when a distinct bitmap came back.
                mClipZoomImageView.setImageBitmap(null);
                if (bitmap_back != rotate_bitmap) {
                    bitmap_back.recycle();
                    System.gc();
                }
                bitmap_back = rotate_bitmap;
                //重新布局
                mClipZoomImageView.once = true;
                mClipZoomImageView.angle = angle;//当前图片旋转角度
                mClipZoomImageView.setImageBitmap(bitmap_back);
            }
        });
        findViewById(R.id.pic_full).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadingProgress.show(HollowImageActivity.this, "");
                // Refreshes the zoom view's scale and offset fields, which are copied right after
                // for startAc.
                mClipZoomImageView.mesurePosition();
                init_scale = mClipZoomImageView.initScale;
                final_scale = mClipZoomImageView.final_scale;
                start_left = mClipZoomImageView.start_left;
                start_top = mClipZoomImageView.start_top;
                angle = angle % 360;
                startAc();
                LoadingProgress.dismiss();
            }
        });

    }

    private Intent mIntent;

    /**
     * Reuses one Intent across launches; each call overwrites every extra with current values.
     */
    private void startAc() {
        if (mIntent == null)
            mIntent = new Intent(this, HollowImageFullActivity.class);
        mIntent.putExtra("extra_photo_product_bean", mProduct);
        mIntent.putParcelableArrayListExtra("select_photos", selectedPhotos);
        // Scales are sent relative to the fitted initial scale: final_scale 1.5 with init_scale
        // 0.5 sends 3.0, and SCALE_MAX is divided the same way.
        mIntent.putExtra(FIANL_SCALE, final_scale / init_scale);
        mIntent.putExtra(START_LEFT, start_left);
        mIntent.putExtra(START_TOP, start_top);
        mIntent.putExtra(SCALE_MAX, HollowClipZoomImageView.SCALE_MAX / init_scale);
        mIntent.putExtra(ANGLE, angle);
        // The photo and overlay bitmaps are shared through the app singleton instead of being put
        // into the Intent.
        MyApp.Instance().mBitmap = bitmap_back;
        MyApp.Instance().mBitmap_yulan = bitmap_picup;
        startActivityForResult(mIntent, START_FULL_IMAGE);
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
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {
        // The messenger is nulled before unbinding so later checks treat the service as unbound.
        if (rmoteMessenger != null) {
            rmoteMessenger = null;
            unbindService(connection);
        }
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case START_FULL_IMAGE:
                if (data != null) {
                    //全屏
                    istrance = true;
                    // Missing extras read as 0.0f; the returned scale and offsets rebuild the
                    // placement via reInitBitmap.
                    final_scale = data.getFloatExtra(FIANL_SCALE, 0.0f);
                    start_left = data.getFloatExtra(START_LEFT, 0.0f);
                    start_top = data.getFloatExtra(START_TOP, 0.0f);
                    LogUtil.gx(TAG, "返回的数据：" + final_scale + "," + start_left + "," + start_top);
                    mClipZoomImageView.reInitBitmap(final_scale, start_left, start_top);

                }
                break;
            case START_YULAN:
                //预览
                if (data != null) {
                    istrance = false;
                    // The preview returns a print count (default 1); istrance is cleared so the
                    // next click keeps this count instead of resetting it.
                    int num = data.getIntExtra("flag_count_value", 1);
                    mPhoto.setCount(num);
                }
                break;
        }
    }

    /**
     * 图片
     *
     * @see #bitmap_back_w
     * @see #bitmap_back_h
     */
    private Bitmap bitmap_back = null;
    private Bitmap bitmap_picup = null;//成品图片，预览的时候用。
    private String path_bitmap_uppic;
    private String path;
    private HollowClipZoomImageView mClipZoomImageView;
    private HollowRectClipImageLayout mImageLayout;
    private ImageView mImageView;
    /**
     * Request codes that tell myOnActivityResult whether the preview (110) or full-screen editor
     * (100) returned.
     */
    private static final int START_YULAN = 110;
    private final int START_FULL_IMAGE = 100;
    private static final String TAG = "HollowImageActivity";
    private float init_scale = 0.0f;
    private float final_scale = 0.0f;
    private float start_left = 0.0f;
    private float start_top = 0.0f;
    private int angle;
    private Product mProduct;
    public static final String ANGLE = "rotate_angle";
    public static final String FIANL_SCALE = "final_scale";
    public static final String START_LEFT = "start_left";
    public static final String START_TOP = "start_top";
    public static final String SCALE_MAX = "scale_max";
    public static final String PATH_BITMAP_FRONT = "path_bitmap_front";
    public static final String PATH_BITMAP_UPPIC = "path_bitmap_uppic";
    public static final String BITMAP_PATH_ORG = "bitmap_path_org";
    public static final String BITMAP_ROTATE_ANGLE = "bitmap_rotate_angle";
    public static final String BITMAP_ROTATE_ISTEMP = "bitmap_rotate_istemp";
    private boolean isclickright = false;
    private Messenger rmoteMessenger;
    private Messenger localMessenger;
    private Message message;
    /**
     * Decode bound for the photo bitmap, set in initView from the memory class and public static
     * so other code can read it.
     */
    public static int bitmap_back_w = 0;
    public static int bitmap_back_h = 0;
    /**
     * True once the placement changed since the last preview; onRightClick then resets the count
     * to 1.
     */
    private boolean istrance = false;
    /**
     * Blocks a second bind in startService until the handler receives a reply.
     */
    private boolean ishandlering = false;
    //图片处理后的显示
    @SuppressLint("HandlerLeak")
    private Handler mHandlerService = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ishandlering = false;
            LoadingProgress.dismiss();
            switch (msg.what) {
                case HandlerBitmapService.MSG_HANDLER_SUCCESS:
                    // On success the processed bitmap in msg.obj becomes the new photo bitmap and
                    // is laid out like a rotation.
                    bitmap_back = (Bitmap) msg.obj;
                    HLLog.gx(TAG, "旋转后高宽1：" + bitmap_back.getHeight() + "," + bitmap_back.getWidth());
                    //重新布局
                    mClipZoomImageView.once = true;
                    mClipZoomImageView.angle = angle;//当前图片旋转角度
                    mClipZoomImageView.setImageBitmap(bitmap_back);
                    break;
                case HandlerBitmapService.MSG_HANDLER_FAIL:
                    LogUtil.gx(TAG, "HandlerBitmapService.MSG_HANDLER_FAIL");
                    // On failure the service is unbound and the user is told the image could not
                    // be composed.
                    rmoteMessenger = null;
                    unbindService(connection);
                    ToastUtil.show("合成图片失败");
                    break;
                default:
                    break;
            }
        }
    };
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once bound, the binder is wrapped for sending, a reply messenger is built on
            // mHandlerService, and the bitmap is sent at once.
            rmoteMessenger = new Messenger(service);
            localMessenger = new Messenger(mHandlerService);
            sendMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            rmoteMessenger = null;
        }

    };
    private Photo mPhoto;
    private String yulanpath;
    private ArrayList<Photo> selectedPhotos;

    @Override
    public int getTitleStyle() {
        // Configures the toolbar with the title 定制文字 and a right button labelled 下一步, which
        // triggers onRightClick.
        toolbarTitleManager.changeTitleInfo(2,
                "",
                "定制文字",
                R.drawable.sel_tv_right_bg_selecter,
                "下一步");
        return 1;
    }

    @Override
    public void onRightClick(View view) {
        // Both the fast-click check and isclickright prevent double launches; isclickright is
        // released in startYuLanAc or when saving fails.
        if (FastClickUtil.isFastClick())
            return;//快速点击
        if (isclickright)
            return;
        isclickright = true;
        mClipZoomImageView.mesurePosition();
        // The screenshot must succeed before the Photo is updated; on failure the flag is released
        // so the user can retry.
        boolean issaveScreen = saveScreen();
        if (!issaveScreen) {
            isclickright = false;
            return;
        }
        if (istrance) {
            mPhoto.setCount(1);
        }
        if (!TextUtils.isEmpty(yulanpath)) {
            mPhoto.setCachePath(yulanpath);
        }
        // Stores the zoom view's JSON rect, filled by mesurePosition above, and the rotation angle
        // on the Photo passed to the preview.
        mPhoto.setRect(mClipZoomImageView.json.toString());
        mPhoto.setOrientation(angle);
        startYuLanAc();
    }

    private void startYuLanAc() {
        HLLog.gx(TAG, "图片地址：" + mPhoto.getCachePath() + "," + mPhoto.getFrontPath() + "," + mPhoto.getPicuppath());
        Intent mIntent = new Intent(this, PreviewPhotoOneActivity.class);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(mPhoto);
        mIntent.putParcelableArrayListExtra("select_photos", photos);
        mIntent.putExtra("extra_photo_product_bean", mProduct);
        startActivityForResult(mIntent, START_YULAN);
        isclickright = false;
    }

    /**
     * 动态截图
     */
    private boolean saveScreen() {
        boolean issave = true;
        int[] location = new int[2];
        // The crop is a square whose side is the overlay view's width, taken at its on-screen
        // position.
        int cx = mImageView.getWidth();
        mImageView.getLocationOnScreen(location);
        // Full opacity only for the capture, so the saved image shows the overlay solid; 180 is
        // restored right after.
        mImageView.setAlpha(255);
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);        //获取当前界面截屏
        view.buildDrawingCache();
        Bitmap screenBitmap = view.getDrawingCache();
        mImageView.setAlpha(180);
        Bitmap bitmap = Bitmap.createBitmap(screenBitmap, location[0], location[1], cx, cx);
        view.destroyDrawingCache();//销毁缓存
        //保存图片
        FileOutputStream fileOutputStream = null;
        try {
            File orginal = new File(MyApp.TEMP_IMAGE_CACHE);
            if (!orginal.exists()) {//判断文件夹是否存在，如果不存在就创建文件夹
                orginal.mkdirs();
            }
            // A millisecond timestamp in the name gives each capture its own file under
            // TEMP_IMAGE_CACHE.
            yulanpath = MyApp.TEMP_IMAGE_CACHE
                    + System.currentTimeMillis()
                    + "_yulan_bitmap.jpg.temp";
            File file = new File(yulanpath);
            LogUtil.gx(TAG, "filepath:" + yulanpath);
            fileOutputStream = new FileOutputStream(file);
            // JPEG at quality 90; any exception while creating or writing the file makes the
            // method return false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            issave = false;
        } finally {
            // Closes the stream again when an exception skipped the close inside try; closing an
            // already closed FileOutputStream does nothing.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return issave;
    }

    private void startService() {
        if (ishandlering)
            return;
        LoadingProgress.show(this, "");
        ishandlering = true;
        // Any existing binding is dropped first so the new bind triggers onServiceConnected and a
        // fresh send.
        if (rmoteMessenger != null) {
            rmoteMessenger = null;
            unbindService(connection);
        }
        Intent intent = new Intent(this, HandlerBitmapService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void sendMessage() {
        if (message == null) {
            // The Message is obtained once and reused; its what is overwritten to 103 and its obj
            // to the current bitmap on each send.
            message = Message.obtain(null, 3);
            message.replyTo = localMessenger;
        }
        message.obj = bitmap_back;
        message.what = 103;
        try {
            rmoteMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // After sending, the local bitmap is cleared from the view and recycled; the processed
        // bitmap arrives later in mHandlerService.
        mClipZoomImageView.setImageBitmap(null);
        bitmap_back.recycle();
        System.gc();
    }
}
