package com.bravovex.print.ui.myorder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list for a RecyclerView nested in an order's row: it lays out all its items at their
 * full wrap_content height and never scrolls itself, so the outer list does the scrolling.
 */
public class OrderDetailLinerLayoutManager extends LinearLayoutManager {

    public OrderDetailLinerLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
