/*
 * Plain RecyclerView subclass with no behavior of its own; its two-argument constructor lets
 * layouts inflate it from XML attributes.
 */
package com.bravovex.print.ui.main.frag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HandlerScrollRecyclerView extends RecyclerView{
    public HandlerScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
