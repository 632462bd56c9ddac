// Stand-in for the RPC config ("spread") server the app's NewRPCConfigServer talks to, which is not
// served: it speaks com.alratia.rpc.protocol over loopback TCP and answers service 2 from a data file.
package com.alratia.rpc.peer;

import com.alratia.rpc.protocol.ChannelEasy;
import com.alratia.rpc.protocol.KeyValuePair;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data file: {"name": {"version": n, "value": json}, ...}. A request for service 2 carries headers
 * ("s", name) or ("s", name@version); the reply has one header (name@currentVersion, value as JSON
 * text) for each known name whose cached version is not the current one. "${image_host}" in the
 * file is replaced by the image host given to the constructor.
 */
public class ConfigPeer {
    public static final int SERVICE_CONFIG = 2;
    public static final int DEFAULT_PORT = 8751;

    private final Map<String, Integer> versions = new LinkedHashMap<String, Integer>();
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Set<ChannelEasy> channels = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    public ConfigPeer(File dataFile, String imageHost) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), Charset.forName("UTF-8"));
        JsonObject root = JsonParser.parseString(text.replace("${image_host}", imageHost)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            JsonObject item = e.getValue().getAsJsonObject();
            JsonElement value = item.get("value");
            versions.put(e.getKey(), item.get("version").getAsInt());
            values.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /** Listens on loopback; port 0 picks a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final ServerSocket s = server;
        Thread acceptor = new Thread("rpc-peer-accept") {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        serve(s.accept());
                    } catch (IOException e) {
                        // closed by stop(), or one failed accept
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    /** The address as the app reads it from getDomainInfo's spread_service: "localhost:port". */
    public String getAddress() {
        return "localhost:" + getPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        for (ChannelEasy c : channels) {
            c.shutdown();
        }
        channels.clear();
    }

    /** Test hook: a new value (JSON text) for the name under the next version; returns the old value. */
    public synchronized String publish(String name, String value) {
        Integer version = versions.get(name);
        versions.put(name, version == null ? 1 : version + 1);
        return values.put(name, value);
    }

    private void serve(Socket socket) throws IOException {
        final ChannelEasy channel = new ChannelEasy(socket);
        channels.add(channel);
        Thread t = new Thread("rpc-peer " + channel.getRemoteId()) {
            @Override
            public void run() {
                try {
                    while (true) {
                        ChannelEasy.Packet p = channel.poll();
                        if (!p.isRequest()) {
                            continue;
                        }
                        if (p.code() == SERVICE_CONFIG) {
                            channel.response(p.id(), 0, answer(p.headers()));
                        } else {
                            channel.response(p.id(), 404);
                        }
                    }
                } catch (IOException e) {
                    // the client went away
                } finally {
                    channel.shutdown();
                    channels.remove(channel);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** The replies for the requested names whose versions differ from the client's. */
    synchronized KeyValuePair[] answer(KeyValuePair[] request) {
        List<KeyValuePair> reply = new ArrayList<KeyValuePair>();
        for (KeyValuePair h : request) {
            String asked = h.getValue();
            if (!"s".equals(h.getKey()) || asked == null) {
                continue;
            }
            int at = asked.indexOf('@');
            String name = at < 0 ? asked : asked.substring(0, at);
            Integer version = versions.get(name);
            if (version == null) {
                continue;
            }
            String current = name + "@" + version;
            if (!current.equals(asked)) {
                reply.add(new KeyValuePair(current, values.get(name)));
            }
        }
        return reply.toArray(new KeyValuePair[0]);
    }

    /** Args: [port] [data file]; defaults 8751 and stubs/data/rpc_config.json, images from localhost:8750. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/rpc_config.json");
        ConfigPeer peer = new ConfigPeer(data, "http://localhost:8750");
        peer.start(port);
        System.out.println("RPC config peer on " + peer.getAddress());
    }
}
