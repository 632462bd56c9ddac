/*
 * Passes a 3:4 ratio up, so onSizeChanged makes the frame 4/3 as tall as it is wide.
 */
package com.bravovex.print.widget.clip;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 矩形截图框（宽:高 = 3:4）的裁剪控件，其余同 ClipImageLayout。
 */
public class RectClipImageLayout extends ClipImageLayout {

	public RectClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 3, 4);
	}
}
