/*
 * Shows a user's order entries in a RecyclerView and groups consecutive entries that share an
 * order id under one order header. The caller supplies the list with setOrderList and can append
 * pages with addMoreItem; the adapter holds the caller's list object and grows it in place.
 * onBindViewHolder compares each entry's order id with the previous entry's to decide whether to
 * show the header (total paid, status, top border). It resets every border margin on each bind
 * because holders are reused. Tapping an entry opens MyOrderDetailActivity with that entry's order
 * id stored under ORDER_ID.
 */
package com.bravovex.print.ui.myorder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.myorder.MyOrderListBean;
import com.bravovex.print.bean.myorder.MyOrderinfoBean;
import com.bravovex.print.bean.myorder.OrderPicture;
import com.bravovex.print.util.DensityUtil;
import com.bravovex.print.util.http.HttpInterface;

import java.util.List;

/**
 * 我的订单列表适配器
 */

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.ViewHolder> {

    private Context mContext;
    private String TAG = MyOrderListAdapter.class.getName();
    private List<MyOrderListBean> myOrderList;
    /**
     * Extra key under which the order id is passed to MyOrderDetailActivity.
     * MyOrderListDetailAdapter uses this same constant, so both screens hand the id over under one
     * key.
     */
    public static String ORDER_ID = "order_id";


    public MyOrderListAdapter(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Stores the list reference as given, and getItemCount and onBindViewHolder read from it, so
     * it has to be set before the RecyclerView asks for items. This method does not call
     * notifyDataSetChanged.
     */
    public void setOrderList(List<MyOrderListBean> myOrderList){
        this.myOrderList = myOrderList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the item root is not measured against the RecyclerView's
        // layout parameters. Every row uses this one layout.
        View view = View.inflate(mContext, R.layout.my_order_listview_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The layout params are fetched once and changed in place, and the new margins apply on
        // the next layout pass. Each cast assumes the view sits directly inside a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.top_line.getLayoutParams();
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) holder.tv_orderlist_status.getLayoutParams();
        RelativeLayout.LayoutParams relativeLayoutparas = (RelativeLayout.LayoutParams) holder.rl_order_layout.getLayoutParams();
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) holder.left_line.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) holder.right_line.getLayoutParams();
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) holder.bottom_line.getLayoutParams();

        // Baseline side-line margins: a 20dp top and a 5dp inset. Both branches below set these
        // again, so this only fixes the starting values.
        rightParams.setMargins(0, DensityUtil.dip2px(mContext,20),DensityUtil.dip2px(mContext,5),0);
        leftParams.setMargins(DensityUtil.dip2px(mContext,5),DensityUtil.dip2px(mContext,20),0,0);


        holder.tv_order_list_item_name.setText(myOrderList.get(position).getName());
        holder.tv_order_number.setText(myOrderList.get(position).getQuantity());
        // The trailing space separates the price from the unit, which is shown in the neighbouring
        // text view.
        holder.tv_order_list_item_price.setText(myOrderList.get(position).getPrice() + " ");
        holder.tv_order_list_item_price_text.setText(myOrderList.get(position).getUnit());
        // The image URL is the backend download prefix joined with the entry's image path. The
        // placeholder shows while the image loads.
        Glide.with(mContext).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE+ myOrderList.get(position).getImage()).placeholder(R.mipmap.default_image).into(holder.iv_order_list_item);

        MyOrderListBean myOrderListBeanPre = null;
        MyOrderListBean myOrderListBeanNext = null;

        // The previous entry exists only from position 1 onward and the next entry only up to
        // size-2. For a list of three, position 0 has no previous entry and position 2 has no next
        // entry.
        if(position-1>=0){
            myOrderListBeanPre = myOrderList.get(position-1);
        }

        if(position+1<=myOrderList.size()-1){
            myOrderListBeanNext = myOrderList.get(position+1);
        }

        // Items of the same order as the previous one are drawn without the order header
        if(myOrderListBeanPre!=null&&myOrderListBeanPre.getOrder_id().equals(myOrderList.get(position).getOrder_id())){
            // For order ids A, A, B, only position 1 takes this branch, and positions 0 and 2 show
            // headers. Collapsing the top margins to 0 lets the card continue straight on from the
            // entry above.
            holder.tv_pay_money.setVisibility(View.GONE);
            holder.tv_orderlist_status.setVisibility(View.GONE);
            holder.rl_head_layout.setVisibility(View.GONE);

            // Every margin is set in both branches because a reused holder may last have shown the
            // other case.
            rightParams.setMargins(0, DensityUtil.dip2px(mContext,0),DensityUtil.dip2px(mContext,5),0);
            leftParams.setMargins(DensityUtil.dip2px(mContext,5),DensityUtil.dip2px(mContext,0),0,0);
            statusParams.setMargins(0, DensityUtil.dip2px(mContext,0),0,0);
            lp.setMargins(DensityUtil.dip2px(mContext,5), DensityUtil.dip2px(mContext,0), DensityUtil.dip2px(mContext,5),0);
            bottomParams.setMargins(DensityUtil.dip2px(mContext,12),0,DensityUtil.dip2px(mContext,12),0);

            relativeLayoutparas.setMargins(0, DensityUtil.dip2px(mContext,0),0,0);
            holder.top_line.setVisibility(View.GONE);


        }else{
            // The first entry of an order shows its total after a ¥ sign and its status text. It
            // also restores the top offsets of 20dp (lines), 9dp (status) and 17dp (order layout)
            // that a continuation row would have zeroed.
            holder.tv_pay_money.setText("¥"+myOrderList.get(position).getTotal());
            holder.tv_orderlist_status.setText(myOrderList.get(position).getOrder_status_desc());
            holder.top_line.setVisibility(View.VISIBLE);
            holder.tv_pay_money.setVisibility(View.VISIBLE);
            holder.tv_orderlist_status.setVisibility(View.VISIBLE);
            holder.rl_head_layout.setVisibility(View.VISIBLE);

            bottomParams.setMargins(DensityUtil.dip2px(mContext,12),0,DensityUtil.dip2px(mContext,12),0);
            rightParams.setMargins(0, DensityUtil.dip2px(mContext,20),DensityUtil.dip2px(mContext,5),0);
            leftParams.setMargins(DensityUtil.dip2px(mContext,5),DensityUtil.dip2px(mContext,20),0,0);
            statusParams.setMargins(0, DensityUtil.dip2px(mContext,9),0,0);
            lp.setMargins(DensityUtil.dip2px(mContext,5), DensityUtil.dip2px(mContext,20), DensityUtil.dip2px(mContext,5),0);
            relativeLayoutparas.setMargins(0, DensityUtil.dip2px(mContext,17), 0, 0);

        }



        // getBottom() == 1 marks the entry that shows the detail text. Its bottom line then
        // narrows to a 5dp inset, overriding the 12dp set in either branch above, so this check
        // has to run after the header branch.
        if(myOrderList.get(position).getBottom() == 1){
            holder.tv_order_list_item_detail.setVisibility(View.VISIBLE);
            bottomParams.setMargins(DensityUtil.dip2px(mContext,5),0,DensityUtil.dip2px(mContext,5),0);
        }else{
            holder.tv_order_list_item_detail.setVisibility(View.GONE);
        }


        // The listener captures this bind's position. Because a new listener is set on each bind,
        // a reused holder opens the order it currently displays.
        holder.view_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext,MyOrderDetailActivity.class);
                mIntent.putExtra(ORDER_ID,myOrderList.get(position).getOrder_id());
                mContext.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, with no extra header or footer rows.
        return myOrderList.size();
    }

    /**
     * Appends in place, so the caller's list object grows as well. Then every row is redrawn
     * rather than only the new range.
     */
    public void addMoreItem(List<MyOrderListBean> moreOrderList){
        for (MyOrderListBean mol : moreOrderList ){
            myOrderList.add(mol);
        }
        notifyDataSetChanged();
    }



    class ViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.tv_order_list_item_name)TextView tv_order_list_item_name;
        @Bind(R.id.tv_order_list_item_num)TextView tv_order_list_item_num;
        @Bind(R.id.tv_order_list_item_price)TextView tv_order_list_item_price;
        @Bind(R.id.tv_order_list_item_detail)TextView tv_order_list_item_detail;
        @Bind(R.id.iv_order_list_item)ImageView iv_order_list_item;
        @Bind(R.id.rl_order_detail_layout)RelativeLayout rl_order_detail_layout;
        @Bind(R.id.tv_order_number)TextView tv_order_number;
        @Bind(R.id.top_line)View top_line;
        @Bind(R.id.bottom_line)View bottom_line;
        @Bind(R.id.left_line)View left_line;
        @Bind(R.id.right_line)View right_line;

        private TextView tv_order_list_item_price_text;
        private RecyclerView order_list_recyclerview;
        private TextView tv_orderlist_status;
        private RelativeLayout rl_order_layout;
        private LinearLayout ll_orderlist_layout;
        private TextView tv_order_exception;
        private View view_order;
        private TextView tv_pay_money;
        private TextView tv_pay_money_text;
        private RelativeLayout rl_head_layout;



        public ViewHolder(View itemView) {
            super(itemView);
            // This has to run before the setTypeface calls below, which use the bound fields.
            ButterKnife.bind(this,itemView);
            tv_orderlist_status = (TextView) itemView.findViewById(R.id.tv_orderlist_status);
            tv_orderlist_status.setTypeface(MyApp.Instance().tf_lantingdahei);
            rl_order_layout = (RelativeLayout) itemView.findViewById(R.id.rl_order_layout);
            ll_orderlist_layout = (LinearLayout) itemView.findViewById(R.id.ll_orderlist_layout);
            view_order = itemView.findViewById(R.id.view_order);

            tv_order_list_item_num.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_name.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_price.setTypeface(MyApp.Instance().tf_english);
            tv_order_number.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_price_text = (TextView) itemView.findViewById(R.id.tv_order_list_item_price_text);
            tv_order_list_item_price_text.setTypeface(MyApp.Instance().tf_lantingdahei);

            tv_order_exception=(TextView) itemView.findViewById(R.id.tv_order_exception);
            tv_pay_money = (TextView) itemView.findViewById(R.id.tv_pay_money);
            tv_pay_money_text = (TextView) itemView.findViewById(R.id.tv_pay_money_text);
            rl_head_layout = (RelativeLayout) itemView.findViewById(R.id.rl_head_layout);
            tv_pay_money.setTypeface(MyApp.Instance().tf_english);
            tv_pay_money_text.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_order_list_item_detail.setTypeface(MyApp.Instance().tf_lantingdahei);

        }
    }

    public void setViewText(List<OrderPicture> orderPictureList,final ViewHolder holder,MyOrderinfoBean myOrderinfoBean){
    }


}
