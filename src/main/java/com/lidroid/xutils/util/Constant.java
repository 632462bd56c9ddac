/*
 * Holds two shared string constants: an app tag and a version key.
 */
package com.lidroid.xutils.util;

public class Constant {
	public static final String APP_TAG = "Bravovex";
	public static final String APP_VERSION_KEY = "us_app_version_key";
}
