/*
 * Drives the app's web screens, update prompt and push handling through Robolectric against the
 * shared test servers. The web test opens pages from the home screen and talks to each page's JS
 * bridge by calling the registered interface directly. The update tests publish an app_info record
 * on the RPC peer, let the config service store it, then start the splash again to get the prompt.
 * Each test that publishes a record puts the previous one back in a finally block, so later tests
 * see the old version. The helpers at the end find views by text, read what a WebView last loaded,
 * and fetch a URL's body as a string.
 */
package com.bravovex.print;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.rpc.NewRPCConfigServer;
import com.bravovex.print.ui.app_update.UpdateService;
import com.bravovex.print.ui.app_update.VersionDialogActivity;
import com.bravovex.print.ui.app_update.VersionUpdateactivity;
import com.bravovex.print.util.DataPathUtil;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.PushInfoActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailActivity;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.util.http.HttpInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages with their JS bridge, the update prompt and push messages, each from its start. */
public class WebUpdatePushTest extends AppTest {

    /** VIP, free-coupon and customer-service pages; the bridge answers the page and leads to the coupons. */
    @Test
    public void webPagesAndTheirBridge() throws Exception {
        MainActivity main = home();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview_product);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The coupon entry sits at the end of the list, so scrolling there lets the adapter bind
        // it before shows can find its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(list, "免费领券"));
        tap(list, "免费领券");
        WebViewActivity coupon = next(WebViewActivity.class);
        // page fetches the URL the WebView was given, so the check is on the served HTML rather
        // than on anything rendered.
        assertTrue(page(loaded(coupon)).contains("免费领券"));

        // tab idles the main looper after the click, so the views of the tab at index 2 are
        // attached before they are looked up.
        tab(main, 2);
        main.findViewById(R.id.person_myfeekback_intoview).performClick();
        WebViewActivity service = next(WebViewActivity.class);
        assertTrue(shows(service.getWindow().getDecorView(), "联系客服"));
        assertTrue(page(loaded(service)).contains("客服时间"));

        main.findViewById(R.id.hi_vip).performClick();
        // The start is peeked, not taken, so next can still open the WebViewActivity; the intent
        // is kept so the VIP screen's result can be handed back to main later.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        WebViewActivity vip = next(WebViewActivity.class);
        assertEquals(HttpInterface.getWebUrl(), loaded(vip));
        ShadowWebView web = shadowOf(webView(vip));
        // Robolectric runs no page load, so onPageFinished is called by hand; that is what makes
        // the activity evaluate its bridge script.
        web.getWebViewClient().onPageFinished(webView(vip), loaded(vip));
        assertTrue(web.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));

        // A UserInfo request with a callback id must be answered by evaluated JavaScript that
        // carries the same id and the logged-in user's uid.
        fromPage(vip, "{\"handlerName\":\"UserInfo\",\"callbackId\":\"cb_1\"}");
        waitFor(() -> web.getLastEvaluatedJavascript().contains("cb_1"));
        assertTrue(web.getLastEvaluatedJavascript().contains(MyApp.getResultUser().getUid()));

        // AlertInfo gives the screen a result to return, PopView then finishes it, and idling the
        // looper lets the finish run.
        fromPage(vip, "{\"handlerName\":\"AlertInfo\",\"data\":{\"info\":\"%E5%B7%B2%E9%A2%86%E5%8F%96\",\"payload\":1,\"result\":true}}");
        fromPage(vip, "{\"handlerName\":\"PopView\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vip.isFinishing());
        // main gets the VIP screen's result as onActivityResult would and shows a dialog;
        // confirming it must start the coupon fragment in MineFragmentActivity.
        shadowOf(main).receiveResult(request, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineFragmentActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("MINE_COUPON_FRAGMENT_TAG", coupons.getStringExtra("FRANGMENT_KEY"));
    }

    /** The RPC names a newer version; the splash prompts; "update" downloads in the background under a notification (gone when done), then installs. */
    @Test
    public void updateInTheBackground() throws Exception {
        // publish returns the record it replaced, which the finally block restores. A type 1
        // record prompts with a cancel button, while type 2 hides it, as the next test checks.
        String old = servers.rpc.publish("sysinfo.android", appInfo(1));
        try {
            VersionDialogActivity prompt = promptOnNextStart(1);
            assertTrue(shows(prompt.getWindow().getDecorView(), "新版本说明"));
            prompt.findViewById(R.id.button_download).performClick();
            assertTrue(prompt.isFinishing());
            Intent download;
            // Services come off the queue in start order, so each config-service start is skipped
            // until the download's intent turns up.
            do download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (download.getComponent().getClassName().equals(NewRPCConfigServer.class.getName()));  // the domain info asks for it too
            assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
            // Robolectric does not run a started service by itself, so the service is created and
            // given a start command by hand.
            ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The apk_download preference turning true marks the end of the download; by then its
            // progress notification must be gone.
            waitFor(() -> HiSharePreference.getBoolean("apk_download", false));
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent's data is a file path; the file's contents are read back through
            // a file: URL and checked by their opening text.
            assertTrue(page("file:" + install.getData().getPath()).startsWith("Placeholder"));
            service.destroy();
            // A later start offers to install instead of downloading again, so the apk and its
            // flag outlive the destroyed service.
            assertTrue(shows(promptOnNextStart(1).getWindow().getDecorView(), "立即安装")); // the finished download is kept
        } finally {
            servers.rpc.publish("sysinfo.android", old);
        }
    }

    /** Skipping holds the prompt back for a day; a forced update has no skip and rejects a download not signed like the app. */
    @Test
    public void skipWaitsADayAndForcedUpdateChecksTheDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String old = servers.rpc.publish("sysinfo.android", appInfo(1));
        try {
            // Cancelling a type 1 prompt stores the skip time; the next start must then open only
            // the push prompt and nothing after it.
            promptOnNextStart(1).findViewById(R.id.button_cancel).performClick();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(splash::isFinishing);
            assertEquals(PushInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());

            // A stored skip time of zero lies far more than a day back, so the prompt may show
            // again for the forced record.
            HiSharePreference.put("update_version_cancel_time", 0L);
            servers.rpc.publish("sysinfo.android", appInfo(2));
            VersionDialogActivity prompt = promptOnNextStart(2);
            // With cancel hidden on a type 2 record, download is the only way forward.
            assertEquals(View.GONE, prompt.findViewById(R.id.button_cancel).getVisibility());
            prompt.findViewById(R.id.button_download).performClick();
            VersionUpdateactivity update = next(VersionUpdateactivity.class);
            TextView tip = (TextView) update.findViewById(R.id.tipTextView);
            // A download that fails the signing check must end on the failure text and leave no
            // apk at the path DataPathUtil derives from app_url.
            waitFor(() -> "下载失败".equals(tip.getText().toString()));
            assertFalse(new File(DataPathUtil.getApkFilePath(SpUtil.readAppInfo().getApp_info().getApp_url())).exists());
        } finally {
            servers.rpc.publish("sysinfo.android", old);
        }
    }

    /**
     * A forced update whose download failed must still let Back close the update screen; key down
     * and key up are both dispatched, as a real key press delivers them.
     */
    @Test
    public void backLeavesAFailedForcedUpdate() throws Exception {
        String old = servers.rpc.publish("sysinfo.android", appInfo(2));
        try {
            promptOnNextStart(2).findViewById(R.id.button_download).performClick();
            VersionUpdateactivity update = next(VersionUpdateactivity.class);
            TextView tip = (TextView) update.findViewById(R.id.tipTextView);
            waitFor(() -> "下载失败".equals(tip.getText().toString()));
            update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(update.isFinishing());
        } finally {
            servers.rpc.publish("sysinfo.android", old);
        }
    }

    /** Opt in on the push prompt; the register id reaches the server; a tapped message opens the screen its type names. */
    @Test
    public void pushOptInAndClickedMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = home();
        // The push prompt starts once the home screen has settled, so the test waits for a queued
        // start before taking it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        PushInfoActivity prompt = next(PushInfoActivity.class);
        prompt.findViewById(R.id.rl_pus_but).performClick();
        // Opt-in counts only when the client has a register id and the shop server holds that same
        // id for the current user.
        waitFor(() -> MiPushClient.getRegId(app) != null
                && MiPushClient.getRegId(app).equals(servers.http.getShop().pushRegId(MyApp.USERID)));

        String delivery = servers.http.getBaseUrl() + "/delivery?order_id=9";
        // A type 1 message carries a URL that opens in WebViewActivity; idling the looper lets the
        // click handler start it.
        MiPushClient.clickNotificationForTest(app, "{\"type\":1,\"url\":\"" + delivery + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivery, loaded(next(WebViewActivity.class)));
        // Each other message type must start the screen class paired with it, and type 0 opens
        // MainActivity.
        String[][] messages = {
                {"{\"type\":2,\"order_id\":\"9\"}", MyOrderDetailActivity.class.getName()},
                {"{\"type\":3}", MineFragmentActivity.class.getName()},
                {"{\"type\":4,\"product_id\":\"102\"}", ProductDetailActivity.class.getName()},
                {"{\"type\":0}", MainActivity.class.getName()}};
        for (String[] m : messages) {
            MiPushClient.clickNotificationForTest(app, m[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(m[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Clearing the queue keeps earlier starts from being read as the second splash's
        // follow-up.
        shadowOf(app).clearNextStartedActivities();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity()); // answered once: no push prompt on the next start
    }

    // ------------------------------------------------------------------ helpers

    private static String appInfo(int type) {
        // Builds the record the RPC peer serves: version code 2, the given type, and an apk URL on
        // the HTTP test server.
        return "{\"app_info\":{\"version\":\"2.0\",\"code\":\"2\",\"type\":" + type
                + ",\"desc\":\"新版本说明\",\"app_url\":\"" + servers.http.getBaseUrl() + "/app/print.apk\"}}";
    }

    /** The app's config sync brings the newer version; the splash of the next start opens the update prompt. */
    private static VersionDialogActivity promptOnNextStart(int type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting MainActivity queues the config service and a splash; both are taken off the
        // queue so they can be driven by hand.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent rpc = shadowOf(app).getNextStartedService();
        SplashActivity first = next(SplashActivity.class);
        // The service is created only after the app's RPC address equals the test peer's, so the
        // sync reaches that peer.
        waitFor(() -> servers.rpc.getAddress().equals(HttpInterface.RPC_SPREAD_SERVICE));
        ServiceController<NewRPCConfigServer> sync = Robolectric.buildService(NewRPCConfigServer.class, rpc).create();
        // Waiting for the requested type keeps a record stored by an earlier publish from being
        // taken for this one.
        waitFor(() -> SpUtil.readAppInfo() != null && SpUtil.readAppInfo().getApp_info().getType() == type);
        sync.destroy();
        waitFor(first::isFinishing);
        // The first start's follow-up screens are dropped, so the next started activity belongs to
        // the second splash.
        shadowOf(app).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // While the push prompt is still unanswered it comes off the queue first, and the update
        // prompt follows it.
        if (prompt.getComponent().getClassName().equals(PushInfoActivity.class.getName())) {
            prompt = shadowOf(app).getNextStartedActivity(); // the push prompt, started last, is on top of it
        }
        // The queued intent is built into a live activity so its buttons can be clicked.
        return Robolectric.buildActivity(VersionDialogActivity.class, prompt).setup().get();
    }

    /** The home screen, with the splash it opens over itself set aside. */
    private static MainActivity home() throws Exception {
        // Building MainActivity also starts a splash over it, which next takes off the queue;
        // waiting for a logged-in user keeps later uid checks from seeing null.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(SplashActivity.class);
        waitFor(() -> MyApp.getResultUser() != null);
        return main;
    }

    private static void tab(MainActivity main, int i) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(Activity a) {
        // Every web screen tested here, whether coupons, service, VIP or a delivery page, uses
        // this same WebView id.
        return (WebView) a.findViewById(R.id.wv_order_deliverstatus);
    }

    private static String loaded(Activity a) {
        // The shadow records the URL passed to the last load call; Robolectric fetches no page.
        return shadowOf(webView(a)).getLastLoadedUrl();
    }

    /** A message from the page's end of the bridge, as the injected script sends it. */
    private static void fromPage(Activity a, String json) throws Exception {
        // The bridge is found by the name it was registered under, and notice is called by
        // reflection; setAccessible lets the call through even when the bridge's class is not
        // public.
        Object bridge = shadowOf(webView(a)).getJavascriptInterface("WVJBInterface");
        java.lang.reflect.Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, json);
    }

    private static String page(String url) throws Exception {
        // The \A delimiter makes Scanner return the whole stream as a single token; an empty body
        // makes next throw.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Taps the clickable view that carries the text. */
    private static void tap(View root, String text) {
        // From the view holding the text, the loop climbs to the nearest clickable ancestor, since
        // rows often take clicks on a container, and stops at a root whose parent is not a View.
        View v = find(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue("not shown: " + text, v != null);
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Subtrees that are not visible are skipped, so text in hidden views is never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Text matches by substring, so a longer label containing it counts; the first match in
        // depth-first order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
