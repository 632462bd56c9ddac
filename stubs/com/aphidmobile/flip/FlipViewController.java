// Stand-in for aphid's FlipViewController (com.aphidmobile.flip, a modified copy), which is not
// served: a working replacement without the OpenGL page-curl. It shows one view of its adapter at
// a time and pages on a horizontal swipe (left = next, right = previous) or on
// setaotuleftpage()/setautorightpage(); each page change is reported to the ViewFlipListener.
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    /** Set by callers before a page turn they start from a button; cleared after each turn. */
    public static boolean isClick = false;

    private Adapter adapter;
    private int selectedPosition = 0;
    private View bottomLayout;
    private ViewFlipListener flipListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(Math.min(selectedPosition, Math.max(getCount() - 1, 0)), false);
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public FlipViewController(Context context) {
        this(context, null);
    }

    public FlipViewController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selectedPosition = 0;
        showPage(0, false);
    }

    /** A view (outside this one) whose touches never turn a page. */
    public void setBottomLayout(View bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        this.flipListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** Turns to the previous page (toward the front cover). */
    public void setautorightpage() {
        if (selectedPosition > 0) {
            showPage(selectedPosition - 1, true);
        }
    }

    /** Turns to the next page (toward the back cover). */
    public void setaotuleftpage() {
        if (selectedPosition < getCount() - 1) {
            showPage(selectedPosition + 1, true);
        }
    }

    /** The original pauses its GL surface here; plain views need nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showPage(int position, boolean notify) {
        if (getCount() == 0) {
            removeAllViews();
            selectedPosition = 0;
            return;
        }
        View view = adapter.getView(position, null, this);
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectedPosition = position;
        if (notify) {
            isClick = false;
            if (flipListener != null) {
                flipListener.onViewFlipped(view, position);
            }
        }
    }

    private boolean inBottomLayout(MotionEvent ev) {
        if (bottomLayout == null || bottomLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        return bottomLayout.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!inBottomLayout(ev) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return !inBottomLayout(ev);
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    if (dx < 0) {
                        setaotuleftpage();
                    } else {
                        setautorightpage();
                    }
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return true;
        }
    }
}
