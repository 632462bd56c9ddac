/*
 * Adds a caller-driven event loop, with break and keep-alive, to a channel.
 */
package com.alratia.rpc.protocol;

public interface ChannelNano extends Channel {
    public static final int LOOP_FLAG_ONE_SHOT = 1;
    public static final int LOOP_FLAG_ONE_NONBLOCK = 2;

    public void loop();
    public void loop(int flags);
    public void breakLoop();
    public void keepAlive();
}
