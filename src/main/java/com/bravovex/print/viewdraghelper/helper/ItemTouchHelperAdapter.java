/*
 * Adapter hooks called by the drag callback: a move with source and target positions, or a
 * dismissal after a swipe.
 */
package com.bravovex.print.viewdraghelper.helper;

public interface ItemTouchHelperAdapter {
	boolean onItemMove(int fromPosition, int toPosition);

	void onItemDismiss(int position);
}
