package com.bravovex.print.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole goes to the background or comes back, from the
 * activity lifecycle. Pausing one activity to resume another of the app is not a switch: the
 * background state is only taken when no activity has resumed CHECK_DELAY ms after a pause.
 * The app is taken to be in the foreground when get is first called (it is called from a
 * visible activity).
 */
public class BackgroundManager implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY = 500;
    private static BackgroundManager instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = true;
    private int resumed;

    private final Runnable checkBackground = new Runnable() {
        @Override
        public void run() {
            if (foreground && resumed == 0) {
                foreground = false;
                for (Listener l : listeners) {
                    l.onBecameBackground();
                }
            }
        }
    };

    public static synchronized BackgroundManager get(Application application) {
        if (instance == null) {
            instance = new BackgroundManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        handler.removeCallbacks(checkBackground);
        if (!foreground) {
            foreground = true;
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The activity that called get may have resumed before the callbacks were registered.
        resumed = Math.max(0, resumed - 1);
        handler.removeCallbacks(checkBackground);
        handler.postDelayed(checkBackground, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
