/*
 * Parses a "host:port" address and opens a TCP socket to it with a 10 s connect timeout, then
 * hands the connected socket to ChannelEasy; connect(address) must come before easy().
 */
package com.alratia.rpc.protocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a channel to an address written "host:port" ("[v6addr]:port" for IPv6):
 * new ChannelBuilder().connect(address).easy().
 */
public class ChannelBuilder {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private String host;
    private int port;

    public ChannelBuilder connect(String address) {
        if (address == null) {
            throw new IllegalArgumentException("no address");
        }
        // The last colon splits host from port, so an IPv6 host keeps its own colons: "[::1]:8080"
        // splits at index 5 into host "::1" and port 8080.
        int colon = address.lastIndexOf(':');
        // Rejects ":80" (empty host) and "host:" (empty port); a non-numeric port fails later in
        // Integer.parseInt with NumberFormatException.
        if (colon <= 0 || colon == address.length() - 1) {
            throw new IllegalArgumentException("address must be host:port, got " + address);
        }
        String h = address.substring(0, colon).trim();
        if (h.startsWith("[") && h.endsWith("]")) {
            h = h.substring(1, h.length() - 1);
        }
        this.host = h;
        this.port = Integer.parseInt(address.substring(colon + 1).trim());
        return this;
    }

    /**
     * Connects at once and returns the channel; blocks for up to 10 s.
     */
    public ChannelEasy easy() throws IOException {
        if (host == null) {
            throw new IllegalStateException("connect(address) first");
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
        } catch (IOException e) {
            // Closes the socket so a failed connect or option call does not leave it open before
            // the error is rethrown.
            socket.close();
            throw e;
        }
        return new ChannelEasy(socket);
    }
}
