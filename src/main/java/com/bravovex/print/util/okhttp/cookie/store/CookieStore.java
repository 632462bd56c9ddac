/*
 * Cookie persistence keyed by HttpUrl: save cookies per URL, look them up per URL or all together,
 * and remove one cookie or all of them, with boolean results.
 */
package com.bravovex.print.util.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
	void add(HttpUrl uri, List<Cookie> cookie);// 保存url中的cookie

	List<Cookie> get(HttpUrl uri);// 根据url获取cookie

	List<Cookie> getCookies();// 获取所有的cookie

	boolean remove(HttpUrl uri, Cookie cookie);// 移除指定信息

	boolean removeAll();// 移除所有cookie
}
