package server;

/** The stand-in's endpoints of this area. */
public class OrderEndpoints {
    private final BackendServer server;

    private OrderEndpoints(BackendServer server) {
        this.server = server;
    }

    static OrderEndpoints register(BackendServer server) {
        OrderEndpoints e = new OrderEndpoints(server);
        return e;
    }
}
