/*
 * Shows one order's detail as a RecyclerView list with a header row, one row per entry of the
 * constructor's list, and a footer row. The header shows the order status and a delete button,
 * each middle row hosts a nested product list plus a shipping line, and the footer shows number,
 * payment, amounts, time and address. Row kinds come from position alone: 0 is the header, 1..size
 * map to list index position-1, and size+1 is the footer. The header and middle rows read
 * myOrderDetailBean without a null check, so setMyOrderDetailBean must run before those rows bind.
 */
package com.bravovex.print.ui.myorder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.myorder.MyOrderDetailBean;
import com.bravovex.print.bean.myorder.MyOrderDetailListbean;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderDetailAdapter extends RecyclerView.Adapter<MyOrderDetailAdapter.ViewHolder>
{
    /**
     * Per instance, so each adapter reads the list passed to its own constructor.
     */
    private List<MyOrderDetailListbean> list;
    /**
     * Order-level data shared by all three row kinds; only the footer binding checks it for null.
     */
    private MyOrderDetailBean myOrderDetailBean;
    /**
     * The three view-type codes are distinct values, matched both by getItemViewType and by the
     * ViewHolder constructor to pick layout and lookups.
     */
    private static int IS_HEADER = 1;
    private static int IS_FOOTER = 2;
    private static int IS_NORMAL = 3;
    /**
     * Intent extra key under which a middle row passes its getShipping_info value to
     * DeliverStatusActivity.
     */
    public static String DELIVERURL = "deliverUrl";
    private Context mContext;
    /**
     * Copied into every nested MyOrderDetailListAdapter at bind time, so it must be assigned
     * before rows bind; removeOrder does not read it and uses the bean's id instead.
     */
    public String order_id;

    /**
     * One holder class serves all row kinds; only the views for its own type are looked up, and
     * the rest stay null, so binding code may touch only the fields of the row type it is
     * handling.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_order_detail_status;
        private TextView tv_order_logistics;
        //头布局控件
        private TextView tv_order_delivery;
        private TextView tv_order_status;
        private ImageView iv_order_detail_delete;
        //尾部布局空间
        private TextView tv_order_number_text;
        private TextView tv_order_time_text;
        private TextView tv_order_pay_text;
        private TextView tv_order_rental_text;
        private TextView tv_order_dedcution_text;
        private TextView tv_order_freight_text;
        private TextView tv_order_totalprice_text;
        private TextView tv_order_address_text;
        private TextView tv_order_address_name;
        private TextView tv_order_address_phone;
        private TextView tv_order_address;
        private TextView tv_order_number;
        private TextView tv_order_time;
        private TextView tv_order_pay;
        private TextView tv_order_rental;
        private TextView tv_order_dedcution;
        private TextView tv_order_freight;
        private TextView tv_order_totalprice;

        //recyclerview中小的recycleview
        private RecyclerView recyclerView_order_detail;
        private RelativeLayout rl_order_logistics;
        private ImageView iv_order_right;

        /**
         * The type argument must match the layout inflated for itemView, because each branch looks
         * up ids that exist only in that layout.
         */
        public ViewHolder(View itemView, int type)
        {
            super(itemView);
            if (type == IS_FOOTER)
            {
                tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
                tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);
                tv_order_pay = (TextView) itemView.findViewById(R.id.tv_order_pay);
                tv_order_rental = (TextView) itemView.findViewById(R.id.tv_order_rental);
                tv_order_dedcution = (TextView) itemView.findViewById(R.id.tv_order_dedcution);
                tv_order_freight = (TextView) itemView.findViewById(R.id.tv_order_freight);
                tv_order_totalprice = (TextView) itemView.findViewById(R.id.tv_order_totalprice);

                tv_order_number_text = (TextView) itemView.findViewById(R.id.tv_order_number_text);
                tv_order_time_text = (TextView) itemView.findViewById(R.id.tv_order_time_text);
                tv_order_pay_text = (TextView) itemView.findViewById(R.id.tv_order_pay_text);
                tv_order_rental_text = (TextView) itemView.findViewById(R.id.tv_order_rental_text);
                tv_order_dedcution_text = (TextView) itemView.findViewById(R.id.tv_order_dedcution_text);
                tv_order_freight_text = (TextView) itemView.findViewById(R.id.tv_order_freight_text);
                tv_order_totalprice_text = (TextView) itemView.findViewById(R.id.tv_order_totalprice_text);

                tv_order_address_text = (TextView) itemView.findViewById(R.id.tv_order_address_text);
                tv_order_address_name = (TextView) itemView.findViewById(R.id.tv_order_address_name);
                tv_order_address_phone = (TextView) itemView.findViewById(R.id.tv_order_address_phone);
                tv_order_address = (TextView) itemView.findViewById(R.id.tv_order_address);

                // Typefaces come from the MyApp singleton and are applied once here rather than on
                // every bind.
                tv_order_address_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_address_name.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_address_phone.setTypeface(MyApp.Instance().tf_english);
                tv_order_address.setTypeface(MyApp.Instance().tf_lantingdahei);

                tv_order_totalprice.setTypeface(MyApp.Instance().tf_english);
                tv_order_number.setTypeface(MyApp.Instance().tf_english);
                tv_order_time.setTypeface(MyApp.Instance().tf_english);
                tv_order_pay.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_rental.setTypeface(MyApp.Instance().tf_english);
                tv_order_dedcution.setTypeface(MyApp.Instance().tf_english);
                tv_order_freight.setTypeface(MyApp.Instance().tf_english);

                tv_order_number_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_time_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_pay_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_rental_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_dedcution_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_freight_text.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_totalprice_text.setTypeface(MyApp.Instance().tf_lantingdahei);

            } else if (type == IS_HEADER)
            {
                tv_order_detail_status = (TextView) itemView.findViewById(R.id.tv_order_detail_status);
                tv_order_delivery = (TextView) itemView.findViewById(R.id.tv_order_delivery);
                tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);

                tv_order_detail_status.setTypeface(MyApp.Instance().tf_lantingdahei);
                tv_order_delivery.setTypeface(MyApp.Instance().tf_english);
                tv_order_status.setTypeface(MyApp.Instance().tf_english);
                iv_order_detail_delete = (ImageView) itemView.findViewById(R.id.iv_order_detail_delete);

            } else if (type == IS_NORMAL)
            {
                recyclerView_order_detail = (RecyclerView) itemView.findViewById(R.id.recycler_order_detail_list);
                tv_order_logistics = (TextView) itemView.findViewById(R.id.tv_order_logistics);
                rl_order_logistics = (RelativeLayout) itemView.findViewById(R.id.rl_order_logistics);
                tv_order_logistics.setTypeface(MyApp.Instance().tf_lantingdahei);
                iv_order_right = (ImageView) itemView.findViewById(R.id.iv_order_right);
            }
        }

    }

    /**
     * A null list makes getItemCount return 0, so no row is ever bound or typed.
     */
    public MyOrderDetailAdapter(List<MyOrderDetailListbean> list, Context mContext)
    {
        this.list = list;
        this.mContext = mContext;
    }

    public void setMyOrderDetailBean(MyOrderDetailBean myOrderDetailBean)
    {
        this.myOrderDetailBean = myOrderDetailBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View convertView = null;
        ViewHolder holder = null;
        if (viewType == IS_NORMAL)
        {
            // Inflated with a null parent, so the layout's root layout params are not taken from
            // the RecyclerView.
            convertView = View.inflate(mContext, R.layout.order_detail_list, null);
            holder = new ViewHolder(convertView, IS_NORMAL);
        } else if (viewType == IS_HEADER)
        {
            convertView = View.inflate(mContext, R.layout.order_detail_header, null);
            holder = new ViewHolder(convertView, IS_HEADER);
        } else if (viewType == IS_FOOTER)
        {
            convertView = View.inflate(mContext, R.layout.order_detail_footer, null);
            holder = new ViewHolder(convertView, IS_FOOTER);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Middle rows: for a list of 2, positions 1 and 2 read list indexes 0 and 1.
        if (position > 0 && position <= list.size())
        {
            // A fresh nested adapter is built on every bind, fed with that entry's product list.
            MyOrderDetailListAdapter myOrderDetailListAdapter = new MyOrderDetailListAdapter(mContext, list.get(position - 1).getProduct_list());
            //将订单Id传给小板块
            myOrderDetailListAdapter.order_id = order_id;
            holder.recyclerView_order_detail.setAdapter(myOrderDetailListAdapter);
            // An empty or null latest-shipping text falls back to a fixed waiting-for-shipment
            // label.
            if (TextUtils.isEmpty(list.get(position - 1).getShipping_latest()))
            {
                holder.tv_order_logistics.setText("物流状态 ： 等待发货");
            } else
            {
                holder.tv_order_logistics.setText("物流状态 ：" + list.get(position - 1).getShipping_latest());
            }
            // The arrow is hidden when the entry has ship info "0" or the order status id is "2";
            // the click handler below tests the same pair, so the arrow is shown exactly when a
            // tap opens the delivery screen.
            if ("0".equals(list.get(position - 1).getIsShipInfo()) || "2".equals(myOrderDetailBean.getOrder_status_id()))
            {
                holder.iv_order_right.setVisibility(View.GONE);
            } else
            {
                holder.iv_order_right.setVisibility(View.VISIBLE);
            }
            // The layout manager is set anew on each bind, alongside the new adapter.
            holder.recyclerView_order_detail.setLayoutManager(new OrderDetailLinerLayoutManager(mContext));
            // The listener captures the bound position and reads the list entry at position-1 only
            // when tapped.
            holder.rl_order_logistics.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!"2".equals(myOrderDetailBean.getOrder_status_id()) && !("0".equals(list.get(position - 1).getIsShipInfo())))
                    {
                        Intent intent = new Intent(mContext, DeliverStatusActivity.class);
                        intent.putExtra(DELIVERURL, list.get(position - 1).getShipping_info());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        // Header row: status text and the delete action, which reads order id and number from the
        // bean when confirmed.
        if (position == 0)
        {
            holder.tv_order_detail_status.setText(myOrderDetailBean.getOrder_status_desc());
            //删除点击事件
            holder.iv_order_detail_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A confirmation dialog stands between the tap and the network call; only the
                    // confirm callback deletes, and cancel does nothing.
                    CusDialogView.showCenterDialog(mContext, "", "你确定要删除该订单吗?", "取消", "确定", new CusDialogView.DialogLisSureCancel()
                    {
                        @Override
                        public void initDialog(CommonDialog mCusDialogView)
                        {

                        }

                        @Override
                        public void sureListener(View contentView)
                        {
                            removeOrder(myOrderDetailBean.getOrder_id(), myOrderDetailBean.getOrder_number());
                        }

                        @Override
                        public void cancelListener(View contentView)
                        {

                        }
                    });
                }
            });
        }
        // Footer row: position size+1, e.g. position 3 for a list of 2; with no bean set the
        // footer is left unfilled.
        if (position > list.size() && myOrderDetailBean != null)
        {
            holder.tv_order_number.setText(myOrderDetailBean.getOrder_number());
            // Pay method "0" and "1" map to two payment labels; any other value leaves the text as
            // it was.
            if ("0".equals(myOrderDetailBean.getPay_method()))
            {
                holder.tv_order_pay.setText("微信支付");
            } else if ("1".equals(myOrderDetailBean.getPay_method()))
            {
                holder.tv_order_pay.setText("支付宝");
            }
            holder.tv_order_rental.setText("¥" + myOrderDetailBean.getProduct_total());

            // An empty coupon total is shown as a zero deduction instead of a bare "-¥".
            if (TextUtils.isEmpty(myOrderDetailBean.getCoupon_total()))
            {
                holder.tv_order_dedcution.setText("-¥0");

            } else
            {
                holder.tv_order_dedcution.setText("-¥" + myOrderDetailBean.getCoupon_total());
            }
            holder.tv_order_freight.setText("+¥" + myOrderDetailBean.getShipping());
            holder.tv_order_totalprice.setText("¥" + myOrderDetailBean.getTotal());
            // Create time is parsed as epoch milliseconds and formatted in the device's default
            // time zone; a non-numeric value makes Long.parseLong throw a NumberFormatException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = sdf.format(new Date(Long.parseLong(myOrderDetailBean.getCreate_time())));
            // Concatenating with "" turns a null value into the text "null" rather than throwing.
            holder.tv_order_time.setText("" + date);
            holder.tv_order_address.setText("" + myOrderDetailBean.getAddress());
            holder.tv_order_address_name.setText("" + myOrderDetailBean.getShipping_firstname());
            holder.tv_order_address_phone.setText("" + myOrderDetailBean.getTelephone());

        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // For a list of 3: position 0 is the header, 1 to 3 are middle rows, and 4 is the footer.
        return position == 0 ? IS_HEADER : (position == list.size() + 1 ? IS_FOOTER : IS_NORMAL);
    }

    @Override
    public int getItemCount()
    {
        // Two extra rows for header and footer, so an empty list still shows both.
        return list == null ? 0 : list.size() + 2;
    }


    /***
     * 删除订单
     *
     * @param order_id
     */
    public void removeOrder(String order_id, String order_number)
    {
        // The request carries the order id, the number, and the logged-in user id from MyApp.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("order_id", order_id);
        mParams.put("login_uid", MyApp.USERID);
        mParams.put("order_number", order_number);
        // Asynchronous POST to the delete-order endpoint; results arrive through the callback
        // below.
        OkHttpClientManager.postAsyn(HttpInterface.getDeleteOrder(), mParams, new OkHttpClientManager.ResultCallback<BaseResult>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                // Any transport or parsing error only shows a failure toast; the screen stays as
                // it is.
                ToastUtil.show("删除失败");
            }

            @Override
            public void onResponse(BaseResult response)
            {
                // Success needs both code 200 and message "success"; any other response is ignored
                // silently, with no toast. On success a new order-list screen is started, and the
                // current one is not closed here.
                if (response.getC() == 200 && response.getM().equals("success"))
                {
                    ToastUtil.show("删除成功");
                    mContext.startActivity(new Intent(mContext, MyOrderListActivity.class));
                }
            }
        }, null);
    }
}
