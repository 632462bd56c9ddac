/*
 * Receives channel callbacks: lifecycle changes, errors, request and response headers tagged with
 * a session id, and payload read from a stream with an end-of-stream flag.
 */
package com.alratia.rpc.protocol;

import java.io.InputStream;

public interface ChannelListener {
    void onEstablished(Channel channel);
    void onConnected(Channel channel);
    void onDisconnected(Channel channel);

    void onError(Channel channel, Throwable reason);
    void onRequest(Channel channel, long sessionId, int service, KeyValuePair[] headers, int count);
    void onResponse(Channel channel, long sessionId, int errcode, KeyValuePair[] headers, int count);
    void onPayload(Channel channel, long sessionId, int length, InputStream stream, boolean isEOS);
}
