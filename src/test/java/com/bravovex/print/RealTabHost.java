package com.bravovex.print;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host glue: Robolectric's own TabHost shadow keeps tabs in a list of its own and adds their
 * indicators to the TabHost instead of its TabWidget, so MainActivity's tab bar would have no tab
 * views. Registering these empty shadows (robolectric.properties) lets the framework's TabHost run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for the tab specs, whose indicators the framework builds itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
