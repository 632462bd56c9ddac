/*
 * Supplies a RecyclerView with one orders row for each string in the list. Only the list's size
 * matters, and binding puts no content into a row. Binding only attaches the optional click
 * listener, which passes back the row view and its current position. The listener must be set
 * before rows are bound, or those rows stay unclickable until rebound.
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

public class OrdersRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<String> members = new ArrayList<String>();
    private boolean istemp;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    public OrdersRVAdapter(Context context , List<String> member , boolean istemp)
    {
        this.context = context;
        // A null list leaves the empty default list in place, so the adapter shows zero rows
        // rather than throwing in getItemCount.
        if(member != null)
        {
            this.members = member;
        }
        this.istemp = istemp;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each row inflates the orders item layout through the MyApp singleton's inflater, with no
        // parent passed as root.
        View itemLayoutView = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_itemv, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        if(mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is fetched at click time, so it reflects any insertions or
                    // removals since the bind.
                    int pos = viewHolder.getPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView , pos);
                }
            });
        }
    }
    @Override
    public int getItemCount()
    {
        // The row count follows the list's current size, so the caller's later edits show after a
        // notify call.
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
