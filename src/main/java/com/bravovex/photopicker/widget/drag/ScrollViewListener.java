/*
 * Callback for reporting scroll position changes of a RecyclerView, with current and previous
 * offsets.
 */
package com.bravovex.photopicker.widget.drag;

import android.support.v7.widget.RecyclerView;

public abstract interface ScrollViewListener {
	public abstract void onScrollChanged(RecyclerView scrollView,
			int x, int y, int oldx,int oldy);
}
