/*
 * RecyclerView adapter for the photo print preview. Position 0 of dataArray is a warning header
 * and the last position is a trailing padding item; every position in between is a photo drawn
 * inside the product's frame with +/- copy controls. setProduct must run before binding, because
 * header and photo rows read product, imageFrom and frameFrom. setToolBarHelper must run before
 * setSelectedPhotos, which is otherwise ignored. The +/- listeners change each photo's count and
 * the shared running total, then rewrite the toolbar text. showGuide uses the add button
 * remembered while binding row 1.
 */
package com.bravovex.print.ui.preview_photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.common.my_weiget.ExteriorTextView;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.manager.GuideViewManager;
import com.bravovex.print.ui.drag.ReplaceWallActivity;
import com.bravovex.print.util.FileUtils;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.image.clipimage.RotateTransformation;

import java.util.ArrayList;

import preview_view.Custom_ImageView;

import util.Ripper;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A value above 0 caps the total copies and switches the toolbar text to "count/limit"; 0 or
     * less means no cap.
     */
    private int quantity_limit;

    private final static int WARN_TEXT = 1;
    private final static int PHOTO_ITEM = 2;
    private final static int ADD_BUTTON = 3;
    /**
     * Includes the header slot at index 0 and the trailing slot at the last index, with photos in
     * between.
     */
    private ArrayList<Photo> dataArray;
    /**
     * Indexed one lower than dataArray: the photo at adapter position p is selectedPhotos[p - 1].
     */
    private ArrayList<Photo> selectedPhotos;
    private Context context;
    /**
     * Null until setProduct parses the product's preview rect and background size; photo rows
     * dereference both.
     */
    Ripper.ImageFrom imageFrom = null;
    Ripper.FrameFrom frameFrom = null;
    private Product product;

    private ToolBarHelper toolBarHelper;
    /**
     * Running total of copies across all photos. It is set by setSelectedPhotos and adjusted by
     * each add and reduce click.
     */
    private int count;
    /**
     * When true, the +/- buttons and both warnings are hidden.
     */
    private boolean isFromPerview = false;
    /**
     * Warnings are shown and tapping a photo opens the replace screen only when this is true.
     */
    private boolean isShowTailor;
    /**
     * Stays null if font loading throws.
     */
    private Typeface TEXT_TYPE;
    private HiSharePreference hiSharePreference;
    /**
     * A null list is rejected. The font comes from the app-wide instance when that is loaded,
     * otherwise from the assets; any failure is only logged.
     */
    public PreviewAdapter(Context context, ArrayList<Photo> dataArray) {
        if (dataArray == null)
            throw new NullPointerException("ArrayList<PreviewPhotoModel> not null");
        this.context = context;
        this.dataArray = dataArray;
        try {
            if(MyApp.Instance().tf_lantingdahei!=null){
                TEXT_TYPE = MyApp.Instance().tf_lantingdahei;
            }else {
                TEXT_TYPE = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
            }
        } catch (Exception e) {
            Log.i("Typeface", "load typeface defeated");
            TEXT_TYPE = null;
        }
    }
    public void setIsShowTailor(boolean isShowTailor) {
        this.isShowTailor = isShowTailor;
    }
    public void setQuantity_limit(int quantity_limit) {
        this.quantity_limit = quantity_limit;
    }

    /**
     * A null product is rejected. Both frame geometries are parsed once here and reused for every
     * photo row.
     */
    public void setProduct(Product product) {
        if (product == null)
            throw new NullPointerException("Product non null");
        this.product = product;
        imageFrom = util.Ripper.StringRipper(product.getPreview().getPreview_image_rect());
        frameFrom = util.Ripper.StringRipperBg(product.getPreview().getPreview_bg_size());
    }

    public void setToolBarHelper(ToolBarHelper toolBarHelper) {
        this.toolBarHelper = toolBarHelper;
    }

    public void setFromPerview(boolean fromPerview) {
        isFromPerview = fromPerview;
    }

    /**
     * Ignored entirely, including storing the list, when no toolbar helper is set. It sums each
     * photo's count: counts 2, 1 and 3 give 6, shown as "6/10张照片" with a limit of 10 or "6张照片"
     * without one.
     */
    public void setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        if (toolBarHelper != null) {
            this.selectedPhotos = selectedPhotos;
            count = 0;
            for (int i = 0; i < selectedPhotos.size(); i++) {
                count += selectedPhotos.get(i).getCount();
            }
            if(quantity_limit > 0) {
                toolBarHelper.setText(count + "/"+quantity_limit+"张照片");
            }else {
                toolBarHelper.setText(count + "张照片");
            }
        }
    }

    /**
     * Returns the running total of copies, not the limit.
     */
    public int getLimitCount(){
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Header type gets the warning layout and photo type the frame layout; anything else gets
        // the padding layout.
        return viewType == WARN_TEXT ?
                new PreviewWarnItem(layoutInflater.inflate(R.layout.preview_warn_item, parent, false)) :
                (
                        viewType == PHOTO_ITEM ? new PreviewPhotoItem(layoutInflater.inflate(R.layout.preview_frame, parent, false)) :
                        new PreviewAddButtonItem(layoutInflater.inflate(R.layout.preview_padding_item, parent, false))
                )
                ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == WARN_TEXT) {
            final PreviewWarnItem pHolder = (PreviewWarnItem) holder;
            pHolder.warn_textView.setTypeface(TEXT_TYPE);
            pHolder.warn_textView_lomo.setTypeface(TEXT_TYPE);
            // The limit message appears only with a positive limit, and product type "11" hides it
            // even then.
            if(quantity_limit>0){
                pHolder.warn_textView_lomo.setVisibility(View.VISIBLE);
                pHolder.warn_textView_lomo.setText("每套" + product.getName() + "最多可以冲印" + quantity_limit + "张照片");
                if(product.getType().equals("11")){
                    pHolder.warn_textView_lomo.setVisibility(View.GONE);
                }
            }else {
                pHolder.warn_textView_lomo.setVisibility(View.GONE);
            }

            // Either flag below overrides the visibility chosen above, hiding both warnings.
            if(!isShowTailor){
                pHolder.warn_textView.setVisibility(View.GONE);
                pHolder.warn_textView_lomo.setVisibility(View.GONE);
            }
            if(isFromPerview){
                pHolder.warn_textView.setVisibility(View.GONE);
                pHolder.warn_textView_lomo.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == PHOTO_ITEM) {
            final PreviewPhotoItem pHolder = (PreviewPhotoItem) holder;

            // Places the photo inside the frame using the geometry parsed in setProduct.
            pHolder.photos.setFrameWidthAndHeight(frameFrom.getWidth(), frameFrom.getHeight());
            pHolder.photos.setImageXandY(imageFrom.getX(), imageFrom.getY());
            pHolder.photos.setImageWidthAndHeight(imageFrom.getWidth(), imageFrom.getHeight());

            pHolder.count_TextView.setText(dataArray.get(position).getCount()+"");

            // Square products load at 300×300. Others are rotated 90 degrees with a crossfade. The
            // cache path is preferred when set, but existence is always checked on the original
            // path, so a missing original shows white even if a cache exists.
            if (product.getLimit_height() == product.getLimit_width()) {
                if (dataArray.get(position).getCachePath() != null) {
                    if (FileUtils.fileIsExists(dataArray.get(position).getPath())) {
                        Glide.with(context).load(dataArray.get(position).getCachePath()).override(300, 300).into(pHolder.photo_image);
                    } else {
                        pHolder.photo_image.setImageResource(R.color.white);
                    }
                } else {
                    if (FileUtils.fileIsExists(dataArray.get(position).getPath())) {
                        Glide.with(context).load(dataArray.get(position).getPath()).override(300, 300).into(pHolder.photo_image);
                    } else {
                        pHolder.photo_image.setImageResource(R.color.white);
                    }
                }
            } else {
                if (dataArray.get(position).getCachePath() != null) {
                    if (FileUtils.fileIsExists(dataArray.get(position).getPath())) {
                        Glide.with(context).load(dataArray.get(position).getCachePath()).crossFade().transform(new RotateTransformation(context, 90)).into(pHolder.photo_image);
                    } else {
                        pHolder.photo_image.setImageResource(R.color.white);
                    }
                } else {
                    if (FileUtils.fileIsExists(dataArray.get(position).getPath())) {
                        Glide.with(context).load(dataArray.get(position).getPath()).crossFade().transform(new RotateTransformation(context, 90)).into(pHolder.photo_image);
                    } else {
                        pHolder.photo_image.setImageResource(R.color.white);
                    }
                }
            }

            if(isFromPerview){
                pHolder.add_button.setVisibility(View.GONE);
                pHolder.reduce_button.setVisibility(View.GONE);
                pHolder.count_TextView.setBackgroundResource(R.mipmap.perview_count_background);
            }else{
                pHolder.add_button.setVisibility(View.VISIBLE);
                pHolder.reduce_button.setVisibility(View.VISIBLE);
            }

            // Product type "11" hides the count and both buttons, overriding the isFromPerview
            // branch above.
            if(product.getType().equals("11")){//对道具特殊处理
                pHolder.add_button.setVisibility(View.GONE);
                pHolder.reduce_button.setVisibility(View.GONE);
                pHolder.count_TextView.setVisibility(View.GONE);
            }

            // Clears Glide's memory cache before launching with request code 1. The context must
            // be an Activity because of the cast.
            pHolder.photo_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isShowTailor){
                        Glide.get(context).clearMemory();
                        Intent intent = new Intent();
                        intent.setClass(context, ReplaceWallActivity.class);
                        intent.putExtra("extra_photo_product_bean",product);
                        // The cast selects the Parcelable overload of putExtra.
                        intent.putExtra("IMAGEURL_KEY",(Parcelable) dataArray.get(position));
                        intent.putExtra("from_PerviewPhotosActivity",true);
                        ((Activity)context).startActivityForResult(intent, 1);
                    }
                }
            });
            // The frame background URL is the backend download prefix joined with the product's
            // background path.
            Glide.with(context).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + product.getPreview().getPreview_bg_url()).crossFade().into(pHolder.background_Image);
            // position is captured at bind time. At count 0 nothing happens. At count 1 a
            // confirmation dialog runs, and confirming zeroes the photo and its selectedPhotos
            // entry and drops the total by 1. Higher counts decrement at once, e.g. 3 → 2 with no
            // dialog.
            pHolder.reduce_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dataArray.get(position).getCount()!=0){
                        if(dataArray.get(position).getCount()-1 == 0){
                            CusDialogView.showCenterDialog(context, "", "你确定要将该照片删除吗？", "取消", "确定",new CusDialogView.DialogLisSureCancel() {
                                @Override
                                public void initDialog(CommonDialog mCusDialogView) {
                                }

                                @Override
                                public void sureListener(View v) {
                                    LogUtil.gx("TAG","positon == "+position);
                                    dataArray.get(position).setCount(dataArray.get(position).getCount()-1);
                                    // position - 1 because selectedPhotos has no header slot.
                                    selectedPhotos.get(position-1).setCount(0);
                                    pHolder.count_TextView.setText(dataArray.get(position).getCount() + "");
                                    if(quantity_limit>0){
                                        count-=1;
                                        toolBarHelper.setText(count + "/"+quantity_limit+"张照片");
                                    }else {
                                        count-=1;
                                        toolBarHelper.setText(count + "张照片");
                                    }
                                }
                                @Override
                                public void cancelListener(View v) {
                                }
                            });
                        }else{
                            dataArray.get(position).setCount(dataArray.get(position).getCount()-1);
                            pHolder.count_TextView.setText(dataArray.get(position).getCount()+"");
                            if(quantity_limit>0){
                                count-=1;
                                toolBarHelper.setText(count + "/"+quantity_limit+"张照片");
                            }else {
                                count-=1;
                                toolBarHelper.setText(count + "张照片");
                            }
                        }

                        if(dataArray.get(position).getCount()==0){

                        }
                    }
                }
            });
            // Blocked with a toast once a positive limit is reached: with limit 10 and total 10
            // nothing is added. Without a limit there is no cap.
            pHolder.add_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(quantity_limit > 0 && count >= quantity_limit){
                        ToastUtil.show("最多可选择"+quantity_limit+"张照片");
                    }else {
                        dataArray.get(position).setCount(dataArray.get(position).getCount()+1);
                        pHolder.count_TextView.setText(dataArray.get(position).getCount() + "");
                        if (quantity_limit > 0) {
                            count += 1;
                            toolBarHelper.setText(count + "/" + quantity_limit + "张照片");
                        } else {
                            count += 1;
                            toolBarHelper.setText(count + "张照片");
                        }
                    }
                }
            });
            // Remembers the first photo row's add button as the anchor for showGuide.
            if(position == 1)
            textView = pHolder.add_button;
        } else {
            PreviewAddButtonItem item = (PreviewAddButtonItem) holder;
        }
    }
    TextView textView = null;
    /**
     * Shows the guide at most once per remembered anchor, then clears it, so repeat calls do
     * nothing until row 1 is bound again.
     */
    public void showGuide() {
        if(textView!=null) {
            GuideViewManager.showGuideView_AddCount(textView, context);
        }
        textView = null;
    }

    @Override
    public int getItemCount() {
        // A size of 2 means only the header and trailing slots exist, so nothing is shown. Size 5
        // gives 5 items: header, 3 photos and trailing.
        return dataArray.size() == 2 ? 0 : dataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With size 5, position 0 is the warning, positions 1–3 are photos and position 4 is the
        // trailing item.
        return position == 0 ? WARN_TEXT : (position == dataArray.size() - 1 ? ADD_BUTTON : PHOTO_ITEM);
    }

    /**
     * Holder for the trailing item; nothing is bound to it.
     */
    public static class PreviewAddButtonItem extends RecyclerView.ViewHolder {
        public ImageView add_image_button;

        public PreviewAddButtonItem(View itemView) {
            super(itemView);
        }
    }

    public static class PreviewWarnItem extends RecyclerView.ViewHolder {
        @Inject(id = R.id.warn_textView)
        public TextView warn_textView;

        @Inject(id = R.id.warn_textView_lomo)
        public TextView warn_textView_lomo;

        public PreviewWarnItem(View itemView) {
            super(itemView);
            ViewHelper.inject((ViewGroup) itemView, this);
        }
    }

    public class PreviewPhotoItem extends RecyclerView.ViewHolder {

        @Inject(id = R.id.rootView)
        public FrameLayout rootView;

        @Inject(id = R.id.photo_image)
        public ImageView photo_image;

        @Inject(id = R.id.background_image)
        public ImageView background_Image;

        @Inject(id = R.id.count_TextView)
        public ExteriorTextView count_TextView;

        @Inject(id = R.id.reduce_button)
        public TextView reduce_button;

        @Inject(id = R.id.add_button)
        public TextView add_button;

        @Inject(id = R.id.add_Button_Root_View)
        public LinearLayout add_Button_Root_View;

        @Inject(id = R.id.photos)
        public Custom_ImageView photos;

        public PreviewPhotoItem(View itemView) {
            super(itemView);
            ViewHelper.inject((ViewGroup) itemView, this);
        }
    }
}
