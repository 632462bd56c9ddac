/*
 * Keeps GetBuilder's url, tag, params and headers but builds an OtherRequest with method "HEAD",
 * passing null for its first two arguments.
 */
package com.bravovex.print.util.okhttp.builder;

import com.bravovex.print.util.okhttp.request.OtherRequest;
import com.bravovex.print.util.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder {
	@Override
	public RequestCall build() {
		return new OtherRequest(null, null, "HEAD", url, tag, params, headers)
				.build();
	}
}
