/*
 * Checks app-wide work that runs beside the screens: the config service's start, stop and sync
 * with the stub RPC peer, user registration and its cache, the main screen's badges and tab
 * switches, and Glide cache trimming. Each test builds MainActivity, usually together with the
 * SplashActivity it starts over itself, and advances the paused main looper by hand. State that a
 * new process would not have yet, such as the background watcher, the cached user or the peer
 * address, is reset first through static fields or reflection. The service is built by Robolectric
 * from the intent the app asked to start. Its start and stop requests are therefore checked on the
 * application shadow, while its work runs inside the test.
 */
package com.bravovex.print;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.address.Cityls;
import com.bravovex.print.bean.photobook.PhotoBookModel;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.manager.BackgroundManager;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.rpc.NewRPCConfigServer;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigAndHousekeepingTest extends AppTest {

    /**
     * Advances the paused main looper by d, running every post and timer that falls due within it.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** MainActivity starts the config service; the peer's config reaches its readers; background stops it. */
    @Test
    public void rpcConfigSyncFollowsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field watcher = BackgroundManager.class.getDeclaredField("instance");  // a new process: no watcher yet
        watcher.setAccessible(true);
        watcher.set(null, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first service start queued by MainActivity's setup must be the config service. Its
        // intent is kept to build the service later.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewRPCConfigServer.class.getName(), started.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(app).getNextStartedActivity());
        // Main is paused before the splash is set up, as when the splash covers it. The wait then
        // lasts until RPC_SPREAD_SERVICE holds the stub peer's address.
        main.pause();
        splash.setup();
        waitFor(() -> servers.rpc.getAddress().equals(HttpInterface.RPC_SPREAD_SERVICE));
        // The service is created only now, from the intent the app asked for, once a peer address
        // is known.
        ServiceController<NewRPCConfigServer> service = Robolectric.buildService(NewRPCConfigServer.class, started).create();
        waitFor(() -> SpUtil.readAppInfo() != null);
        assertEquals("1", SpUtil.readAppInfo().getApp_info().getCode());
        waitFor(() -> SpUtil.readAgreeContent().startsWith("欢迎使用本应用"));
        String sysinfo = HiDataManCon.getInstance(app).readUsFileCacheDataInCurThread("sysinfo_os_value");
        assertEquals(5, new Gson().fromJson(sysinfo, Cityls.class).getCity_list().size());  // as the address form reads it
        assertEquals(7, new Gson().fromJson(sysinfo, PhotoBookModel.class).getBook().getSsX().getBand().size());  // and the photo book

        // network lost: stopped; back while in the foreground: started again
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network infos are kept so they can be restored below. all[0] becomes the active
        // network again, so at least one must exist.
        NetworkInfo[] all = cm.getAllNetworkInfo();
        for (NetworkInfo n : all) {
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // With no active network and the connectivity broadcast sent, 100 ms of looper time is
        // given before a stop request is expected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofMillis(100));
        assertEquals(NewRPCConfigServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The test destroys the service it built itself; isRpcRunning must then be false.
        service.destroy();
        assertFalse(NewRPCConfigServer.isRpcRunning());
        for (NetworkInfo n : all) {
            // The original infos are put back, and the same broadcast must now bring a new start
            // request.
            shadowOf(cm).setNetworkInfo(n.getType(), n);
        }
        shadowOf(cm).setActiveNetworkInfo(all[0]);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofMillis(100));
        assertEquals(NewRPCConfigServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // two minutes in the background: stopped
        idle(Duration.ofSeconds(2));
        // The splash, the screen in front, is paused and stopped after 2 s. Two seconds later no
        // stop has been asked for yet; only after 2 more minutes is the stop expected.
        splash.pause().stop();
        idle(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStoppedService());
        idle(Duration.ofMinutes(2));
        assertEquals(NewRPCConfigServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A first start: the service, started before consent, syncs once the splash's domain info names the peer. */
    @Test
    public void firstStartSyncsConfigOnceTheDomainNamesThePeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpInterface.RPC_SPREAD_SERVICE = "";  // a new process: no peer known yet
        // Consent is withdrawn so that the splash shows its privacy dialog, whose agree button is
        // tapped below.
        PrivacyManager.setPrivacyAgreed(MyApp.mContext, false);
        PrivacyManager.setPrivacyChoiceMade(MyApp.mContext, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        ServiceController<NewRPCConfigServer> service = Robolectric.buildService(NewRPCConfigServer.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        next(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);  // the domain info asks for the service
        service.startCommand(0, 2);
        waitFor(() -> SpUtil.readAppInfo() != null && SpUtil.readAgreeContent().startsWith("欢迎使用本应用"));
        String sysinfo = HiDataManCon.getInstance(app).readUsFileCacheDataInCurThread("sysinfo_os_value");
        assertEquals(5, new Gson().fromJson(sysinfo, Cityls.class).getCity_list().size());
        service.destroy();
    }

    /** The peer away at first: one worker at a time retries, and once the peer is back all of its config is cached. */
    @Test
    public void configArrivesWhenThePeerComesBack() throws Exception {
        // The port is kept so that the peer restarts at the same address the app learns.
        int port = servers.rpc.getPort();
        servers.rpc.stop();
        // start() runs while the peer is down; the peer address still comes from the splash's
        // domain answer.
        start();
        waitFor(() -> servers.rpc.getAddress().equals(HttpInterface.RPC_SPREAD_SERVICE));
        ServiceController<NewRPCConfigServer> service = Robolectric.buildService(NewRPCConfigServer.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // One second of looper time passes with the peer away before it is started again.
        idle(Duration.ofSeconds(1));
        servers.rpc.start(port);
        waitFor(() -> SpUtil.readAgreeContent().startsWith("欢迎使用本应用"));
        HiDataManCon cache = HiDataManCon.getInstance(MyApp.mContext);
        assertEquals(5, new Gson().fromJson(cache.readUsFileCacheDataInCurThread("sysinfo_os_value"), Cityls.class)
                .getCity_list().size());
        // Each cached entry must start with its own name and "@". String.valueOf turns a missing
        // entry into "null", so the wait keeps polling instead of throwing.
        for (String name : new String[]{"cfg", "sysinfo", "sysinfo.android", "cmd.android"}) {
            waitFor(() -> String.valueOf(cache.readUsFileCacheDataInCurThread(name)).startsWith(name + "@"));
        }
        service.destroy();
    }

    /** MainActivity with the splash it opens over itself (which registers the device and asks the domain). */
    private static ActivityController<MainActivity> start() {
        // Main is paused before the splash is built from the intent main started. The splash is
        // paused right after its setup, leaving both screens created and neither in front.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.pause();
        Robolectric.buildActivity(SplashActivity.class, splash).setup().pause();
        return main;
    }

    /** The first start registers the device; a later start reads the cached user and sends its login_uid. */
    @Test
    public void firstStartRegistersLaterStartsReadTheCache() throws Exception {
        // A null user makes the start register the device anew; the wait ends when the
        // registration sets USERID.
        MyApp.setResultUser(null);
        start();
        waitFor(() -> !MyApp.USERID.isEmpty());
        String uid = MyApp.USERID;

        Field inMemory = MyApp.class.getDeclaredField("resultUser");  // a new process holds no user
        inMemory.setAccessible(true);
        inMemory.set(null, null);
        MyApp.USERID = "";
        Map<String, String> rename = new HashMap<>();
        rename.put("login_uid", uid);
        rename.put("nickname", "renamed");
        servers.http.getShop().updateProfile(rename, null, null);  // only the server's answer carries it
        start();
        // USERID is set again as soon as start() returns, before any reply, so it comes from the
        // local cache. It must stay the same after the server's answer.
        assertEquals(uid, MyApp.USERID);
        waitFor(() -> "renamed".equals(MyApp.getResultUser().getNickname()));  // answer to the cached login_uid
        assertEquals(uid, MyApp.USERID);
    }

    /** Back on the main screen the new-coupon dot and the cart count show; tab requests switch tabs. */
    @Test
    public void badgesShowAndOtherScreensSwitchTabs() throws Exception {
        MyApp.setResultUser(null);  // a new device: a new user with welcome coupons
        ActivityController<MainActivity> main = start();
        MainActivity m = main.get();
        waitFor(() -> !MyApp.USERID.isEmpty());
        main.resume();  // the splash is gone: the new user's welcome coupons light the dot
        waitFor(() -> m.bottom_quan_num.isShown());

        main.pause();  // a product screen adds one print to the cart
        Product print = new Product();
        print.setProduct_id("101");
        print.setName("6英寸照片");
        print.setType("1");
        print.setPrice("0.59");
        Photo photo = new Photo(1, "/sdcard/DCIM/a.jpg");
        // The item is written straight to the cart database while main is paused. On resume the
        // badge must count it, and one item shows as "1".
        ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray("101", new ArrayList<>(Arrays.asList(photo)), 1,
                print.getName(), "", print.getPrice(), "1", "0", 0, "/张", print, 0, true, true, false));
        main.resume();
        waitFor(() -> m.bottom_car_num.isShown());
        assertEquals("1", m.bottom_car_num.getText().toString());
        // Fragment 1 is the tab that openCart taps for the cart in CartAndPayTest; after the add
        // it must be the visible one.
        assertTrue(m.getFragment(1).isVisible());

        MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickHome;  // as the upload screens ask
        main.pause().resume();
        // 200 ms of looper time after the resume is given before fragment visibility is read.
        idle(Duration.ofMillis(200));
        assertTrue(m.getFragment(0).isVisible());
        assertFalse(m.getFragment(1).isVisible());
    }

    /** Memory pressure on the main screen empties Glide's caches. */
    @Test
    public void memoryPressureTrimsGlideCaches() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        BitmapPool pool = Glide.get(m).getBitmapPool();
        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // get takes the pooled bitmap out of the pool, so a second one is put before the trim. A
        // null from get afterwards means the pool was emptied.
        assertNotNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));
        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        m.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));
        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // onLowMemory is checked on its own, with a new bitmap in the pool.
        m.onLowMemory();
        assertNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));
    }
}
