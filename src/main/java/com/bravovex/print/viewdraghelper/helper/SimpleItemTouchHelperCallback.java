/*
 * ItemTouchHelper callback that reorders RecyclerView items by long-press drag and, outside grid
 * layouts, removes them by swipe. Moves and swipes go to the ItemTouchHelperAdapter, and holders
 * implementing ItemTouchHelperViewHolder are told when a gesture starts and ends. A swiped item
 * fades with distance. If a ScrollView was passed in, it is nudged 5 px while the touched item is
 * within 18 positions of the visible edges. Selection and clearView also toggle ViewUtil.ScaleView
 * and notify an optional ClearViewListener.
 */
package com.bravovex.print.viewdraghelper.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ScrollView;

import com.bravovex.print.util.ViewUtil;
import com.bravovex.print.util.log;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	/**
	 * Fully opaque; clearView restores this after onChildDraw has faded a swiped item.
	 */
	public static final float ALPHA_FULL = 1.0f;

	private final ItemTouchHelperAdapter mAdapter;
	/**
	 * Null when built with the two-argument constructor, which turns off the scroll nudging in
	 * onChildDraw.
	 */
	ScrollView mScrollView;
	/**
	 * Read by onMove's log and by onChildDraw for visible positions; getMovementFlags uses the
	 * RecyclerView's own manager instead.
	 */
	GridLayoutManager layoutManager;
	private ClearViewListener mClearViewListener;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter,
			GridLayoutManager layoutManager) {
		mAdapter = adapter;
		this.layoutManager = layoutManager;

	}

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter,
			ScrollView ScrollView, GridLayoutManager layoutManager) {
		mAdapter = adapter;
		mScrollView = ScrollView;
		this.layoutManager = layoutManager;

	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	/**
	 * Swipe is enabled here, but getMovementFlags gives grid layouts no swipe directions.
	 */
	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	/**
	 * A grid layout can drag in all four directions with no swipe; any other manager can drag up
	 * or down and swipe toward start or end.
	 */
	@Override
	public int getMovementFlags(RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder) {
		// 设置拖拽方向为上下左右
		log.logSingleOut("==getMovementFlags===" + "getMovementFlags==");
		RecyclerView.LayoutManager layoutManager = recyclerView
				.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
					| ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			final int swipeFlags = 0; // 不可侧滑
			return makeMovementFlags(dragFlags, swipeFlags);
		} else {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // 上下拖拽
			final int swipeFlags = ItemTouchHelper.START
					| ItemTouchHelper.END; // 侧滑
			return makeMovementFlags(dragFlags, swipeFlags);
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView,
			RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Items of different view types never swap; returning false leaves the dragged item where
		// it is.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}

		log.logSingleOut("==onMove===" + source.getAdapterPosition()
				+ "==findLastVisibleItemPosition===" + layoutManager.findLastVisibleItemPosition());
		// 回调adapter中的onItemMove方法
		mAdapter.onItemMove(source.getAdapterPosition(),
				target.getAdapterPosition());
		// Returns true whatever the adapter's onItemMove returned.
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		log.logSingleOut("==onSwiped===" + "onSwiped==");
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerview,
			RecyclerView.ViewHolder viewholder, float dX, float dY, int actionState,
			boolean isCurrentlyActive) {

		// 左右滑动透明度渐变
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Fades with distance: a width of 400 and dX of -100 give 1 - 100/400 = 0.75, and a
			// full-width swipe reaches 0.
			final float alpha = ALPHA_FULL - Math.abs(dX)
					/ viewholder.itemView.getWidth();
			viewholder.itemView.setAlpha(alpha);
			log.logSingleOut("==onChildDraw===" + "onChildDraw==ACTION_STATE_SWIPE");
			viewholder.itemView.setTranslationX(dX);
		} else {
			super.onChildDraw(c, recyclerview, viewholder, dX, dY, actionState,
					isCurrentlyActive);
		}
		if(mScrollView!=null){
			// Runs on every frame for drags and swipes alike. Example: at position 40 with last
			// visible 50, 40 + 18 = 58 ≥ 50, so it scrolls down; first visible 30 gives 22 ≤ 30,
			// so it also scrolls up in the same frame.
			if (viewholder.getAdapterPosition()+3*6 >=  layoutManager.findLastVisibleItemPosition()) {
				mScrollView.smoothScrollBy(0, 5);
			} // 滚动到底部
            if (viewholder.getAdapterPosition()-3*6 <=  layoutManager.findFirstVisibleItemPosition()) {
            		mScrollView.smoothScrollBy(0, -5);
            }
		}
		log.logSingleOut("==onChildDraw===" + "onChildDraw==");
	}

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 只关心非空闲状态下的View
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            //通知ViewHolder拖拽开始
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                // Scaling and the startDragView notice happen only for holders that implement
                // ItemTouchHelperViewHolder, for swipes as well as drags.
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
				itemViewHolder.onItemSelected();
				if(viewHolder!=null&&viewHolder.itemView!=null){
					ViewUtil.ScaleView(true, viewHolder.itemView);
					if (mClearViewListener != null) {
						mClearViewListener.startDragView();
					}
				}

            }
        }
		log.logSingleOut("==onSelectedChanged===" + "onSelectedChanged==");
        // super runs after the hooks, so ItemTouchHelper still records the selection.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the helper's own view state first; then the scale is undone and alpha
        // restored in case a swipe faded the item.
        super.clearView(recyclerView, viewHolder);
		ViewUtil.ScaleView(false, viewHolder.itemView);
        viewHolder.itemView.setAlpha(ALPHA_FULL);
		log.logSingleOut("==clearView===" + "clearView==");
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
		// The listener is told after every gesture, whether or not the holder implements
		// ItemTouchHelperViewHolder.
		if (mClearViewListener != null) {
			mClearViewListener.clearView();
		}
    }

	/**
	 * 暴露移动结果
	 */
    public interface ClearViewListener {
		/**
		 * Called from clearView when a gesture ends.
		 */
		void clearView();
		/**
		 * Called from onSelectedChanged when a gesture starts on an ItemTouchHelperViewHolder.
		 */
		void startDragView();
	}
    /**
     * Passing null turns the notifications off.
     */
    public void setClearViewListener(ClearViewListener mClearViewListener) {
    		this.mClearViewListener=mClearViewListener;
    }
}
