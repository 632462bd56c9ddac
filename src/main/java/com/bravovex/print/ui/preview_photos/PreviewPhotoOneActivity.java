/*
 * Shows a preview of one photo product and lets the caller get back a print count or add the
 * product to the shopping cart. onCreate reads the product, photos and mode flags from the
 * launching Intent, then sizes the photo area inside the background frame from the product's
 * preview strings. It draws the background and the first photo with Glide. Quantity is kept in the
 * first photo's count. When isShowaddCar is true, every exit path returns that count as an
 * activity result. OrderPaperToPerviewManage can later swap the photo list and retitle the toolbar
 * through the listener callbacks.
 */
package com.bravovex.print.ui.preview_photos;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.common.my_weiget.hightlight.HighLight;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseAppCompatAc;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarAdapter;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.util.DensityUtil;
import com.bravovex.print.util.FileUtils;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;

import java.util.ArrayList;
import java.util.List;

import preview_view.Custom_ImageView;

import util.Ripper;

public class PreviewPhotoOneActivity extends BaseAppCompatAc implements View.OnClickListener,
        OrderPaperToPerviewManage.OrderPaperToPerviewManageListener {
    /**
     * Key under which recordCount puts the first photo's count in the result Intent.
     */
    public static final String FLAG_COUNT_VALUE = "flag_count_value";
    @Inject(id = R.id.reduce_button)
    private TextView reduce_button;
    @Inject(id = R.id.add_button)
    private TextView add_button;
    @Inject(id = R.id.warn_textView)
    private TextView warn_textView;
    @Inject(id = R.id.count_TextView)
    private TextView count_TextView;
    @Inject(id = R.id.background_image)
    private ImageView background_image;
    @Inject(id = R.id.photo_image)
    private ImageView photo_image;
    @Inject(id = R.id.rootFrame)
    private Custom_ImageView rootFrame;
    /**
     * Only element 0 is ever read; its count is the quantity this screen shows and edits, and
     * nextPaper replaces the whole list.
     */
    ArrayList<Photo> selectedPhotos = null;
    Ripper.ImageFrom imageFrom = null;
    Ripper.FrameFrom frameFrom = null;
    private ToolBarHelper toolBarHelper;
    private ShoppingCarSimple shoppingCarSimple;


    /**
     * Defaults to true when the extra is absent; it decides whether leaving the screen returns the
     * count or just finishes.
     */
    private boolean isShowaddCar;
    private boolean isChecked = false;
    private boolean isnofile = false;

    private Product product;
    private String TAG = PreviewPhotoOneActivity.class.getSimpleName();
    private OrderPaperToPerviewManage orderPaperToPerview = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo_one);
        ViewHelper.inject(this);
        warn_textView.setVisibility(View.GONE);
        product = getIntent().getParcelableExtra("extra_photo_product_bean");
        selectedPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        isShowaddCar = getIntent().getBooleanExtra(ShoppingCarAdapter.IS_SHOW_ADD_SHOP, true);
        isChecked = getIntent().getBooleanExtra(ShoppingCarAdapter.SHOPPINGCAR_IS_CHECK, true);
        shoppingCarSimple = getIntent().getParcelableExtra(ShoppingCarAdapter.SHOPPINGCAR_SIMPLE);
        isnofile = getIntent().getBooleanExtra("is_nofile", false);

        // The dialog does not stop loading, and all of its callbacks are empty here.
        if (isnofile) {
            CusDialogView.showCenterDialog(PreviewPhotoOneActivity.this, "",
                    "该商品由于照片缺失，无法冲印，请删除该商品并重新购买", "",
                    "确定", new CusDialogView.DialogLisSureCancel() {
                        @Override
                        public void initDialog(CommonDialog mCusDialogView) {

                        }

                        @Override
                        public void sureListener(View contentView) {

                        }

                        @Override
                        public void cancelListener(View contentView) {

                        }
                    });
        }
        //如果没有获取到传递回来的product和照片
        if (null == product || null == selectedPhotos) {
            finish();
            return;
        }
        toolBarHelper = new ToolBarHelper(this, R.layout.toolbar_layout, this);
        toolBarHelper.setText("预览");
        toolBarHelper.isShowAddShop(isShowaddCar);
        // The preview rect string gives the photo's x, y, width and height, and the background
        // size string gives the frame's width and height; both feed rootFrame below.
        imageFrom = Ripper.StringRipper(product.getPreview().getPreview_image_rect());
        frameFrom = Ripper.StringRipperBg(product.getPreview().getPreview_bg_size());

        for (int i = 0; i < selectedPhotos.size(); i++) {
            int count = selectedPhotos.get(i).getCount();
        }

        // The quantity controls start hidden, although their text and listeners are still set up.
        add_button.setVisibility(View.GONE);
        reduce_button.setVisibility(View.GONE);
        count_TextView.setVisibility(View.GONE);
        reduce_button.setOnClickListener(this);
        add_button.setOnClickListener(this);
        if (isShowaddCar) {
            count_TextView.setText(selectedPhotos.get(0).getCount() + "");
        } else {
            count_TextView.setText("预览");
        }
        rootFrame.setFrameWidthAndHeight(frameFrom.getWidth(), frameFrom.getHeight());
        rootFrame.setImageXandY(imageFrom.getX(), imageFrom.getY());
        rootFrame.setImageWidthAndHeight(imageFrom.getWidth(), imageFrom.getHeight());
        // This must run after the null check, because it reads product and selectedPhotos.get(0).
        showDisplay();
        // The manager is created after the toolbar because it takes the toolbar's right view. Its
        // callbacks may call showDisplay again.
        orderPaperToPerview = new OrderPaperToPerviewManage(getIntent(), this, this);
        orderPaperToPerview.setRightButton(toolBarHelper.tv_common_right);

    }

    /**
     * Redraws the background and the first photo, and is reused by nextPaper when the list
     * changes.
     */
    private void showDisplay() {
        //展示背景图
        Glide.with(PreviewPhotoOneActivity.this).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + product.getPreview().getPreview_bg_url())
                .crossFade()
                .into(background_image);
        //展示上面的照片
        if (!TextUtils.isEmpty(selectedPhotos.get(0).getCachePath())) {

            // Existence is checked on the original path even when the cache path is loaded. A
            // photo whose original file is missing shows white, even if a cache path is set.
            if (FileUtils.fileIsExists(selectedPhotos.get(0).getPath())) {
                Glide.with(this)
                        .load(selectedPhotos.get(0).getCachePath())
                        .crossFade()
                        .into(photo_image);
            } else {
                photo_image.setImageResource(R.color.white);
            }
        } else {

            if (FileUtils.fileIsExists(selectedPhotos.get(0).getPath())) {
                Glide.with(this)
                        .load(selectedPhotos.get(0).getPath())
                        .crossFade()
                        .into(photo_image);
            } else {
                photo_image.setImageResource(R.color.white);
            }
        }
        // Each call replaces the previous listener; a tap returns the count only in cart mode.
        photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowaddCar) {
                    recordCount();
                }
            }
        });
    }

    /**
     * Shows a guide layout above add_button: the right margin is set to zero and the bottom margin
     * is raised by 65dp converted to pixels.
     */
    public void showTipView() {

        HighLight mHightLight = new HighLight(this)
                .addHighLight(R.id.add_button, R.layout.guide_gravity_top_center_up, new HighLight.OnPosCallback() {

                    @Override
                    public void getPos(float rightMargin, float bottomMargin,
                                       RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = 0f;
                        marginInfo.bottomMargin = bottomMargin - DensityUtil.dip2px(PreviewPhotoOneActivity.this, 65);
                    }
                });
        mHightLight.show();

    }

    @Override
    public void onClick(View view) {

        // tv_common_left and tv_common_right come from the toolbar, which was built with this
        // activity as its click listener.
        switch (view.getId()) {
            case R.id.tv_common_left:
                if (isShowaddCar) {
                    recordCount();
                } else {
                    finish();
                }
                break;
            case R.id.tv_common_right:
                // A zero count blocks adding to the cart and shows a warning toast.
                if (selectedPhotos.get(0).getCount() == 0) {
                    Toast.makeText(PreviewPhotoOneActivity.this, getResources().getString(R.string.select_warn), Toast.LENGTH_SHORT).show();
                    return;
                }
                //加入购物车
                addOne();
                break;
            case R.id.reduce_button:

                // The count never drops below 1: at 1 it is only logged, while 3 becomes 2.
                if (selectedPhotos.get(0).getCount() == 1) {
                    LogUtil.gx(TAG, "selectedPhotos.get(0).getCount() === " + selectedPhotos.get(0).getCount());
                } else {
                    selectedPhotos.get(0).setCount(selectedPhotos.get(0).getCount() - 1);
                    count_TextView.setText(selectedPhotos.get(0).getCount() + "");
                }
                break;
            case R.id.add_button:
                // There is no upper bound on the count.
                selectedPhotos.get(0).setCount(selectedPhotos.get(0).getCount() + 1);
                count_TextView.setText(selectedPhotos.get(0).getCount() + "");
                break;

        }
    }

    /**
     * Returns the first photo's count with result code 4112 and closes the screen.
     */
    private void recordCount() {
        Intent data = new Intent();
        data.putExtra(PreviewPhotoOneActivity.FLAG_COUNT_VALUE, selectedPhotos.get(0).getCount());
        setResult(4112, data);
        finish();
    }


    /**
     * Without an existing cart entry, the item is added with quantity 1, index 0, checked and have
     * set to true, and nofile set to false. Otherwise those values are copied from
     * shoppingCarSimple.
     */
    private void addOne() {
        if (null == shoppingCarSimple) {
            ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(product.getProduct_id(), selectedPhotos, 1, product.getName()
                    , product.getThumb(), product.getPrice(), product.getType(),
                    "0", selectedPhotos.get(0).getOrientation(), product.getUnit_str(), product, 0, true, true, false));
        } else {
            ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(product.getProduct_id(), selectedPhotos, shoppingCarSimple.getNum(), product.getName()
                    , product.getThumb(), product.getPrice(), product.getType(),
                    "0", selectedPhotos.get(0).getOrientation(), product.getUnit_str(), product, shoppingCarSimple.getI(), shoppingCarSimple.ischeck(), shoppingCarSimple.ishave(), shoppingCarSimple.isnofile()));
        }

        // CLEAR_TOP together with NEW_TASK brings MainActivity forward. This activity does not
        // call finish itself.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Back behaves the same as the toolbar's left button.
     */
    @Override
    public void onBackPressed() {
        if (isShowaddCar) {
            recordCount();
        } else {
            finish();
        }
    }

    @Override
    public void nextPaper(int currentlyPaper, List<Photo> resultPaper) {
        selectedPhotos = (ArrayList<Photo>) resultPaper;
        showDisplay();
    }

    @Override
    public void hideView(String toastContent) {

    }

    @Override
    public void paperCount(int size, int currentlyPaper, int currentlyPaperImagetCount) {
        if (size == 1) {
            toolBarHelper.setText(product.getName());
        } else {
            toolBarHelper.setText("第" + currentlyPaper + "/" + size + "件");
        }
    }
}
