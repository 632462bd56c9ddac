/*
 * Lists the products of one order as rows showing name, size, price with unit, quantity and a
 * thumbnail fetched from the backend image path. Tapping a thumbnail reads the locally stored
 * print history for the order in order_id and keeps entries whose type and product id match the
 * row. It decodes their photo and product JSON into OrderToPervierData pairs and opens the preview
 * screen chosen by the row's photo type. OrderToPervierData carries each decoded photo list with
 * its product through the Intent as a Parcelable. Navigation starts only from the thumbnail's
 * ToPreviewListener.
 */
package com.bravovex.print.ui.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.history_model.HistoryData;
import com.bravovex.print.bean.myorder.ProductListBean;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.drag.LittlePhotoActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarAdapter;
import com.bravovex.print.ui.photobook.PhotoBookActivity;
import com.bravovex.print.ui.preview_photos.HistoryDBManager;
import com.bravovex.print.ui.preview_photos.PreviewPhotoOneActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotoWallActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.util.UtilGsonTransform;
import com.bravovex.print.util.http.HttpInterface;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailListAdapter extends RecyclerView.Adapter<MyOrderDetailListAdapter.ViewHolder> {

    /**
     * Read when the thumbnail is tapped, not when the row is bound, so assigning it after binding
     * still takes effect for later taps.
     */
    public String order_id;
    /**
     * Kept by reference as passed in; getItemCount treats null as an empty list.
     */
    private List<ProductListBean> list;
    private Context mContext;
    private Intent intent;

    /**
     * The Context inflates rows, drives Glide and starts the preview screens without
     * FLAG_ACTIVITY_NEW_TASK, which Android allows only from an Activity context.
     */
    public MyOrderDetailListAdapter(Context mContext, List<ProductListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(mContext, R.layout.order_detail_item, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every shown value is read from the row at this position; the thumbnail listener below is
        // also rebuilt on each bind.
        holder.tv_order_name.setText(list.get(position).getName());
        holder.tv_order_standard.setText(list.get(position).getSize());
        // Price gets the yuan sign before it and a space after it, e.g. a price of 29.9 shows as
        // "¥29.9 "; the unit goes into its own view.
        holder.tv_order_price.setText("¥" + list.get(position).getPrice() + " ");
        holder.tv_order_price_unit.setText(list.get(position).getUnit());
        // Concatenating with an empty string always hands setText text; if getQuantity returns an
        // int, passing it directly would make Android treat it as a string resource id.
        holder.tv_order_num.setText("" + list.get(position).getQuantity());
        // The stored image value is a path appended to the backend download prefix; default_image
        // shows while Glide loads.
        Glide.with(mContext).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + list.get(position).getImage()).placeholder(R.mipmap.default_image)
                .into(holder.iv_order_detail);
        //产品条目监听
        holder.rl_order_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //预览监听
        MyOrderDetailListAdapter.ToPreviewListener toPreviewListener = new ToPreviewListener();
        // Each bind creates a new listener holding this bind's position; the row is read from list
        // by that index only at tap time.
        toPreviewListener.setPosition(position);
        holder.iv_order_detail.setOnClickListener(toPreviewListener);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Inner class, so it reads the adapter's list, order_id and mContext directly.
     */
    class ToPreviewListener implements View.OnClickListener {
        private int position;

        public void setPosition(final int position) {
            this.position = position;
        }

        public ToPreviewListener() {
            intent = new Intent();
        }

        @Override
        public void onClick(View view) {
            try {
                // A null type makes the switch below throw, and the catch turns that into a tap
                // with no effect.
                String type = list.get(position).getPhotoType();
                String product_id = list.get(position).getProduct_id();
                // Every history entry stored for the order is loaded and then filtered here; if
                // several match, all go into group_array_photo_key, but the per-type extras below
                // use only the first.
                ArrayList<HistoryData> arrayList = HistoryDBManager.search(order_id);
                ArrayList<OrderToPervierData> photoArrayList = new ArrayList<>();
                for (int in = 0; in < arrayList.size(); in++) {
                    if (type.equals(arrayList.get(in).type) && product_id.equals(arrayList.get(in).product_id)) {
                        // Malformed photo or product JSON throws and is caught below, abandoning
                        // the whole tap.
                        ArrayList<Photo> selectPhotos = UtilGsonTransform.fromJson
                                (arrayList.get(in).photo_json, new TypeToken<List<Photo>>() {
                                }.getType());
                        Product product = UtilGsonTransform.fromJson(arrayList.get(in).product_json, new TypeToken<Product>() {
                        }.getType());
                        OrderToPervierData orderToPervierData = new OrderToPervierData();
                        orderToPervierData.arrayList = selectPhotos;
                        orderToPervierData.product = product;
                        photoArrayList.add(orderToPervierData);
                    }
                }
                Intent mIntent = new Intent();
                // These two extras reach every screen except the type 5 one, which gets a new
                // Intent.
                mIntent.putExtra("group_array_photo_key", photoArrayList);
                mIntent.putExtra("from_where", "from_order_perview");
                // Types 1 and 11 open the same multi-photo preview, 3 and 6 the photo wall, 9 and
                // 12 the photo book; any type not listed starts nothing. Every branch except 5
                // reads photoArrayList.get(0), so a row with no matching history throws and opens
                // nothing.
                switch (type) {
                    case "1":
                        mIntent.setClass(mContext, PreviewPhotosActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        mContext.startActivity(mIntent);
                        break;

                    case "2":
                        mIntent.setClass(mContext, PreviewPhotoOneActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        mContext.startActivity(mIntent);
                        break;

                    case "3":// 洗照片墙
                    case "6": // 洗照片墙
                        mIntent.setClass(mContext, PreviewPhotoWallActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        // The wall size sent is the photo count of the first match, e.g. 9 stored
                        // photos give IMAGE_WALL_COUNT 9; the product id goes as the checked
                        // product and IS_SHOW_ADD_SHOP is false.
                        mIntent.putExtra("IMAGE_WALL_COUNT", photoArrayList.get(0).arrayList.size());
                        mIntent.putExtra(ShoppingCarAdapter.CHECKED_PRODUCT, product_id);
                        mIntent.putExtra(ShoppingCarAdapter.IS_SHOW_ADD_SHOP, false);
                        mContext.startActivity(mIntent);
                        break;

                    case "5":// 产品
                        // A new Intent, so this screen receives only the product id and none of
                        // the history extras set above.
                        mIntent = new Intent(mContext, ProductDetailActivity.class);
                        mIntent.putExtra("com.hoolai.happyyin_product.id", product_id);
                        mContext.startActivity(mIntent);
                        break;

                    case "7":
                        mIntent.setClass(mContext, LittlePhotoActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        mIntent.putExtra("is_can_drag", false);
                        mContext.startActivity(mIntent);
                        break;

                    case "9":
                        mIntent.setClass(mContext, PhotoBookActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        // Types 9 and 12 send identical extras, including IS_FROM_CAR set to true.
                        mIntent.putExtra("IS_FROM_CAR", true);
                        mContext.startActivity(mIntent);
                        break;

                    case "11":
                        mIntent.setClass(mContext, PreviewPhotosActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        mContext.startActivity(mIntent);
                        break;

                    case "12": // 写真书
                        mIntent.setClass(mContext, PhotoBookActivity.class);
                        mIntent.putParcelableArrayListExtra("select_photos", photoArrayList.get(0).arrayList);
                        mIntent.putExtra("extra_photo_product_bean", photoArrayList.get(0).product);
                        mIntent.putExtra("IS_FROM_CAR", true);
                        mContext.startActivity(mIntent);
                        break;

                }
            } catch (Exception e) {
                // Any failure in lookup, decoding or navigation ends here without a message, so
                // the tap shows no result.
                e.toString();
            }
        }
    }

    /**
     * Looks up each row view once and applies fonts from MyApp.Instance(), which must already hold
     * them when the first row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_name, tv_order_price, tv_order_standard,
                tv_order_num, tv_order_color, tv_order_price_unit, tv_order_num_text;
        private ImageView iv_order_detail;
        private RelativeLayout rl_order_detail_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            tv_order_price = (TextView) itemView.findViewById(R.id.tv_order_price);
            tv_order_standard = (TextView) itemView.findViewById(R.id.tv_order_standard);
            iv_order_detail = (ImageView) itemView.findViewById(R.id.iv_order_detail);
            tv_order_num = (TextView) itemView.findViewById(R.id.tv_order_num);
            tv_order_color = (TextView) itemView.findViewById(R.id.tv_order_color);

            //设置字体
            tv_order_num.setTypeface(MyApp.Instance().tf_english);
            tv_order_name.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_price.setTypeface(MyApp.Instance().tf_english);
            tv_order_standard.setTypeface(MyApp.Instance().tf_english);
            tv_order_color.setTypeface(MyApp.Instance().tf_lantingdahei);

            // These three are looked up after the font block, so each one gets its font right
            // after its own lookup.
            rl_order_detail_layout = (RelativeLayout) itemView.findViewById(R.id.rl_order_detail_layout);
            tv_order_price_unit = (TextView) itemView.findViewById(R.id.tv_order_price_unit);
            tv_order_price_unit.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_num_text = (TextView) itemView.findViewById(R.id.tv_order_num_text);
            tv_order_num_text.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }

    /**
     * One decoded photo list with its product, built by ToPreviewListener and sent inside the
     * group_array_photo_key list.
     */
    public static class OrderToPervierData implements Parcelable {
        public ArrayList<Photo> arrayList = null;
        public Product product = null;

        public OrderToPervierData() {

        }

        /**
         * Reads fields in the order writeToParcel writes them, photos first and product second;
         * changing one order without the other breaks unparcelling.
         */
        protected OrderToPervierData(Parcel in) {
            // createTypedArrayList needs Photo.CREATOR; a null list written by writeTypedList
            // reads back as null.
            arrayList = in.createTypedArrayList(Photo.CREATOR);
            product = in.readParcelable(Product.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(arrayList);
            dest.writeParcelable(product, flags);
        }

        /**
         * Android uses this CREATOR to rebuild single instances and arrays when the extra is read.
         */
        public static final Creator<OrderToPervierData> CREATOR = new Creator<OrderToPervierData>() {
            @Override
            public OrderToPervierData createFromParcel(Parcel in) {
                return new OrderToPervierData(in);
            }

            @Override
            public OrderToPervierData[] newArray(int size) {
                return new OrderToPervierData[size];
            }
        };
    }

}
