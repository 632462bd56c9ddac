/*
 * Single callback that receives the RecyclerView view holder a drag should begin on.
 */
package com.bravovex.print.viewdraghelper.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
	void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
