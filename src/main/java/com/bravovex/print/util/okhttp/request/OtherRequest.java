/*
 * Sends a request with any HTTP method, choosing the body in this order: an explicit RequestBody,
 * then content as UTF-8 plain text, then an empty body only for methods that OkHttp insists have
 * one.
 */
package com.bravovex.print.util.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * A request of any method: the body is the given RequestBody, else the content string as plain
 * text, else none (GET, HEAD) or an empty one.
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String method;
    private final String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (content != null) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // OkHttp requires a body for methods such as POST, PUT and PATCH, so these get zero bytes
        // rather than null, which Request.Builder.method would reject.
        if (HttpMethod.requiresRequestBody(method)) {
            return RequestBody.create(null, new byte[0]);
        }
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody body) {
        // GET and HEAD permit no body, so any body is dropped here even when given; GetBuilder's
        // request ends up with method GET and body null.
        return builder.method(method, HttpMethod.permitsRequestBody(method) ? body : null).build();
    }
}
