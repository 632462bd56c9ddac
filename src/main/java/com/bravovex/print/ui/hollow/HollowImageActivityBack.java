/*
 * Shows the first selected photo as a reduced bitmap inside a clip-and-zoom view, with three text
 * lines from the intent drawn over it, and sends the text, image path and positioning values to
 * HandlerBitmapService. The exchange runs in order: startService binds, onServiceConnected builds
 * both messengers and calls sendMessage, and the service's reply arrives on mHandlerService. These
 * steps share ishandlering, which blocks a new bind or measurement while a request is out. isBound
 * tells myOnStop whether a binding is still held. On success the returned file paths are stored on
 * the Photo and PreviewPhotoOneActivity is opened with it.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bravovex.common.title.CTTBaseAppCompatActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.preview_photos.PreviewPhotoOneActivity;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.ToastUtil;

import java.util.ArrayList;

public class HollowImageActivityBack extends CTTBaseAppCompatActivity {


    private static final String TAG = "HollowImageActivity";
    /**
     * Bundle keys under which the service's success reply carries the two result file paths;
     * mHandlerService reads them back by these names.
     */
    public static final String PATH_BITMAP_YULAN = "path_bitmap_yulan";
    public static final String PATH_BITMAP_FRONT = "path_bitmap_front";

    private HollowRectClipImageLayout mImageLayout;
    private String path;
    private String textups;
    private String textdownns;
    private String textdates;
    private Bitmap bitmap = null;
    private PreLookView mPreLookView;
    private HollowClipZoomImageView mClipZoomImageView;
    private Photo mPhoto;
    private Product mProduct;
    private boolean isshow = false;
    private float scale_bitmap;
    private float start_x_scale, start_y_scale;
    private boolean isscalex;
    private int rotate_angle;
    private Messenger rmoteMessenger;
    private Messenger localMessenger;
    /**
     * True from just before a request is sent until any reply reaches mHandlerService or the send
     * throws; onRightClick and startService do nothing while it is set.
     */
    private boolean ishandlering = false;
    /**
     * Set right after bindService is called; myOnStop unbinds only while it is true, and both the
     * stop and failure paths clear it before unbinding.
     */
    private boolean isBound = false;
    private float yulanscale;
    /**
     * Crop rectangle in source-image pixels after rotation, filled by preParam and stored on the
     * Photo as its rect string.
     */
    private int cut_left, cut_top, cut_width, cut_height;
    private int optscale;
    private BitmapFactory.Options opts;
    private String path_bitmap_front;
    private String path_bitmap_yulan;
    /**
     * Created once in sendMessage and reused for every later request, with its data and what
     * replaced each time.
     */
    private Message message;

    /**
     * Re-applies the overlay text on the delayed post from onWindowFocusChanged; the message
     * content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.gx(TAG, "绘制的文字。。。。。。。。。。。。" + textups + "," + textdownns + "," + textdates);
            mPreLookView.setShowText(textups, textdownns, textdates);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandlerService = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply, including MSG_RESTART or an unknown code, ends the pending request so
            // another can be started.
            ishandlering = false;
            switch (msg.what) {
                case HandlerBitmapService.MSG_HANDLER_SUCCESS:
                    //图片后台处理成功
                    path_bitmap_front = msg.getData().getString(PATH_BITMAP_FRONT);
                    path_bitmap_yulan = msg.getData().getString(PATH_BITMAP_YULAN);
                    // The PATH_BITMAP_YULAN path only replaces the Photo's cache path when the
                    // service returned one; the front path is stored even if it is null or empty.
                    if (!TextUtils.isEmpty(path_bitmap_yulan)) {
                        mPhoto.setCachePath(path_bitmap_yulan);
                    }
                    mPhoto.setFrontPath(path_bitmap_front);

                    HLLog.gx(TAG, "给后台传递的图片地址：" + path_bitmap_front + "," + path_bitmap_yulan);

                    startYuLanAc();
                    break;
                // On failure the binding is dropped; the messenger and bound flag are cleared first
                // so myOnStop() and startService() won't unbind a second time.
                case HandlerBitmapService.MSG_HANDLER_FAIL:
                    LogUtil.gx(TAG, "HandlerBitmapService.MSG_HANDLER_FAIL");
                    rmoteMessenger = null;
                    isBound = false;
                    unbindService(connection);
                    ToastUtil.show("合成图片失败");
                    break;
                case HandlerBitmapService.MSG_RESTART:
                    LogUtil.gx(TAG, "HandlerBitmapService.MSG_HANDLER_FAIL：restart");
                    break;
            }
        }
    };
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service binder becomes the send target and a Messenger over mHandlerService
            // becomes the reply target; sendMessage reads both, so they must be set first.
            rmoteMessenger = new Messenger(service);
            localMessenger = new Messenger(mHandlerService);
            sendMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the send target is cleared on an unexpected disconnect; isBound stays set, so
            // myOnStop still calls unbindService.
            rmoteMessenger = null;

        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.gx(TAG, "onWindowFocusChanged1。。。。。。。。。。。。");
        // isshow limits this to the first time the window gains focus; the text is set at once and
        // again 100 ms later through mHandler.
        if (hasFocus && !isshow) {
            isshow = true;
            mPreLookView.setShowText(textups, textdownns, textdates);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    protected void initView() {
        //获取图片的路径
        mProduct = getIntent().getParcelableExtra("extra_photo_product_bean");
        textups = getIntent().getStringExtra("textup_string");
        textdownns = getIntent().getStringExtra("textdown_string");
        textdates = getIntent().getStringExtra("textdate_string");
        ArrayList<Photo> selectedPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        // The intent must carry a non-empty photo list; only the first entry is used, and a
        // missing or empty list throws here.
        mPhoto = selectedPhotos.get(0);
        path = selectedPhotos.get(0).getPath();
        mView = (ViewGroup) View.inflate(this, R.layout.activity_hollow_image, null);

        // The reduced bitmap is for display only, with 100dp and 50dp in pixels passed as the size
        // arguments; preParam re-reads the original file for its true dimensions.
        bitmap = BitmapDecodeUtil.createBitmap(path, SizeUtil.dp2px(100), SizeUtil.dp2px(50));

        mImageLayout = (HollowRectClipImageLayout) findViewById(R.id.myprelooklayout);
        // The layout's first child must be the zoom view and the second the text overlay; the
        // casts throw if the order differs.
        mClipZoomImageView = (HollowClipZoomImageView) mImageLayout.getChildAt(0);
        mPreLookView = (PreLookView) mImageLayout.getChildAt(1);

        mClipZoomImageView.setImageBitmap(bitmap);

        mImageLayout.setRotateClick(new HollowRectClipImageLayout.OnRotateClick() {
            @Override
            public void onClick() {
            }
        });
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
        LogUtil.gx(TAG, "myOnStop");
        // Clearing the flag first keeps a second stop from unbinding again, and nulling
        // rmoteMessenger keeps startService from unbinding a connection already released.
        if (isBound) {
            isBound = false;
            rmoteMessenger = null;
            unbindService(connection);
        }
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        // The toolbar's texts and right-button background are set as a side effect of this style
        // query.
        toolbarTitleManager.changeTitleInfo(2, "", "定制文字", R.drawable.sel_tv_right_bg_selecter, "预览");

        return 1;
    }

    @Override
    public void onRightClick(View view) {
        // Taps on the right toolbar button are ignored while a service request is pending.
        if (!ishandlering) {
            mClipZoomImageView.mesurePosition();
        }

    }

    /**
     * 准备给后台服务传递的参数
     */
    private void preParam() {
        // Ratio of PreLookView.CUT_H to CUT_W, used to derive whichever crop side the image does
        // not fill.
        yulanscale = (float) PreLookView.CUT_H / (float) PreLookView.CUT_W;
        start_x_scale = mClipZoomImageView.getStartX();
        start_y_scale = mClipZoomImageView.getStartY();
        scale_bitmap = mClipZoomImageView.getFinalScale();
        isscalex = mClipZoomImageView.isScalex();
        rotate_angle = mClipZoomImageView.angle;

        LogUtil.gx(TAG, "左上角比例：" + start_x_scale + "," + start_y_scale);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the file header is read, so outWidth and outHeight give the full-resolution size
        // without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = 0;
        int h = 0;
        // At 90 or 270 degrees width and height are swapped so the crop is in rotated-image
        // coordinates, e.g. a 4000x3000 file at 90 gives w=3000, h=4000. Any other remainder,
        // including negative ones such as -90 from Java's %, leaves both at 0.
        int now_angle = rotate_angle % 360;
        switch (now_angle) {
            case 0:
            case 180:
                w = opts.outWidth;
                h = opts.outHeight;
                break;
            case 90:
            case 270:
                h = opts.outWidth;
                w = opts.outHeight;
                break;
            default:
                break;
        }
        // When isscalex is true the crop keeps the full height and moves horizontally; otherwise
        // it keeps the full width and moves vertically. With ratio 0.5, w=3000, h=4000 and
        // start_y_scale 0.25 the else branch gives cut_top 1000, cut_width 3000, cut_height 1500.
        if (isscalex) {
            cut_left = (int) (start_x_scale * w);
            cut_top = 0;
            cut_height = h;
            cut_width = (int) (cut_height / yulanscale);
        } else {
            cut_left = 0;
            cut_top = (int) (start_y_scale * h);
            cut_width = w;
            cut_height = (int) (w * yulanscale);
        }

        int scaledWidth = (int) (w * scale_bitmap);
        int scaledHeight = (int) (h * scale_bitmap);

        HLLog.gx(TAG, "图片宽高：" + w + "," + h);


        StringBuffer json = new StringBuffer();
        // The rect is encoded as {{left,top},{width,height}}, so the example above becomes
        // {{0,1000},{3000,1500}}.
        json.append("{{" + cut_left + "," + cut_top + "},{" + cut_width + "," + cut_height + "}}");

        HLLog.gx(TAG, "给后台传递的坐标：" + json);
        mPhoto.setRect(json.toString());


    }

    private void startYuLanAc() {
        // The same product and a one-item list holding the updated Photo are passed under the same
        // keys this activity reads in initView.
        Intent mIntent = new Intent(HollowImageActivityBack.this, PreviewPhotoOneActivity.class);
        mIntent.putExtra("extra_photo_product_bean", mProduct);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(mPhoto);
        mIntent.putParcelableArrayListExtra("select_photos", photos);
        startActivity(mIntent);
    }

    private void startService() {
        if (!ishandlering) {
            // A live messenger means an earlier binding is still open; it is released before
            // binding again so only one connection is held.
            if (rmoteMessenger != null) {
                rmoteMessenger = null;
                unbindService(connection);
            }
            Intent intent = new Intent(this, HandlerBitmapService.class);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // The flag is set when the bind is requested, not when onServiceConnected runs.
            isBound = true;
        }
    }

    private void sendMessage() {
        if (message == null) {
            message = Message.obtain(null, 3);
            // replyTo is set only on creation; later requests still reach mHandlerService because
            // every localMessenger wraps that same handler.
            message.replyTo = localMessenger;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("textup_string", textups);
        mBundle.putString("textdown_string", textdownns);
        mBundle.putString("textdate_string", textdates);
        mBundle.putString("image_path", path);
        mBundle.putFloat("start_x_scale", start_x_scale);
        mBundle.putFloat("start_y_scale", start_y_scale);
        mBundle.putInt("rotate_angle", rotate_angle);
        mBundle.putInt("cut_ws", PreLookView.CUT_W);
        mBundle.putInt("cut_hs", PreLookView.CUT_H);
        mBundle.putBoolean("is_scale_x", isscalex);

        message.setData(mBundle);
        // what is overwritten here, so the value given to obtain only holds until this point.
        message.what = HandlerBitmapService.START_HANDLER_BITMAP;
        // The flag is set before sending. A reply handled by mHandlerService, or a failed send, clears it.
        ishandlering = true;
        try {
            rmoteMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            ishandlering = false;
            ToastUtil.show("合成图片失败");
        }

    }
}
