// Stand-in for the photo-print shop's HTTP server, which is not served: a small loopback server on
// the JDK's com.sun.net.httpserver that answers every HttpInterface endpoint (<host>/api/<name>)
// from Shop's in-memory state, and serves images, uploads and the H5 pages.
package com.bravovex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start in-process: {@code StubServer s = new StubServer(new File("stubs/data")); s.start(0);}
 * then point the app (R.string.server_host, or the saved "init_domain") at {@link #getBaseUrl()}.
 * Orders stay unpaid until a test calls {@link #markPaid(String)}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8750;

    private final File dataDir;
    private final Shop shop;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String secret;
    private final String alipayPrivateKey;
    private String host = "localhost";
    private String rpcAddress = "";
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.shop = new Shop(dataDir);
        byte[] key = new byte[24];
        new SecureRandom().nextBytes(key);
        this.secret = Base64.getEncoder().encodeToString(key);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            // The merchant key the app signs Alipay orders with (PKCS#8, Base64).
            this.alipayPrivateKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens on loopback; port 0 picks a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(Shop.UTF8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        shop.setBase(getBaseUrl());
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "http://localhost:<port>": the host, upload and image address getDomainInfo hands out. */
    public String getBaseUrl() {
        return "http://" + host + ":" + getPort();
    }

    /** The host name put in the addresses handed out (default "localhost"). */
    public void setHost(String host) {
        this.host = host;
        if (server != null) {
            shop.setBase(getBaseUrl());
        }
    }

    /** The RPC config peer's "host:port", handed out as getDomainInfo's spread_service. */
    public void setRpcAddress(String rpcAddress) {
        this.rpcAddress = rpcAddress;
    }

    public Shop getShop() {
        return shop;
    }

    /** Test hook: the payment of the order has arrived. */
    public void markPaid(String orderId) {
        shop.markPaid(orderId);
    }

    /** Test hook: the user uid is a VIP (vip_status in getMyCoupon) or not. */
    public void setVip(String uid, boolean vip) {
        shop.setVip(uid, vip);
    }

    /** Test hook: the order has shipped; latest is the tracking line shown in the order. */
    public void markShipped(String orderId, String latest) {
        shop.markShipped(orderId, latest);
    }

    // ---------------------------------------------------------------- routing

    private void route(HttpExchange ex) throws IOException {
        // The raw form: a path like "//images/a.png" would otherwise parse as an authority.
        String path = ex.getRequestURI().toString().split("\\?", 2)[0].replaceAll("/+", "/");
        Request req = new Request(ex);
        if (path.startsWith("/api/")) {
            api(ex, path.substring(5), req);
        } else if (path.startsWith("/cloud/") && "POST".equals(ex.getRequestMethod())) {
            cloudUpload(ex, path.substring(1), req);
        } else if (path.startsWith("/cloud/") || path.startsWith("/files/")) {
            byte[] data = shop.file(path.substring(1));
            send(ex, data == null ? 404 : 200, contentType(path), data == null ? new byte[0] : data);
        } else if (path.equals("/share")) {
            html(ex, "快乐印", "<p>好友邀请你一起冲印照片。</p><p>打开快乐印 App，即可领取优惠券。</p>");
        } else if (path.equals("/delivery")) {
            Shop.Order o = shop.findOrder(req.params.get("order_id"));
            html(ex, "物流信息", o == null ? "<p>订单不存在</p>"
                    : "<p>订单 " + esc(o.number) + "</p><p>" + esc(o.shipped ? o.shippingLatest : Shop.STAGE_DESC[Shop.stage(o)]) + "</p>");
        } else {
            File f = new File(dataDir, path.substring(1));
            boolean inside = f.getCanonicalPath().startsWith(new File(dataDir, "images").getCanonicalPath())
                    || f.getCanonicalPath().startsWith(new File(dataDir, "app").getCanonicalPath());
            if (inside && f.isFile()) {
                send(ex, 200, contentType(path), Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private void api(HttpExchange ex, String name, Request req) throws IOException {
        Map<String, String> p = req.params;
        Object result;
        try {
            if ("getUploadPicture".equals(name)) {
                // Not a BaseResult: {"c":200,"p":{"pictureUrl":...}}
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                Map<String, String> pmap = new LinkedHashMap<String, String>();
                pmap.put("pictureUrl", shop.uploadPicture(p, req.fileData("filecontent")));
                reply.put("c", 200);
                reply.put("p", pmap);
                json(ex, reply);
                return;
            }
            if ("getWebUrl".equals(name)) {
                html(ex, "免费领券", "<p>输入兑换码即可领取优惠券：</p><p><b>FREESHIP</b> 包邮券</p>"
                        + "<p>在“我的 - 优惠券”中点“兑换”输入。</p>");
                return;
            }
            if ("getFeedBackH5".equals(name)) {
                html(ex, "联系客服", "<p>客服时间：每天 9:00 - 21:00</p><p>订单问题请注明订单号，我们会尽快回复。</p>");
                return;
            }
            result = call(name, p, req);
        } catch (Shop.Fail f) {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("c", f.code);
            reply.put("m", f.getMessage());
            reply.put("h", f.getMessage());
            json(ex, reply);
            return;
        } catch (RuntimeException e) {
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("c", 400);
            reply.put("m", "参数错误");
            reply.put("h", "参数错误: " + e.getMessage());
            json(ex, reply);
            return;
        }
        if (result == null) {
            send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(Shop.UTF8));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("c", 200);
        reply.put("m", "success");
        reply.put("result", result);
        json(ex, reply);
    }

    private Object call(String name, Map<String, String> p, Request req) {
        switch (name) {
            case "getDomainInfo":
                return domainInfo();
            case "getHIRegister":
                return shop.register(p);
            case "updateProfile":
                Part avatar = req.files.get("file");
                return shop.updateProfile(p, avatar == null ? null : avatar.data, avatar == null ? null : avatar.fileName);
            case "getRecordPlatfromIdUrl":
                return shop.recordPushId(p);
            case "getCategoryUrl":
                return shop.categories();
            case "getProductsUrl":
                return shop.productsOf(p);
            case "getProductsDetailUrl":
                return shop.productDetail(p);
            case "getCityConfig":
                return shop.cityConfig();
            case "getAddressList":
                return shop.addresses(p);
            case "addAddress":
                return shop.addAddress(p);
            case "editAddress":
                return shop.editAddress(p);
            case "deleteAddress":
                return shop.deleteAddress(p);
            case "getMyCoupon":
                return shop.coupons(p);
            case "getTotalAmountUrl":
                return shop.settle(p);
            case "getCreateOrder":
                return shop.createOrder(p);
            case "getOrderPayResult":
                return shop.payResult(p);
            case "getAlipayUrl":
                Map<String, Object> ali = new LinkedHashMap<String, Object>();
                ali.put("AliPay_PARTNER", "YOUR_ALIPAY_PARTNER");
                ali.put("AliPay_SELLER", "YOUR_ALIPAY_SELLER");
                ali.put("AliPay_PRIVATE_KEY", alipayPrivateKey);
                ali.put("CallBack", getBaseUrl() + "/api/alipayNotify");
                return ali;
            case "getWxPayUrl":
                return shop.wxPrepay(p, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_PARTNER_ID", secret);
            case "getOrderListUrl":
                return shop.orderList(p);
            case "getOrderDetailUrl":
                return shop.orderDetail(p);
            case "getDeleteOrder":
                return shop.deleteOrder(p);
            case "getPictureSign":
                return shop.pictureSign(p, secret);
            case "getPictureCommit":
                return shop.pictureCommit(p);
            case "getShareInfo":
                return shop.shareInfo(p);
            default:
                return null;
        }
    }

    private Map<String, Object> domainInfo() {
        List<String> spread = new ArrayList<String>();
        if (!Shop.blank(rpcAddress)) {
            spread.add(rpcAddress);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("init_domain", getBaseUrl());
        m.put("upload_domain", getBaseUrl());
        m.put("download_domain", getBaseUrl());
        m.put("flags", 0);
        m.put("log_level", 0);
        m.put("spread_service", spread);
        m.put("tube_service", new ArrayList<String>());
        // 3: both Alipay and WeChat Pay offered.
        m.put("pay_flag", 3);
        return m;
    }

    /** The signed upload the app makes to NUpResultbean.path: Authorization must be the path's sign. */
    private void cloudUpload(HttpExchange ex, String path, Request req) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        String expected = hmac(secret, getBaseUrl() + "/" + path);
        String[] parts = path.split("/");
        byte[] data = req.fileData("filecontent");
        if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply.put("code", 403);
            reply.put("message", "bad sign");
        } else if (parts.length != 3 || data == null || data.length == 0 || !"upload".equals(req.params.get("op"))) {
            reply.put("code", 400);
            reply.put("message", "no file");
        } else {
            try {
                shop.storePicture(parts[1], parts[2].replace(".jpg", ""), data);
                reply.put("code", 0);
                reply.put("message", "ok");
            } catch (Shop.Fail f) {
                reply.put("code", f.code);
                reply.put("message", f.getMessage());
            }
        }
        json(ex, reply);
    }

    // ---------------------------------------------------------------- plumbing

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(Shop.UTF8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(Shop.UTF8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(Shop.UTF8));
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(Shop.UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static class Part {
        String fileName;
        byte[] data;
    }

    /** The query and form fields of a request, and its multipart files by field name. */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Part> files = new LinkedHashMap<String, Part>();

        Request(HttpExchange ex) throws IOException {
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type == null || body.length == 0) {
                return;
            }
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                int b = type.indexOf("boundary=");
                if (b >= 0) {
                    parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
                }
            } else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, Shop.UTF8));
            }
        }

        byte[] fileData(String field) {
            Part part = files.get(field);
            return part == null ? null : part.data;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(Shop.UTF8);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(Shop.UTF8), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, Shop.UTF8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name != null) {
                    if (fileName != null) {
                        Part part = new Part();
                        part.fileName = fileName;
                        part.data = data;
                        files.put(name, part);
                    } else {
                        params.put(name, new String(data, Shop.UTF8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 3;
            int e = head.indexOf('"', s);
            return e < 0 ? null : head.substring(s, e);
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Args: [port] [data dir]; defaults 8750 and stubs/data. HTTP only (see Servers for both). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = new StubServer(new File(args.length > 1 ? args[1] : "stubs/data"));
        s.start(port);
        System.out.println("Shop server on " + s.getBaseUrl());
    }
}
