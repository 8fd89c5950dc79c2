/*
 * Complaints, franchise applications and coupon claims are kept in memory for the server's
 * lifetime. The stock of each claimable coupon is loaded from the seed in the constructor. A claim
 * lowers that stock and adds a new Store.Coupon to the account, with an expiry set to the last
 * millisecond of the seeded day.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's endpoints of the me tab: about us, password, pushed messages, favourites,
 * complaints, shops, points, coupons to claim and franchise applications.
 */
public class MeEndpoints {
    /** A complaint: "shop" (reason from types) or "personal" (reason from title). */
    public static class Complaint {
        public int custId;
        public String kind, reason, text;
    }

    /** A franchise application. */
    public static class Application {
        public int custId;
        public String name, phone, area;
        public long time = System.currentTimeMillis();
    }

    private final BackendServer server;
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Application> applications = new ArrayList<>();
    /** How many of each claimable coupon are left, by its couponId. */
    public final Map<Integer, Integer> restNum = new HashMap<>();
    /** The claimable coupons each account has claimed, by custId. */
    private final Map<Integer, Set<Integer>> claimed = new HashMap<>();

    private MeEndpoints(BackendServer server) {
        this.server = server;
        for (JsonElement e : server.store.seed("claimable_coupons")) {
            JsonObject c = e.getAsJsonObject();
            restNum.put(c.get("couponId").getAsInt(), c.get("restNum").getAsInt());
        }
    }

    static MeEndpoints register(BackendServer server) {
        MeEndpoints e = new MeEndpoints(server);
        server.on("/user/getus", e::about);
        server.on("/order/judge/isPassword", e::hasPassword);
        server.on("/order/update/password", e::changePassword);
        server.on("/message/list", e::messages);
        server.on("/order/collection/list", e::favourites);
        server.on("/order/add/complaint", e::complaint);
        server.on("/shop/display", e::shops);
        server.on("/order/getIntegral", e::integral);
        server.on("/coupon/receive/list", e::claimable);
        server.on("/order/coupon/receive", e::claim);
        server.on("/add/join", e::join);
        return e;
    }

    /** The end of that day (yyyy-MM-dd) in epoch ms. */
    static long endOfDay(String day) {
        return LocalDate.parse(day).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private Object about(Req req) {
        if (server.store.user(req) == null) return BackendServer.unknownToken();
        return BackendServer.ok(server.store.seed("about").get(0));
    }

    private Object hasPassword(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        if (u.custPassword == null || u.custPassword.isEmpty()) return BackendServer.fail("1001", "您的账号还未设置密码");
        return BackendServer.ok(null);
    }

    private Object changePassword(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        if (!req.get("oldPassword").equals(u.custPassword)) return BackendServer.fail("1001", "原密码错误");
        u.custPassword = req.get("newPassword");
        return BackendServer.reply("1000", "密码修改成功", null);
    }

    /** The messages of one type (1 activity, 0 system, 2 after-sale), newest first. */
    private Object messages(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : server.store.seed("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("type").getAsString().equals(req.get("type"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("messageTitle", m.get("messageTitle").getAsString());
            row.put("messageContent", m.get("messageContent").getAsString());
            row.put("createTime", LocalDate.parse(m.get("createTime").getAsString())
                    .atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            out.add(row);
        }
        out.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        return BackendServer.ok(out);
    }

    /** The account's favourites, as the product records they name. */
    private Object favourites(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : server.store.seed("me")) {
            JsonObject me = e.getAsJsonObject();
            if (!me.get("nickname").getAsString().equals(u.custNickname)) continue;
            for (JsonElement f : me.getAsJsonArray("favourites")) {
                int id = f.getAsJsonObject().get("productId").getAsInt();
                JsonObject product = server.products.product(id);
                if (product == null) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("productImage", req.fileUrl(product.get("image").getAsString()));
                row.put("productName", product.get("productName").getAsString());
                row.put("productMoney", plain(product.get("productRebatePrice").getAsDouble()));
                row.put("productUnit", product.get("productBoxNum").getAsInt());
                row.put("productNum", f.getAsJsonObject().get("stock").getAsInt());
                out.add(row);
            }
        }
        return BackendServer.ok(out);
    }

    /** A shop complaint (types, token) or a personal one (title, client = the token). */
    private Object complaint(Req req) {
        if (req.get("token").isEmpty()) req.params.put("token", req.get("client"));
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        if (req.get("informContext").isEmpty()) return BackendServer.fail("1001", "请输入投诉内容");
        Complaint c = new Complaint();
        c.custId = u.custId;
        c.kind = req.params.containsKey("types") ? "shop" : "personal";
        c.reason = req.params.containsKey("types") ? req.get("types") : req.get("title");
        c.text = req.get("informContext");
        complaints.add(c);
        return BackendServer.reply("1000", "投诉已提交", null);
    }

    private Object shops(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : server.store.seed("shops")) {
            JsonObject s = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"shopName", "shopAddess", "shopPhone", "shopManager", "shopLatitude", "shopLongitude"}) {
                row.put(key, s.get(key).getAsString());
            }
            List<String> images = new ArrayList<>();
            for (JsonElement i : s.getAsJsonArray("shopImages")) images.add(req.fileUrl(i.getAsString()));
            row.put("shopImages", String.join(",", images));
            row.put("shopActivityImg", s.get("shopActivityImg").isJsonNull() ? null : req.fileUrl(s.get("shopActivityImg").getAsString()));
            out.add(row);
        }
        return BackendServer.ok(out);
    }

    private Object integral(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        return BackendServer.ok(u.integral);
    }

    /** The coupons still to be had, less those the account (when known) has already claimed. */
    private Object claimable(Req req) {
        Store.User u = server.store.user(req);
        Set<Integer> mine = u == null ? new HashSet<>() : claimed.getOrDefault(u.custId, new HashSet<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : server.store.seed("claimable_coupons")) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("couponId").getAsInt();
            if (restNum.get(id) <= 0 || mine.contains(id)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("couponId", id);
            row.put("couponName", c.get("couponName").getAsString());
            row.put("limitmoney", c.get("limitmoney").getAsInt());
            row.put("couponEffdate", endOfDay(c.get("couponEffdate").getAsString()));
            row.put("restNum", restNum.get(id));
            out.add(row);
        }
        return BackendServer.ok(out);
    }

    /** Claims one coupon: it becomes one of the account's coupons (store.coupons), usable at checkout. */
    private Object claim(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        int id = req.getInt("couponId", -1);
        JsonObject template = null;
        for (JsonElement e : server.store.seed("claimable_coupons")) {
            if (e.getAsJsonObject().get("couponId").getAsInt() == id) template = e.getAsJsonObject();
        }
        if (template == null) return BackendServer.fail("1001", "优惠券不存在");
        Set<Integer> mine = claimed.computeIfAbsent(u.custId, k -> new HashSet<>());
        if (mine.contains(id)) return BackendServer.fail("1001", "您已领取过该优惠券");
        if (restNum.get(id) <= 0) return BackendServer.fail("1001", "优惠券已领完");
        restNum.put(id, restNum.get(id) - 1);
        mine.add(id);
        Store.Coupon c = new Store.Coupon();
        c.couponId = server.store.nextId();
        c.couponName = template.get("couponName").getAsString();
        c.couponPrice = template.get("couponPrice").getAsDouble();
        c.limitmoney = template.get("limitmoney").getAsDouble();
        c.couponEffdate = endOfDay(template.get("couponEffdate").getAsString());
        c.status = 0;
        server.store.coupons(u).add(c);
        return BackendServer.reply("1000", "领取成功", null);
    }

    private Object join(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Application a = new Application();
        a.custId = u.custId;
        a.name = req.get("name");
        a.phone = req.get("phone");
        a.area = req.get("area");
        if (a.name.isEmpty() || a.phone.isEmpty() || a.area.isEmpty()) return BackendServer.fail("1001", "请填写完整的申请信息");
        applications.add(a);
        return BackendServer.reply("1000", "申请已提交，我们会尽快与您联系", null);
    }
}
