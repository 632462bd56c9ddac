/*
 * Drives the app headlessly under Robolectric: it builds MainActivity, then alternates settle and
 * show. settle advances the main looper and builds each activity the app starts onto the stack.
 * show draws the current root (the latest showing dialog, or else the top activity's window) to a
 * numbered PNG and prints its visible texts. Taps named in the clicks property are found by find
 * in that same root and clicked, each followed by another settle and show. stack and shot are
 * shared across these methods, and stack must hold an activity before root or show runs.
 */
package com.bravovex.print;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovex.print.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: starts the manifest's launcher activity, lets the main looper
 * run, follows the screens the app opens, writes a PNG of each to target/screens/ and prints its texts.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false ["-Dclicks=同意,暂不开启"]
 * (-Dclicks taps, in order, the visible views carrying those texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    /**
     * Activities in start order; the last one is the screen that show names and that root falls
     * back to.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * Counts screenshots so that file names sort in capture order.
     */
    private int shot;

    @Test
    public void launch() throws Exception {
        stack.add(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        show();
        String clicks = System.getProperty("clicks", "");
        // An unset property gives a single empty entry, which the next line skips.
        for (String text : clicks.split(",")) {
            if (text.trim().isEmpty()) continue;
            View v = find(root(), text.trim());
            // A missing view is only reported; the looper is still settled and the screen shown
            // again.
            System.out.println(v == null ? "not shown: " + text : "tap: " + text);
            if (v != null) v.performClick();
            settle();
            show();
        }
    }

    /** Runs the main looper while the app works, opening each activity it starts. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 80 rounds of 100 ms idle advance the main looper by 8 simulated seconds in all.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Each pass takes at most one started intent, so several starts in one pass are built
            // over later passes.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.add(Robolectric.buildActivity(c, next).setup().get());
                    show();
                } catch (ClassNotFoundException e) {
                    System.out.println("not an activity of the app: " + next);
                }
            }
            // Finished activities are popped from the top, but the first one always stays so that
            // root has a window.
            while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) {
                stack.remove(stack.size() - 1);
            }
            // Real sleep gives threads outside the looper wall-clock time to finish their work.
            Thread.sleep(20);
        }
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog takes precedence, so taps and shots go to it rather than to the
        // activity beneath it.
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return stack.get(stack.size() - 1).getWindow().getDecorView();
    }

    private void show() throws Exception {
        View root = root();
        String name = stack.get(stack.size() - 1).getClass().getSimpleName();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Bitmap.createBitmap rejects a zero size, so an unmeasured root still gives a 1x1 image.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The first capture of the main screen becomes 01-MainActivity.png.
        File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " (" + f + ")\n" + texts);
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view's whole subtree is skipped, even if its children are visible.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact against the whole text, so the caller trims only the requested
        // string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            // Climbs through parents to the first clickable one; if none is clickable, the text
            // view itself is returned.
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // The search is depth-first, so the earliest match in child order wins.
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
