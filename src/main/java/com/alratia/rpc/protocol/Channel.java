/*
 * Defines an RPC channel endpoint: local and remote identity and address, an attachment a caller
 * can store on it, shutdown, and overloads that send requests by service number or responses by id
 * and error code, each returning a Future.
 */
package com.alratia.rpc.protocol;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Future;

public interface Channel {
    String getLocalId();
    String getRemoteId();
    InetSocketAddress getLocalAddress();
    InetSocketAddress getRemoteAddress();

    <T> void setAttachment(T attachment);
    Object getAttachment();
    <T> T getAttachment(Class<T> cls);

    Future shutdown();

    Future request(int service);
    Future request(int service, KeyValuePair[] headers);
    Future request(int service, KeyValuePair[] headers, byte[] buffer);
    /**
     * Headers come as a KeyValuePair array or a String map, and the offset and length forms take a
     * range of the buffer.
     */
    Future request(int service, KeyValuePair[] headers, byte[] buffer, int offset, int length);
    Future request(int service, Map<String, String> headers);
    Future request(int service, Map<String, String> headers, byte[] buffer);
    Future request(int service, Map<String, String> headers, byte[] buffer, int offset, int length);
    Future response(long id, int errcode);
    Future response(long id, int errcode, KeyValuePair[] headers);
    Future response(long id, int errcode, KeyValuePair[] headers, byte[] buffer);
    Future response(long id, int errcode, KeyValuePair[] headers, byte[] buffer, int offset, int length);
    Future response(long id, int errcode, Map<String, String> headers);
    Future response(long id, int errcode, Map<String, String> headers, byte[] buffer);
    Future response(long id, int errcode, Map<String, String> headers, byte[] buffer, int offset, int length);
}
