/*
 * View holder hooks called when a drag or swipe starts and when it ends.
 */
package com.bravovex.print.viewdraghelper.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();//开始拖拽

    void onItemClear();//结束拖拽
}
