/*
 * Holds the one OkHttpClient and main-thread Handler that every request in this package shares.
 * Builders come from post(), RequestCall sends through getOkHttpClient(), and results and upload
 * progress are posted through getDelivery(), so callbacks run on the main thread. cancelTag
 * reaches calls through the client's dispatcher.
 */
package com.bravovex.print.util.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.bravovex.print.util.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry of the okhttp3 request helper: builders for requests, the shared client, the main-thread
 * delivery handler and cancel by tag.
 */
public class OkHttpUtils {

    /**
     * This is volatile so that a thread seeing a non-null instance in the unlocked check also sees
     * its fields fully set.
     */
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        // The timeouts are connect 15 s, read 60 s and write 120 s. OkHttp applies the read and
        // write limits to each I/O operation, not to the whole call.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /** Cancels the queued and running calls whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
