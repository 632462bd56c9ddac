/*
 * Lists the products of one order in a RecyclerView, topped by a single header row with the amount
 * paid and an exception notice. Position 0 is the header and positions 1 to n map to productList
 * entries 0 to n-1. getItemViewType, getItemCount and onBindViewHolder all rely on that offset.
 * The header reads myOrderinfoBean, so setMyOrderinfoBean has to be called before the first bind.
 * Tapping the header or any product row goes through startAc, which opens MyOrderDetailActivity
 * for the order's id.
 */
package com.bravovex.print.ui.myorder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.myorder.MyOrderinfoBean;
import com.bravovex.print.bean.myorder.OrderPicture;
import com.bravovex.print.util.PriceUtil;
import com.bravovex.print.util.http.HttpInterface;

import java.util.List;

/**
 * 我的订单详情适配器
 */

public class MyOrderListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<OrderPicture> productList;
    private int VIEWTYPE_HEAD = 0;
    private int VIEWTYPE_ITEM = 1;
    private int VIEWTYPE_FOOTER  = 2;
    private MyOrderinfoBean myOrderinfoBean;
    private String TAG = "MyOrderListDetailAdapter";


    public void setMyOrderinfoBean(MyOrderinfoBean myOrderinfoBean){
        this.myOrderinfoBean = myOrderinfoBean;
    }

    /**
     * Holds the given product list by reference, and the row count follows its current size.
     */
    public MyOrderListDetailAdapter(Context mContext,List<OrderPicture> productList){
        this.mContext = mContext;
        this.productList = productList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the head and item view types get a holder, matching the two values getItemViewType
        // returns.
        RecyclerView.ViewHolder holder = null;
        if(viewType==VIEWTYPE_HEAD){
            View headView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_head,null);
             holder = new HeadViewHolder(headView);
        }else if(viewType==VIEWTYPE_ITEM){
           View itemView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item,null);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof HeadViewHolder){
            // The status id is compared as a string: "2" shows the exception notice, while "0" and
            // "1" hide it. Any other id leaves the notice as the reused view last had it.
            if ("1".equals(myOrderinfoBean.getOrder_status_id())) {
                ((HeadViewHolder)holder).tv_order_exception.setVisibility(View.GONE);
            }else if("0".equals(myOrderinfoBean.getOrder_status_id())){
                ((HeadViewHolder)holder).tv_order_exception.setVisibility(View.GONE);
            }else if("2".equals(myOrderinfoBean.getOrder_status_id())){
                ((HeadViewHolder)holder).tv_order_exception.setVisibility(View.VISIBLE);
            }
            ((HeadViewHolder)holder).tv_pay_money.setText("实付款 \uffe5"+myOrderinfoBean.getTotal());//实付款
             ((HeadViewHolder)holder).rl_head_layout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     startAc();
                 }
             });

        }else if(holder instanceof ItemViewHolder){

            // position 0 is the header, so items are offset by one
            Glide.with(mContext).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + productList.get(position-1).getImage()).placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(((ItemViewHolder)holder).iv_order_list_item);
            ((ItemViewHolder)holder).tv_order_list_item_name.setText(productList.get(position-1).getName());
            ((ItemViewHolder)holder).tv_order_number.setText(productList.get(position-1).getQuantity());

            // A unit of "/" means the price stands alone, with no trailing space and the unit text
            // back to the layout's label. Any other unit follows the price after a space.
            if(productList.get(position-1).getUnit().equals("/")){
            ((ItemViewHolder)holder).tv_order_list_item_price.setText("¥"+ PriceUtil.handlerPrice(productList.get(position-1).getPrice()));
            ((ItemViewHolder)holder).tv_order_list_item_price_text.setText(R.string.a_price);
            }else{
            ((ItemViewHolder)holder).tv_order_list_item_price.setText("¥"+PriceUtil.handlerPrice(productList.get(position-1).getPrice())+ " ");
            ((ItemViewHolder)holder).tv_order_list_item_price_text.setText(productList.get(position-1).getUnit());
            }


            ((ItemViewHolder)holder).rl_order_detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAc();
                }
            });
        }
    }

    /**
     * Uses the order-level id from myOrderinfoBean rather than any product's data, so every row
     * leads to the same order. The key is MyOrderListAdapter.ORDER_ID, which the detail screen
     * reads.
     */
    private void startAc() {
        Intent mIntent = new Intent(mContext,MyOrderDetailActivity.class);
        mIntent.putExtra(MyOrderListAdapter.ORDER_ID,myOrderinfoBean.getOrder_id());
        mContext.startActivity(mIntent);
    }

    @Override
    public int getItemViewType(int position) {
        // With three products the count is 4: position 0 is the header and positions 1 to 3 are
        // items.
        return position == 0 ? VIEWTYPE_HEAD :VIEWTYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty product list still shows the header.
        return productList.size()+1;
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.tv_order_list_item_name)TextView tv_order_list_item_name;
        @Bind(R.id.tv_order_list_item_num)TextView tv_order_list_item_num;
        @Bind(R.id.tv_order_list_item_price)TextView tv_order_list_item_price;
        @Bind(R.id.tv_order_list_item_detail)TextView tv_order_list_item_detail;
        @Bind(R.id.iv_order_list_item)ImageView iv_order_list_item;
        @Bind(R.id.rl_order_detail_layout)RelativeLayout rl_order_detail_layout;
        @Bind(R.id.tv_order_number)TextView tv_order_number;
        private TextView tv_order_list_item_price_text;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

            tv_order_list_item_num.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_name.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_price.setTypeface(MyApp.Instance().tf_english);
            tv_order_number.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_price_text = (TextView) itemView.findViewById(R.id.tv_order_list_item_price_text);
            tv_order_list_item_price_text.setTypeface(MyApp.Instance().tf_lantingdahei);

        }
    }



    /**
     * Its views are looked up with findViewById rather than ButterKnife, so no ViewBinder is
     * involved for the header.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_order_exception;
        private TextView tv_pay_money;
        private RelativeLayout rl_head_layout;

        public HeadViewHolder(View itemView) {
            super(itemView);
            rl_head_layout = (RelativeLayout) itemView.findViewById(R.id.rl_head_layout);
            tv_order_exception = (TextView) itemView.findViewById(R.id.tv_order_exception);
            tv_pay_money = (TextView) itemView.findViewById(R.id.tv_pay_money);
            tv_pay_money.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }


    /**
     * Finds the footer layout and sets the shared MyApp typeface on its detail label.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rl_layout_footer;
        public FooterViewHolder(View itemView) {
            super(itemView);
            rl_layout_footer = (RelativeLayout) itemView.findViewById(R.id.rl_layout_footer);
            TextView tv_order_list_detail = (TextView) itemView.findViewById(R.id.tv_order_list_detail);
            tv_order_list_detail.setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }
}
