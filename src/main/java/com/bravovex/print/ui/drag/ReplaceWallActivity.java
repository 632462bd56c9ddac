/*
 * Lets the user crop one photo for a photo wall slot to the product's limit width and height, with
 * an optional rotation first, and sends the outcome back to the calling screen as an activity
 * result. initView reads the Photo and Product extras and gives the photo path and the limits to
 * the clip layout. The Sure button starts clipAsync, and its onClip callback writes the cached
 * crop path into the Photo and finishes with the create-replace code. Cancel finishes with no
 * result and the replace button finishes with the remove-replace code. A rotation goes through
 * showRotateTip, an optional confirmation dialog, a loading indicator and a delayed rotate on the
 * UI thread.
 */
package com.bravovex.print.ui.drag;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravovex.common.ViewHelper;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.DensityUtil;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.image.clipimage.HClipImageLayout;
import com.image.clipimage.HClipZoomImageView;
import com.image.clipimage.SaveImplement;

import util.Ripper;

/**
 * 照片墙替换 剪切图片的 页面
 *
 */
public class ReplaceWallActivity extends ToolbarTitleBaseAppCompatActivity implements HClipImageLayout.ImageLoadListener {
    /**
     * Boolean intent extra; when it is true and the product's limits are not square, the rotate
     * button is shown in place of the replace button.
     */
    public static final String FROM_TYPE = "from_PerviewPhotosActivity";
    HClipImageLayout wall_replace_ilayout;
    TextView tv_left_cancel;
    TextView tv_replace;
    ImageButton img_rotate;
    TextView tv_right_sure;
    Photo mCurPhoto;
    private  int limitW,limitH ;//最小分辨率的限制宽 和高
    private  Product product;
    /**
     * Flips on every completed rotation, so it is true after an odd number of turns; the warning
     * dialog is offered only while it is false.
     */
    private boolean isRotate=false;//是否旋转过 默认 图片 没有旋转过


    @Override
    protected void initView() {
        // Neither extra is null-checked, and product is used at once for the rotate check, so a
        // caller must always pass it.
        mCurPhoto = (Photo) getIntent().getParcelableExtra("IMAGEURL_KEY");
        product = (Product) getIntent().getParcelableExtra("extra_photo_product_bean");
        mView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.photo_walls_replace, null);
        wall_replace_ilayout= (HClipImageLayout) mView.findViewById(R.id.wall_replace_ilayout);
        tv_left_cancel= (TextView) mView.findViewById(R.id.tv_left_cancel);
        tv_replace= (TextView) mView.findViewById(R.id.tv_replace);
        img_rotate= (ImageButton) mView.findViewById(R.id.img_rotate);
        tv_right_sure= (TextView) mView.findViewById(R.id.tv_right_sure);
        ViewHelper.inject(mView, this);

        HClipImageLayout.aNewOne = true;
        // 从预览页面过来 有旋转功能
        if(getIntent().getBooleanExtra(FROM_TYPE,false)&&product.getLimit_height()!=product.getLimit_width()){
            tv_replace.setVisibility(View.GONE);
            img_rotate.setVisibility(View.VISIBLE);
        }
        wall_replace_ilayout.setImageLoadListener(this);
        int mImageBSize = DensityUtil.getDisplayWidth(this) - 100;
        Ripper.StringRipper(product.getPreview().getPreview_image_rect());
        try {
            limitH = product.getLimit_height();
            limitW = product.getLimit_width();
            // The height limit is passed before the width, and the current time in milliseconds is
            // passed as a string, so each opening of the screen passes a different value.
            wall_replace_ilayout.initClipImage(product.getLimit_height(), product.getLimit_width(), mCurPhoto.getPath(), System.currentTimeMillis() + "", new SaveImplement(this));
            wall_replace_ilayout.setOnClipListener(new HClipImageLayout.OnClipListener(){
                @Override
                public void onClip(final HClipZoomImageView.ImageInfo imageInfo) {
                    log.logSingleOut("===HClipZoomImageView.ImageInfo==="+imageInfo.getOutImageInfo().getCachePath());
                    final String cacheUrl = imageInfo.getOutImageInfo().getCachePath();
                    mCurPhoto.setPath(cacheUrl);
                    AppUtil.setResultFinish(ReplaceWallActivity.this, DragWallActivity.RESULTCODE_PHOTO_PICKER_CREATE_REPLACE, new AppUtil.IntentData() {
                        @Override
                        public void setIntentData(Intent mIntent) {
                            mIntent.putExtra("IMAGEURL_KEY",cacheUrl);
                            // Clearing the bitmap before putExtra keeps the pixel data out of the
                            // result Intent, so only the metadata and the cache path are sent
                            // back.
                            imageInfo.getOutImageInfo().setBitmap(null);//传递不用传这个
                            mIntent.putExtra("IMAGEURL_INFO_KEY", imageInfo);
                        }
                    });
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void setListener() {
        tv_left_cancel.setOnClickListener(this);
        tv_replace.setOnClickListener(this);
        tv_right_sure.setOnClickListener(this);
        img_rotate.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /*** 是否展示 旋转提示信息*/
    private boolean showRotateTip(){
        // Square limits never warn; otherwise a landscape original is checked as width against
        // limitW and height against limitH, and any other original against the swapped limits,
        // e.g. limits 3000x2000 and a 2500x1800 original give 1800 < 2000, so the tip is shown.
        if(limitW!=limitH) {//宽高 任意一个原图的长度 不满足旋转后的宽高
            if(originalPhotoWidth>originalPHotoHeight)   return originalPHotoHeight < limitH || originalPhotoWidth < limitW;
            else  return   originalPHotoHeight < limitW || originalPhotoWidth < limitH;
        }
        return false;
    }
    //原图片的 大小 宽高
    private int originalPhotoWidth;
    /**
     * Both stay 0 until the first rotate tap reads them from the clip layout; a width of 0 marks
     * them as not yet read.
     */
    private int originalPHotoHeight;

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.tv_left_cancel:
                ReplaceWallActivity.this.finish();
                break;
            case R.id.tv_replace:
                // No IntentData is given, so only the result code reaches the caller.
                AppUtil.setResultFinish(this, DragWallActivity.RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE, null);
                break;
            case R.id.img_rotate:
                // Taps that FastClickUtil reports as too quick are ignored, so a second rotation
                // does not start while one is pending.
                if(!FastClickUtil.isFastClick()) {
                    if (originalPhotoWidth == 0) {//当作是初始化
                        HClipImageLayout.ImageOrignalSize imageOrignalSize = wall_replace_ilayout.getImageOrignalSize();
                        originalPHotoHeight = imageOrignalSize.getImageHeight();
                        originalPhotoWidth = imageOrignalSize.getImagewidth();
                    }
                    // The prompt appears only while the image is unrotated and the original is too
                    // small for the swapped limits; rotating back needs no prompt, and cancelling
                    // leaves the image as it is.
                    if (showRotateTip() && !isRotate) {
                        CusDialogView.showCenterDialog(this, "", "旋转后的图片不符合分辨率限制,继续旋转?", "取消", "确定", new CusDialogView.DialogLisSureCancel() {
                            @Override
                            public void initDialog(CommonDialog mCusDialogView) {
                            }

                            @Override
                            public void sureListener(View contentView) {
                                LoadingProgress.show(ReplaceWallActivity.this, null);
                                showRotateLoadding();
                            }

                            @Override
                            public void cancelListener(View contentView) {
                            }
                        });
                    } else {
                        LoadingProgress.show(this, null);
                        showRotateLoadding();
                    }
                }
                break;
            case R.id.tv_right_sure:
                // Cropping finishes asynchronously, and the result is sent from the onClip
                // callback set in initView, not from here.
                wall_replace_ilayout.clipAsync();
                break;
        }
    }
    /***稍作延迟后在主线程旋转图片*/
    private void showRotateLoadding(){
        // A worker thread sleeps 50 ms and then posts the toggle and the rotation to the UI
        // thread, so the rotation runs after the loading indicator was shown; an interrupt only
        // cuts the wait short.
        new  Thread(){
            public void run() {
                super.run();
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isRotate=!isRotate;
                        wall_replace_ilayout.setImageRotate();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void myOnDestroy() {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnResume() {
        super.myOnResume();
    }

    @Override
    protected void myOnPause() {
        super.myOnPause();
    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        return 0;
    }

    @Override
    public void imageLoadEnd() {
        // Closes the loading indicator whenever the clip layout reports that an image load has
        // ended.
        LoadingProgress.dismiss();
    }

}
