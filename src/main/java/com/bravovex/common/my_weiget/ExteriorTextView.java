/*
 * TextView that loads a font from the app assets and applies it. This happens only through the
 * two-argument constructor, which layout inflation uses.
 */
package com.bravovex.common.my_weiget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** 使用立体英文字体的TextView，字体仅在带AttributeSet的构造中设置
 * */
public class ExteriorTextView extends TextView {

    /**
     * Holds the font built in the two-argument constructor; it stays null for the other
     * constructors.
     */
    private Typeface TEXT_TYPE_COUNT;

    public ExteriorTextView(Context context) {
        super(context);
    }

    public ExteriorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new Typeface is loaded from assets for each instance made this way.
        TEXT_TYPE_COUNT = Typeface.createFromAsset(context.getAssets(), "fonts/AmplitudeWide_Ultra_english.ttf");
        this.setTypeface(TEXT_TYPE_COUNT);
    }

    public ExteriorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExteriorTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
