/*
 * Shows a small photo book editor. The photos and the product arrive through the launching Intent.
 * A background thread computes crop info for any photo that lacks it. The photos are laid out in a
 * grid beside two fixed cover images: four photos across the first row and two in the second,
 * sized from the product's size limit and centered on screen. When dragging is allowed,
 * ItemTouchHelper reorders the same list object the adapter holds, and a tap opens a replacement
 * screen whose result either removes the tapped photo or updates it in place. Back returns the
 * list in its current order.
 */
package com.bravovex.print.ui.drag;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.product.ProductPreview;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.ImageInfoToRect;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.log;
import com.bravovex.print.viewdraghelper.helper.OnStartDragListener;
import com.bravovex.print.viewdraghelper.helper.SimpleItemTouchHelperCallback;
import com.image.clipimage.HClipZoomImageView;

import evrenor.ClipCoord;
import evrenor.clip_interface.ExtractImageInfoListener;

import java.util.ArrayList;
import java.util.List;

import util.Ripper;

/**
 * 小画册页面
 */
public class LittlePhotoActivity extends ToolbarTitleBaseAppCompatActivity implements
        OnStartDragListener, ExtractImageInfoListener<Photo> {

    private ImageView img_cover1, img_cover2, img_edit;
    /**
     * Intent extra key. When it is false, the grid is shown without dragging, without
     * tap-to-replace and without the caption texts.
     */
    public static final String IS_CAN_DRAG = "is_can_drag";
    private boolean iscandrag = true;
    private RecyclerView recyclerView;
    private TextView text_top, text_bottom;
    /**
     * Height of each caption band. It is subtracted twice from the grid height and added to the
     * top margins of the edit frame and the covers.
     */
    private static final int TOP_TEXT_HEIGHT = SizeUtil.dp2px(100);
    private RecyclerListAdapter adapter;
    /**
     * Vertical gap between the first and second row, applied by SpaceItemDecoration to positions 4
     * and up.
     */
    private static final int ITEM_SPACE = SizeUtil.dp2px(25);
    /**
     * Width of one grid cell. Four cells plus 2dp each make up the row that paddingleft centers.
     */
    private static final int ITEM_WIDTH = SizeUtil.dp2px(75);
    /**
     * Margin by which the edit frame extends beyond the grid on every side.
     */
    private static final int CHECK_BOUND = SizeUtil.dp2px(5);

    private ItemTouchHelper mItemTouchHelper;
    private GridLayoutManager layoutManager;
    private Product product;
    /**
     * Top offset of the first row inside the recycler, set to half of the leftover height so that
     * both rows sit vertically centered.
     */
    private int image_top;
    private int item_height = 0;
    private int paddingleft = 0, moredis = 0;
    /**
     * Photo tapped last and its index. Both are recorded when the replace screen opens and read
     * back in myOnActivityResult.
     */
    public Photo curPhoto;
    public int curPhotoPosition;
    ArrayList<Photo> mPhotos;
    Ripper.FrameFrom frameFrom;
    HClipZoomImageView.ImageInfo imageInfo;

    @Override
    protected void initView() {
        Glide.get(MyApp.mContext).clearMemory();
        // The extras must be read before clip(), which uses both product and mPhotos; a missing
        // list or product makes initView fail with a NullPointerException.
        mPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        product = getIntent().getParcelableExtra("extra_photo_product_bean");
        iscandrag = getIntent().getBooleanExtra(IS_CAN_DRAG, true);
        clip(product.getPreview());
        mView = (ViewGroup) View.inflate(this, R.layout.activity_littlephoto, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.productlist_recycler);
        img_cover1 = (ImageView) mView.findViewById(R.id.img_cover1);
        img_cover2 = (ImageView) mView.findViewById(R.id.img_cover2);
        img_edit = (ImageView) mView.findViewById(R.id.img_edit);
        text_top = (TextView) findViewById(R.id.text_top);
        text_bottom = (TextView) findViewById(R.id.text_bottom);
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundResource(R.drawable.draw_transparent);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 3 take one of four columns each and fill the first row. Later
                // positions take two columns, so positions 4 and 5 share the second row.
                return position > 3 ? 2 : 1;
            }
        });
        String size_limt = product.getSize_limit();
        if (!TextUtils.isEmpty(size_limt)) {
            // The size limit is split at the comma, and the first character of the first part and
            // the last character of the second part are dropped. For "(3,4)", w is 3 and h is 4,
            // so a 75dp cell becomes 75*4/3 = 100dp tall; integer division truncates.
            String[] wh = size_limt.split(",");
            String w = wh[0].substring(1);
            String h = wh[1].substring(0, wh[1].length() - 1);
            int w_int = Integer.parseInt(w);
            int h_int = Integer.parseInt(h);
            item_height = ITEM_WIDTH * h_int / w_int;
        } else {
            item_height = ITEM_WIDTH;
        }
        // Must be set before the adapter creates any holder, because ItemViewHolder reads it in
        // its constructor.
        RecyclerListAdapter.itemHeight = item_height;
        adapter = new RecyclerListAdapter(this, mPhotos, true, layoutManager, this);
        // Half of the screen width left over after four cells and four 2dp gaps, which centers the
        // first row.
        paddingleft = (int) ((MyApp.s_w - ITEM_WIDTH * 4 - SizeUtil.dp2px(2) * 4) * 0.5);
        int heightR = item_height * 2 + ITEM_SPACE;
        // Grid height is MyApp.s_h less MyApp.s_s, 56dp and both caption bands.
        int recycleViewH = MyApp.s_h - MyApp.s_s - SizeUtil.dp2px(56) - TOP_TEXT_HEIGHT * 2;
        image_top = (int) ((recycleViewH - heightR) * 0.5);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        mParams.width = MyApp.s_w;
        mParams.height = recycleViewH;
        recyclerView.setLayoutParams(mParams);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        //编辑CHECK_BOUND
        int check_imgH = heightR + CHECK_BOUND * 2;
        // The edit frame covers both rows plus CHECK_BOUND on each side. It is centered
        // horizontally and placed CHECK_BOUND above the first row.
        int check_imgw = ITEM_WIDTH * 4 + SizeUtil.dp2px(2) * 4 + CHECK_BOUND * 2;
        RelativeLayout.LayoutParams eidtParams = new RelativeLayout.LayoutParams(check_imgw, check_imgH);
        eidtParams.setMargins((int) ((MyApp.s_w - check_imgw) * 0.5), TOP_TEXT_HEIGHT + image_top - CHECK_BOUND, 0, 0);
        img_edit.setLayoutParams(eidtParams);
        //封面1
        RelativeLayout.LayoutParams mParams1 = new RelativeLayout.LayoutParams(ITEM_WIDTH, item_height);
        // The first cover sits in the first column of the second row, level with positions 4 and
        // 5.
        mParams1.setMargins(paddingleft, TOP_TEXT_HEIGHT + image_top + item_height + ITEM_SPACE, 0, 0);
        img_cover1.setLayoutParams(mParams1);
        //封面2
        RelativeLayout.LayoutParams mParams2 = new RelativeLayout.LayoutParams(ITEM_WIDTH, item_height);
        // Left edge of the fourth column: three cells and three 2dp gaps past paddingleft, plus
        // one more 2dp.
        mParams2.setMargins(paddingleft + ITEM_WIDTH * 3 + SizeUtil.dp2px(2) * 3 + SizeUtil.dp2px(2),
                TOP_TEXT_HEIGHT + image_top + item_height + ITEM_SPACE, 0, 0);
        img_cover2.setLayoutParams(mParams2);
        recyclerView.setPadding(paddingleft, 0, paddingleft, 0);
        // With one default cover, only img_cover1 gets an image. With none, both covers show the
        // local placeholder.
        if (product.getAttribute() != null && product.getAttribute().getDefault_cover() != null && product.getAttribute().getDefault_cover().size() > 0) {
            Glide.with(this).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + product.getAttribute().getDefault_cover().get(0))
                    .crossFade().into(img_cover1);
            if (product.getAttribute().getDefault_cover().size() > 1) {
                Glide.with(this).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + product.getAttribute().getDefault_cover().get(1))
                        .crossFade().into(img_cover2);
            }
        } else {
            img_cover1.setBackgroundResource(R.mipmap.default_head_image);
            img_cover2.setBackgroundResource(R.mipmap.default_head_image);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The edit frame is shown while an item is dragged and hidden again when the dragged view
        // is cleared.
        if (iscandrag) {
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter, layoutManager);
            callback.setClearViewListener(new SimpleItemTouchHelperCallback.ClearViewListener() {
                @Override
                public void clearView() {
                    img_edit.setVisibility(View.GONE);
                }

                @Override
                public void startDragView() {
                    img_edit.setVisibility(View.VISIBLE);
                }
            });
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
            text_top.setTypeface(MyApp.Instance().tf_lantingdahei);
            text_bottom.setTypeface(MyApp.Instance().tf_lantingdahei);
            ((TextView) findViewById(R.id.t_one)).setTypeface(MyApp.Instance().tf_lantingdahei);
            ((TextView) findViewById(R.id.t_two)).setTypeface(MyApp.Instance().tf_lantingdahei);
            // Caption padding puts the top text 20dp above the first row and the bottom text 7dp
            // below the second row.
            text_top.setPadding(paddingleft, image_top - SizeUtil.dp2px(20), 0, 0);
            text_bottom.setPadding(paddingleft, image_top + heightR + SizeUtil.dp2px(7), 0, 0);
        } else {
            findViewById(R.id.t_one).setVisibility(View.INVISIBLE);
            findViewById(R.id.t_two).setVisibility(View.INVISIBLE);
            text_top.setVisibility(View.INVISIBLE);
            text_bottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Computes crop info for each photo whose ImageInfo is null. ClipCoord receives the product's
     * limit width and height and reports each result to onImageInfo. The loop runs on a new thread
     * over a copy of mPhotos, so removals or reorders of mPhotos made meanwhile do not change the
     * list being iterated.
     */
    private void clip(ProductPreview mPreview) {
        frameFrom = Ripper.StringRipperBg(mPreview.getPreview_bg_size());

        final ClipCoord<Photo> clip = new ClipCoord<Photo>(this, product.getLimit_width(), product.getLimit_height());
        clip.setExtractImageInfoListener(this);
        final List<Photo> photos = new ArrayList<Photo>(mPhotos);
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getImageInfo() == null) {
                        clip.StartClip(photos.get(i).getPath(), photos.get(i).getCachePath(), null, true, photos.get(i));
                    }
                }

            }
        }.start();
    }

    @Override
    protected void setListener() {
        // Taps open ReplaceWallActivity with request code 1, but only when dragging is allowed.
        // curPhoto and curPhotoPosition are set inside the intent callback so that
        // myOnActivityResult knows which photo the result belongs to.
        adapter.setmOnClickItemInter(new RecyclerListAdapter.OnClickItemInter() {
            @Override
            public void setOnClick(final List<Photo> mPs, final int position) {
                if (iscandrag) {
                    AppUtil.goToActivityForResult(LittlePhotoActivity.this, ReplaceWallActivity.class,
                            1, new AppUtil.IntentData() {
                                @Override
                                public void setIntentData(Intent mIntent) {
                                    curPhoto = mPs.get(position);
                                    mIntent.putExtra("IMAGEURL_KEY", curPhoto);
                                    mIntent.putExtra("extra_photo_product_bean", product);
                                    curPhotoPosition = position;
                                }
                            });
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    // Toolbar right button: add the photos to the shopping cart and return to the main page
    @Override
    public void onRightClick(View view) {
        ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(product.getProduct_id(),
                mPhotos, 1, product.getName(), product.getThumb(), product.getPrice(), product.getType(),
                "0", 0, product.getUnit_str(), product, 0, true, true, false));
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 1, from the tap in setListener, is handled, and curPhoto must still
        // hold the photo from that tap.
        if (requestCode == 1) {
            if (resultCode == DragWallActivity.RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE) {
                //需要删除工作
                AppUtil.setResultFinish(this, PhotoPickerActivity.RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE, new AppUtil.IntentData() {
                    @Override
                    public void setIntentData(Intent mIntent) {
                        // Removes the photo by object rather than by index; its former index is
                        // returned as IMAGEURL_KEY_POSITION.
                        mPhotos.remove(curPhoto);
                        mIntent.putExtra("select_photos", mPhotos);
                        mIntent.putExtra("IMAGEURL_KEY_POSITION", curPhotoPosition);
                    }
                });
            } else if (resultCode == DragWallActivity.RESULTCODE_PHOTO_PICKER_CREATE_REPLACE) {
                //不需要删减
                String urlCache = data.getStringExtra("IMAGEURL_KEY");
                imageInfo = data.getParcelableExtra("IMAGEURL_INFO_KEY");
                // curPhoto is the same object held in the adapter's list. Updating its cache path,
                // info and rect and then notifying redraws the cell from the new cache path, which
                // onBindViewHolder prefers over the original path.
                curPhoto.setCachePath(urlCache);
                curPhoto.setImageInfo(imageInfo);
                curPhoto.setRect(ImageInfoToRect.toRect(imageInfo));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getTitleStyle() {
        // The title text and right button depend on drag mode; the method returns 1 in both cases.
        if (iscandrag)
            toolbarTitleManager.changeTitleInfo(2, "", "6张照片", R.drawable.sel_tv_right_bg_selecter, "购买");
        else
            toolbarTitleManager.changeTitleInfo(2, "", "小画册", 0, "");
        return 1;
    }

    /**
     * Empty, so the touch-down call the adapter makes after a long press has no effect here.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onBackPressed() {
        // The adapter moves items within mPhotos itself, so the list returned here carries the
        // order left by dragging.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_photos", mPhotos);
        setResult(PhotoPickerActivity.RESULTCODE_PHOTO_PICKER, intent);
        finish();
    }


    /**
     * First-row cells get image_top above them. Positions 4 and 5 get ITEM_SPACE above them.
     * Position 4 is pushed right and position 5 pulled left by ITEM_WIDTH plus 1dp, so they sit
     * between the covers. Positions beyond 5 get only the row gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);
            if (pos > 3) {
                outRect.top = ITEM_SPACE;
                if (pos == 4)
                    outRect.left = ITEM_WIDTH + SizeUtil.dp2px(1);
                else if (pos == 5)
                    outRect.right = ITEM_WIDTH + SizeUtil.dp2px(1);
            } else {
                outRect.top = image_top;
            }
        }
    }

    @Override
    public void onImageInfo(HClipZoomImageView.ImageInfo imageInfo, Photo mInfo) {
        // Photos that already carry info, such as one updated from a replace result, are left
        // unchanged.
        if (mInfo.getImageInfo() != null) {
            return;
        }
        mInfo.setRect(ImageInfoToRect.toRect(imageInfo));
        mInfo.setImageInfo(imageInfo);
        log.logSingleOut("PreviewPhotoWallActivity onImageInfo=id==" + mInfo.getId()
                + "===meid==" + mInfo.toString());
    }

    @Override
    public void imageEnd() {

    }
}
