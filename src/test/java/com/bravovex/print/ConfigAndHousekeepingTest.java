package com.bravovex.print;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.rpc.NewRPCConfigServer;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.http.HttpInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigAndHousekeepingTest extends AppTest {

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Job 1: MainActivity starts the config service; the peer's config reaches its readers; background stops it. */
    @Test
    public void rpcConfigSyncFollowsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewRPCConfigServer.class.getName(), started.getComponent().getClassName());
        next(SplashActivity.class);
        waitFor(() -> servers.rpc.getAddress().equals(HttpInterface.RPC_SPREAD_SERVICE));
        ServiceController<NewRPCConfigServer> service = Robolectric.buildService(NewRPCConfigServer.class, started).create();
        waitFor(() -> SpUtil.readAppInfo() != null);
        assertEquals("1", SpUtil.readAppInfo().getApp_info().getCode());
        waitFor(() -> SpUtil.readAgreeContent().startsWith("欢迎使用本应用"));

        main.pause().stop();
        idle(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStoppedService());
        idle(Duration.ofMinutes(2));
        assertEquals(NewRPCConfigServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(!NewRPCConfigServer.isRpcRunning());
    }
}
