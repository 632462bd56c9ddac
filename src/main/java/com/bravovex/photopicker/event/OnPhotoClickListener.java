/*
 * Reports a clicked view, its position, and whether a camera cell shows.
 */
package com.bravovex.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {

    void onClick(View v, int position, boolean showCamera);
}
