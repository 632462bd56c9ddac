/*
 * Builds a GET RequestCall by appending the params to the url as encoded query parameters in map
 * order, then handing the result to OtherRequest with no body.
 */
package com.bravovex.print.util.okhttp.builder;

import android.net.Uri;

import com.bravovex.print.util.okhttp.request.OtherRequest;
import com.bravovex.print.util.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET with the params appended to the url as a query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

    @Override
    public RequestCall build() {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            // Query parameters already in url are kept; for example "/list?a=1" with params {p=2}
            // becomes "/list?a=1&p=2".
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = builder.build().toString();
        }
        // No body and no content are passed, and GET neither requires nor permits one, so
        // OtherRequest sends none.
        return new OtherRequest(null, null, "GET", fullUrl, tag, params, headers).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }
}
