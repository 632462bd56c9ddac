/*
 * Supplies a RecyclerView with one order-detail row for each string in the list. The list's size
 * alone sets the row count, and binding puts no content into a row. Binding only attaches the
 * optional click listener, which reports the row's adapter position. A listener set after rows are
 * bound reaches them only once they are bound again.
 */
package com.bravovex.print.ui.main.frag.person.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;

import java.util.ArrayList;
import java.util.List;

public class OrderPhotosRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<String> members = new ArrayList<String>();
    private boolean istemp;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    public OrderPhotosRVAdapter(Context context , List<String> member , boolean istemp)
    {
        this.context = context;
        // A null list keeps the empty default list, so getItemCount returns 0 instead of throwing.
        if(member != null)
        {
            this.members = member;
        }
        this.istemp = istemp;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row inflates the same layout through the MyApp singleton's inflater, with no
        // parent passed as root.
        View itemLayoutView = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_detail_itemv, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        // The listener is checked at bind time, so rows bound before setOnItemClickLitener was
        // called stay unclickable until rebound.
        if(mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Position is read when the click happens, not captured from the bind
                    // argument, so it stays correct after items are inserted or removed above this
                    // row.
                    int pos = viewHolder.getPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView , pos);
                }
            });
        }
    }
    @Override
    public int getItemCount()
    {
        return members.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public static interface OnItemClickLitener
    {
        void onItemClick(View view , int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView imageView;
        public ViewHolder(View itemLayoutView)
        {
            super(itemLayoutView);

        }
    }
}
