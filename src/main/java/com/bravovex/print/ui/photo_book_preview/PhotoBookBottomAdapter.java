/*
 * Feeds a horizontal style picker: row 0 is a fixed header, and each later row shows one
 * ProductChild as a round colored swatch with its name and a tinted check mark. Adapter position p
 * maps to childList index p-1, so 3 children give 4 rows and row 2 shows child 1. bottompos holds
 * the selected child index, and binding shows the check only on that row. A click on another
 * swatch moves the selection, hides the checks of the attached rows through the RecyclerView
 * passed in, and reports the child index to the listener, which must be set before such a click.
 */
package com.bravovex.print.ui.photo_book_preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.ProductChild;
import com.bravovex.print.util.SizeUtil;

import java.util.List;

public class PhotoBookBottomAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns HEADITEM for position 0 and NORMALHEAD for every other position, and
     * onCreateViewHolder picks the layout by these two values.
     */
    private int HEADITEM = 0;
    private int NORMALHEAD = 1;
    /**
     * Stored by reference, not copied; the activity passes the product's child list, so an index
     * reported from here matches the index it reads from that list.
     */
    private List<ProductChild> childList;//底部数据，本意应该为相册产品的数据
    private Context context;
    /**
     * Starts at 0, so the first child shows as selected until a click, matching the first child
     * the activity loads in initView.
     */
    private int bottompos = 0;//记录底部选中的view的位置
    /**
     * Used only to reach the rows that are currently attached when the selection moves.
     */
    private RecyclerView bootm_recycler;

    public PhotoBookBottomAdapter(List<ProductChild> childList, Context context, RecyclerView bootm_recycler) {
        this.childList = childList;
        this.context = context;
        this.bootm_recycler = bootm_recycler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headView;
        RecyclerView.ViewHolder holder = null;
        // Only the two values from getItemViewType arrive here.
        if (viewType == HEADITEM) {
            headView = View.inflate(context, R.layout.photo_book_bottom_head, null);
            HeadViewHolder headViewHolder = new HeadViewHolder(headView);
            holder = headViewHolder;
        } else if (viewType == NORMALHEAD) {
            headView = View.inflate(context, R.layout.photo_book_bottom_item, null);
            ItemViewHolder itemViewHolder = new ItemViewHolder(headView);
            holder = itemViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header has no per-position data, so its holder needs no binding.
        if (holder instanceof HeadViewHolder) {
        } else if (holder instanceof ItemViewHolder) {
            // Row 0 is the header, so row 1 shows child 0.
            final int pos = position - 1;
            int borderWidth = SizeUtil.dp2px(1);
            int round = SizeUtil.dp2px(50);//度数越大园的越大

            //这里都是代码拼关于image1的背景图，因为又要有圆角，又要有边框，又要有颜色
            int strokeColor = Color.parseColor("#9f9f9f");//边框颜色
            // Both colors come from the child's strings, and Color.parseColor throws on a string
            // it cannot parse, so every child needs valid color values.
            int selectColor = Color.parseColor(childList.get(pos).getSelect_color());
            int fillColor = Color.parseColor(childList.get(pos).getRender_color());

            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(fillColor);
            gd.setCornerRadius(round);
            gd.setStroke(borderWidth, strokeColor);
            ((ItemViewHolder) holder).image1.setBackground(gd);
            ((ItemViewHolder) holder).tv_bottom_name.setText(childList.get(pos).getName());

            /**
             * 这里都是代码逻辑 ，image2的勾勾 要根据当前的颜色变化
             */
            Bitmap goubitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.check_yulan_color_gou);
            // Recolors the check icon: every pixel whose ARGB value is not 0, that is every pixel
            // that is not fully transparent, becomes selectColor. The shape is kept, the icon
            // takes the child's selection color, and half-transparent edge pixels take
            // selectColor's own alpha.
            int[] pixels = new int[goubitmap.getWidth() * goubitmap.getHeight()];
            goubitmap.getPixels(pixels, 0, goubitmap.getWidth(), 0, 0, goubitmap.getWidth(), goubitmap.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                if (pixels[i] != 0) {
                    pixels[i] = selectColor;
                }
            }
            // Builds a separate bitmap from the recolored pixels, leaving the decoded resource
            // bitmap as it was.
            Bitmap checkbitmap = Bitmap.createBitmap(pixels, goubitmap.getWidth(), goubitmap.getHeight(), Bitmap.Config.ARGB_8888);

            ((ItemViewHolder) holder).image2.setImageBitmap(checkbitmap);
            // Visibility is decided from bottompos on every bind, so a recycled row does not keep
            // the check of the row it showed before.
            if (pos == bottompos) {
                ((ItemViewHolder) holder).image2.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).image2.setVisibility(View.INVISIBLE);
            }
            ((ItemViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is fixed when this row is bound, and a rebind replaces the listener.
                    // Clicking the swatch that is already selected does nothing and does not call
                    // the listener.
                    if (pos != bottompos) {
                        bottompos = pos;
                        // Walks every attached child and skips the header by its holder type.
                        // Only attached views are reset here. Rebound views get their state from
                        // bottompos in onBindViewHolder.
                        for (int i = 0; i < bootm_recycler.getChildCount(); i++) {
                            View item = bootm_recycler.getChildAt(i);
                            RecyclerView.ViewHolder childHolder = bootm_recycler.getChildViewHolder(item);
                            if (childHolder instanceof ItemViewHolder) {
                                ((ItemViewHolder) childHolder).image2.setVisibility(View.INVISIBLE);
                            }
                        }
                        ((ItemViewHolder) holder).image2.setVisibility(View.VISIBLE);
                        // Passes the child index, not the adapter position; the activity indexes
                        // product.getChild() with it.
                        onItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty childList still yields the header row.
        return (childList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADITEM;
        }
        return NORMALHEAD;
    }

    /**
     * Header row; it only sets the app typeface on its label.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_coverpage;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_coverpage = ((TextView) itemView.findViewById(R.id.tv_coverpage));
            tv_coverpage.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }

    /**
     * Holds the swatch (image1), the check mark (image2) and the name. The name's typeface and
     * text color are set once here, not on each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private ImageView image2;
        private TextView tv_bottom_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            tv_bottom_name = ((TextView) itemView.findViewById(R.id.tv_bottom_name));
            tv_bottom_name.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_bottom_name.setTextColor(Color.parseColor("#888888"));
        }
    }

    /**
     * position is the childList index of the newly chosen child.
     */
    interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
