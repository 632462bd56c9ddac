/*
 * Binds product beans to rows showing a name, an image and a free badge, and opens the product
 * detail screen when a row is tapped. The caller must call setList before the adapter is attached,
 * because getItemCount and binding read the list directly. A later setList replaces the list by
 * reference, and the caller then calls notifyDataSetChanged.
 */
package com.bravovex.print.ui.productlist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.ProductTwoBean;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.util.http.HttpInterface;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    private Context mContext;
    private List<ProductTwoBean> mList;

    public ProductListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setList(List<ProductTwoBean> list) {
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_item, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // INVISIBLE rather than GONE keeps the badge's space, so free and paid rows lay out alike.
        if (mList.get(position).isFree()) {
            holder.mitemfree.setVisibility(View.VISIBLE);
        } else {
            holder.mitemfree.setVisibility(View.INVISIBLE);
        }

        // The position is stored as a tag and read back at click time, so a recycled row opens the
        // product it was last bound to.
        holder.mLayout.setTag(position);
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag_pst = (Integer) v.getTag();

                Intent mIntent = new Intent(mContext,ProductDetailActivity.class);
                // Uses the same extra key that ProductListActivity reads its category id from.
                mIntent.putExtra("com.hoolai.happyyin_product.id",mList.get(tag_pst).getProduct_id());

                mContext.startActivity(mIntent);
            }
        });
        holder.mTextView.setText(mList.get(position).getName());
        // The URL joins the backend image prefix with the bean's image path; the placeholder shows
        // until the image loads.
        Glide.with(MyApp.mContext)
                .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + mList.get(position).getImage())
                .placeholder(R.mipmap.default_image)
                .into(holder.mImageView);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
        public ImageView mitemfree;
        public RelativeLayout mLayout;

        /**
         * Views are looked up once per inflated row and the typeface is set here, so binding only
         * changes content.
         */
        public ViewHolder(View item) {
            super(item);
            mTextView = (TextView) item.findViewById(R.id.product_2item_textview);
            mImageView = (ImageView) item.findViewById(R.id.product_2item_imageview);
            mitemfree = (ImageView) item.findViewById(R.id.product_item_free);
            mLayout = (RelativeLayout) item.findViewById(R.id.product_2item);

            mTextView.setTypeface(MyApp.Instance().tf_lantingdahei);
        }

    }

}
