package server;

/** The stand-in's endpoints of this area. */
public class ProductEndpoints {
    private final BackendServer server;

    private ProductEndpoints(BackendServer server) {
        this.server = server;
    }

    static ProductEndpoints register(BackendServer server) {
        ProductEndpoints e = new ProductEndpoints(server);
        return e;
    }
}
