/*
 * Overrides dispatchTouchEvent so that, during a drag selection, moves select ranges instead of
 * scrolling the grid. setDragSelectActive starts a drag by selecting the first cell, and each move
 * onto a new cell calls SelectableAdapter.selectRange. Lifting or cancelling the touch ends the
 * drag. Outside a drag, and when the adapter is not a SelectableAdapter, every event goes to
 * RecyclerView unchanged.
 */
package com.bravovex.photopicker.widget.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravovex.photopicker.adapter.SelectableAdapter;

/**
 * RecyclerView of the photo grid with drag selection: after setDragSelectActive(true, start),
 * moving the finger selects every cell from start to the one under it (SelectableAdapter.selectRange).
 */
public class MyDragSelectRecyclerView extends RecyclerView {

    private boolean mDragSelectActive;
    private int mInitialSelection = -1;
    private int mLastDraggedIndex = -1;
    /**
     * The lowest and highest positions reached in this drag. They let selectRange undo cells that
     * were passed over and then left. -1 means no move yet.
     */
    private int mMinReached = -1;
    private int mMaxReached = -1;

    public MyDragSelectRecyclerView(Context context) {
        super(context);
    }

    public MyDragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts (or stops) a drag selection from the given adapter position, e.g. on a long press.
     */
    public boolean setDragSelectActive(boolean active, int initialSelection) {
        // A drag already running is not restarted. The call returns false and keeps the current
        // state.
        if (active && mDragSelectActive) {
            return false;
        }
        mLastDraggedIndex = -1;
        mMinReached = -1;
        mMaxReached = -1;
        if (active && getAdapter() instanceof SelectableAdapter) {
            SelectableAdapter<?> adapter = (SelectableAdapter<?>) getAdapter();
            // A start position the adapter refuses leaves drag mode off.
            if (!adapter.isIndexSelectable(initialSelection)) {
                mDragSelectActive = false;
                mInitialSelection = -1;
                return false;
            }
            adapter.setSelected(initialSelection, true);
            mInitialSelection = initialSelection;
            mLastDraggedIndex = initialSelection;
            mDragSelectActive = true;
        } else {
            mDragSelectActive = false;
        }
        // True only when a drag has just started.
        return mDragSelectActive;
    }

    private int getItemPosition(MotionEvent e) {
        View v = findChildViewUnder(e.getX(), e.getY());
        // NO_POSITION when the finger is over a gap between cells or beyond the list.
        return v == null ? NO_POSITION : getChildAdapterPosition(v);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mDragSelectActive && getAdapter() instanceof SelectableAdapter) {
            SelectableAdapter<?> adapter = (SelectableAdapter<?>) getAdapter();
            // Ending the drag consumes the event, so children get no click from the lift.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                mDragSelectActive = false;
                return true;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                int itemPosition = getItemPosition(e);
                // Acts only when the finger enters a different cell, not on each move inside one.
                if (itemPosition != NO_POSITION && mLastDraggedIndex != itemPosition) {
                    mLastDraggedIndex = itemPosition;
                    if (mMinReached == -1) mMinReached = mLastDraggedIndex;
                    if (mMaxReached == -1) mMaxReached = mLastDraggedIndex;
                    if (mLastDraggedIndex > mMaxReached) mMaxReached = mLastDraggedIndex;
                    if (mLastDraggedIndex < mMinReached) mMinReached = mLastDraggedIndex;
                    // Starting at 5 and dragging over 6, 7 and 8, then back to 7, calls
                    // selectRange(5, 7, 6, 8), so 6 to 8 bounds the cells to clear.
                    adapter.selectRange(mInitialSelection, mLastDraggedIndex, mMinReached, mMaxReached);
                    // Back at the start cell, the reached range shrinks to that cell alone, and
                    // the next move starts a new range.
                    if (mInitialSelection == mLastDraggedIndex) {
                        mMinReached = mLastDraggedIndex;
                        mMaxReached = mLastDraggedIndex;
                    }
                }
                // Moves are consumed without reaching RecyclerView, so the grid does not scroll
                // during the drag.
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
