package com.bravovex.print.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

import com.bravovex.common.my_weiget.hightlight.HighLight;
import com.bravovex.print.R;

/**
 * First-use guides shown over a screen.
 */
public class GuideViewManager {

    /**
     * Points the "add one more copy" tip at the anchor button: the window is dimmed except the
     * button, and the tip sits just above it, right-aligned with it. A tap dismisses it. Needs the
     * activity as context; anything else shows nothing.
     */
    public static void showGuideView_AddCount(TextView anchor, Context context) {
        if (!(context instanceof Activity) || anchor == null) {
            return;
        }
        new HighLight((Activity) context)
                .addHighLight(anchor, R.layout.guide_gravity_top_center_up, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                       HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = rightMargin;
                        marginInfo.bottomMargin = bottomMargin;
                    }
                }).show();
    }
}
