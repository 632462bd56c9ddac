/*
 * Shows the same photo full-screen in a zoom view, restoring the scale and top-left position
 * passed in the intent, with a translucent square image laid over it and an exit button that
 * slides in and out on the zoom view's show/hide callback. Both bitmaps are read from shared
 * fields on MyApp, not from the intent. Leaving through back or stop measures the zoom view's
 * current state, clears those shared bitmaps, and returns the new scale, relative to the view's
 * initial scale, with the position as result data.
 */
package com.bravovex.print.ui.hollow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.util.HLLog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class HollowImageFullActivity extends ToolbarTitleBaseAppCompatActivity {

    private static final String TAG = "HollowImageFullActivity";

    private HollowRectClipImageLayout mImageLayout;

    private HollowClipZoomImageViewFull mClipZoomImageView;
    private ImageView mImageView;

    private String path;

    private LinearLayout outfullview;

    /**
     * Width of the exit button, cached on the first non-zero read; it stays 0 until the button has
     * been laid out, and showFullView does nothing until then.
     */
    private int outfullviewwidth = 0;

    /**
     * Start time and type of the last slide animation, used to skip repeated requests and to
     * decide whether a running animation must be cancelled.
     */
    private long laststarttime = 0;
    private int lasttype = 0;

    private Bitmap bitmap_back = null;
    private Bitmap bitmap_yulan = null;

    private float init_scale = 0;
    private float final_scale = 0;
    private float start_left = 0;
    private float start_top = 0;
    private float scale_max = 0;
    private int angle = 0;

    /**
     * Set once the activity begins exiting, so the back and stop paths run the exit sequence only
     * once.
     */
    private boolean isclickout = false;

    private Photo mPhoto;


    private Product mProduct;
    public static final int TYPE_DEFAULT = 0;// 默认
    public static final int TYPE_SHOW = 1;// 显示全图按钮
    public static final int TYPE_HIDE = 2;// 隐藏全图按钮

    private String path_bitmap_uppic;

    /**
     * Evaluated when the class is loaded, from whatever MyApp.s_h holds at that moment.
     */
    public static final int DEFAULT_SIZE = MyApp.s_h / 2;// 默认图片显示的大小

    private ObjectAnimator translation = null;


    @Override
    protected void initView() {
        //获取图片的路径
        mProduct = getIntent().getParcelableExtra("extra_photo_product_bean");

        // Missing extras fall back to 0 for the restored scale, position, max scale and angle.
        final_scale = getIntent().getFloatExtra("final_scale", 0);
        start_left = getIntent().getFloatExtra("start_left", 0);
        start_top = getIntent().getFloatExtra("start_top", 0);
        scale_max = getIntent().getFloatExtra("scale_max", 0);
        angle = getIntent().getIntExtra("rotate_angle", 0);

        ArrayList<Photo> selectedPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        mPhoto = selectedPhotos.get(0);
        path = mPhoto.getPath();
        path_bitmap_uppic = mPhoto.getPicuppath();

        mView = (ViewGroup) View.inflate(this, R.layout.activity_hollow_image_full, null);
        outfullview = (LinearLayout) mView.findViewById(R.id.out_full);
        outfullview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView small = (TextView) mView.findViewById(R.id.out_full_text);
        small.setTypeface(MyApp.Instance().tf_lantingdahei);

        bitmap_yulan = MyApp.Instance().mBitmap_yulan;
        mImageView = (ImageView) findViewById(R.id.yulan_imageview_full);

        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        // The overlay is a square whose side is MyApp.s_h minus PreLookView.BLAK_BOLD on both
        // sides.
        mParams.width = mParams.height = MyApp.s_h - PreLookView.BLAK_BOLD * 2;
        mImageView.setLayoutParams(mParams);

        mImageView.setImageBitmap(bitmap_yulan);
        // The int overload of setAlpha takes 0 to 255, so 180 leaves the overlay about 70 percent
        // opaque.
        mImageView.setAlpha(180);

        bitmap_back = MyApp.Instance().mBitmap;

        mImageLayout = (HollowRectClipImageLayout) findViewById(R.id.myprelooklayout_full);
        mClipZoomImageView = (HollowClipZoomImageViewFull) mImageLayout.getChildAt(0);
        mClipZoomImageView.setShowFullViewListener(new HollowClipZoomImageViewFull.showFullViewListener() {
            @Override
            public void show(int type) {
                showFullView(type);
            }
        });

        mClipZoomImageView.setHorizontalPadding(0);
        // The caller's max scale is assigned before the bitmap is set.
        mClipZoomImageView.SCALE_MAX_TEMP = scale_max;

        // The layout callback is registered before setImageBitmap and re-applies the scale and
        // top-left position that came in the intent.
        mClipZoomImageView.setLayoutBitmap(new HollowClipZoomImageViewFull.LayoutBitmap() {
            @Override
            public void layout() {
                HLLog.gx(TAG, "新的缩放比：" + final_scale + ",左上角位置：" + start_left + "," + start_top);
                mClipZoomImageView.reLayoutPic(
                        final_scale,
                        start_left,
                        start_top
                );
            }
        });
        mClipZoomImageView.setImageBitmap(bitmap_back);

    }

    private void initParams() {
        // The zoom view measures its current position before its fields are read; onBackPressed
        // calls this before clearing the bitmap.
        mClipZoomImageView.mesurePosition();

        init_scale = mClipZoomImageView.initScale;
        final_scale = mClipZoomImageView.final_scale;
        start_left = mClipZoomImageView.start_left;
        start_top = mClipZoomImageView.start_top;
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
        // Stopping without having exited runs the back sequence, so the result is set and the
        // shared bitmaps released even when the user leaves another way.
        if (!isclickout) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the fast-click check and isclickout must pass; a rejected call does nothing, not
        // even the default back behaviour.
        if (!FastClickUtil.isFastClick() && !isclickout) {
            isclickout = true;
            initParams();

            mClipZoomImageView.setImageBitmap(null);
            mImageView.setImageBitmap(null);
            if (bitmap_back != null) {
                bitmap_back = null;
            }
            // Clearing the MyApp fields drops the app-wide references so the bitmaps can be
            // reclaimed; System.gc below is only a request.
            if (MyApp.Instance().mBitmap != null) {
                MyApp.Instance().mBitmap = null;
            }
            if (bitmap_yulan != null) {
                bitmap_yulan = null;
            }
            if (MyApp.Instance().mBitmap_yulan != null) {
                MyApp.Instance().mBitmap_yulan = null;
            }
            System.gc();
            Intent mIntent = new Intent();
            // The scale is sent relative to the initial fit scale, e.g. final 3.0 over initial 1.5
            // returns 2.0; an initial scale of 0 gives Infinity or NaN from float division.
            mIntent.putExtra("final_scale", final_scale / init_scale);
            mIntent.putExtra("start_left", start_left);
            mIntent.putExtra("start_top", start_top);
            // The caller receives the extras with RESULT_CANCELED as well, since the data intent
            // is delivered regardless of the code.
            setResult(RESULT_CANCELED, mIntent);
            finish();
        }
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        return 0;
    }

    public void showFullView(int type) {
        HLLog.gx(TAG, "showFullView：" + type);
        if (outfullviewwidth == 0) {
            outfullviewwidth = outfullview.getWidth();
        }
        if (outfullviewwidth != 0) {
            // Within 500 ms of the last start the previous animation may still be running, so it
            // is cancelled before a new one is built; after that no cancel happens.
            if (System.currentTimeMillis() - laststarttime < 500) {
                switch (type) {
                    case TYPE_SHOW:
                        // A request matching the last type returns without animating, e.g. two
                        // TYPE_SHOW calls in a row slide the button in once.
                        if (lasttype != TYPE_SHOW) {
                            if (translation != null) {
                                translation.cancel();
                            }
                            // Showing moves X from MyApp.s_h to MyApp.s_h minus the button width;
                            // hiding runs the same range in reverse.
                            translation = ObjectAnimator.ofFloat(outfullview, "X", MyApp.s_h, MyApp.s_h
                                    - outfullviewwidth);
                        } else {
                            return;
                        }
                        break;
                    case TYPE_HIDE:
                        if (lasttype != TYPE_HIDE) {
                            if (translation != null) {
                                translation.cancel();
                            }
                            translation = ObjectAnimator.ofFloat(outfullview, "X", MyApp.s_h
                                    - outfullviewwidth, MyApp.s_h);
                        } else {
                            return;
                        }
                        break;

                    default:
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_SHOW:
                        if (lasttype != TYPE_SHOW) {
                            translation = ObjectAnimator.ofFloat(outfullview, "X", MyApp.s_h, MyApp.s_h
                                    - outfullviewwidth);
                        } else {
                            return;
                        }
                        break;
                    case TYPE_HIDE:
                        if (lasttype != TYPE_HIDE) {
                            translation = ObjectAnimator.ofFloat(outfullview, "X", MyApp.s_h
                                    - outfullviewwidth, MyApp.s_h);
                        } else {
                            return;
                        }
                        break;

                    default:
                        break;
                }
            }
            // The type and time are recorded only when an animation actually starts.
            lasttype = type;
            laststarttime = System.currentTimeMillis();
            translation.setInterpolator(new DecelerateInterpolator());
            translation.setDuration(500);
            translation.start();
        }
    }

}
