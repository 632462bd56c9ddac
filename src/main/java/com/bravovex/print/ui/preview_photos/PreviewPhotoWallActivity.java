/*
 * Shows a framed photo-wall preview of a product: it reads the chosen photos, the product and any
 * shopping-cart entry from the launching intent, then picks which preview to draw (the parent
 * product or one of its child variants). It lays the photos out in a square-cell grid over a
 * background image from the server, scaled to the screen width. A background thread clips any
 * photo that has no crop info yet, and onImageInfo stores each result back on its Photo. In
 * purchase mode a bottom strip switches between child variants by swapping mPreview, p_id and
 * p_name and redrawing the frame. The toolbar's right button writes the photo set into the cart
 * database. Back or left returns photoCount to the drag-wall screen in purchase mode and simply
 * closes in preview mode.
 */
package com.bravovex.print.ui.preview_photos;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.common.my_weiget.ExteriorTextView;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.product.ProductChild;
import com.bravovex.print.bean.product.ProductPreview;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.ui.drag.DragWallActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarAdapter;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.util.FileUtils;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.log;
import com.bravovex.print.viewdraghelper.helper.ItemTouchHelperViewHolder;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.image.clipimage.ExtractImageInfo;
import com.image.clipimage.HClipZoomImageView;

import evrenor.ClipCoord;
import evrenor.clip_interface.ExtractImageInfoListener;

import java.util.ArrayList;
import java.util.List;

import preview_view.Custom_ImageView;

import util.Ripper;

/**
 * Serves as the clip listener, receiving per-photo crop info, and as the paging listener for
 * OrderPaperToPerviewManage, which pushes each page of photos into the grid and reports page
 * numbers for the title.
 */
public class PreviewPhotoWallActivity extends ToolbarTitleBaseAppCompatActivity implements ExtractImageInfoListener<Photo>, OrderPaperToPerviewManage.OrderPaperToPerviewManageListener {

    private static final String DEBUG_TAG = "PreviewPhotoWallActivity";
    private static final String TAG = PreviewPhotoWallActivity.class.getSimpleName();
    /**
     * Holds the frame geometry (background size, photo rect, padding) that the grid is drawn
     * inside; it is filled in by initView and reLayoutView.
     */
    @Inject(id = R.id.rootFrame)
    private Custom_ImageView custom_imageView;
    @Inject(id = R.id.background_image)
    private ImageView background_image;
    @Inject(id = R.id.count_TextView)
    private ExteriorTextView count_TextView;
    @Inject(id = R.id.reduce_button)
    private TextView reduce_button;
    @Inject(id = R.id.add_button)
    private TextView add_button;
    /**
     * Shared by the clipping thread, the grid adapter and addOne, so the same Photo objects carry
     * their crop info into the cart entry.
     */
    ArrayList<Photo> mPhotos;
    int photo_size;
    Ripper.ImageFrom imageFrom = null;
    Ripper.FrameFrom frameFrom = null;
    /**
     * Starts at 1 but is overwritten in initView from the "IMAGE_WALL_COUNT" extra, which defaults
     * to -1 when absent.
     */
    private int photoCount = 1;
    private Product product;
    /**
     * Starts in background-image units (44 for product type "6", otherwise 12) and is converted to
     * screen pixels in initView.
     */
    private int photo_white_padding = 0;
    private ProductPreview mPreview;
    private int orientation = 0;
    private ShoppingCarSimple shoppingCarSimple;
    private String p_id;
    private ExtractImageInfo<Photo> extractImageInfo;
    RecyclerView recyclerView;
    private PreviewPhotoWallAdapter adapter;
    private boolean isShowAddshop;
    private boolean isCheck;
    private int itemHeight;
    private boolean isChecked;
    private boolean isnofile;
    private String p_name;
    @Inject(id = R.id.bootomhoscroll)
    private HorizontalScrollView bootomhoscroll;
    @Inject(id = R.id.bootomlinear)
    private LinearLayout bootomlinear;
    /**
     * Index into the product's child list of the selected variant; it drives the quantity limit,
     * the visible check mark and which preview is shown.
     */
    private int checkbottomitem = 0;

    /**
     * Handles the hidden +/- counter. Add raises photoCount up to the quantity of the selected
     * child, or the product's own quantity when it has no children. Reduce lowers it but stops at
     * 1.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_button) {
            if (product.getChild() != null && product.getChild().size() != 0) {
                if (product.getChild() != null && product.getChild().size() == 0) {
                    if (photoCount < Integer.parseInt(product.getChild().get(0).getQuantity())) {
                        photoCount++;
                    }
                } else {
                    // Quantity is a string parsed with Integer.parseInt, so a non-numeric value
                    // throws. Example: quantity "3" and photoCount 3 means no increment, and the
                    // text still shows 3.
                    if (photoCount < Integer.parseInt(product.getChild().get(checkbottomitem).getQuantity())) {
                        photoCount++;
                    }
                }
            } else {
                if (photoCount < Integer.parseInt(product.getQuantity())) {
                    photoCount++;
                }
            }
        } else {
            // With photoCount at 1, reduce returns before the text update, so the counter never
            // drops to 0 this way.
            if (photoCount - 1 == 0) {
                return;
            }
            photoCount--;
        }
        count_TextView.setText(photoCount + "");
    }

    @Override
    protected void initView() {
        // Drops Glide's in-memory cache before loading a new set of full-size photos and a
        // background.
        Glide.get(MyApp.mContext).clearMemory();
        mPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        isShowAddshop = getIntent().getBooleanExtra(ShoppingCarAdapter.IS_SHOW_ADD_SHOP, true);
        isCheck = getIntent().getBooleanExtra(ShoppingCarAdapter.SHOPPINGCAR_IS_CHECK, true);
        orientation = getIntent().getIntExtra("photo_orientation", 0);
        shoppingCarSimple = (ShoppingCarSimple) getIntent().getParcelableExtra(ShoppingCarAdapter.SHOPPINGCAR_SIMPLE);
        isnofile = getIntent().getBooleanExtra("is_nofile", false);
        if (mPhotos != null)
            photo_size = mPhotos.size();
        for (Photo mPhoto : mPhotos) {
            log.logSingleOut(TAG + " =id==" + mPhoto.getId() + "===meid==" + mPhoto.toString());
        }
        // Product and count come from the previous screen; every later method reads product
        // without a null check.
        photoCount = getIntent().getIntExtra("IMAGE_WALL_COUNT", -1);
        product = getIntent().getParcelableExtra("extra_photo_product_bean");
        // ViewHelper.inject fills the @Inject fields from this inflated view. Those fields are
        // null until it runs, so no view field may be touched above this line.
        mView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_preview_photo_wall, null);
        ViewHelper.inject(mView, this);
        if (isShowAddshop) {
            // Purchase mode first removes children whose quantity is below 1. Decrementing i after
            // a removal re-checks the element that shifted into slot i. Example: quantities
            // [0,2,0,5] leave a list [2,5] with childsize 2.
            if (product.getChild() != null && product.getChild().size() != 0) {
                int childsize = product.getChild().size();
                for (int i = 0; i < childsize; i++) {
                    if (Integer.parseInt(product.getChild().get(i).getQuantity()) < 1) {
                        childsize--;
                        product.getChild().remove(i);//删除孩子节点数量为0的
                        i--;
                    }
                }

                // With any child left, the first remaining child's preview, id and bracketed name
                // are used, which matches checkbottomitem's default of 0.
                if (childsize > 0) {//如果存在孩子节点
                    mPreview = product.getChild().get(0).getPreview();
                    p_id = product.getChild().get(0).getProduct_id();
                    p_name = "(" + product.getChild().get(0).getName() + ")";
                } else {
                    mPreview = product.getPreview();
                    p_id = product.getProduct_id();
                    p_name = "";
                }
            } else {
                mPreview = product.getPreview();
                p_id = product.getProduct_id();
                p_name = "";
            }
            // Runs after pruning, so the bottom strip's indices line up with the pruned child
            // list.
            initBottom();
        } else {
            //预览显示购物车跳过来的信息
            p_id = getIntent().getStringExtra(ShoppingCarAdapter.CHECKED_PRODUCT);
            if (isnofile) {
                // Shown only as a notice; all three dialog callbacks do nothing.
                CusDialogView.showCenterDialog(this, "", "该商品由于照片缺失，无法冲印，请删除该商品并重新购买", "", "确定", new CusDialogView.DialogLisSureCancel() {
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
            // Finds the child whose id matches and records its index in checkbottomitem, so the
            // add limit and the check mark refer to that child.
            if (!product.getProduct_id().equals(p_id)) {//如果当前p_id不等于传递过来的父类p_id,前进入孩子的预览
                for (int i = 0; i < product.getChild().size(); i++) {
                    if (p_id.equals(product.getChild().get(i).getProduct_id())) {
                        checkbottomitem = i;
                        mPreview = product.getChild().get(i).getPreview();
                        p_name = "(" + product.getChild().get(i).getName() + ")";
                        break;
                    }
                }
            } else {//如果当前p_id等于传递过来的父类p_id,前进入父类的预览
                mPreview = product.getPreview();
                p_name = "";
            }
        }
        // The counter and +/- buttons are hidden, but their listeners are still set, so onClick
        // stays wired if they are made visible.
        reduce_button.setVisibility(View.GONE);
        add_button.setVisibility(View.GONE);
        count_TextView.setVisibility(View.GONE);
        add_button.setOnClickListener(this);
        reduce_button.setOnClickListener(this);
        if (product.getType().equals("6")) {
            photo_white_padding = 44;
        } else {
            photo_white_padding = 12;
        }
        // Ripper parses the preview's rect string into the photo area (x, y, width, height) and
        // the background-size string into the frame size, both in background-image units.
        imageFrom = Ripper.StringRipper(mPreview.getPreview_image_rect());
        frameFrom = Ripper.StringRipperBg(mPreview.getPreview_bg_size());
        count_TextView.setText(photoCount + "");
        extractImageInfo = new ExtractImageInfo<>();
        // Clipping is bounded by the product's limit width and height; registering this activity
        // routes each result to onImageInfo.
        final ClipCoord<Photo> clip = new ClipCoord<Photo>(this, product.getLimit_width(), product.getLimit_height());
        clip.setExtractImageInfoListener(this);
        // Runs off the main thread and clips only photos whose ImageInfo is still null, so photos
        // that already carry crop info are not clipped again.
        new Thread() {//调用方法执行裁剪
            @Override
            public void run() {
                for (int i = 0; i < mPhotos.size(); i++) {
                    if (mPhotos.get(i).getImageInfo() == null) {
                        clip.StartClip(mPhotos.get(i).getPath(), mPhotos.get(i).getCachePath(), null, true, mPhotos.get(i));
                    }
                }

            }
        }.start();

        recyclerView = (RecyclerView) mView.findViewById(R.id.photo_wall_recycler);
        int spanCount = product.getColumnNum();
        //手机屏幕宽度 除以 背景的宽度
        int rw = MyApp.s_w;
        // Scale maps background units to screen pixels. Example: s_w 1080 with frame width 750
        // gives 1.44; padding 12 becomes 17 (17.28 truncated); photo width 600 becomes 864. With 3
        // columns, (864 - 34) / 3 gives an itemHeight of 276.
        float scale = (float) rw / frameFrom.getWidth();
        photo_white_padding = (int) (photo_white_padding * scale);
        // Must be set before the adapter creates holders, because the ViewHolder constructor sizes
        // each cell from itemHeight.
        itemHeight = (int) (((imageFrom.getWidth() * scale) - photo_white_padding * 2) / spanCount);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PreviewPhotoWallAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setPhoto(mPhotos);
        // Frame and rect are passed in unscaled background units, while the padding was already
        // scaled to pixels above.
        custom_imageView.setFrameWidthAndHeight(frameFrom.getWidth(), frameFrom.getHeight());
        custom_imageView.setImageXandY(imageFrom.getX(), imageFrom.getY());
        custom_imageView.setImageWidthAndHeight(imageFrom.getWidth(), imageFrom.getHeight());
        custom_imageView.setPhoto_padding(photo_white_padding);
        custom_imageView.requestLayout();
        custom_imageView.invalidate();
        showBgImage();
    }

    /**
     * setBackground needs JELLY_BEAN. Builds one selectable item per child, but only when at least
     * two children have a quantity of 1 or more.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBottom() {

        if (product == null || product.getChild() == null || product.getChild().size() == 0 || product.getChild().size() == 1) {
            return;
        }

        // Counts children with quantity of at least 1. The strip is shown only when two or more
        // remain; otherwise it stays in its layout state.
        int count = product.getChild().size();
        int childsize = product.getChild().size();
        int i = 0;
        for (i = 0; i < childsize; i++) {
            if (Integer.parseInt(product.getChild().get(i).getQuantity()) < 1) {
                count--;
            }
        }
        if (count < 2) {
            return;
        } else {
            bootomhoscroll.setVisibility(View.VISIBLE);
        }
        // The check-mark bitmap is decoded once and recoloured into a separate copy for each
        // child.
        Bitmap goubitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.check_yulan_color_gou);
        LogUtil.gx(TAG, "孩子节点个数：" + childsize);
        for (i = 0; i < childsize; i++) {
            // Expects the item layout to hold a FrameLayout (background image, then check image)
            // as child 0 and a TextView as child 1.
            ViewGroup mViewGroup = (ViewGroup) View.inflate(this, R.layout.yulan_bottom_item, null);
            ImageView backview = (ImageView) ((FrameLayout) mViewGroup.getChildAt(0)).getChildAt(0);
            ImageView checkview = (ImageView) ((FrameLayout) mViewGroup.getChildAt(0)).getChildAt(1);
            TextView textview = (TextView) mViewGroup.getChildAt(1);
            textview.setText(product.getChild().get(i).getName());
            textview.setTypeface(MyApp.Instance().tf_lantingdahei);
            int strokeWidth = SizeUtil.dp2px(1);
            int roundRadius = SizeUtil.dp2px(90);
            int strokeColor = Color.parseColor("#9f9f9f");
            // Color.parseColor throws IllegalArgumentException if the child's render or select
            // colour string is not a valid colour.
            int fillColor = Color.parseColor(product.getChild().get(i).getRender_color());
            int fillColor2 = Color.parseColor(product.getChild().get(i).getSelect_color());

            // A rounded pill filled with the child's render colour, with a 1dp grey outline; the
            // 90dp radius fully rounds the ends.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(roundRadius);
            gd.setStroke(strokeWidth, strokeColor);
            backview.setBackground(gd);

            int[] pixels = new int[goubitmap.getWidth() * goubitmap.getHeight()];
            goubitmap.getPixels(pixels, 0, goubitmap.getWidth(), 0, 0, goubitmap.getWidth(), goubitmap.getHeight());

            // Any pixel that is not 0 (fully transparent) is replaced by the select colour. This
            // keeps the check mark's shape but flattens its partial alpha into a solid colour.
            for (int j = 0; j < pixels.length; j++) {

                if (pixels[j] != 0) {
                    pixels[j] = fillColor2;
                }
            }

            Bitmap checkbitmap = Bitmap.createBitmap(pixels, goubitmap.getWidth(), goubitmap.getHeight(), Bitmap.Config.ARGB_8888);
            checkview.setImageBitmap(checkbitmap);
            if (i == checkbottomitem) {
                checkview.setVisibility(View.VISIBLE);
            } else {
                checkview.setVisibility(View.INVISIBLE);
            }
            // The tag holds the child index, because the click listener maps the view back to
            // product.getChild() through it.
            mViewGroup.setTag(i);
            mViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already-selected item does nothing. Otherwise the strip child
                    // at pst gets the only visible check mark, which relies on items being added
                    // in child-list order. The count resets to 1 and the frame is redrawn for the
                    // new variant.
                    int pst = (int) v.getTag();
                    if (checkbottomitem != pst) {
                        checkbottomitem = pst;
                        int childcount = bootomlinear.getChildCount();
                        for (int i = 0; i < childcount; i++) {
                            bootomlinear.getChildAt(i).findViewById(R.id.image2).setVisibility(View.INVISIBLE);
                        }
                        bootomlinear.getChildAt(pst).findViewById(R.id.image2).setVisibility(View.VISIBLE);
                        photoCount = 1;
                        count_TextView.setText(photoCount + "");
                        mPreview = product.getChild().get(checkbottomitem).getPreview();
                        p_id = product.getChild().get(checkbottomitem).getProduct_id();
                        p_name = "(" + product.getChild().get(checkbottomitem).getName() + ")";
                        reLayoutView();
                    }
                }
            });
            bootomlinear.addView(mViewGroup);
        }
        // Only the decoded source is recycled. Each check view keeps its own bitmap built from the
        // copied pixel array.
        goubitmap.recycle();
        System.gc();
    }

    /**
     * Redraws the frame for the current mPreview. Padding and itemHeight are not recomputed here,
     * so grid cells keep the sizes set in initView.
     */
    private void reLayoutView() {
        // Clears the old background first so the previous variant's image is not left showing
        // while the new one loads.
        background_image.setBackgroundResource(0);
        Glide.get(MyApp.mContext).clearMemory();
        imageFrom = Ripper.StringRipper(mPreview.getPreview_image_rect());
        frameFrom = Ripper.StringRipperBg(mPreview.getPreview_bg_size());
        custom_imageView.setFrameWidthAndHeight(frameFrom.getWidth(), frameFrom.getHeight());
        custom_imageView.setImageXandY(imageFrom.getX(), imageFrom.getY());
        custom_imageView.setImageWidthAndHeight(imageFrom.getWidth(), imageFrom.getHeight());
        custom_imageView.requestLayout();
        custom_imageView.invalidate();
        showBgImage();
    }

    public void showBgImage() {

        // A positive server width means the preview states its size, so Glide decodes to exactly
        // that size. Otherwise Glide sizes the image to the ImageView.
        int serverWidth = mPreview.getPre_bg_width();
        int serverHeight = mPreview.getPre_bg_height();

        if (mPreview.getPre_bg_width() > 0) {
            Glide.with(this)
                    .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + mPreview.getPreview_bg_url())
                    .override(serverWidth, serverHeight)
                    .crossFade()
                    .into(background_image);
        } else {
            Glide.with(this)
                    .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + mPreview.getPreview_bg_url())
                    .crossFade()
                    .into(background_image);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        // The manager reads the same intent and reports back through nextPaper, paperCount and
        // hideView; it is also given the toolbar's right button.
        OrderPaperToPerviewManage orderPaperToPerviewManage = new OrderPaperToPerviewManage(getIntent(), this, this);
        orderPaperToPerviewManage.setRightButton(toolbarTitleManager.getTv_right());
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

    /**
     * Purchase mode shows the product name and a "购买" button on the right. Cart-preview mode shows
     * only the "预览" title.
     */
    @Override
    public int getTitleStyle() {

        if (isShowAddshop) {
            toolbarTitleManager.changeTitleInfo(2, null, product.getName(), R.drawable.sel_tv_right_bg_selecter, "购买");
        } else {
            toolbarTitleManager.changeTitleInfo(2, "预览", 0);
        }

        return 1;
    }

    @Override
    public void onImageInfo(HClipZoomImageView.ImageInfo imageInfo, Photo photo) {

        // Stores the crop as a rect plus the raw ImageInfo on the same Photo that was passed to
        // StartClip, so the cart entry built in addOne can carry it.
        photo.setRect(ImageInfoToRect.toRect(imageInfo));
        photo.setImageInfo(imageInfo);
        log.logSingleOut(TAG + " onImageInfo=id==" + photo.getId() + "===meid==" + photo.toString());
    }

    @Override
    public void imageEnd() {
    }

    @Override
    public void onRightClick(View view) {

        // At least one photo needs a count above 0 before anything is added; otherwise a warning
        // toast is shown.
        boolean nullflag = true;
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mPhotos.get(i).getCount() > 0) {
                nullflag = false;
                break;
            }
        }

        if (nullflag) {
            Toast.makeText(this, this.getResources().getString(R.string.select_warn), Toast.LENGTH_SHORT).show();
        } else {
            addOne();
        }
    }

    @Override
    public void onLeftClick() {
        // In purchase mode the left button behaves like back and returns the count to the caller.
        if (isShowAddshop) {
            retrunCount();
        } else {
            finish();
        }
    }


    private void addOne() {
        // A new purchase goes in with quantity 1 and default flags. An entry opened from the cart
        // keeps its own count, index and check/have/no-file flags. p_name adds the bracketed child
        // name to the product name.
        if (shoppingCarSimple == null) {
            ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(p_id, mPhotos, 1, product.getName() + p_name, product.getThumb(), product.getPrice(), product.getType(), "0", orientation, product.getUnit_str(), product, 0, true, true, false));
        } else {
            ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(p_id, mPhotos, shoppingCarSimple.getNum(), product.getName() + p_name, product.getThumb(), product.getPrice(), product.getType(), "0", orientation, product.getUnit_str(), product, shoppingCarSimple.getI(), shoppingCarSimple.ischeck(), shoppingCarSimple.ishave(), shoppingCarSimple.isnofile()));
        }
        // CLEAR_TOP together with NEW_TASK returns to an existing MainActivity and clears the
        // screens stacked above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void retrunCount() {
        // The intent only carries photoCount back. The caller reads it from onActivityResult under
        // result code -111.
        Intent intent = new Intent(this, DragWallActivity.class);
        intent.putExtra("IMAGE_WALL_COUNT", photoCount);
        setResult(-111, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isShowAddshop) {
            retrunCount();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void nextPaper(int position, List<Photo> listPhoto) {
        // Swaps the grid to the photos of the page the manager moved to.
        adapter.setPhoto(listPhoto);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void paperCount(int total, int nowPostion, int currentlyPaperImagetCount) {
        // A single page shows the product name. Otherwise the title shows "第n/total件", where n is
        // the current page.
        if (total == 1) {
            toolbarTitleManager.changeTitleInfo(2, product.getName(), 0);
            toolbarTitleManager.getTv_right().setVisibility(View.VISIBLE);
        } else {
            toolbarTitleManager.changeTitleInfo(2, "第" + nowPostion + "/" + total + "件", 0);
            toolbarTitleManager.getTv_right().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideView(String from_where) {
        // Hides the variant strip whenever the manager asks, whatever the caller passed.
        bootomhoscroll.setVisibility(View.GONE);
    }

    /**
     * Feeds photo cells to the grid. mItems starts empty and setPhoto replaces it with the list it
     * is given.
     */
    class PreviewPhotoWallAdapter extends RecyclerView.Adapter<PreviewPhotoWallAdapter.ViewHolder> {

        private List<Photo> mItems;
        Context context;


        public PreviewPhotoWallAdapter() {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
        }

        public void setPhoto(List<Photo> photo) {
            mItems = photo;
            notifyDataSetChanged();
        }

        public void addPhoto(Photo photo) {
            mItems.add(photo);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            this.context = parent.getContext();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_wall_adapter, parent, false);
            ViewHolder itemViewHolder = new ViewHolder(view);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A cached crop is shown only if the original file still exists; otherwise the cell is
            // filled white. Photos with no cache path load the original image directly.
            if (mItems.get(position).getCachePath() != null) {
                if (FileUtils.fileIsExists(mItems.get(position).getPath())) {
                    Glide.with(context).load(mItems.get(position).getCachePath()).into(holder.handleView);
                } else {
                    holder.handleView.setImageResource(R.color.white);
                }
            } else {
                Glide.with(context).load(mItems.get(position).getPath()).crossFade().into(holder.handleView);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            public final ImageView handleView;

            /**
             * Every cell is a square of itemHeight pixels with a 1px inner padding, so the grid
             * fills the scaled photo area column by column.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                //此处要填自己UI的画能装满图片的框的ID，其实就是未选中状态下的View
                handleView = (ImageView) itemView.findViewById(R.id.handle);
                handleView.getLayoutParams().height = itemHeight;
                handleView.getLayoutParams().width = itemHeight;
                handleView.setPadding(1, 1, 1, 1);
            }

            @Override
            public void onItemSelected() {
                // Greys the cell while it is selected, and onItemClear resets it to transparent.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
            }
        }
    }


}
