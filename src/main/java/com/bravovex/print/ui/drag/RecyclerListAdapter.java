/*
 * Shows a list of Photo items as image cells and lets ItemTouchHelper move or remove them. It
 * works directly on the list passed in, so those changes appear in the caller's list. A long press
 * arms a touch listener that reports the next touch-down to the drag-start listener. A tap is
 * passed to OnClickItemInter with the current position, and a rotation flag turns cell images by
 * 90 degrees. Cell size comes from static fields that must be set before the first holder is
 * created.
 */
package com.bravovex.print.ui.drag;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.ViewUtil;
import com.bravovex.print.util.log;
import com.bravovex.print.viewdraghelper.helper.ItemTouchHelperAdapter;
import com.bravovex.print.viewdraghelper.helper.ItemTouchHelperViewHolder;
import com.bravovex.print.viewdraghelper.helper.OnStartDragListener;

import java.util.List;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private List<Photo> mItems;

    private final OnStartDragListener mDragStartListener;
    private boolean isLittlePhoto = false;
    private int type_defualt = 0;
    private int type_cover_one = 1;
    private int type_cover_two = 2;
    boolean lsLongClick = false;
    /**
     * Cell width used when isLittlePhoto is true; otherwise cells are square at itemHeight.
     */
    static public int itemWidth = SizeUtil.dp2px(77);
    static public int itemHeight;
    OnClickItemInter mOnClickItemInter;
    boolean isvertical = true;
    GridLayoutManager layoutManager;
    Context context;

    public RecyclerListAdapter(Context context, List<Photo> mPhotos, boolean isLittlePhoto,
                               GridLayoutManager layoutManager,
                               OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        mItems = mPhotos;
        this.isLittlePhoto = isLittlePhoto;
        this.layoutManager = layoutManager;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the default type, so the binding branch below always runs.
        return type_defualt;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Applied on every bind so that recycled views pick up the rotation last set by
        // setWallRotate.
        if (!isvertical)
            holder.handleView.setRotation(90);
        else
            holder.handleView.setRotation(0);
        if (getItemViewType(position) == type_defualt) {
            // The cache path, when present, wins over the original path, so a replaced or cropped
            // image is shown instead of the source.
            if (mItems.get(position).getCachePath() != null)
                AppUtil.glideShowImageView(context, holder.handleView, mItems.get(position).getCachePath(),
                        0, true);
            else
                AppUtil.glideShowImageView(context, holder.handleView, mItems.get(position).getPath(),
                        0, true);
            // Clears a touch listener that an earlier long press may have left on a recycled view.
            holder.handleView.setOnTouchListener(null);
            holder.handleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener reports drag start on the next touch-down and removes itself on
                    // up or cancel. Returning false leaves the event to the view's own handling,
                    // while returning true from onLongClick consumes the long press so it is not
                    // also treated as a click.
                    holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                                mDragStartListener.onStartDrag(holder);
                            }
                            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                                holder.handleView.setOnTouchListener(null);
                            }

                            return false;
                        }
                    });
                    return true;
                }
            });
            holder.handleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position rather than the bound one, because moves
                    // shift items without rebinding. mOnClickItemInter must be set before any tap.
                    int position = holder.getPosition();
                    log.logSingleOut("====== holder.handleView.==position=====" + position);
                    mOnClickItemInter.setOnClick(mItems, position);
                }
            });
        }
    }

    @Override
    public void onItemDismiss(int position) {
        log.logSingleOut("==onItemDismiss=====" + position);
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        log.logSingleOut("==onItemMove===fromPosition==" + fromPosition + "====toPosition===" + toPosition);
        for (int i = 0; i < mItems.size(); i++) {
            log.logSingleOut("===onItemMove==" + mItems.get(i).toString());
        }
        // Moving from 1 to 3 in [A,B,C,D]: removing B gives [A,C,D], and inserting at 3 gives
        // [A,C,D,B].
        Photo mPhotos = mItems.get(fromPosition);
        mItems.remove(fromPosition);
        mItems.add(toPosition, mPhotos);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Stores the flag for later binds and rotates each currently visible cell through ViewUtil
     * right away.
     */
    public void setWallRotate(boolean isOpen) {
        isvertical = isOpen;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i < last + 1; i++) {
            View mView = layoutManager.findViewByPosition(i);
            ViewUtil.RotateViewWall(isOpen, mView);
        }
    }

    public boolean isvertical() {
        return isvertical;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {
        public final ImageView handleView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
            // Sizes are taken from the static fields when the holder is created, so later changes
            // affect only new holders.
            handleView.getLayoutParams().height = itemHeight;
            handleView.getLayoutParams().width = isLittlePhoto ? itemWidth : itemHeight;
        }

        @Override
        public void onItemSelected() {
            // A light gray background marks the item being dragged; onItemClear resets it to color
            // 0, which is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    public void setmOnClickItemInter(OnClickItemInter mOnClickItemInter) {
        this.mOnClickItemInter = mOnClickItemInter;
    }

    public interface OnClickItemInter {
        void setOnClick(List<Photo> mPhotos, int position);
    }
}
