/*
 * Supplies a RecyclerView with one row for each string in the list, and each row is an inflated
 * activity_main layout. Binding fills no content and only attaches the optional click listener.
 * That listener reports the row and its position at click time. Unlike the sibling adapters, this
 * one stores the list exactly as passed.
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

public class SimpleRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<String> members = new ArrayList<String>();
    private boolean istemp;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    public SimpleRVAdapter(Context context , List<String> member , boolean istemp)
    {
        this.context = context;
        // There is no null guard here, so the list must be non-null; getItemCount calls size on it
        // for every layout pass.
        this.members = member;
        this.istemp = istemp;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each row inflates the whole activity_main layout through the MyApp singleton's inflater,
        // with no parent passed as root.
        View itemLayoutView = MyApp.Instance().mInflater.inflate(R.layout.activity_main, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        // Only rows bound after setOnItemClickLitener get a click handler.
        if(mOnItemClickLitener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is taken when the click happens, so it stays valid after the
                    // list shifts.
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
