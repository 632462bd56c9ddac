// Stand-in for overscroll-decor (me.everything.android.ui.overscroll), which is not served for the
// support RecyclerView: a small working replacement. Dragging past the first or last item moves
// the list by half the drag distance, and on release it springs back.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_MS = 200;

    /**
     * Returns nothing, unlike the library, which returns the IOverScrollDecor it attaches so
     * callers can add listeners or detach it. Here the effect can only be removed by replacing the
     * list's touch listener.
     */
    public static void setUpOverScroll(final RecyclerView recyclerView, final int orientation) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float start;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float pos = orientation == ORIENTATION_HORIZONTAL ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        start = pos;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE: {
                        if (!dragging) {
                            float d = pos - start;
                            boolean atStart = d > 0 && !canScroll(recyclerView, orientation, -1);
                            boolean atEnd = d < 0 && !canScroll(recyclerView, orientation, 1);
                            if (!atStart && !atEnd) {
                                // the list scrolls normally; measure from here in case it hits an edge
                                start = pos;
                                return false;
                            }
                            dragging = true;
                        }
                        float offset = (pos - start) * DRAG_RATIO;
                        if (orientation == ORIENTATION_HORIZONTAL) {
                            recyclerView.setTranslationX(offset);
                        } else {
                            recyclerView.setTranslationY(offset);
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            recyclerView.animate().translationX(0).translationY(0).setDuration(BOUNCE_BACK_MS).start();
                            return true;
                        }
                        return false;
                    default:
                        return dragging;
                }
            }
        });
    }

    private static boolean canScroll(RecyclerView view, int orientation, int direction) {
        return orientation == ORIENTATION_HORIZONTAL
                ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
    }
}
