// Stand-in for the photo-print shop's server logic, which is not served: users, catalogue, addresses,
// coupons, cart pricing, orders, payment state, uploads and delivery, kept in memory.
package com.bravovex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The shop's rules. Every public request method takes the request's form fields and returns the
 * BaseResult "result" payload (maps and lists that Gson writes as the app's beans), or throws
 * {@link Fail} with the code and text of an error reply. All methods are synchronized on the shop.
 */
public class Shop {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600 * 1000;
    static final int SHARE_ALL_PLATFORMS = 1 | 2 | 4 | 8 | 16;

    /** An error reply: c = code, text in m and h. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    static class User {
        String uid, nickname, avatar, deviceId, pushRegId;
        boolean vip;
        final List<Map<String, String>> addresses = new ArrayList<Map<String, String>>();
        final List<Coupon> coupons = new ArrayList<Coupon>();
        final Set<String> redeemed = new HashSet<String>();
    }

    static class Coupon {
        int id;
        JsonObject template;
        long start, end, issued;
        boolean used;

        int kind() {
            return template.get("kind").getAsInt();
        }
    }

    static class Item {
        String pid;
        int count;
        BigDecimal price;
    }

    static class Order {
        String id, number, uid, payMethod, address, firstname, telephone, orderInfo, shippingLatest;
        long created;
        List<Item> items = new ArrayList<Item>();
        List<Integer> couponIds = new ArrayList<Integer>();
        BigDecimal productTotal, couponTotal, shipping, total;
        boolean paid, deleted, shipped, committed;
        String prepayId = "";
        final Map<String, String> pictures = new LinkedHashMap<String, String>();
    }

    /** The result of pricing a cart: totals plus the coupons applied. */
    static class Price {
        BigDecimal productTotal = BigDecimal.ZERO, discount = BigDecimal.ZERO, shipping = BigDecimal.ZERO;
        final List<Coupon> applied = new ArrayList<Coupon>();
        final Map<Coupon, BigDecimal> saved = new LinkedHashMap<Coupon, BigDecimal>();

        BigDecimal billing() {
            BigDecimal b = productTotal.subtract(discount).add(shipping);
            return b.signum() < 0 ? BigDecimal.ZERO : b;
        }
    }

    private final JsonObject catalog;
    private final JsonArray cityList;
    private final Map<String, JsonObject> products = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Integer> stock = new LinkedHashMap<String, Integer>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private int nextUid = 10001, nextAid = 1, nextCoupon = 1, nextOrder = 1001, nextFile = 1;
    private String base = "";

    /** Reads catalog.json and the city list of rpc_config.json from the data dir; "${host}" becomes base at serve time. */
    public Shop(File dataDir) throws IOException {
        catalog = read(new File(dataDir, "catalog.json")).getAsJsonObject();
        cityList = read(new File(dataDir, "rpc_config.json")).getAsJsonObject().getAsJsonObject("sysinfo")
                .getAsJsonObject("value").getAsJsonArray("city_list");
        for (JsonElement e : catalog.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.put(p.get("product_id").getAsString(), p);
            stock.put(p.get("product_id").getAsString(), Integer.parseInt(p.get("quantity").getAsString()));
        }
    }

    private static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), UTF8));
    }

    synchronized void setBase(String base) {
        this.base = base;
    }

    // ---------------------------------------------------------------- users

    public synchronized Map<String, Object> register(Map<String, String> p) {
        String uid = p.get("login_uid");
        User u = blank(uid) ? null : users.get(uid);
        String device = p.get("device_id");
        if (u == null && !blank(device)) {
            for (User x : users.values()) {
                if (device.equals(x.deviceId)) {
                    u = x;
                }
            }
        }
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.nickname = "用户" + u.uid;
            u.avatar = "images/avatar_default.png";
            u.deviceId = blank(device) ? null : device;
            users.put(u.uid, u);
            for (JsonElement t : catalog.getAsJsonArray("welcome_coupons")) {
                give(u, template(t.getAsInt()));
            }
        }
        return userJson(u);
    }

    /** Nickname (form) or avatar (multipart file "file"). */
    public synchronized Map<String, Object> updateProfile(Map<String, String> p, byte[] avatar, String fileName) {
        User u = user(p);
        if (avatar != null) {
            u.avatar = store("files/avatar/" + u.uid + "_" + (nextFile++) + ext(fileName), avatar);
        } else if (!blank(p.get("nickname"))) {
            u.nickname = p.get("nickname").trim();
        } else {
            throw new Fail(400, "昵称不能为空");
        }
        return userJson(u);
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        return m;
    }

    public synchronized Map<String, Object> recordPushId(Map<String, String> p) {
        String id = first(p, "regid", "reg_id", "register_id");
        User u = blank(p.get("login_uid")) ? null : users.get(p.get("login_uid"));
        if (u != null && id != null) {
            u.pushRegId = id;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("recorded", u != null && id != null ? "1" : "0");
        return m;
    }

    /** The push register id recorded for the user, or null. */
    public synchronized String pushRegId(String uid) {
        User u = uid == null ? null : users.get(uid);
        return u == null ? null : u.pushRegId;
    }

    private User user(Map<String, String> p) {
        String uid = p.get("login_uid");
        User u = blank(uid) ? null : users.get(uid);
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    // ---------------------------------------------------------------- catalogue

    public synchronized Map<String, Object> categories() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("list", hosted(catalog.get("categories")));
        m.put("drop_down", catalog.get("drop_down"));
        return m;
    }

    public synchronized Map<String, Object> productsOf(Map<String, String> p) {
        String cat = p.get("category_id");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (JsonObject prod : products.values()) {
            if (prod.get("category_id").getAsString().equals(cat)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("product_id", str(prod, "product_id"));
                row.put("name", str(prod, "name"));
                row.put("image", str(prod, "thumb"));
                row.put("free", prod.get("free").getAsBoolean());
                row.put("type", str(prod, "type"));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            throw new Fail(404, "该分类暂无商品");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("list", list);
        return m;
    }

    public synchronized Map<String, Object> productDetail(Map<String, String> p) {
        JsonObject prod = products.get(p.get("product_id"));
        if (prod == null || prod.get("shelves").getAsInt() != 0) {
            throw new Fail(404, "商品已下架");
        }
        JsonObject copy = prod.deepCopy();
        copy.addProperty("quantity", String.valueOf(stock.get(str(prod, "product_id"))));
        Map<String, Object> share = new LinkedHashMap<String, Object>();
        share.put("title", str(prod, "name"));
        share.put("content", stripTags(str(prod, "desc")));
        share.put("share_limit", SHARE_ALL_PLATFORMS);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("list", copy);
        m.put("share", share);
        return m;
    }

    public synchronized Map<String, Object> cityConfig() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("city_list", cityList);
        return m;
    }

    // ---------------------------------------------------------------- addresses

    public synchronized Map<String, Object> addresses(Map<String, String> p) {
        User u = user(p);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = u.addresses.size() - 1; i >= 0; i--) {
            list.add(addressJson(u.addresses.get(i)));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("list", list);
        return m;
    }

    public synchronized Map<String, Object> addAddress(Map<String, String> p) {
        User u = user(p);
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("aid", String.valueOf(nextAid++));
        a.put("username", first(p, "username", "name"));
        a.put("phone", p.get("phone"));
        a.put("province", first(p, "province", "region"));
        a.put("city", p.get("city"));
        a.put("district", p.get("district"));
        a.put("field", p.get("field"));
        checkAddress(a);
        u.addresses.add(a);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("aid", a.get("aid"));
        return m;
    }

    /** data: JSON {username, phone, province, city, district, field}; fields left out stay. */
    public synchronized Map<String, Object> editAddress(Map<String, String> p) {
        Map<String, String> a = address(user(p), p.get("aid"));
        Map<String, String> edited = new LinkedHashMap<String, String>(a);
        JsonObject data = json(p.get("data"));
        for (String k : new String[]{"username", "phone", "province", "city", "district", "field"}) {
            if (data.has(k) && !data.get(k).isJsonNull()) {
                edited.put(k, data.get(k).getAsString());
            }
        }
        checkAddress(edited);
        a.putAll(edited);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("aid", a.get("aid"));
        return m;
    }

    public synchronized Map<String, Object> deleteAddress(Map<String, String> p) {
        User u = user(p);
        u.addresses.remove(address(u, p.get("aid")));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("aid", p.get("aid"));
        return m;
    }

    private static Map<String, String> address(User u, String aid) {
        for (Map<String, String> a : u.addresses) {
            if (a.get("aid").equals(aid)) {
                return a;
            }
        }
        throw new Fail(404, "地址不存在");
    }

    private void checkAddress(Map<String, String> a) {
        if (blank(a.get("username")) || blank(a.get("phone")) || blank(a.get("field"))) {
            throw new Fail(400, "请填写收货人、电话和详细地址");
        }
        if (region(a.get("province"), a.get("city"), a.get("district")) == null) {
            throw new Fail(400, "请选择省市区");
        }
    }

    /** The names of a province/city/district id triple, or null when they do not match the city list. */
    private String[] region(String pid, String cid, String did) {
        for (JsonElement pe : cityList) {
            JsonObject prov = pe.getAsJsonObject();
            if (!str(prov, "id").equals(pid)) {
                continue;
            }
            for (JsonElement ce : prov.getAsJsonArray("city")) {
                JsonObject city = ce.getAsJsonObject();
                if (!str(city, "id").equals(cid)) {
                    continue;
                }
                JsonArray districts = city.has("district") ? city.getAsJsonArray("district") : new JsonArray();
                if (blank(did) && districts.size() == 0) {
                    return new String[]{str(prov, "name"), str(city, "name"), ""};
                }
                for (JsonElement de : districts) {
                    if (str(de.getAsJsonObject(), "id").equals(did)) {
                        return new String[]{str(prov, "name"), str(city, "name"), str(de.getAsJsonObject(), "name")};
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> addressJson(Map<String, String> a) {
        String[] names = region(a.get("province"), a.get("city"), a.get("district"));
        Map<String, Object> field = new LinkedHashMap<String, Object>();
        field.put("name", a.get("field"));
        Map<String, Object> district = node(a.get("district"), names[2]);
        district.put("field", field);
        Map<String, Object> city = node(a.get("city"), names[1]);
        city.put("district", district);
        Map<String, Object> province = node(a.get("province"), names[0]);
        province.put("city", city);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("aid", a.get("aid"));
        m.put("username", a.get("username"));
        m.put("phone", a.get("phone"));
        m.put("province", province);
        return m;
    }

    private static Map<String, Object> node(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", id == null ? "" : id);
        m.put("name", name);
        return m;
    }

    // ---------------------------------------------------------------- coupons

    private JsonObject template(int id) {
        for (JsonElement e : catalog.getAsJsonArray("coupon_templates")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no coupon template " + id);
    }

    private Coupon give(User u, JsonObject template) {
        Coupon c = new Coupon();
        c.id = nextCoupon++;
        c.template = template;
        c.issued = c.start = System.currentTimeMillis();
        c.end = c.start + template.get("days").getAsInt() * DAY;
        u.coupons.add(c);
        return c;
    }

    /** 0 used, 1 expired, 2 not started, 3 normal, 4 ending within 3 days, 5 new (issued today). */
    static int status(Coupon c, long now) {
        if (c.used) {
            return 0;
        }
        if (now > c.end) {
            return 1;
        }
        if (now < c.start) {
            return 2;
        }
        if (c.end - now < 3 * DAY) {
            return 4;
        }
        return now - c.issued < DAY ? 5 : 3;
    }

    static boolean usable(Coupon c, long now) {
        int s = status(c, now);
        return s >= 3;
    }

    /**
     * type "0": all coupons, usable ones grouped by kind (sub_type 1 amount off, 2 shipping) and the
     * rest under sub_type 0. type "2": the coupons usable for products ({"pid":{"count":n}}) by kind
     * with recommend = the saving, the others under sub_type 0 (status 6 = not applicable).
     * code: redeems a coupon code first; result tells whether it worked.
     */
    public synchronized Map<String, Object> coupons(Map<String, String> p) {
        User u = user(p);
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        String code = p.get("code");
        boolean result = true;
        if (!blank(code)) {
            result = redeem(u, code.trim().toUpperCase(Locale.ROOT));
        }
        Map<String, Integer> items = "2".equals(p.get("type")) ? items(p.get("products")) : null;
        List<Item> cart = items == null ? null : cart(items);
        Map<Integer, List<Map<String, Object>>> groups = new LinkedHashMap<Integer, List<Map<String, Object>>>();
        groups.put(1, new ArrayList<Map<String, Object>>());
        groups.put(2, new ArrayList<Map<String, Object>>());
        groups.put(0, new ArrayList<Map<String, Object>>());
        if (result) {
            for (Coupon c : u.coupons) {
                int status = status(c, now);
                String recommend = "";
                int group = usable(c, now) ? c.kind() : 0;
                if (cart != null && group != 0) {
                    BigDecimal saving = saving(c, cart, subtotal(cart));
                    if (saving == null) {
                        group = 0;
                        status = 6;
                    } else {
                        recommend = money(saving);
                    }
                }
                groups.get(group).add(couponJson(c, status, recommend));
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] names = {"已失效", "满减券", "运费券"};
        for (Map.Entry<Integer, List<Map<String, Object>>> g : groups.entrySet()) {
            if (!g.getValue().isEmpty()) {
                Map<String, Object> net = new LinkedHashMap<String, Object>();
                net.put("sub_type", g.getKey());
                net.put("sub_name", cart != null && g.getKey() == 0 ? "不可用" : names[g.getKey()]);
                net.put("sub_list", g.getValue());
                list.add(net);
            }
        }
        Order newest = null;
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && o.paid && !o.deleted) {
                newest = o;
            }
        }
        m.put("result", result);
        m.put("list", list);
        m.put("newest_order", newest == null ? "" : newest.id);
        Map<String, Object> appShare = new LinkedHashMap<String, Object>();
        appShare.put("share_limit", SHARE_ALL_PLATFORMS);
        m.put("share", newest == null ? appShare : shareJson(newest));
        m.put("shareApp_limit", SHARE_ALL_PLATFORMS);
        m.put("vip_status", u.vip);
        return m;
    }

    private boolean redeem(User u, String code) {
        JsonObject codes = catalog.getAsJsonObject("coupon_codes");
        if (!codes.has(code) || u.redeemed.contains(code)) {
            return false;
        }
        u.redeemed.add(code);
        give(u, template(codes.get(code).getAsInt()));
        return true;
    }

    private Map<String, Object> couponJson(Coupon c, int status, String recommend) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonArray pids = c.template.getAsJsonArray("products");
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : pids) {
            JsonObject prod = products.get(e.getAsString());
            names.append(names.length() > 0 ? "、" : "").append(str(prod, "name"));
            ids.append(ids.length() > 0 ? "," : "").append(e.getAsString());
        }
        Map<String, Object> toCategory = new LinkedHashMap<String, Object>();
        JsonObject firstProd = pids.size() > 0 ? products.get(pids.get(0).getAsString()) : null;
        toCategory.put("category_id", firstProd == null ? "" : str(firstProd, "category_id"));
        toCategory.put("type", firstProd == null ? "" : str(firstProd, "type"));
        toCategory.put("product_id", firstProd == null ? "" : str(firstProd, "product_id"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("coupon_id", c.id);
        m.put("name", str(c.template, "name"));
        m.put("date_start", f.format(new Date(c.start)));
        m.put("date_end", f.format(new Date(c.end)));
        m.put("products", pids.size() == 0 ? "全部商品" : names.toString());
        m.put("status", status);
        m.put("unit", "元");
        m.put("count", new BigDecimal(str(c.template, "amount")).stripTrailingZeros().toPlainString());
        m.put("recommend", recommend);
        m.put("product_id", ids.toString());
        m.put("product_to_category", toCategory);
        return m;
    }

    // ---------------------------------------------------------------- pricing

    /** {"pid":{"count":n}} -> pid -> n. */
    private static Map<String, Integer> items(String products) {
        Map<String, Integer> items = new LinkedHashMap<String, Integer>();
        JsonObject o = json(products);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            int n = v.isJsonObject() ? v.getAsJsonObject().get("count").getAsInt() : v.getAsInt();
            if (n > 0) {
                items.put(e.getKey(), n);
            }
        }
        return items;
    }

    private List<Item> cart(Map<String, Integer> items) {
        List<Item> cart = new ArrayList<Item>();
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            JsonObject prod = products.get(e.getKey());
            if (prod != null && prod.get("shelves").getAsInt() == 0) {
                Item i = new Item();
                i.pid = e.getKey();
                i.count = e.getValue();
                i.price = new BigDecimal(str(prod, "price"));
                cart.add(i);
            }
        }
        return cart;
    }

    private static BigDecimal subtotal(List<Item> cart) {
        BigDecimal t = BigDecimal.ZERO;
        for (Item i : cart) {
            t = t.add(i.price.multiply(BigDecimal.valueOf(i.count)));
        }
        return t;
    }

    private BigDecimal shippingFee(BigDecimal productTotal) {
        JsonObject s = catalog.getAsJsonObject("shipping");
        if (productTotal.signum() == 0 || productTotal.compareTo(new BigDecimal(str(s, "free_over"))) >= 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(str(s, "fee"));
    }

    /** What coupon c saves on the cart, or null when it does not apply. */
    private BigDecimal saving(Coupon c, List<Item> cart, BigDecimal productTotal) {
        JsonArray only = c.template.getAsJsonArray("products");
        BigDecimal eligible = BigDecimal.ZERO;
        for (Item i : cart) {
            if (only.size() == 0 || only.contains(new com.google.gson.JsonPrimitive(i.pid))) {
                eligible = eligible.add(i.price.multiply(BigDecimal.valueOf(i.count)));
            }
        }
        if (eligible.signum() == 0 || eligible.compareTo(new BigDecimal(str(c.template, "threshold"))) < 0) {
            return null;
        }
        if (c.kind() == 2) {
            BigDecimal fee = shippingFee(productTotal);
            return fee.signum() == 0 ? null : fee;
        }
        return new BigDecimal(str(c.template, "amount")).min(eligible);
    }

    /**
     * Prices a cart. auto: the best usable coupon of each kind; otherwise the given coupon ids
     * (the user's usable, applicable ones, one per kind).
     */
    Price price(User u, List<Item> cart, boolean auto, List<Integer> couponIds) {
        long now = System.currentTimeMillis();
        Price pr = new Price();
        pr.productTotal = subtotal(cart);
        pr.shipping = shippingFee(pr.productTotal);
        Map<Integer, Coupon> best = new LinkedHashMap<Integer, Coupon>();
        Map<Integer, BigDecimal> bestSaving = new LinkedHashMap<Integer, BigDecimal>();
        for (Coupon c : u.coupons) {
            if (!usable(c, now) || (!auto && !couponIds.contains(c.id))) {
                continue;
            }
            BigDecimal s = saving(c, cart, pr.productTotal);
            if (s != null && (!bestSaving.containsKey(c.kind()) || s.compareTo(bestSaving.get(c.kind())) > 0)) {
                best.put(c.kind(), c);
                bestSaving.put(c.kind(), s);
            }
        }
        for (Map.Entry<Integer, Coupon> e : best.entrySet()) {
            BigDecimal s = bestSaving.get(e.getKey());
            pr.applied.add(e.getValue());
            pr.saved.put(e.getValue(), s);
            if (e.getKey() == 2) {
                pr.shipping = BigDecimal.ZERO;
            } else {
                pr.discount = pr.discount.add(s);
            }
        }
        if (pr.discount.compareTo(pr.productTotal) > 0) {
            pr.discount = pr.productTotal;
        }
        return pr;
    }

    /** coupon: '["3","5"]', '[3]', "3", or "0"/"" for none. */
    private static List<Integer> couponIds(String coupon) {
        List<Integer> ids = new ArrayList<Integer>();
        if (blank(coupon) || "0".equals(coupon.trim())) {
            return ids;
        }
        String t = coupon.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                ids.add(Integer.parseInt(e.getAsString().trim()));
            }
        } else {
            for (String s : t.split(",")) {
                ids.add(Integer.parseInt(s.trim()));
            }
        }
        return ids;
    }

    /** getTotalAmountUrl: flag "1" uses the given coupons, anything else picks the best ones. */
    public synchronized Map<String, Object> settle(Map<String, String> p) {
        User u = user(p);
        Map<String, Integer> selected = items(p.get("products"));
        Map<String, Integer> all = new LinkedHashMap<String, Integer>(items(p.get("unselected_products")));
        all.putAll(selected);
        List<Item> cart = cart(selected);
        Price pr = price(u, cart, !"1".equals(p.get("flag")), couponIds(p.get("coupon")));
        List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
        for (String pid : all.keySet()) {
            JsonObject prod = products.get(pid);
            if (prod == null) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("product_id", pid);
            info.put("shelves", prod.get("shelves").getAsInt());
            info.put("quantity", String.valueOf(stock.get(pid)));
            info.put("price", str(prod, "price"));
            infos.add(info);
        }
        List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
        for (Coupon c : pr.applied) {
            Map<String, Object> cm = new LinkedHashMap<String, Object>();
            cm.put("coupon_id", String.valueOf(c.id));
            cm.put("name", str(c.template, "name"));
            cm.put("recommend", money(pr.saved.get(c)));
            coupons.add(cm);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("productTotal", money(pr.productTotal));
        m.put("billingTotal", money(pr.billing()));
        m.put("shipping", pr.shipping.signum() == 0 ? "0" : money(pr.shipping));
        m.put("shippingDesc", pr.shipping.signum() > 0 ? str(catalog.getAsJsonObject("shipping"), "desc") : "包邮");
        m.put("isaddone", false);
        m.put("category_id", cart.isEmpty() ? "" : str(products.get(cart.get(0).pid), "category_id"));
        m.put("coupon", coupons);
        m.put("productInfos", infos);
        return m;
    }

    // ---------------------------------------------------------------- orders

    /** getCreateOrder: prices the products with the given coupons, takes the stock, and starts unpaid. */
    public synchronized Map<String, Object> createOrder(Map<String, String> p) {
        User u = user(p);
        List<Item> cart = cart(items(p.get("products")));
        if (cart.isEmpty()) {
            throw new Fail(400, "请选择商品");
        }
        JsonObject addr = json(p.get("address"));
        String[] names = region(str(addr, "province"), str(addr, "city"), str(addr, "district"));
        if (names == null || blank(str(addr, "firstname")) || blank(str(addr, "telephone"))) {
            throw new Fail(400, "请选择收货地址");
        }
        for (Item i : cart) {
            if (stock.get(i.pid) < i.count) {
                throw new Fail(400, str(products.get(i.pid), "name") + " 库存不足");
            }
        }
        List<Integer> ids = couponIds(p.get("coupon"));
        Price pr = price(u, cart, false, ids);
        if (pr.applied.size() < new HashSet<Integer>(ids).size()) {
            throw new Fail(400, "优惠券不可用");
        }
        for (Item i : cart) {
            stock.put(i.pid, stock.get(i.pid) - i.count);
        }
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.created = System.currentTimeMillis();
        o.number = "BV" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(o.created)) + o.id;
        o.uid = u.uid;
        o.items = cart;
        for (Coupon c : pr.applied) {
            o.couponIds.add(c.id);
        }
        o.productTotal = pr.productTotal;
        o.couponTotal = pr.productTotal.add(shippingFee(pr.productTotal)).subtract(pr.billing());
        o.shipping = pr.shipping;
        o.total = pr.billing();
        o.payMethod = blank(p.get("pay_method")) ? "0" : p.get("pay_method");
        o.firstname = str(addr, "firstname");
        o.telephone = str(addr, "telephone");
        o.address = names[0] + names[1] + names[2] + str(addr, "address_desc");
        orders.put(o.id, o);
        return orderResult(o);
    }

    private Map<String, Object> orderResult(Order o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("order_id", o.id);
        m.put("order_number", o.number);
        m.put("total", money(o.total));
        m.put("pre_order_id", o.prepayId);
        m.put("order_status", String.valueOf(stage(o)));
        m.put("body", "照片冲印订单" + o.number + "，共" + o.items.size() + "种商品");
        return m;
    }

    /** 1 unpaid, 2 paid (photos to upload), 3 in production, 4 shipped. */
    static int stage(Order o) {
        return !o.paid ? 1 : o.shipped ? 4 : o.committed ? 3 : 2;
    }

    static final String[] STAGE_DESC = {"", "待付款", "待上传照片", "制作中", "已发货"};

    private Order order(Map<String, String> p, boolean own) {
        Order o = orders.get(p.get("order_id"));
        if (o == null || o.deleted || (own && !o.uid.equals(p.get("login_uid")))) {
            throw new Fail(404, "订单不存在");
        }
        if (!blank(p.get("order_number")) && !o.number.equals(p.get("order_number"))) {
            throw new Fail(400, "订单号不符");
        }
        return o;
    }

    /** "total" is the amount paid: "0" until markPaid is called for the order. */
    public synchronized Map<String, Object> payResult(Map<String, String> p) {
        Order o = order(p, false);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("order_id", o.id);
        m.put("total", o.paid ? money(o.total) : "0");
        m.put("pay_status", o.paid ? "1" : "0");
        return m;
    }

    /** Test hook: the payment of order orderId has arrived. Uses its coupons up. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        o.paid = true;
        for (Coupon c : users.get(o.uid).coupons) {
            if (o.couponIds.contains(c.id)) {
                c.used = true;
            }
        }
    }

    /** Test hook: the user uid is a VIP or not. */
    public synchronized void setVip(String uid, boolean vip) {
        users.get(uid).vip = vip;
    }

    /** Test hook: order orderId has been handed to the carrier; latest is the tracking line. */
    public synchronized void markShipped(String orderId, String latest) {
        Order o = orders.get(orderId);
        if (o == null || !o.paid) {
            throw new IllegalArgumentException("no paid order " + orderId);
        }
        o.shipped = true;
        o.shippingLatest = latest;
    }

    public synchronized Order findOrder(String orderId) {
        return orders.get(orderId);
    }

    /** Newest first, PAGE_SIZE per page. cursor = how many were already sent. */
    public synchronized Map<String, Object> orderList(Map<String, String> p) {
        User u = user(p);
        List<Order> mine = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && !o.deleted) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        int from = blank(p.get("cursor")) ? 0 : Math.max(0, Integer.parseInt(p.get("cursor").trim()));
        int to = Math.min(mine.size(), from + PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = from; i < to; i++) {
            Order o = mine.get(i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("order_id", o.id);
            row.put("order_number", o.number);
            row.put("order_status", String.valueOf(stage(o)));
            row.put("order_status_desc", STAGE_DESC[stage(o)]);
            row.put("order_status_id", o.paid ? "1" : "0");
            row.put("total", money(o.total));
            List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
            for (Item it : o.items) {
                JsonObject prod = products.get(it.pid);
                Map<String, Object> pic = new LinkedHashMap<String, Object>();
                pic.put("image", str(prod, "thumb"));
                pic.put("name", str(prod, "name"));
                pic.put("price", money(it.price));
                pic.put("quantity", String.valueOf(it.count));
                pic.put("unit", str(prod, "unit_str"));
                pics.add(pic);
            }
            row.put("product", pics);
            list.add(row);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cursor", String.valueOf(Math.max(to, from)));
        m.put("list", list);
        return m;
    }

    public synchronized Map<String, Object> orderDetail(Map<String, String> p) {
        Order o = order(p, true);
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (Item it : o.items) {
            JsonObject prod = this.products.get(it.pid);
            JsonObject cm = prod.getAsJsonObject("cm");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("name", str(prod, "name"));
            row.put("size", str(cm, "length") + "x" + str(cm, "width") + " cm");
            row.put("price", money(it.price));
            row.put("unit", str(prod, "unit_str"));
            row.put("quantity", String.valueOf(it.count));
            row.put("image", str(prod, "thumb"));
            row.put("photoType", str(prod, "type"));
            row.put("product_id", it.pid);
            products.add(row);
        }
        Map<String, Object> shipment = new LinkedHashMap<String, Object>();
        shipment.put("isShipInfo", o.shipped ? "1" : "0");
        shipment.put("shipping_latest", o.shipped ? o.shippingLatest : STAGE_DESC[stage(o)]);
        shipment.put("shipping_info", o.shipped ? base + "/delivery?order_id=" + o.id : "");
        shipment.put("product_list", products);
        List<Object> list = new ArrayList<Object>();
        list.add(shipment);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("order_id", o.id);
        m.put("order_number", o.number);
        m.put("create_time", String.valueOf(o.created));
        m.put("pay_method", o.payMethod);
        m.put("total", money(o.total));
        m.put("coupon_total", money(o.couponTotal));
        m.put("shipping", money(o.shipping));
        m.put("product_total", money(o.productTotal));
        m.put("order_status_id", o.paid ? "1" : "0");
        m.put("order_status_desc", STAGE_DESC[stage(o)]);
        m.put("shipping_firstname", o.firstname);
        m.put("telephone", o.telephone);
        m.put("address", o.address);
        if (o.paid) {
            m.put("share", shareJson(o));
        }
        m.put("list", list);
        return m;
    }

    private static Map<String, Object> shareJson(Order o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", "送你一张冲印优惠券");
        m.put("content", "我刚在快乐印下单，分享给你一张优惠券。");
        m.put("expire_date", String.valueOf(o.created + 7 * DAY));
        m.put("share_limit", SHARE_ALL_PLATFORMS);
        return m;
    }

    public synchronized Map<String, Object> deleteOrder(Map<String, String> p) {
        Order o = order(p, true);
        if (o.paid && !o.shipped) {
            throw new Fail(400, "订单制作中，暂不能删除");
        }
        o.deleted = true;
        if (!o.paid) {
            for (Item i : o.items) {
                stock.put(i.pid, stock.get(i.pid) + i.count);
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /** A WeChat prepay for the order whose number is order_id (the app sends the number there). */
    public synchronized Map<String, Object> wxPrepay(Map<String, String> p, String appId, String partnerId, String key) {
        Order o = null;
        for (Order x : orders.values()) {
            if (x.number.equals(p.get("order_id")) || x.id.equals(p.get("order_id"))) {
                o = x;
            }
        }
        if (o == null || o.deleted) {
            throw new Fail(404, "订单不存在");
        }
        if (o.paid) {
            throw new Fail(400, "订单已支付");
        }
        o.prepayId = "wx" + Long.toHexString(System.nanoTime()) + o.id;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("appId", appId);
        m.put("partnerId", partnerId);
        m.put("prepayId", o.prepayId);
        m.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("package", "Sign=WXPay");
        m.put("sign", StubServer.hmac(key, "appid=" + appId + "&noncestr=" + m.get("noncestr") + "&package=Sign=WXPay&partnerid="
                + partnerId + "&prepayid=" + o.prepayId + "&timestamp=" + m.get("timestamp")).toUpperCase(Locale.ROOT));
        return m;
    }

    // ---------------------------------------------------------------- uploads

    private Order paidOrder(Map<String, String> p) {
        Order o = order(p, false);
        if (!o.paid) {
            throw new Fail(403, "订单未支付");
        }
        return o;
    }

    private static String cloudPath(Order o, String sha1) {
        return "cloud/" + o.number + "/" + sha1.replaceAll("[^0-9A-Za-z]", "") + ".jpg";
    }

    /** image_url when the picture is already stored, else the upload path and its signature. */
    public synchronized Map<String, Object> pictureSign(Map<String, String> p, String secret) {
        Order o = paidOrder(p);
        String sha1 = p.get("sha1");
        if (blank(sha1)) {
            throw new Fail(400, "缺少sha1");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("picture_id", sha1);
        if (o.pictures.containsKey(sha1)) {
            m.put("image_url", o.pictures.get(sha1));
        } else {
            String path = base + "/" + cloudPath(o, sha1);
            m.put("path", path);
            m.put("sign", StubServer.hmac(secret, path));
        }
        return m;
    }

    /** Stores an uploaded picture of the order under cloud/<number>/<sha1>.jpg; returns its URL. */
    synchronized String storePicture(String orderNumber, String sha1, byte[] data) {
        for (Order o : orders.values()) {
            if (o.number.equals(orderNumber) && o.paid && !o.deleted) {
                String url = base + "/" + store(cloudPath(o, sha1), data);
                o.pictures.put(sha1, url);
                return url;
            }
        }
        throw new Fail(404, "订单不存在或未支付");
    }

    public synchronized String uploadPicture(Map<String, String> p, byte[] data) {
        Order o = paidOrder(p);
        if (data == null || data.length == 0 || blank(p.get("sha1"))) {
            throw new Fail(400, "没有收到照片");
        }
        return storePicture(o.number, p.get("sha1"), data);
    }

    /** order_info: JSON list of {pid, count, photos[{path,...}]}; every photo must have been uploaded. */
    public synchronized Map<String, Object> pictureCommit(Map<String, String> p) {
        Order o = paidOrder(p);
        String info = p.get("order_info");
        if (!blank(info)) {
            for (JsonElement e : JsonParser.parseString(info).getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                if (!line.has("photos") || !line.get("photos").isJsonArray()) {
                    continue;
                }
                for (JsonElement ph : line.getAsJsonArray("photos")) {
                    String path = str(ph.getAsJsonObject(), "path");
                    if (!o.pictures.containsValue(path) && !o.pictures.containsKey(path)) {
                        throw new Fail(400, "还有照片没有上传完成");
                    }
                }
            }
        }
        o.committed = true;
        o.orderInfo = info;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("order_id", o.id);
        m.put("share", shareJson(o));
        return m;
    }

    // ---------------------------------------------------------------- share

    public synchronized Map<String, Object> shareInfo(Map<String, String> p) {
        User u = user(p);
        String target = blank(p.get("target")) ? "2" : p.get("target");
        String ident = StubServer.hmac("share", u.uid).substring(0, 12);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        String title, content, image = "images/share.png", id = "";
        if ("0".equals(target)) {
            JsonObject prod = products.get(p.get("product_id"));
            if (prod == null) {
                throw new Fail(404, "商品不存在");
            }
            id = p.get("product_id");
            title = str(prod, "name");
            content = stripTags(str(prod, "desc"));
            image = str(prod, "thumb");
        } else if ("1".equals(target)) {
            Order o = order(p, true);
            id = o.id;
            title = "送你一张冲印优惠券";
            content = u.nickname + "送你一张优惠券，快来冲印照片吧。";
        } else {
            title = "快乐印，把照片印出来";
            content = "照片冲印、照片墙、写真书，手机下单送到家。";
        }
        m.put("user_info", ident);
        m.put("title", title);
        m.put("content", content);
        m.put("url", base + "/share?target=" + target + "&id=" + id + "&ident=" + ident);
        m.put("image", image);
        m.put("big_image", image);
        m.put("wb_content", title + " " + content);
        return m;
    }

    // ---------------------------------------------------------------- files

    private String store(String path, byte[] data) {
        files.put(path, data);
        return path;
    }

    /** A stored upload (avatar or picture) by its relative path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The catalogue entries with "${host}" replaced by this server's address. */
    private JsonElement hosted(JsonElement e) {
        return JsonParser.parseString(e.toString().replace("${host}", base));
    }

    // ---------------------------------------------------------------- helpers

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!blank(p.get(k))) {
                return p.get(k);
            }
        }
        return null;
    }

    private static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? ".jpg" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    static JsonObject json(String s) {
        if (blank(s)) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "参数格式错误");
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String stripTags(String html) {
        return html.replaceAll("<[^>]*>", "");
    }
}
