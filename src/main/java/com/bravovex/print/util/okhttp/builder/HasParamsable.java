/*
 * Lets a request builder accept parameters as a whole map or one key/value pair, returning the
 * builder for chaining.
 */
package com.bravovex.print.util.okhttp.builder;

import java.util.Map;

public interface HasParamsable {
	public abstract OkHttpRequestBuilder params(Map<String, String> params);

	public abstract OkHttpRequestBuilder addParams(String key, String val);
}
