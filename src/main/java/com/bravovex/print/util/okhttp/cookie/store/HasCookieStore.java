/*
 * Implemented by anything that can hand out its CookieStore.
 */
package com.bravovex.print.util.okhttp.cookie.store;

public interface HasCookieStore {
	public CookieStore getCookieStore();
}
