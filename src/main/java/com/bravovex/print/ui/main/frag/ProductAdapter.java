/*
 * Binds a list of ProductSimple items to full-width image rows and routes each tap to another
 * screen. On bind, each row's image is resized to the screen width and a fixed-ratio height, and
 * the title, colour strip, free badge and image are filled in from the item. A tap with type "0"
 * opens WebViewActivity for a result. Any other tap stores the row's id and item in pid and ps,
 * then calls startAc, which reads those two fields to build a detail or list intent.
 * setProductSimples must be called before the adapter is attached, because getItemCount reads the
 * list directly.
 */
package com.bravovex.print.ui.main.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.ProductSimple;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.ui.productlist.ProductListActivity;
import com.bravovex.print.util.http.HttpInterface;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * Extra key, set to true whenever a web-type row opens WebViewActivity.
     */
    public static String START_DELIVER = "START_DELIVER";
    private final String TAG = "ProductAdapter";

    private List<ProductSimple> mProductSimples;
    private Context mContext;
    private RelativeLayout.LayoutParams mParams;

    /**
     * Height-to-width ratio of row images; with MyApp.s_w of 1080 the height is (int)(1080 *
     * 0.625) = 675.
     */
    private float imagescale = 0.625f;
    /**
     * Zero means the row height has not been computed yet; it is filled once on the first bind and
     * reused after that.
     */
    private int h_image = 0;
    /**
     * Written by the click handler just before startAc, which reads pid and ps instead of taking
     * them as arguments.
     */
    private String pid;
    private ProductSimple ps;

    public ProductAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setProductSimples(List<ProductSimple> mProductSimples) {
        this.mProductSimples = mProductSimples;
    }

    @Override
    public int getItemCount() {
        return mProductSimples.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the fresh layout params are replaced in onBindViewHolder.
        View mView = MyApp.Instance().mInflater.inflate(R.layout.frag_main_product_item, null);
        ViewHolder mViewHolder = new ViewHolder(mView);
        return mViewHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The same width and height are applied to every row, so the computation runs only once.
        if (h_image == 0) {
            h_image = (int) (MyApp.s_w * imagescale);
        }
        mParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        mParams.width = MyApp.s_w;
        mParams.height = h_image;
        holder.imageView.setLayoutParams(mParams);


        // INVISIBLE keeps the badge's space in the layout, so rows line up whether or not the item
        // is free.
        if (mProductSimples.get(position).isFree()) {
            holder.itemfree.setVisibility(View.VISIBLE);
        } else {
            holder.itemfree.setVisibility(View.INVISIBLE);
        }
        // The position goes in the tag because the listener runs later and looks the item up by
        // that tag, not by the position captured at bind time.
        holder.item_back.setTag(position);
        holder.item_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pst = (int) v.getTag();
                if (mProductSimples.get(pst).getType().equals("0")) {//webview
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra(MyOrderDetailAdapter.DELIVERURL, mProductSimples.get(pst).getUrl());
                    intent.putExtra(START_DELIVER, true);
                    ((Activity) mContext).startActivityForResult(intent, WebViewActivity.RESULTCODEFREECOUPON);
                } else {
                    // A non-null product_id opens the detail screen; otherwise the category_id is
                    // passed to the second-level list screen under the same extra key.
                    if (mProductSimples.get(pst).getProduct_id() != null) {//start 详情
                        pid = mProductSimples.get(pst).getProduct_id();
                        ps = mProductSimples.get(pst);
                        startAc(START_DETAIL);
                    } else {//start  二级
                        pid = mProductSimples.get(pst).getCategory_id();
                        ps = mProductSimples.get(pst);
                        startAc(START_TWOLIST);
                    }

                }
            }
        });
        holder.itemename.setText(mProductSimples.get(position).getTitle3());
        holder.itemcname.setText(mProductSimples.get(position).getTitle1());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // item needs a valid colour string such as "#85C02F".
        holder.itemcolor.setBackgroundColor(Color.parseColor(mProductSimples.get(position).getColor()));

        String imageUrl = mProductSimples.get(position).getImage();
        // A missing image path sets the default drawable directly; otherwise Glide shows that same
        // drawable while loading and on failure.
        if (!TextUtils.isEmpty(imageUrl)) {
            String fullImageUrl = HttpInterface.BACKEND_DOWNLOAD_IMAGE + imageUrl;
            Glide.with(mContext)
                    .load(fullImageUrl)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image)
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.mipmap.default_image);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout item_back, itemcolor;
        public ImageView imageView, itemfree;
        public TextView itemename, itemcname;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            item_back = (RelativeLayout) itemLayoutView.findViewById(R.id.item_back);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.product_item_image);
            itemfree = (ImageView) itemLayoutView.findViewById(R.id.product_item_free);
            itemcolor = (RelativeLayout) itemLayoutView.findViewById(R.id.product_item_backcolor);
            itemename = (TextView) itemLayoutView.findViewById(R.id.product_item_ename);
            itemcname = (TextView) itemLayoutView.findViewById(R.id.product_item_cname);

            // Typefaces come from the MyApp instance, so they are loaded once and shared by all
            // holders.
            itemename.setTypeface(MyApp.Instance().tf_english);
            itemcname.setTypeface(MyApp.Instance().tf_lantingdahei);

        }
    }


    /**
     * Selectors for startAc: each picks the activity that receives pid and ps.
     */
    private static final int START_TWOLIST = 1;
    private static final int START_DETAIL = 2;

    public void startAc(int type) {
        Intent mIntent = null;
        switch (type) {
            case START_TWOLIST:
                mIntent = new Intent(mContext, ProductListActivity.class);
                break;
            case START_DETAIL:
                mIntent = new Intent(mContext, ProductDetailActivity.class);
                break;
            default:
                break;
        }
        // Both extras are read from the fields set by the click handler.
        mIntent.putExtra("com.hoolai.happyyin_product.id", pid);
        mIntent.putExtra("0x020030202", ps);
        mContext.startActivity(mIntent);
    }
}
