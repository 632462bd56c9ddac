/*
 * Shows the chosen photos as a grid wall for one product, lets the user reorder them by dragging
 * and replace any photo, and for product type "3" lets them switch between horizontal and vertical
 * layouts. initView reads the photo list and product from the intent, sizes the RecyclerView, sets
 * the adapter's static item height and attaches an ItemTouchHelper, whose drags start through
 * onStartDrag. setListener wires the orientation buttons and item clicks. An item click records
 * curPhoto and curPhotoPosition, and myOnActivityResult later applies the replace or remove result
 * to them. The toolbar's right button either adds the wall to the shopping cart and returns to
 * MainActivity, or opens the preview screen with the current order, orientation and wall count.
 */
package com.bravovex.print.ui.drag;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.ImageInfoToRect;
import com.bravovex.print.ui.preview_photos.PreviewPhotoWallActivity;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.DensityUtil;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.TimeUtil;
import com.bravovex.print.util.log;
import com.bravovex.print.viewdraghelper.helper.OnStartDragListener;
import com.bravovex.print.viewdraghelper.helper.SimpleItemTouchHelperCallback;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.image.clipimage.HClipZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽照片墙
 */
public class DragWallActivity extends ToolbarTitleBaseAppCompatActivity implements OnStartDragListener {

    /**
     * Read from the intent in initView and assumed non-null; its type string, column and row
     * counts and default_orientation attribute decide the sizing, the layout mode and where the
     * right-hand toolbar button leads.
     */
    private Product product;
    public  String  imageUrl;

    private static final String DEBUG_TAG = "SimpleOrientationActivity";

    //手机方向监听
    OrientationEventListener mOrientationListener;

    ScrollView         mScrollView;
    /**
     * Passed to the adapter's constructor, rearranged in place by sortAryVertical, and sent back
     * on back press or forwarded to the preview screen and the cart.
     */
    ArrayList<Photo>   mPhotos;
    /**
     * Counted once in initView and left at 0 if no list arrived; it drives the toolbar title, the
     * visibility of t_one and the grid arithmetic in updateBottomView.
     */
    int                photo_size;
    TextView           horizontal, vertical;
    RecyclerView       recyclerView;
    RecyclerListAdapter adapter;
    private ItemTouchHelper   mItemTouchHelper;
    TextView            t_one, t_two;
    private int         spanCount;
    GridLayoutManager layoutManager;
    private LinearLayout ll_bottom;
    /**
     * Becomes true once the device is turned left side up; after that, tapping the horizontal
     * button no longer opens the guide dialog.
     */
    boolean isShowedCus;
    /**
     * Starts at 1, is replaced by whatever the preview screen returns for request 11 (0 if that
     * extra is missing), and is sent back to that screen on the next visit.
     */
    private int imageWallCount = 1;//照片墙张数

    public static final String WALL_PHOTOS              = "WALL_PHOTOS";
    public static final String PRODUCT_TYPE_LITTLE_PHOTO = "product_type_little_photo";
    /**
     * Result codes checked for request 1: the first removes curPhoto and finishes this screen, the
     * second applies a new crop to curPhoto.
     */
    public static final int RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE = 10001;
    public static final int RESULTCODE_PHOTO_PICKER_CREATE_REPLACE = 10002;

    public static final String IMAGEURL_KEY = "IMAGEURL_KEY";
    public static final String IMAGEURL_INFO_KEY = "IMAGEURL_INFO_KEY";
    public static final String IMAGEURL_KEY_POSITION = "IMAGEURL_KEY_POSITION";

    public static final String IMAGE_WALL_COUNT = "IMAGE_WALL_COUNT";

    //图片显示方向  横竖
    public static final int HORIZONTAL = 0;
    /**
     * Set from the product's default_orientation when it is non-blank; parseInt throws
     * NumberFormatException on non-numeric text. For type "3", the values 0, 1 and 2 select a
     * branch of initView's switch.
     */
    private int server_oritation = HORIZONTAL;

    public static final int VERTICAL = 1;
    /**
     * Sent to the preview screen and the cart. The horizontal button sets it to 90 and the
     * vertical button sets it to 0, so it does not hold the HORIZONTAL or VERTICAL constants.
     */
    private int orientation = HORIZONTAL;

    /**
     * Both fields are filled while an item click builds the replace intent, and they must still be
     * set when myOnActivityResult handles request 1.
     */
    public  Photo curPhoto;
    public  int curPhotoPosition;
    HClipZoomImageView.ImageInfo imageInfo;


    @Override protected void initView() {
        // Drops Glide's in-memory image cache before the wall loads its images.
        Glide.get(MyApp.mContext).clearMemory();
        mPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        product = (Product) getIntent().getParcelableExtra("extra_photo_product_bean");
        if (product.getAttribute() != null && StringUtils.isNotBlank(product.getAttribute().getDefault_orientation())) {
            server_oritation = Integer.parseInt(product.getAttribute().getDefault_orientation());
        }
        for (Photo mPhoto : mPhotos) {
            log.logSingleOut("DragWallActivity=id==" + mPhoto.getId() + "===meid==" + mPhoto.toString());
        }

        // Without a photo list, photo_size stays 0, so the title reads 0 and t_one is hidden.
        if (mPhotos != null) {
            photo_size = mPhotos.size();
        }

        mView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.photo_walls, null);


        mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view);


        t_one = (TextView) mView.findViewById(R.id.t_one);

        t_one.setTypeface(MyApp.Instance().tf_lantingdahei);
        // INVISIBLE keeps t_one's space in the layout, so the rows below it do not shift when
        // there is only one photo.
        if (photo_size < 2) {
            t_one.setVisibility(View.INVISIBLE);
        }
        t_two = (TextView) mView.findViewById(R.id.t_two);
        t_two.setTypeface(MyApp.Instance().tf_lantingdahei);
        recyclerView = (RecyclerView) mView.findViewById(R.id.productlist_recycler);

        //列数
        if (product.getColumnNum() > 0) {
            spanCount = product.getColumnNum();
        } else {
            if (product.getType().equals("11")) {
               //照片日历，1列
                spanCount = 1;
            } else {
                spanCount = getResources().getInteger(R.integer.grid_columns);
            }
        }
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is passed as the OnStartDragListener, so drags started by the adapter reach
        // onStartDrag.
        adapter = new RecyclerListAdapter(this, mPhotos, false, layoutManager, this);

        ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);
        horizontal = (TextView) mView.findViewById(R.id.horizontal);

        vertical = (TextView) mView.findViewById(R.id.vertical);


        // These are the same backgrounds updateBottomView(true) sets, so the vertical button
        // starts highlighted.
        horizontal.setBackgroundDrawable(getResources().getDrawable(R.mipmap.wall_right_black));
        vertical.setBackgroundDrawable(getResources().getDrawable(R.mipmap.wall_left_yellow));
       //默认，默认竖
        if (!product.getType().equals("3")) {
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 312), DensityUtil.dip2px(this,312)));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            //单张 padding 70dp,单行高172dp
          //日历 padding:0dp
            if (product.getColumnNum() == 1 && product.getRowNum() == 1 || product.getType().equals("11")) {
                if (product.getType().equals("11")) {
                    int left = DensityUtil.dip2px(this,0);
                    recyclerView.setPadding(left,left,left,left);
                    // itemHeight is a static field on RecyclerListAdapter. It is assigned here,
                    // before setAdapter, so every adapter instance sees the last value set.
                    RecyclerListAdapter.itemHeight = DensityUtil.dip2px(this,172) / spanCount;
                } else {
                    // A single-photo wall is padded by 70dp, which leaves 312 − 140 = 172dp, the
                    // height used for the item.
                    int left = DensityUtil.dip2px(this,70);
                    recyclerView.setPadding(left,left,left,left);
                    RecyclerListAdapter.itemHeight = DensityUtil.dip2px(this,172) / spanCount;
                }
            } else {
                int left = DensityUtil.dip2px(this,50);
                recyclerView.setPadding(left,left,left,left);
                RecyclerListAdapter.itemHeight = DensityUtil.dip2px(this,212) / spanCount;
            }
            horizontal.setVisibility(View.GONE);
            vertical.setVisibility(View.GONE);
        } else {
            // For type "3", the height fits the rows exactly: rows × 43dp plus 14dp of padding on
            // each side. For example, 4 rows give 172 + 28 = 200dp inside a 291dp-wide, centred
            // box. The cast requires the RecyclerView's parent to be a LinearLayout.
            int height = product.getRowNum() * DensityUtil.dip2px(this,43) + DensityUtil.dip2px(this,14) * 2;
            LinearLayout.LayoutParams
                mParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            mParams.width = DensityUtil.dip2px(this,291);
            mParams.height = height;
            mParams.gravity = Gravity.CENTER_HORIZONTAL;
            recyclerView.setLayoutParams(mParams);
            RecyclerListAdapter.itemHeight = DensityUtil.dip2px(this,43);
            int left = DensityUtil.dip2px(this,14);
            recyclerView.setPadding(left,left,left,left);
            horizontal.setVisibility(View.VISIBLE);
            vertical.setVisibility(View.VISIBLE);

        }
        // The list's size is fixed by the layout params above, so adapter changes do not trigger a
        // re-measure of the RecyclerView.
        recyclerView.setHasFixedSize(true);
        // Only type "3" reads server_oritation. Values 0 and 1 hide the bottom buttons and fix the
        // rotation, with 1 also showing the guide. Value 2 shows the buttons so the user can
        // choose. Any other value leaves everything unchanged.
        if (product.getType().equals("3")) {
            switch (server_oritation) {
                case HORIZONTAL:
                    ll_bottom.setVisibility(View.GONE);
                    adapter.setWallRotate(true);
                    break;
                case VERTICAL:
                    ll_bottom.setVisibility(View.GONE);
                    adapter.setWallRotate(false);
                    // The guide opens once the list has been laid out. The listener removes
                    // itself on the first call.
                    ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            showHorizenGuide();
                        }
                    });
                    break;
                case 2://浮动
                    ll_bottom.setVisibility(View.VISIBLE);
                    break;
            }
        }
        recyclerView.setAdapter(adapter);

        // The callback is given the scroll view and the layout manager as well as the adapter. It
        // is attached after setAdapter, so dragging works on the populated list.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter,mScrollView,layoutManager);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Opens the photo_walls_hv_show layout as a dialog centred on screen, with WRAP_CONTENT width
     * and 0 passed as the second parameter. The orientation listener in initData closes it through
     * CusDialogView.dismiss.
     */
    public void showHorizenGuide() {
        CusDialogView.showCStyleDialog(this, R.style.CustomDialog, R.layout.photo_walls_hv_show,
            new CusDialogView.DialogListener() {
                @Override public void initDialog(CommonDialog mCusDialogView) {
                    mCusDialogView.setPos(Gravity.CENTER);
                    mCusDialogView.setDialogParam(WindowManager.LayoutParams.WRAP_CONTENT, 0);
                }

                @Override public void addDialogListener(View contentView) {

                }
            });
    }

    @Override protected void setListener() {
        //设置方向水平
        horizontal.setOnClickListener(new View.OnClickListener() {
            // Acts only while the adapter reports vertical: it turns rotation off, highlights the
            // horizontal button, records 90, and shows the guide unless the user has already
            // turned the device.
            @Override public void onClick(View mView) {
                if (adapter.isvertical) {
                    adapter.setWallRotate(false);
                    updateBottomView(false);
                    orientation = 90;
                    if (!isShowedCus) {
                        showHorizenGuide();
                    }
                }
            }
        });
        vertical.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View mView) {
                // orientation is reset to 0 on every tap, even when the adapter is already
                // vertical, in which case nothing else changes.
                orientation = 0;
                if (!adapter.isvertical) {
                    adapter.setWallRotate(true);
                    updateBottomView(true);
                }
            }
        });

        adapter.setmOnClickItemInter(new RecyclerListAdapter.OnClickItemInter() {
            @Override public void setOnClick(final List<Photo> mPs, final int position) {

                // Opens the replace screen with request code 1. The current photo and its position
                // are captured while the intent is built, so they are ready for
                // myOnActivityResult.
                AppUtil.goToActivityForResult(DragWallActivity.this, ReplaceWallActivity.class, 1,
                    new AppUtil.IntentData() {
                        @Override public void setIntentData(Intent mIntent) {
                            curPhoto = mPs.get(position);
                            mIntent.putExtra(IMAGEURL_KEY, curPhoto);
                            mIntent.putExtra("extra_photo_product_bean", product);
                            curPhotoPosition = position;
                        }
                    });
            }
        });
    }

    @Override protected void initData() {
        // The callback's orientation parameter shadows the activity field of the same name, so
        // this listener never changes the value sent to preview or cart.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                HLLog.v(DEBUG_TAG, "Orientation changed");
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    HLLog.v(DEBUG_TAG, "Orientation changed============手机平放");
                    return; //手机平放时，检测不到有效的角度
                } else if ((orientation >= 10 && orientation <= 350)) {
                    //只检测是否有四个角度的改变
                    if ((orientation < 100 && orientation > 80)) {
                        HLLog.v(DEBUG_TAG, "Orientation changed============手机右边向上");

                    } else if (orientation < 190 && orientation > 170) {
                        HLLog.v(DEBUG_TAG, "Orientation changed============手机边边向上");

                    } else if (orientation < 280 && orientation > 260) {
                        //左边向上时关闭横向引导，不再提示
                        HLLog.v(DEBUG_TAG, "Orientation changed============手机左边向上");
                        // Left side up closes the guide, marks it as seen and disables the
                        // listener, so this branch runs at most once per listener.
                        CusDialogView.dismiss();
                        isShowedCus = true;
                        mOrientationListener.disable();
                    }
                } else {
                    //手机顶部向上
                    HLLog.v(DEBUG_TAG, "Orientation changed============手机顶部向上");
               }
            }
        };

        // Without an orientation sensor, the listener never fires, so isShowedCus stays false and
        // the guide reopens on every switch to horizontal.
        if (mOrientationListener.canDetectOrientation()) {
            HLLog.v(DEBUG_TAG, "Can detect orientation");
            mOrientationListener.enable();
        } else {
            HLLog.v(DEBUG_TAG, "Cannot detect orientation");
            mOrientationListener.disable();
        }
    }

    @Override protected void onClickEvent(View v) {
    }

    @Override protected void myOnDestroy() {
        HLLog.v(DEBUG_TAG, "Can detec========myOnDestroy=========t myOnDestroy");
        // Stops the sensor callbacks once the activity is destroyed.
        mOrientationListener.disable();
    }

    @Override protected void myOnStart() {

    }


    @Override protected void myOnResume() {
        super.myOnResume();
    }

    @Override protected void myOnPause() {
        super.myOnPause();
    }

    @Override protected void myOnStop() {

    }

    /**
     * activityForResult回调
     */
    @Override protected void myOnActivityResult(int reqCode, int resCode, final Intent data) {
        // 处理结果
        if (reqCode == 1) {
            // Returns the list to the picker with its remove code, without curPhoto and with the
            // position it had. remove(Object) matches with equals, so an absent photo leaves the
            // list unchanged.
            if (resCode == RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE) {
                AppUtil.setResultFinish(this, PhotoPickerActivity.RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE, new AppUtil.IntentData() {
                    @Override public void setIntentData(Intent mIntent) {
                        mPhotos.remove(curPhoto);
                        mIntent.putExtra("select_photos", mPhotos);
                        mIntent.putExtra(IMAGEURL_KEY_POSITION, curPhotoPosition);
                    }
                });

            } else if (resCode == RESULTCODE_PHOTO_PICKER_CREATE_REPLACE) {
                // This branch reads data without a null check, so the replace screen must send an
                // intent with this code. The new cache path, ImageInfo and the rect derived from
                // it are stored on curPhoto, then the whole list is redrawn.
                String urlCache = data.getStringExtra(IMAGEURL_KEY);
                imageInfo = (HClipZoomImageView.ImageInfo) data.getParcelableExtra(IMAGEURL_INFO_KEY);
                curPhoto.setCachePath(urlCache);
                curPhoto.setImageInfo(imageInfo);
                curPhoto.setRect(ImageInfoToRect.toRect(imageInfo));
                adapter.notifyDataSetChanged();
            }


        } else if (reqCode == 11 && data != null) {
            // Stores the wall count returned by the preview screen, which is then passed back to
            // it on the next right-button press.
            imageWallCount = data.getIntExtra(IMAGE_WALL_COUNT, 0);
        }
    }

    /**
     * titlebar_bg的样式  设置成可以返回
     *
     * @return
     */
    @SuppressWarnings("deprecation") @Override public int getTitleStyle() {
        // The title shows the count, for example "4张照片". The right-hand button reads 购买 for type
        // "7" and 下一步 for every other type.
        if (product.getType().equalsIgnoreCase("7")) {
            toolbarTitleManager.changeTitleInfo(2, "", photo_size + "张照片", R.drawable.sel_tv_right_bg_selecter,
                "购买");
        } else {
            toolbarTitleManager.changeTitleInfo(2, "", photo_size + "张照片", R.drawable.sel_tv_right_bg_selecter,
                "下一步");
        }
        return 1;
    }

    @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the pressed holder to the ItemTouchHelper created in initView. That helper must
        // exist, so drags can only start after initView.
        mItemTouchHelper.startDrag(viewHolder);
    }


    /**
     * titlebar_bg 右面button设置后  点击事件
     *
     * @param view
     */
    @Override public void onRightClick(View view) {
        super.onRightClick(view);
        for (Photo mPhoto : mPhotos) {
            log.logSingleOut("DragWallActivity=id==" + mPhoto.getId() + "===meid==" + mPhoto.toString());
        }
        // Type "7" skips the preview screen: it stores one cart entry built from the current photo
        // order and orientation, then brings MainActivity to the top.
        if (product.getType().equalsIgnoreCase("7")) {
            ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(product.getProduct_id(), mPhotos, 1,
                product.getName(), product.getThumb(), product.getPrice(),product.getType(),
                    product.getType().equals("7") ? "1" : "0", orientation,product.getUnit_str(),product,0,true,true,false));
            Intent intent = new Intent(DragWallActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Request code 11 lets myOnActivityResult pick up the wall count that the preview
            // screen returns.
            AppUtil.goToActivityForResult(this, PreviewPhotoWallActivity.class, 11, new AppUtil.IntentData() {
                @Override public void setIntentData(Intent mIntent) {
                    mIntent.putExtra("select_photos", mPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra("photo_orientation", orientation);
                    mIntent.putExtra(IMAGE_WALL_COUNT, imageWallCount);
                }
            });
        }
    }

    @Override public void onBackPressed() {
        // Sends back the current order, including any drags, with the picker's result code, then
        // finishes without calling super.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_photos", mPhotos);
        setResult(PhotoPickerActivity.RESULTCODE_PHOTO_PICKER, intent);
        finish();
    }
    /**
     * true highlights the vertical button and false the horizontal one. The delayed block, run 350
     * ms later, reorders photos with sortAryVertical and resets the grid. GridLayoutManager's own
     * HORIZONTAL and VERTICAL values are also 0 and 1, matching this class's constants.
     */
    private void updateBottomView(boolean bTrue) {
        if (bTrue) {
            horizontal.setBackgroundDrawable(getResources().getDrawable(R.mipmap.wall_right_black));
            vertical.setBackgroundDrawable(getResources().getDrawable(R.mipmap.wall_left_yellow));
            if (photo_size == -4) {
                TimeUtil.delayExecute(new TimeUtil.DelayExecute() {
                    @Override public void HandlerDelayExecute() {
                        sortAryVertical(photo_size / spanCount, spanCount);
                        layoutManager.setOrientation(VERTICAL);
                        layoutManager.setSpanCount(spanCount);
                    }
                }, 350);
            }
        } else {
            horizontal.setBackgroundDrawable(getResources().getDrawable(R.mipmap.wall_right_yellow));
            vertical.setBackgroundDrawable(getResources().getDrawable(R.mipmap.wall_left_black));
            if (photo_size == -4) {
                TimeUtil.delayExecute(new TimeUtil.DelayExecute() {
                    @Override public void HandlerDelayExecute() {
                        sortAryVertical(spanCount, photo_size / spanCount);
                        layoutManager.setOrientation(HORIZONTAL);
                        layoutManager.setSpanCount(photo_size / spanCount);
                    }
                }, 350);
            }
        }
    }

    /*
     将按行排列的图片改为按列排列：
     新顺序依次取每一列的各行，原位置为 行 * column + 列
     */
    private void sortAryVertical(int column, int row) {
        ArrayList<Photo> mPhotoTemp = new ArrayList<Photo>();
        mPhotoTemp.addAll(mPhotos);
        mPhotos.clear();
        for (int i = 0; i < column; i++) {
            for (int j = 0; j < row; j++) {
                mPhotos.add(mPhotoTemp.get(j * column + i));
            }
        }
        adapter.notifyDataSetChanged();
    }


    //网格间隙
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spancount = getSpanCount(parent);
            int pos = parent.getChildPosition(view);
            if (pos < spancount) {
                outRect.top = SizeUtil.dp2px(space);
            }
        }

        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            // Returns -1 for other layout managers; because positions start at 0, no item then
            // gets the gap.
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return spanCount;
        }


    }
}
