/*
 * Each handler first resolves the caller's account from the request, answering unknownToken when
 * there is none, then looks up the order by id only among that account's entries in the shared
 * server.store.orders list. Orders move between status codes: pay turns 1 into 16 only when
 * gateway.charge approves, refund turns 16 into 101, confirm turns 32 into 128, and cancel deletes
 * a status-1 order. register wires the routes and then loads the seeded orders, pricing each line
 * from server.products and subtracting any coupon from the sum of price times quantity.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's order endpoints: payment, the order list and detail, cancelling, refund, receipt
 * and the delivery record.
 */
public class OrderEndpoints {
    /** The payment service, which cannot be had: it answers whether an order's charge went through. */
    public interface PayGateway {
        boolean charge(Store.Order order);
    }

    /** Orders per page of /order/orderList. */
    public static final int PAGE_SIZE = 4;

    private final BackendServer server;
    /** Answers unpaid, as no payment service is reached; only a test may put another in its place. */
    public PayGateway gateway = order -> false;

    private OrderEndpoints(BackendServer server) {
        this.server = server;
    }

    static OrderEndpoints register(BackendServer server) {
        OrderEndpoints e = new OrderEndpoints(server);
        server.on("/order/pay", e::pay);
        server.on("/order/orderList", e::orderList);
        server.on("/order/orderDetail", e::orderDetail);
        server.on("/order/deleteById", e::cancel);
        server.on("/order/refund", e::refund);
        server.on("/order/confirm", e::confirm);
        server.on("/order/waimai/list", e::delivery);
        e.loadSeed();
        return e;
    }

    /** The order of that id of the request's account, or null. */
    public Store.Order order(Store.User u, String outOrderId) {
        for (Store.Order o : server.store.orders) {
            if (o.userId == u.custId && o.outOrderId.equals(outOrderId)) return o;
        }
        return null;
    }

    private Object pay(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Store.Order o = order(u, req.get("outOrderId"));
        if (o == null || o.status != 1) return BackendServer.fail("1001", "订单不存在或已支付");
        if (!gateway.charge(o)) return BackendServer.fail("1003", "支付未完成，订单未付款");
        o.status = 16;
        return BackendServer.reply("1000", "支付成功", null);
    }

    /** The seeded orders ("orders" of seed.json), their lines filled from the seeded products. */
    private void loadSeed() {
        for (JsonElement e : server.store.seed("orders")) {
            JsonObject j = e.getAsJsonObject();
            Store.Order o = new Store.Order();
            o.outOrderId = j.get("outOrderId").getAsString();
            o.userId = server.store.findUser(j.get("user").getAsString()).custId;
            o.status = j.get("status").getAsInt();
            try {
                o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .parse(j.get("createTime").getAsString()).getTime();
            } catch (ParseException ex) {
                throw new IllegalStateException(ex);
            }
            o.couponPrice = j.has("couponPrice") ? j.get("couponPrice").getAsDouble() : null;
            o.addrName = j.get("addrName").getAsString();
            o.addrPhone = j.get("addrPhone").getAsString();
            o.addrText = j.get("addrText").getAsString();
            double sum = 0;
            for (JsonElement le : j.getAsJsonArray("lines")) {
                JsonObject product = server.products.product(le.getAsJsonObject().get("productId").getAsInt());
                Store.Line l = new Store.Line();
                l.productId = product.get("productId").getAsInt();
                l.num = le.getAsJsonObject().get("num").getAsInt();
                l.producttitle = product.get("productName").getAsString();
                l.image = product.get("image").getAsString();
                l.price = product.get("productMarketPrice").getAsDouble();
                sum += l.price * l.num;
                o.lines.add(l);
            }
            o.totalFee = sum - (o.couponPrice == null ? 0 : o.couponPrice);
            if (j.has("waybill")) {
                o.waybill = j.get("waybill").getAsString();
                o.courierName = j.get("courierName").getAsString();
                o.courierPhone = j.get("courierPhone").getAsString();
                for (JsonElement step : j.getAsJsonArray("deliverySteps")) {
                    JsonArray a = step.getAsJsonArray();
                    o.deliverySteps.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString()});
                }
            }
            server.store.orders.add(o);
        }
    }

    /** Whether an order is listed under a status filter: 4096 all, 16 also refunding (101). */
    private static boolean listedUnder(int filter, int status) {
        return filter == 4096 || filter == status || (filter == 16 && status == 101);
    }

    /** A page (1-based) of the account's orders of a state, newest first; past the end an empty list. */
    private Object orderList(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        int filter = req.getInt("status", 4096);
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : server.store.orders) {
            if (o.userId == u.custId && listedUnder(filter, o.status)) mine.add(o);
        }
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int page = Math.max(req.getInt("page", 1), 1);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, mine.size()); i++) {
            Store.Order o = mine.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("outOrderId", o.outOrderId);
            m.put("status", o.status);
            int num = 0;
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Store.Line l : o.lines) {
                num += l.num;
                Map<String, Object> lm = new LinkedHashMap<>();
                lm.put("outOrderId", o.outOrderId);
                lm.put("producttitle", l.producttitle);
                lm.put("price", l.price);
                lm.put("num", l.num);
                lm.put("image", req.fileUrl(l.image));
                lines.add(lm);
            }
            m.put("num", num);
            m.put("totalFee", o.totalFee);
            m.put("list", lines);
            data.add(m);
        }
        return BackendServer.ok(data);
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** One order with its address and products; amounts as text with two decimals. */
    private Object orderDetail(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Store.Order o = order(u, req.get("outOrderId"));
        if (o == null) return BackendServer.fail("1001", "订单不存在");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("createTime", o.createTime);
        order.put("totalFee", money(o.totalFee));
        order.put("couponPrice", o.couponPrice == null ? null : money(o.couponPrice));
        order.put("status", o.status);
        Map<String, Object> addess = null;
        if (o.addrName != null) {
            addess = new LinkedHashMap<>();
            addess.put("name", o.addrName);
            addess.put("phone", o.addrPhone);
            addess.put("addess", o.addrText);
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Store.Line l : o.lines) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("producttitle", l.producttitle);
            p.put("price", money(l.price));
            p.put("num", l.num);
            p.put("image", req.fileUrl(l.image));
            products.add(p);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", order);
        data.put("addess", addess);
        data.put("orderProduct", products);
        return BackendServer.ok(data);
    }

    /** Cancels an unpaid order: it is gone. */
    private Object cancel(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Store.Order o = order(u, req.get("outOrderId"));
        if (o == null || o.status != 1) return BackendServer.fail("1001", "只有未付款的订单可以取消");
        server.store.orders.remove(o);
        return BackendServer.reply("1000", "订单已取消", null);
    }

    /** A paid order's refund request with its reason: the order becomes 101, refund in progress. */
    private Object refund(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Store.Order o = order(u, req.get("outOrderId"));
        if (o == null || o.status != 16) return BackendServer.fail("1001", "该订单不能申请退款");
        o.status = 101;
        o.refundReason = req.get("refunReason");
        return BackendServer.reply("1000", "退款申请已提交，请等待商家处理", null);
    }

    /** Receipt of a shipped order: it is done, and its delivery record ends signed for. */
    private Object confirm(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Store.Order o = order(u, req.get("outOrderId"));
        if (o == null || o.status != 32) return BackendServer.fail("1001", "该订单不能确认收货");
        o.status = 128;
        if (o.waybill != null) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            o.deliverySteps.add(new String[]{now, "已签收，签收人：本人"});
        }
        return BackendServer.reply("1000", "确认收货成功", null);
    }

    /** The delivery record of an order (id as out_order_id), its steps newest first. */
    private Object delivery(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Store.Order o = order(u, req.get("out_order_id"));
        if (o == null || o.waybill == null) return BackendServer.fail("1001", "暂无物流信息");
        List<Map<String, Object>> steps = new ArrayList<>();
        for (String[] step : o.deliverySteps) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pickUpTime", step[0]);
            m.put("logisticsInfo", step[1]);
            steps.add(m);
        }
        Collections.reverse(steps);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("baiduOrderId", o.waybill);
        data.put("delivery_name", o.courierName);
        data.put("delivery_phone", o.courierPhone);
        data.put("context", steps);
        return BackendServer.ok(data);
    }
}
