/*
 * Draws a dimmed overlay with clear holes over chosen views and places a tip layout beside each
 * one. addHighLight() only records targets; show() adds one full-window OverlayView to the decor
 * view. After the next layout pass, placeTips() measures every target, asks its callback for
 * margins and adds the inflated tip with matching gravity. remove(), also run by a click on the
 * overlay, detaches it so show() can be called again.
 */
package com.bravovex.common.my_weiget.hightlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: dims the whole window, leaves a clear hole over each highlighted view and shows a
 * tip layout next to it. The tip is placed by the margins the OnPosCallback fills in; a touch
 * anywhere removes the overlay.
 */
public class HighLight {

    /** Margins of the tip layout inside the overlay; negative values are not applied. */
    public static class MarginInfo {
        /**
         * -1 marks a margin as unset; placeTips applies only margins of 0 or more, each together
         * with its gravity edge.
         */
        public float leftMargin = -1;
        public float topMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    /**
     * Called once per target from placeTips after layout; the implementation fills marginInfo in
     * place.
     */
    public interface OnPosCallback {
        /**
         * rightMargin and bottomMargin are the distances from the highlighted view's right and
         * top edges to the overlay's right and bottom edges, so a tip with bottomMargin set sits
         * just above the view. rectF is the view's rectangle in the overlay.
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    private static class Target {
        View view;
        int layoutId;
        OnPosCallback callback;
    }

    private final Activity activity;
    private final List<Target> targets = new ArrayList<Target>();
    private static final int MASK_COLOR = 0xCC000000;
    private OverlayView overlay;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        // findViewById may return null, and the other overload then skips the target silently.
        return addHighLight(activity.findViewById(viewId), decorLayoutId, onPosCallback);
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback) {
        if (view != null) {
            Target t = new Target();
            t.view = view;
            t.layoutId = decorLayoutId;
            t.callback = onPosCallback;
            targets.add(t);
        }
        return this;
    }

    public void show() {
        // Only one overlay at a time; a second show() before remove() does nothing.
        if (overlay != null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayView(activity);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Positions need the laid-out sizes of the decor and the targets.
        decor.post(new Runnable() {
            @Override
            public void run() {
                // remove() may have run before this posted task, leaving overlay null.
                if (overlay != null) {
                    overlay.placeTips(decor);
                }
            }
        });
    }

    public void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        // Clearing the field lets show() build a new overlay later.
        overlay = null;
    }

    private class OverlayView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> holes = new ArrayList<RectF>();

        OverlayView(Context context) {
            super(context);
            // FrameLayout skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            // With a software layer the overlay draws into its own bitmap, so the CLEAR paint
            // erases the mask there and the content below shows through the holes.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Clickable so the overlay takes every touch; views under it get none while it is
            // shown.
            setClickable(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
        }

        void placeTips(ViewGroup decor) {
            int[] parentLoc = new int[2];
            decor.getLocationInWindow(parentLoc);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (Target t : targets) {
                int[] loc = new int[2];
                t.view.getLocationInWindow(loc);
                // Window positions minus the decor's give the view's rectangle in the overlay,
                // which fills the decor.
                RectF rect = new RectF(loc[0] - parentLoc[0], loc[1] - parentLoc[1],
                        loc[0] - parentLoc[0] + t.view.getWidth(),
                        loc[1] - parentLoc[1] + t.view.getHeight());
                holes.add(rect);
                MarginInfo info = new MarginInfo();
                if (t.callback != null) {
                    // Example: decor 1080 x 1920 and view rect (100, 500, 300, 600) give
                    // rightMargin 780 and bottomMargin 1420; a tip with bottomMargin 1420 and
                    // BOTTOM gravity ends at y = 500, the view's top.
                    t.callback.getPos(decor.getWidth() - rect.right, decor.getHeight() - rect.top,
                            rect, info);
                }
                // Inflating against this parent gives the tip its layout params from XML without
                // attaching it yet.
                View tip = inflater.inflate(t.layoutId, this, false);
                LayoutParams lp = new LayoutParams(tip.getLayoutParams());
                // Gravity starts at 0 and gains one edge for each margin the callback set.
                lp.gravity = 0;
                if (info.leftMargin >= 0) {
                    lp.leftMargin = (int) info.leftMargin;
                    lp.gravity |= android.view.Gravity.LEFT;
                }
                if (info.topMargin >= 0) {
                    lp.topMargin = (int) info.topMargin;
                    lp.gravity |= android.view.Gravity.TOP;
                }
                if (info.rightMargin >= 0) {
                    lp.rightMargin = (int) info.rightMargin;
                    lp.gravity |= android.view.Gravity.RIGHT;
                }
                if (info.bottomMargin >= 0) {
                    lp.bottomMargin = (int) info.bottomMargin;
                    lp.gravity |= android.view.Gravity.BOTTOM;
                }
                addView(tip, lp);
            }
            // Holes were added after the last draw, so a redraw is needed to show them.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(MASK_COLOR);
            for (RectF hole : holes) {
                // Each hole is the view's rectangle with 6-pixel rounded corners.
                canvas.drawRoundRect(hole, 6, 6, clearPaint);
            }
        }
    }
}
