package com.image.clipimage;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to px for the clip views.
 */
public class DpToPx {

    public static int convertDipOrPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
