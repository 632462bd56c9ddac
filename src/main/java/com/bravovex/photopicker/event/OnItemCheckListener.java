/*
 * Receives a photo's check change with its position and selected count, plus clicks and long
 * presses.
 */
package com.bravovex.photopicker.event;

import com.bravovex.photopicker.entity.Photo;

public interface OnItemCheckListener {

    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);

    boolean onAfterClick();
    void onLongClick(int position);
}
