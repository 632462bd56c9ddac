/*
 * Push lifecycle: start the SDK, bind a user alias, unbind one or all aliases.
 */
package com.bravovex.print.push;

public interface PushManager {
	public void initPush();

	public void loginPush(String uid);

	public void logoutPush(String uid);

	public void logoutPush();
}
