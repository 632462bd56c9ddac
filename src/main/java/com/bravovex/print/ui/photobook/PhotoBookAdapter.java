/*
 * Shows a photo book as a RecyclerView list in which every third row, starting at row 0, is a page
 * label and each row in between shows one band of the book template. Nothing appears until
 * setBookEntity is called, since getItemCount returns 0 until then. That call copies the photo
 * list's paths and ids into the template's image slots in order, then refreshes the list. Each
 * band row gives its PhotoBookCustomImageView an adapter that reads the band's slots, text and
 * mask from the shared bookEntity. Clicking a band row opens PhotoBookEditActivity for that band
 * unless isFromCar is set.
 */
package com.bravovex.print.ui.photobook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import book_text.BookText;

import com.bumptech.glide.Glide;
import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.photobook.PhotoBookModel;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.new_photobooks.PhotoBookEditActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;

import java.util.ArrayList;
import java.util.List;

import preview_view.PhotoBookCustomImageView;

public class PhotoBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list object passed to the constructor is kept as is: setBookEntity reads it, and a click
     * sends it whole to the edit screen.
     */
    private ArrayList<Photo> mPhotos;
    private Product product;

    public void setFromCar(boolean fromCar) {
        isFromCar = fromCar;
    }

    /**
     * Read only while binding and on click, so setFromCar changes rows only once they are bound
     * again; when true, the header row collapses and band clicks do nothing.
     */
    private boolean isFromCar;

    public PhotoBookAdapter(Context context, ArrayList<Photo> url, Product product) {
        this.mContext = context;
        this.mPhotos = url;
        this.product = product;
    }

    /**
     * Every row reads this one template, and setBookEntity fills its image slots in place; while
     * it is null the list stays empty.
     */
    private PhotoBookModel.BookEntity.Entity bookEntity;

    public void setBookEntity(PhotoBookModel.BookEntity.Entity entity) {
        // A null entity is ignored, so any earlier template and rows stay as they were.
        if (entity == null) return;
        this.bookEntity = entity;
        // position walks mPhotos across every image slot of every band in order. Slots beyond the
        // last photo stay empty.
        int position = 0;
        for (int i = 0; i < bookEntity.getBand().size(); i++) {
            List<PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity> images = bookEntity.getBand().get(i).getImages();
            for (PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity image : images) {
                // The break only leaves the inner loop, so each later band breaks on its first
                // slot and mPhotos is never read past its end.
                if (position >= mPhotos.size()) break;
                image.setPhotoUrl(mPhotos.get(position).getPath());

                image.setOnly_id(mPhotos.get(position).getOnly_id());
                image.setCachPath(mPhotos.get(position).getCachePath());
                position++;
            }
        }


        // Needed because the row count jumps from 0 and every band row reads the slots just
        // written.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (bookEntity == null) {
            return 0;
        }
        // One label row per whole pair of bands, plus the header. With 4 bands that is 4 + 2 + 1 =
        // 7 rows, with labels at 0, 3 and 6. With 5 bands it is 5 + 2 + 1 = 8 rows, ending on the
        // fifth band at row 7 with no label after it.
        return bookEntity.getBand().size() + bookEntity.getBand().size() / 2 + 1;
    }

    /**
     * View type ids: getItemViewType returns ITEM_PIC_NUM for rows at multiples of 3, and
     * onCreateViewHolder builds a ViewNumHolder for any type other than ITEM_PIC_ITEM.
     */
    private static int ITEM_PIC_NUM = 1;
    private static int ITEM_PIC_ITEM = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        if (i == ITEM_PIC_ITEM) {
            View photoView = View.inflate(mContext, R.layout.photobook_item_pic, null);
            viewHolder = new ViewItemHolder(photoView);
        } else {
            View photoNumView = View.inflate(mContext, R.layout.photobook_item_num, null);
            viewHolder = new ViewNumHolder(photoNumView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return position % 3 == 0 ? ITEM_PIC_NUM : ITEM_PIC_ITEM;
    }


    public static class ViewItemHolder extends RecyclerView.ViewHolder {

        @Inject(id = R.id.container)
        public PhotoBookCustomImageView container;
        @Inject(id = R.id.frame)
        public ImageView frame;

        public ViewItemHolder(View itemLayoutView) {
            super(itemLayoutView);
            ViewHelper.inject((ViewGroup) itemLayoutView, this);
        }
    }

    /**
     * Label row: the left and right texts name the two pages of a pair on either side of the
     * centre text, all three set in the app's shared typeface.
     */
    public static class ViewNumHolder extends RecyclerView.ViewHolder {
        private TextView photobook_textleft;
        private TextView photobook_text;
        private TextView photobook_textright;
        private LinearLayout ll_photobook_layout;

        public ViewNumHolder(View itemView) {
            super(itemView);
            photobook_textleft = (TextView) itemView.findViewById(R.id.photobook_textleft);
            photobook_text = (TextView) itemView.findViewById(R.id.photobook_text);
            photobook_textright = (TextView) itemView.findViewById(R.id.photobook_textright);
            ll_photobook_layout = (LinearLayout) itemView.findViewById(R.id.ll_photobook_layout);
            photobook_textleft.setTypeface(MyApp.Instance().tf_lantingdahei);
            photobook_text.setTypeface(MyApp.Instance().tf_lantingdahei);
            photobook_textright.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        // num is the label's index among label rows, 0 being the header.
        if (position % 3 == 0) {
            int num = position / 3;
            if (num == 0) {
                // Height and padding are set on every bind because one holder can be reused for
                // both the header and ordinary label rows.
                if (isFromCar) {
                    ((ViewNumHolder) viewholder).photobook_text.setHeight(SizeUtil.dp2px(0));
                    ((ViewNumHolder) viewholder).photobook_text.setPadding(0, SizeUtil.dp2px(0), 0, 0);
                } else {
                    ((ViewNumHolder) viewholder).photobook_text.setHeight(SizeUtil.dp2px(87));
                    ((ViewNumHolder) viewholder).photobook_text.setPadding(0, SizeUtil.dp2px(25), 0, 0);
                }
            } else {
                ((ViewNumHolder) viewholder).photobook_text.setHeight(SizeUtil.dp2px(40));
                ((ViewNumHolder) viewholder).photobook_text.setPadding(0, SizeUtil.dp2px(12), 0, 0);
            }
            ((ViewNumHolder) viewholder).ll_photobook_layout.setVisibility(View.VISIBLE);
            // Visibility was set to VISIBLE just above, which undoes a GONE left on a reused
            // header holder before this choice is made.
            if (num == 0) {
                // The layout is hidden only here, for the header row in cart mode.
                if (isFromCar) {
                    ((ViewNumHolder) viewholder).ll_photobook_layout.setVisibility(View.GONE);
                } else {
                    ((ViewNumHolder) viewholder).photobook_textleft.setText("");
                    ((ViewNumHolder) viewholder).photobook_textright.setText("");
                    ((ViewNumHolder) viewholder).photobook_text.setText("点击单页可进行编辑");
                }
            } else {
                // num becomes twice the label index, and each label names the pair of bands just
                // above it. Row 3 gives num 2 and the front and back cover labels; row 6 gives 4,
                // the inside front cover label and P1; row 9 gives 6 and P2 / P3; row 12 gives 8
                // and P4 / P5.
                num = num * 2;
                ((ViewNumHolder) viewholder).photobook_text.setText("/");
                if (num - 1 == 1) {
                    ((ViewNumHolder) viewholder).photobook_textleft.setText("封面");
                    ((ViewNumHolder) viewholder).photobook_textright.setText("封底");
                } else if ((num - 3) == 1) {
                    ((ViewNumHolder) viewholder).photobook_textleft.setText("封二");
                    ((ViewNumHolder) viewholder).photobook_textright.setText("P" + (num - 3));
                } else {
                    ((ViewNumHolder) viewholder).photobook_textleft.setText("P" + (num - 4));
                    ((ViewNumHolder) viewholder).photobook_textright.setText("P" + (num - 3));
                }
            }
        } else {
            // Subtracts the header and one label per full group of three, so rows 1, 2, 4, 5 and 7
            // map to bands 0, 1, 2, 3 and 4.
            final int bandIndex = position - 1 - position / 3;
            ((ViewItemHolder) viewholder).container.setPhotoBookCustomImageViewAdapter(new PhotoBookCustomImageView.PhotoBookCustomImageViewAdapter() {
                @Override
                public PhotoBookCustomImageView.FloatFrameParameter getFloatFrameParameter() {

                    // Each band is drawn on the book's own width and height from the template.
                    PhotoBookCustomImageView.FloatFrameParameter floatFrameParameter = new PhotoBookCustomImageView.FloatFrameParameter(bookEntity.getWidth(), bookEntity.getHeight());
                    return floatFrameParameter;
                }

                @Override
                public PhotoBookCustomImageView.PhotoInfoData getPhotoInfoData() {
                    PhotoBookCustomImageView.PhotoInfoData photoInfoData = new PhotoBookCustomImageView.PhotoInfoData();
                    ArrayList<PhotoBookCustomImageView.PhotoPositionInfo> photoPositionInfo = new ArrayList<PhotoBookCustomImageView.PhotoPositionInfo>();
                    // Each slot becomes a PhotoPositionInfo tagged with the band id. A band whose
                    // image list is null gives null data, not an empty list.
                    List<PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity> parames = bookEntity.getBand().get(bandIndex).getImages();
                    if (parames != null) {
                        for (PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity param : parames) {
                            PhotoBookCustomImageView.PhotoPositionInfo photoPosition = new PhotoBookCustomImageView.PhotoPositionInfo();
                            photoPosition.id = bookEntity.getBand().get(bandIndex).getId();
                            photoPosition.only_id = param.getOnly_id();
                            photoPosition.photoUrl = param.getPhotoUrl();
                            photoPosition.cachPath = param.getCachPath();
                            photoPosition.x = param.getX();
                            photoPosition.y = param.getY();
                            photoPosition.width = param.getWidth();
                            photoPosition.height = param.getHeight();
                            photoPositionInfo.add(photoPosition);
                        }
                        photoInfoData.photoPositionInfo = photoPositionInfo;
                        photoInfoData.textEntity = bookEntity.getBand().get(bandIndex).getText();
                    } else {
                        photoInfoData = null;
                    }

                    return photoInfoData;
                }

                @Override
                public View getView(View convertView, int position, List<PhotoBookCustomImageView.PhotoPositionInfo> datas) {
                    View view = convertView;
                    if (null == convertView) {
                        view = View.inflate(mContext, R.layout.photobook_item_content, null);
                    }
                    ImageView imageView = (ImageView) view.findViewById(R.id.photo);
                    ImageView layer = (ImageView) view.findViewById(R.id.layer);
                    // The canvas may pass back a reused convertView, so the overlay is hidden and
                    // the image disabled on every call.
                    layer.setVisibility(View.GONE);
                    imageView.setEnabled(false);
                    // A cached path is loaded as is; without one, the photo url is loaded with a
                    // 500 by 500 size override.
                    if (TextUtils.isEmpty(datas.get(position).cachPath)) {
                        Glide.with(mContext).load(datas.get(position).photoUrl).override(500, 500).into(imageView);
                    } else {
                        Glide.with(mContext).load(datas.get(position).cachPath).into(imageView);
                    }

                    return view;
                }

                @Override
                public void resultView(List<View> result) {
                }

                @Override
                public void resultTextView(View textview) {
                }

                @Override
                public View getTxt(View convertView, BookText textEntity) {
                    View view = convertView;
                    if (null == convertView) {
                        view = View.inflate(mContext, R.layout.photobook_item_text, null);
                    }
                    TextView textText = (TextView) view.findViewById(R.id.book_text);

                    ImageView layer = (ImageView) view.findViewById(R.id.layer);
                    // Band text with characters is drawn as styled text; otherwise the placeholder
                    // image from textEntity is loaded into the layer view.
                    if (bookEntity.getBand().get(bandIndex).getText() != null) {
                        if (bookEntity.getBand().get(bandIndex).getText().getCharacter() != null) {
                            textText.setText(bookEntity.getBand().get(bandIndex).getText().getCharacter());
                            // Color.parseColor throws IllegalArgumentException if the template's
                            // colour string cannot be parsed.
                            textText.setTextColor(Color.parseColor(bookEntity.getBand().get(bandIndex).getText().getColor()));
                            double textsize = bookEntity.getBand().get(bandIndex).getText().getFont_size();
                            // The template's font size is multiplied by the canvas zoom scale and
                            // applied in pixels, so the text scales with the drawn page.
                            textText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((ViewItemHolder) viewholder).container.getZoomScale() * textsize));
                            layer.setVisibility(View.GONE);
                        } else {
                            textText.setVisibility(View.GONE);
                            layer.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(textEntity.getPlaceholder().getUrl()).into(layer);
                        }
                    } else {
                        Glide.with(mContext).load(textEntity.getPlaceholder().getUrl()).into(layer);
                    }
                    return view;
                }
            });
            ((ViewItemHolder) viewholder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Editing is allowed only when isFromCar is false and the band has at least
                    // one image slot.
                    if (!isFromCar && bookEntity.getBand().get(bandIndex).getImages() != null && bookEntity.getBand().get(bandIndex).getImages().size() != 0) {
                        // mContext must be a PhotoBookActivity, because the cast used to start the
                        // edit screen throws ClassCastException otherwise.
                        Intent intent = new Intent();
                        intent.setClass(mContext, PhotoBookEditActivity.class);
                        // The edit screen gets the whole template, the band index, the full photo
                        // list and the product under these keys; its result returns to the hosting
                        // activity under REQUEST_CODE.
                        intent.putExtra("book_entity_key", bookEntity);
                        intent.putExtra("position_key", bandIndex);
                        intent.putParcelableArrayListExtra("phont_key", mPhotos);
                        intent.putExtra("product_key", product);
                        int num = position / 3;
                        LogUtil.gx("TAG", "num == " + num * 2 + "position == " + position);
                        ((PhotoBookActivity) mContext).startActivityForResult(intent, PhotoBookActivity.REQUEST_CODE);
                    }
                }
            });
            // The band's mask is loaded into the frame on every bind, replacing whatever a reused
            // holder showed before.
            Glide.with(mContext).load(bookEntity.getBand().get(bandIndex).getMask()).override(500, 500).into(((ViewItemHolder) viewholder).frame);
        }
    }
}
