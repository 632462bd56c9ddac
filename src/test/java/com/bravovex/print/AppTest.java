package com.bravovex.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovex.print.base.MyApp;
import com.lidroid.xutils.XUtilDbHelper;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.stubserver.Servers;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in servers on loopback, the app pointed at them, consent given. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected static Servers servers;

    @Before
    public void pointAppAtServers() throws Exception {
        // Each test has a fresh app and data dir; the DB helper singleton must not keep the last one's DB.
        java.lang.reflect.Field db = XUtilDbHelper.class.getDeclaredField("dbHelper");
        db.setAccessible(true);
        db.set(null, null);
        if (servers == null) {
            servers = Servers.start(0, 0, new File("stubs/data"));
        }
        String url = servers.http.getBaseUrl();
        HttpInterface.setBackendHostUrl(url);
        HttpInterface.setBackendUploadUrl(url);
        HttpInterface.setBackendDownloadImage(url);
        PrivacyManager.setPrivacyAgreed(MyApp.mContext, true);
        PrivacyManager.setPrivacyChoiceMade(MyApp.mContext, true);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** True when the app's HTTP client has no request in flight. */
    protected static boolean repliesDone() {
        com.squareup.okhttp.OkHttpClient client = org.robolectric.util.ReflectionHelpers.getField(
                com.bravovex.print.util.http.OkHttpClientManager.getInstance(), "mOkHttpClient");
        return client.getDispatcher().getRunningCallCount() == 0;
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** True when a visible TextView under root shows the text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
