/*
 * Shows the photos chosen for a product in a scrolling preview, then either hands the trimmed
 * selection back to the photo picker or saves it as a shopping-cart entry and jumps to the main
 * screen. onCreate reads the photo list and product from the launching Intent and copies the
 * photos into the adapter's rows. It also starts a background thread that runs ClipCoord on each
 * photo that has no image info yet; ClipCoord reports through onImageInfo for each photo and
 * through imageEnd, which refreshes the list on the UI thread. selectedPhotos is shared with the
 * adapter, and addOne, LomoCard and removeImage read each photo's count from it.
 * OrderPaperToPerviewManage switches between multiple items through nextPaper, paperCount and
 * hideView.
 */
package com.bravovex.print.ui.preview_photos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseAppCompatAc;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.ui.drag.DragWallActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarAdapter;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.image.clipimage.ExtractImageInfo;
import com.image.clipimage.HClipZoomImageView;

import evrenor.ClipCoord;
import evrenor.clip_interface.ExtractImageInfoListener;

import java.util.ArrayList;
import java.util.List;

import util.Ripper;

public class PreviewPhotosActivity extends BaseAppCompatAc implements ExtractImageInfoListener<Photo>, View.OnClickListener, OrderPaperToPerviewManage.OrderPaperToPerviewManageListener {
    /**
     * Photo list from the Intent, also given to the adapter; entries with a zero count are removed
     * from it in place before it is returned or saved.
     */
    ArrayList<Photo> selectedPhotos = null;
    @Inject(id = R.id.recycler_view)
    private RecyclerView recyclerView;
    private PreviewAdapter previewAdapter;
    /**
     * Rows the adapter displays: filled from selectedPhotos in onCreate and replaced on each
     * nextPaper call.
     */
    private PreviewArrayList dataArray;
    Ripper.ImageFrom imageFrom = null;
    Ripper.FrameFrom frameFrom = null;
    private Product product;
    private ExtractImageInfo<Photo> extractImageInfo;
    private ToolBarHelper toolBarHelper;
    /**
     * Stays 0 unless the product's quantity_limit parses to a positive number; 0 turns off the
     * limit checks in the add button, onClick and LomoCard.
     */
    private int  quantity_limit;

    @Inject(id = R.id.add_image_button)
    private Button add_image_button;
    @Inject(id = R.id.appBar)
    private AppBarLayout appBar;
    @Inject(id = R.id.floatingLayer)
    private FrameLayout floatingLayer;
    @Inject(id = R.id.slide)
    private TextView slide;
    @Inject(id = R.id.warn_frame)
    private FrameLayout warn_frame;

    @Inject(id = R.id.warn_textView)
    private TextView warn_textView;
    @Inject(id = R.id.layer)
    private LinearLayout layer;
    @Inject(id = R.id.i_Know)
    private Button i_Know;

    /**
     * Loaded once from assets in onCreate and applied to the warning text and buttons.
     */
    private Typeface TEXT_TYPE = null;
    private OrderPaperToPerviewManage orderPaperToPerview = null;
    private ShoppingCarSimple shoppingCarSimple;
    /**
     * Defaults to true when the extra is missing; true sends back and left-button presses to the
     * picker, false saves to the cart instead, hides the add button and titles the toolbar "预览".
     */
    private boolean isshowaddshop;
    private boolean isnofile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        TEXT_TYPE = Typeface.createFromAsset(getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
        selectedPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        product = (Product) getIntent().getParcelableExtra("extra_photo_product_bean");
        shoppingCarSimple=getIntent().getParcelableExtra(ShoppingCarAdapter.SHOPPINGCAR_SIMPLE);
        isshowaddshop=getIntent().getBooleanExtra(ShoppingCarAdapter.IS_SHOW_ADD_SHOP,true);
        isnofile=getIntent().getBooleanExtra("is_nofile",false);
        // The dialog only informs: all three callbacks are empty and the setup below still runs.
        if(isnofile){
            CusDialogView.showCenterDialog(PreviewPhotosActivity.this,"","该商品由于照片缺失，无法冲印，请删除该商品并重新购买","", "确定", new CusDialogView.DialogLisSureCancel() {
                @Override
                public void initDialog(CommonDialog mCusDialogView) {

                }

                @Override
                public void sureListener(View contentView) {

                }

                @Override
                public void cancelListener(View contentView) {

                }
            })
            ;
        }
        // Without a photo list or a product there is nothing to preview, so the activity closes
        // straight away.
        if (selectedPhotos == null || null == product) {
            finish();
        } else {
            if (!TextUtils.isEmpty(product.getQuantity_limit())) {
                // A non-numeric limit string makes parseInt throw here; zero or negative values
                // leave quantity_limit at 0.
                int iLimit = Integer.parseInt(product.getQuantity_limit());
                if (iLimit > 0) {
                    quantity_limit = iLimit;
                }
            }
            imageFrom = Ripper.StringRipper(product.getPreview().getPreview_image_rect());
            frameFrom = Ripper.StringRipperBg(product.getPreview().getPreview_bg_size());

            extractImageInfo = new ExtractImageInfo<>();
            Glide.get(this).clearMemory();//清理缓存
            // The @Inject view fields such as recyclerView and add_image_button are only used
            // after this call.
            ViewHelper.inject(this);
            toolBarHelper = new ToolBarHelper(this, R.layout.toolbar_layout, this);
            toolBarHelper.isShowAddShop(isshowaddshop);
            dataArray = new PreviewArrayList();
            // Clips are bounded by the product's limit width and height, and results come back to
            // this activity through the listener.
            final ClipCoord<Photo> clip = new ClipCoord<Photo>(this, product.getLimit_width(), product.getLimit_height());
            clip.setExtractImageInfoListener(this);

            for (int i = 0; i < selectedPhotos.size(); i++) {
                dataArray.add(selectedPhotos.get(i));
            }

            // The thread iterates a copy, so zero-count removals from selectedPhotos cannot shift
            // the list it walks.
            final ArrayList<Photo> photosToClip = new ArrayList<>(selectedPhotos);
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < photosToClip.size(); i++) {
                        // Only photos without image info are clipped; photos that already carry
                        // clip data keep it.
                        if (photosToClip.get(i).getImageInfo() == null)
                            clip.StartClip(photosToClip.get(i).getPath(), photosToClip.get(i).getCachePath(), null, true, photosToClip.get(i));
                    }
                }
            }.start();
            previewAdapter = new PreviewAdapter(this, dataArray);
            previewAdapter.setProduct(product);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(previewAdapter);
            previewAdapter.setToolBarHelper(toolBarHelper);
            previewAdapter.setQuantity_limit(quantity_limit);
            previewAdapter.setSelectedPhotos(selectedPhotos);

            if(!isshowaddshop){
                toolBarHelper.setText("预览");
            }
            previewAdapter.setIsShowTailor(isshowaddshop);


            addImageButton();
            // Its callbacks use previewAdapter and toolBarHelper, which are both set by this
            // point.
            orderPaperToPerview=new OrderPaperToPerviewManage(getIntent(),this,this);
            orderPaperToPerview.setRightButton(toolBarHelper.tv_common_right);
            // The empty listener makes warn_frame clickable, so taps on the overlay stop there
            // instead of reaching the list beneath.
            warn_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            boolean isShowPop = HiSharePreference.getBoolean("isShowPop", true);
            if (isShowPop) {
                warn_frame.setVisibility(View.VISIBLE);
            } else {
                warn_frame.setVisibility(View.GONE);
            }
            i_Know.setTypeface(TEXT_TYPE);
            i_Know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warn_frame.setVisibility(View.GONE);
                    previewAdapter.showGuide();
                }
            });
        }
    }

    /**
     * Sizes floatingLayer to the slide height plus the background_image height of the second
     * visible row, then places it below that row. Does nothing more than set the typeface until at
     * least two rows are laid out, because getChildAt(1) is null otherwise. Runs on every focus
     * change, gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        warn_textView.setTypeface(TEXT_TYPE);
        if (recyclerView.getChildAt(1) == null) {
            return;
        }
        recyclerView.getChildAt(1).findViewById(R.id.background_image).getWidth();
        int height = recyclerView.getChildAt(1).findViewById(R.id.background_image).getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingLayer.getLayoutParams();
        layoutParams.height = slide.getHeight() + height;
        floatingLayer.setLayoutParams(layoutParams);

        // The top margin is the second row's y inside the list plus the app bar height plus three
        // slide heights; for example, row y 400, app bar 150 and slide 50 give 700.
        setLayoutY(floatingLayer, (int) floatingLayer.getX(), (int) recyclerView.getChildAt(1).findViewById(R.id.rootView).getY() + appBar.getHeight() + slide.getHeight() * 3);
    }

    /**
     * Copies the view's current size into new margin params and sets the left and top margins to x
     * and y, the right margin to x plus width and the bottom margin to y plus height; the view
     * then gets FrameLayout params that carry those margins.
     */
    public void setLayoutY(FrameLayout view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, x + margin.width, y + margin.height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The add button shows only when isshowaddshop is true and the product type is not "11".
     * Pressing it returns to the picker unless a limit is set and already reached.
     */
    private void addImageButton() {
        add_image_button.setTypeface(TEXT_TYPE);
        if(isshowaddshop){
            add_image_button.setVisibility(View.VISIBLE);
        }else{
            add_image_button.setVisibility(View.GONE);
        }
        if(product.getType().equals("11")){
            add_image_button.setVisibility(View.GONE);
        }
        add_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a limit of 10 and an adapter count of 10, the toast shows and the picker is
                // not reopened.
                if (quantity_limit > 0) {
                    if (previewAdapter.getLimitCount() >= quantity_limit) {
                       ToastUtil.show("最多可以添加" + quantity_limit + "张照片");
                        return;
                    }
                }
                removeNullImageItem();
            }
        });
    }

    /**
     * 清除为空的图片
     */
    private void removeNullImageItem() {
        // Decrementing i after a removal re-checks the element that shifted into slot i; counts 0,
        // 0, 2 leave only the last photo.
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getCount() == 0) {
                selectedPhotos.remove(i);
                i--;
            }
        }
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putParcelableArrayListExtra("select_photos", selectedPhotos);
        // The trimmed list goes back to PhotoPickerActivity under its own result code.
        setResult(PhotoPickerActivity.RESULTCODE_PHOTO_PICKER, intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the clip result on the shared Photo without touching views; the list is redrawn in
     * imageEnd.
     */
    @Override
    public void onImageInfo(HClipZoomImageView.ImageInfo imageInfo, Photo photo) {
        photo.setRect(ImageInfoToRect.toRect(imageInfo));
        photo.setImageInfo(imageInfo);
        // The cache path is replaced only when the clip reported a non-empty one, so an earlier
        // path survives otherwise.
        if(!TextUtils.isEmpty(imageInfo.getOutImageInfo().getCachePath())){
            photo.setCachePath(imageInfo.getOutImageInfo().getCachePath());
        }
    }

    @Override
    public void imageEnd() {
        // Posted to the UI thread because adapter refreshes must run there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_left:
                // The left toolbar button behaves exactly like the back key.
                if(isshowaddshop){
                    removeImage();
                }else{
                    addOne();
                }

                break;
            case R.id.tv_common_right:
                // nullflag stays true only if no photo has a positive count; counts 0, 0 show the
                // select_warn toast, while 0, 3 go on to saving.
                boolean nullflag=true;
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if(selectedPhotos.get(i).getCount()>0){
                        nullflag=false;
                        break;
                    }
                }
                if(nullflag){
                    Toast.makeText(PreviewPhotosActivity.this, getResources().getString(R.string.select_warn), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if (quantity_limit > 0) {
                        LomoCard();
                    }else{
                        addOne();
                    }

                }
                break;

        }
    }

    /**
     * Sums every photo's count and asks for confirmation when the set is not full. With a limit of
     * 12 and counts 3 and 4, n is 7, so a dialog asks before saving; cancel does nothing, and 12
     * or more saves directly.
     */
    private void LomoCard() {
        int n = 0;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            n += selectedPhotos.get(i).getCount();
        }
        if (quantity_limit > 0) {

            if (n < quantity_limit) {
                CusDialogView.showCenterDialog(PreviewPhotosActivity.this,"","一套"+product.getName()+"最多可以冲印"+product.getQuantity_limit()+"张照片,您确定要冲印"+n+"张吗？","取消", "确定", new CusDialogView.DialogLisSureCancel() {
                    @Override
                    public void initDialog(CommonDialog mCusDialogView) {

                    }

                    @Override
                    public void sureListener(View contentView) {
                        addOne();
                    }

                    @Override
                    public void cancelListener(View contentView) {

                    }
                })
                ;

                return;
            } else {
                addOne();
            }
        }
    }

    /**
     * productType is "1" for limited products and "0" otherwise. Zero-count photos are dropped
     * before the entry is built.
     */
    private void addOne() {
        String productType = "0";
        if (quantity_limit > 0) {
            productType = "1";
        }
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getCount() == 0) {
                selectedPhotos.remove(i);
                i--;
            }
        }
        ShoppingCarSimple shoppingCarSimpleTemp;
        // A new entry gets quantity 1, id 0 and checked, have and nofile flags of true, true and
        // false; an entry passed in through the Intent keeps its quantity, id and flags.
        if(shoppingCarSimple==null){
            shoppingCarSimpleTemp = ShoppingCarIcing.icingPhotoArray(product.getProduct_id(), selectedPhotos, 1, product.getName(), product.getThumb(), product.getPrice(), product.getType(), productType, 0, product.getUnit_str(), product,0,true,true,false);
        }else{
            shoppingCarSimpleTemp = ShoppingCarIcing.icingPhotoArray(product.getProduct_id(), selectedPhotos, shoppingCarSimple.getNum(), product.getName(), product.getThumb(), product.getPrice(), product.getType(), productType, 0, product.getUnit_str(), product,shoppingCarSimple.getI(),shoppingCarSimple.ischeck(),shoppingCarSimple.ishave(),shoppingCarSimple.isnofile());
        }
        ShoppingCarDbManager.addOne(shoppingCarSimpleTemp);
        Intent intent = new Intent(this, MainActivity.class);
        // The activity is not finished here; FLAG_ACTIVITY_CLEAR_TOP removes it from the task when
        // MainActivity is already below it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only DragWallActivity's replace result is handled here. The row whose path equals the
        // returned origin path gets the new image info, cache path and rect, and the method
        // returns without calling super.
        if (resultCode == DragWallActivity.RESULTCODE_PHOTO_PICKER_CREATE_REPLACE) {
            String url = data.getStringExtra("IMAGEURL_KEY");
            HClipZoomImageView.ImageInfo imageInfo = data.getParcelableExtra("IMAGEURL_INFO_KEY");

            for (int i = 0; i < dataArray.size(); i++) {
                // Rows with a null path are skipped, and only the first matching row is updated.
                if (dataArray.get(i).getPath() != null && dataArray.get(i).getPath().equals(imageInfo.getOriginPath())) {
                    dataArray.get(i).setImageInfo(imageInfo);
                    if(!TextUtils.isEmpty(url)){
                        dataArray.get(i).setCachePath(url);
                    }

                    HLLog.e(PreviewPhotosActivity.class.getName(),"图片路径:"+imageInfo.getOriginPath()+"   "+dataArray.get(i).getPath()+"  "+dataArray.get(i).getCachePath()+"图片坐标:"+ImageInfoToRect.toRect(imageInfo));
                    dataArray.get(i).setRect(ImageInfoToRect.toRect(imageInfo));
                    previewAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is never called, so back either returns the selection to the picker or saves it to the
     * cart.
     */
    @Override
    public void onBackPressed() {
        if(isshowaddshop){
            removeImage();
        }else{
            addOne();
        }
    }

    /**
     * Drops zero-count photos and returns the rest to the picker in the same way as
     * removeNullImageItem.
     */
    private void removeImage() {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getCount() == 0) {
                selectedPhotos.remove(i);
                i--;
            }
        }
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putParcelableArrayListExtra("select_photos", selectedPhotos);
        setResult(PhotoPickerActivity.RESULTCODE_PHOTO_PICKER, intent);

        finish();
    }

    /**
     * Replaces the visible rows with the photos of the item at position and redraws the list.
     */
    @Override
    public void nextPaper(int position, List<Photo> listPhoto) {
        removeArray();//清空上一张
        for (int j = 0; j < listPhoto.size(); j++) {
            dataArray.add(listPhoto.get(j));
        }
        previewAdapter.notifyDataSetChanged();
        new Thread(){
            @Override
            public void run() {
                // The scroll is queued to the UI thread from a helper thread, so it runs after
                // this callback returns and the new rows are set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                });
            }
        }.start();
    }

    @Override
    public void paperCount(int paperCount,int nowPostion,int currentlyPaperImagetCount) {
        // One item shows the product name; otherwise the title shows the position, e.g. nowPostion
        // 2 of paperCount 5 gives "第2/5件".
        if(paperCount==1){
            toolBarHelper.setText(product.getName());
        }else{
            toolBarHelper.setText("第"+nowPostion+"/"+paperCount+"件");
        }
    }

    /**
     * Hides the add button and the adapter's tailoring option; a non-null source also marks the
     * adapter as coming from preview.
     */
    @Override
    public void hideView(String from_where) {
        add_image_button.setVisibility(View.GONE);
        previewAdapter.setIsShowTailor(false);
        if(from_where!=null){
            previewAdapter.setFromPerview(true);
        }
    }
    /**
     * Empties the rows and calls the list's superAdd before nextPaper appends the new item's
     * photos.
     */
    private void removeArray() {

        dataArray.clear();//清空上一张
        dataArray.superAdd();
    }
}
