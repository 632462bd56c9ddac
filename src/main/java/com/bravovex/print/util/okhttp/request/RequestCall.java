/*
 * Runs a built OkHttpRequest asynchronously and routes the outcome. Network failures, non-2xx
 * statuses and exceptions from parseNetworkResponse all end in onError, and a parsed result ends
 * in onResponse; both are posted through OkHttpUtils' main-thread Handler. A null callback still
 * lets the call run, but nothing is delivered.
 */
package com.bravovex.print.util.okhttp.request;

import com.bravovex.print.util.okhttp.OkHttpUtils;
import com.bravovex.print.util.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A built request ready to run: execute enqueues it and delivers the parsed result, or the
 * error, on the main thread. A cancelled call delivers nothing.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    /**
     * The call is null until execute, and each execute replaces it with a new Call.
     */
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public Call getCall() {
        return call;
    }

    public <T> void execute(final Callback<T> callback) {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest(callback));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFail(c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        return;
                    }
                    // A status outside 200..299 is reported as an error such as "HTTP 404 Not
                    // Found", and its body is not parsed.
                    if (!response.isSuccessful()) {
                        sendFail(c, new IOException("HTTP " + response.code() + " " + response.message()), callback);
                        return;
                    }
                    // Parsing happens here on the OkHttp thread while the response is open. The
                    // response is closed in finally, so the callback must read the body before
                    // returning.
                    final T result = callback == null ? null : callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendFail(c, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendFail(final Call c, final Exception e, final Callback<?> callback) {
        // Cancellation is checked again here because onFailure also fires for a cancel, carrying
        // OkHttp's own IOException.
        if (callback == null || c.isCanceled()) {
            return;
        }
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e);
            }
        });
    }
}
