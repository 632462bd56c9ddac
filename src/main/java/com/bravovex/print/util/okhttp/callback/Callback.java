package com.bravovex.print.util.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result callback of a RequestCall. parseNetworkResponse runs on the network thread; the other
 * methods run on the main thread.
 */
public abstract class Callback<T> {

    /** Upload progress of the request body, 0..1. */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
