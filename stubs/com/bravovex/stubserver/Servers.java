// Starts both stand-in servers on loopback: the shop's HTTP server and the RPC config peer.
package com.bravovex.stubserver;

import com.alratia.rpc.peer.ConfigPeer;

import java.io.File;
import java.io.IOException;

/**
 * Args: [http port] [rpc port] [data dir]; defaults 8750, 8751, stubs/data. The HTTP server's
 * getDomainInfo hands out the peer's address, and the peer's image links point at the HTTP server.
 */
public class Servers {
    public final StubServer http;
    public final ConfigPeer rpc;

    private Servers(StubServer http, ConfigPeer rpc) {
        this.http = http;
        this.rpc = rpc;
    }

    /** Starts both; port 0 picks free ones. */
    public static Servers start(int httpPort, int rpcPort, File dataDir) throws IOException {
        StubServer http = new StubServer(dataDir);
        http.start(httpPort);
        ConfigPeer rpc = new ConfigPeer(new File(dataDir, "rpc_config.json"), http.getBaseUrl());
        rpc.start(rpcPort);
        http.setRpcAddress(rpc.getAddress());
        return new Servers(http, rpc);
    }

    public void stop() {
        http.stop();
        rpc.stop();
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : StubServer.DEFAULT_PORT;
        int rpcPort = args.length > 1 ? Integer.parseInt(args[1]) : ConfigPeer.DEFAULT_PORT;
        Servers s = start(httpPort, rpcPort, new File(args.length > 2 ? args[2] : "stubs/data"));
        System.out.println("Shop server on " + s.http.getBaseUrl() + ", RPC config peer on " + s.rpc.getAddress());
    }
}
