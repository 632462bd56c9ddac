/*
 * Base of the concrete requests. It keeps the inputs, and build() wraps it in a RequestCall, whose
 * execute calls generateRequest to make a fresh okhttp Request each time. Subclasses supply the
 * body and the method, and wrapRequestBody sits between them so a body can report progress.
 */
package com.bravovex.print.util.okhttp.request;

import com.bravovex.print.util.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request to make: url, tag, params, headers and the body its subclass builds.
 */
public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        // Throwing here makes a missing url fail inside builder.build() rather than later on the
        // network thread.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    protected abstract RequestBody buildRequestBody();

    /** Lets a subclass report body progress to the callback; the default keeps the body as is. */
    protected RequestBody wrapRequestBody(RequestBody body, Callback<?> callback) {
        return body;
    }

    protected abstract Request buildRequest(Request.Builder builder, RequestBody body);

    public RequestCall build() {
        return new RequestCall(this);
    }

    Request generateRequest(Callback<?> callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The body is built first, then wrapped with the callback, then passed to buildRequest,
        // which may still drop it for methods that permit no body.
        RequestBody body = wrapRequestBody(buildRequestBody(), callback);
        return buildRequest(builder, body);
    }
}
