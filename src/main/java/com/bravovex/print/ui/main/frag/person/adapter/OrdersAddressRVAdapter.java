/*
 * Shows a list of Address objects as rows, each with a name, a phone number, a region line, a
 * detail line and delete and edit buttons. onCreateViewHolder inflates a row, and ViewHolderItem
 * binds and styles its views. onBindViewHolder fills the views from the address at that position.
 * It also wires both buttons, and the row's MineScrollLinearLayout, to the item listener and to
 * the scroll callback passed in. Each click reports the holder's position at click time. The
 * caller can then index its own list, which the adapter holds by reference.
 */
package com.bravovex.print.ui.main.frag.person.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.address.Address;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.MineScrollLinearLayout;

import java.util.List;

public class OrdersAddressRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is stored as given, so it must be non-null because getItemCount reads its size.
     * Changes the caller makes to it appear after a notify call.
     */
    private List<Address> sAddresss;
    private boolean istemp;
    private Context context;
    MineScrollLinearLayout mScrollLinearLayout;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * This one callback instance is handed to the scroll layout of every bound row.
     */
    MineScrollLinearLayout.OnMinellCallBack mOnMinellCallBack;
    private int selectPositioin=-1;
    private static final int TOUCH_DOWN=1;
    public static final int TOUCH_NOT_DOWN=2;
    public static  int touchstate=TOUCH_DOWN;
    public OrdersAddressRVAdapter(Context context, List<Address> sAddresss, MineScrollLinearLayout.OnMinellCallBack mOnMinellCallBack) {
        this.context = context;
        this.sAddresss = sAddresss;
        this.mOnMinellCallBack= mOnMinellCallBack;
    }

    @Override


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_address_itemv, null);
        ViewHolderItem viewHolder = new ViewHolderItem(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderItem) {
            ViewHolderItem mViewHolderItem = (ViewHolderItem) viewHolder;
            // position indexes sAddresss directly, so the list must not shrink without a notify
            // call, or get throws IndexOutOfBoundsException.
            Address mAddress = sAddresss.get(position);
            mViewHolderItem.orderUserName.setText(mAddress.getUsername());
            // Both region texts are cleared first because holders are recycled; an address with a
            // missing level would otherwise show the previous row's text.
            mViewHolderItem.orderAddress.setText("");
            mViewHolderItem.orderAddressDetail.setText("");
            // Each level is checked because province, city or district may be null; if any is
            // null, both region lines stay empty. Example: a province with a null city leaves two
            // blank lines but still shows the name and phone.
            if(null!=mAddress.getProvince()&&null!=mAddress.getProvince().getCity()&&null!=mAddress.getProvince().getCity().getDistrict()
                    ){
                // The field is optional within a district. When it is null the detail line stays
                // empty, while the region line below is still filled.
                if(mAddress.getProvince().getCity().getDistrict().getField()!=null){
                    mViewHolderItem.orderAddressDetail.setText(mAddress.getProvince().getCity().getDistrict().getField().getName());
                }

            // Joins the province, city and district names with full-width commas and adds a fixed
            // country suffix. For example, names A, B and C give "A，B，C - " followed by the
            // suffix.
            mViewHolderItem.orderAddress.setText(mAddress.getProvince().getName()+"，"+mAddress.getProvince().getCity().getName()+"，"+mAddress.getProvince().getCity().getDistrict().getName()+" - 中国");

            }
            mViewHolderItem.orderUserPhone.setText(mAddress.getPhone());
            // The button listeners are set on every bind, so a recycled holder never keeps the
            // handler from an earlier address.
            mViewHolderItem.delete_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.logSingleOut("delete_address");
                    int pos = viewHolder.getPosition();
                    if (null != mOnItemClickLitener) {
                        // The listener is checked at click time, so delete and edit clicks reach a
                        // listener set even after binding.
                        mOnItemClickLitener.delete_address(viewHolder.itemView, pos);
                    }

                }
            });
            mViewHolderItem.edit_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.logSingleOut("edit_address");
                    int pos = viewHolder.getPosition();
                    if (null != mOnItemClickLitener) {
                        mOnItemClickLitener.edit_address(viewHolder.itemView, pos);
                    }
                }
            });
            // The scroll callback is set on each bind, whether or not an item listener exists.
            mViewHolderItem.scroll_linearlayout.setmOnMinellCallBack(mOnMinellCallBack);
            // Row taps are wired only when a listener exists at bind time, unlike the buttons
            // above; rows bound earlier get a tap handler only when rebound.
            if (mOnItemClickLitener != null) {
                mViewHolderItem.scroll_linearlayout.setClick(new MineScrollLinearLayout.Click() {
                    @Override
                    public void onClick(MineScrollLinearLayout view) {
                        // The position is read at tap time so the index matches the current
                        // adapter contents.
                        int pos = viewHolder.getPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }

                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return sAddresss.size();
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        @Bind(R.id.order_user_name)
        TextView orderUserName;
        @Bind(R.id.order_address_detail)
        TextView orderAddressDetail;
        @Bind(R.id.order_user_phone)
        TextView orderUserPhone;
        @Bind(R.id.order_address_)
        TextView orderAddress;
        @Bind(R.id.scroll_linearlayout)
        MineScrollLinearLayout scroll_linearlayout;
        @Bind(R.id.delete_address)
        TextView delete_address;
        @Bind(R.id.edit_address)
        TextView edit_address;
        @Bind(R.id.scl_itemview)
        RelativeLayout scl_itemview;

        public ViewHolderItem(View itemLayoutView) {
            super(itemLayoutView);
            // This must run before the setTypeface calls below, because it fills the fields they
            // use; a missing view id throws here.
            ButterKnife.bind(this,itemLayoutView);
            // The name, address and button texts use the tf_lantingdahei typeface, while the phone
            // number uses tf_english; both come from the MyApp singleton.
            orderUserName.setTypeface(MyApp.Instance().tf_lantingdahei);
            orderAddressDetail.setTypeface(MyApp.Instance().tf_lantingdahei);
            orderAddress.setTypeface(MyApp.Instance().tf_lantingdahei);
            delete_address.setTypeface(MyApp.Instance().tf_lantingdahei);
            edit_address.setTypeface(MyApp.Instance().tf_lantingdahei);
            orderUserPhone.setTypeface(MyApp.Instance().tf_english);
            // The address_xuxian view is given a software layer, so it is drawn without hardware
            // acceleration.
            itemLayoutView.findViewById(R.id.address_xuxian).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Implementers handle all three events. Each receives the row's itemView and its adapter
     * position at click time.
     */
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void delete_address(View view, int position);

        void edit_address(View view, int position);
    }
    public void unBindView(){
        ButterKnife.unbind(this);
    }

    public int getSelectPositioin() {
        return selectPositioin;
    }

    public void setSelectPositioin(int selectPositioin) {
        this.selectPositioin = selectPositioin;
    }
}
