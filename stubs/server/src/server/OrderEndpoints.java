package server;

/** The stand-in's endpoints of this area. */
public class OrderEndpoints {
    /** The payment service, which cannot be had: it answers whether an order's charge went through. */
    public interface PayGateway {
        boolean charge(Store.Order order);
    }

    private final BackendServer server;
    /** Answers unpaid, as no payment service is reached; only a test may put another in its place. */
    public PayGateway gateway = order -> false;

    private OrderEndpoints(BackendServer server) {
        this.server = server;
    }

    static OrderEndpoints register(BackendServer server) {
        OrderEndpoints e = new OrderEndpoints(server);
        server.on("/order/pay", e::pay);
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
}
