package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's product page, cart, checkout and reviews: product detail from the seed, a cart
 * per account, order creation (an unpaid Store.Order, with the coupon taken off the total), the
 * account's coupons, and the reviews of each product.
 */
public class ProductEndpoints {
    /** One cart line of an account. */
    public static class CartLine {
        public int cartId, productId, num;
        public transient int custId;
    }

    /** One review of a product. */
    public static class Review {
        public int productId, custId, star;
        public String content, time;
    }

    private final BackendServer server;
    public final List<CartLine> carts = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();

    private ProductEndpoints(BackendServer server) {
        this.server = server;
    }

    static ProductEndpoints register(BackendServer server) {
        ProductEndpoints e = new ProductEndpoints(server);
        for (JsonElement el : server.store.seed("coupons")) {
            JsonObject c = el.getAsJsonObject();
            Store.Coupon coupon = new Store.Coupon();
            coupon.couponId = server.store.nextId();
            coupon.couponName = c.get("couponName").getAsString();
            coupon.couponPrice = c.get("couponPrice").getAsDouble();
            coupon.limitmoney = c.get("limitmoney").getAsDouble();
            coupon.couponEffdate = e.day(c.get("couponEffdate").getAsString());
            coupon.status = c.get("status").getAsInt();
            server.store.coupons(server.store.findUser(c.get("user").getAsString())).add(coupon);
        }
        server.on("/product/getdetail", e::detail);
        server.on("/order/cart/addToCart", e::addToCart);
        server.on("/order/cart/getcart", e::cart);
        server.on("/cart/delete", e::deleteLine);
        server.on("/cart/update", e::updateLine);
        server.on("/order/create", e::createOrder);
        server.on("/order/coupon/list", req -> {
            Store.User u = server.store.user(req);
            return u == null ? BackendServer.unknownToken() : BackendServer.ok(server.store.coupons(u));
        });
        server.on("/product/comment/list", e::reviewList);
        server.on("/product/comment/add", e::addReview);
        return e;
    }

    /** The seeded product of that id, or null. */
    public JsonObject product(int productId) {
        for (JsonElement el : server.store.seed("products")) {
            if (el.getAsJsonObject().get("productId").getAsInt() == productId) return el.getAsJsonObject();
        }
        return null;
    }

    /** The cart lines of an account, in the order added. */
    public List<CartLine> cartOf(Store.User u) {
        List<CartLine> out = new ArrayList<>();
        for (CartLine l : carts) if (l.custId == u.custId) out.add(l);
        return out;
    }

    private Object detail(Req req) {
        JsonObject p = product(req.getInt("itemId", -1));
        if (p == null) return BackendServer.fail("1001", "商品不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String f : new String[]{"productId", "productName", "productMarketPrice", "productRebatePrice",
                "productIntro", "productOrigin", "material", "productVol", "productBoxNum"}) {
            d.put(f, p.get(f));
        }
        d.put("productImages", req.fileUrl(p.get("image").getAsString()));
        return BackendServer.ok(d);
    }

    private Object addToCart(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        int productId = req.getInt("itemId", -1);
        int num = req.getInt("num", 0);
        if (product(productId) == null) return BackendServer.fail("1001", "商品不存在");
        if (num <= 0) return BackendServer.fail("1001", "请选择购买数量");
        for (CartLine l : cartOf(u)) {
            if (l.productId == productId) {
                l.num += num;
                return BackendServer.ok(null);
            }
        }
        CartLine l = new CartLine();
        l.cartId = server.store.nextId();
        l.custId = u.custId;
        l.productId = productId;
        l.num = num;
        carts.add(l);
        return BackendServer.ok(null);
    }

    private Object cart(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartLine l : cartOf(u)) {
            JsonObject p = product(l.productId);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cartId", l.cartId);
            r.put("productId", l.productId);
            r.put("num", l.num);
            r.put("productImg", req.fileUrl(p.get("image").getAsString()));
            r.put("productName", p.get("productName").getAsString());
            r.put("productMarketPrice", p.get("productMarketPrice").getAsDouble());
            rows.add(r);
        }
        return BackendServer.ok(rows);
    }

    /** The app sends the cart id (as itemId) and no token; cart ids are unique over all accounts. */
    private Object deleteLine(Req req) {
        CartLine l = line(req.getInt("itemId", -1));
        if (l == null) return BackendServer.fail("1001", "购物车中没有该商品");
        carts.remove(l);
        return BackendServer.ok(null);
    }

    private Object updateLine(Req req) {
        CartLine l = line(req.getInt("cartId", -1));
        int num = req.getInt("num", 0);
        if (l == null) return BackendServer.fail("1001", "购物车中没有该商品");
        if (num <= 0) return BackendServer.fail("1001", "请选择购买数量");
        l.num = num;
        return BackendServer.ok(null);
    }

    private CartLine line(int cartId) {
        for (CartLine l : carts) if (l.cartId == cartId) return l;
        return null;
    }

    /**
     * An unpaid order of the lines in orderInfo ([{num, productId}], strings) at their market
     * price, to the address sent; a chosen coupon (usable, unexpired, its limit reached) is taken
     * off the total and marked used.
     */
    private Object createOrder(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        if (req.get("addess").isEmpty()) return BackendServer.fail("1001", "请选择收货地址");
        Store.Order o = new Store.Order();
        JsonArray info;
        try {
            info = JsonParser.parseString(req.get("orderInfo")).getAsJsonArray();
        } catch (RuntimeException ex) {
            return BackendServer.fail("1001", "订单商品有误");
        }
        for (JsonElement el : info) {
            JsonObject item = el.getAsJsonObject();
            JsonObject p = product(item.get("productId").getAsInt());
            int num = item.get("num").getAsInt();
            if (p == null || num <= 0) return BackendServer.fail("1001", "订单商品有误");
            Store.Line line = new Store.Line();
            line.productId = p.get("productId").getAsInt();
            line.num = num;
            line.producttitle = p.get("productName").getAsString();
            line.image = p.get("image").getAsString();
            line.price = p.get("productMarketPrice").getAsDouble();
            o.lines.add(line);
            o.totalFee += line.price * num;
        }
        if (o.lines.isEmpty()) return BackendServer.fail("1001", "订单商品有误");
        Store.Coupon coupon = null;
        if (!req.get("couponId").isEmpty()) {
            for (Store.Coupon c : server.store.coupons(u)) {
                if (String.valueOf(c.couponId).equals(req.get("couponId"))) coupon = c;
            }
            if (coupon == null || coupon.status != 0 || coupon.couponEffdate < System.currentTimeMillis()) {
                return BackendServer.fail("1001", "优惠券不可用");
            }
            if (o.totalFee < coupon.limitmoney) return BackendServer.fail("1001", "未达到优惠券使用金额");
            coupon.status = 1;
            o.couponId = String.valueOf(coupon.couponId);
            o.couponPrice = coupon.couponPrice;
            o.totalFee = Math.max(0, o.totalFee - coupon.couponPrice);
        }
        o.userId = u.custId;
        o.outOrderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + server.store.nextId();
        o.addrName = req.get("name");
        o.addrPhone = req.get("phone");
        o.addrText = req.get("addess");
        o.expectTime = req.get("expectTime");
        server.store.orders.add(o);
        return BackendServer.reply("1000", "下单成功", o.outOrderId);
    }

    /** A product's reviews, newest first, with their average star rating (0 when it has none). */
    private Object reviewList(Req req) {
        int productId = req.getInt("productId", -1);
        if (product(productId) == null) return BackendServer.fail("1001", "商品不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        int stars = 0;
        for (Review r : reviews) {
            if (r.productId != productId) continue;
            Store.User author = server.store.userById(r.custId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("image", author.custImg);
            m.put("nickname", author.custNickname);
            m.put("content", r.content);
            m.put("time", r.time);
            list.add(0, m);
            stars += r.star;
        }
        Map<String, Object> d = new HashMap<>();
        d.put("star", list.isEmpty() ? 0 : Math.round((float) stars / list.size()));
        d.put("list", list);
        return BackendServer.ok(d);
    }

    private Object addReview(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Review r = new Review();
        r.productId = req.getInt("productId", -1);
        r.star = req.getInt("star", 0);
        r.content = req.get("content");
        if (product(r.productId) == null) return BackendServer.fail("1001", "商品不存在");
        if (r.content.trim().isEmpty()) return BackendServer.fail("1001", "请输入评论内容");
        if (r.star < 1 || r.star > 5) return BackendServer.fail("1001", "请选择评分");
        r.custId = u.custId;
        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        reviews.add(r);
        return BackendServer.ok(null);
    }

    /** Epoch milliseconds of the end of a day "yyyy-MM-dd". */
    private long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() + 24L * 3600 * 1000 - 1;
        } catch (java.text.ParseException ex) {
            throw new IllegalArgumentException(date, ex);
        }
    }
}
