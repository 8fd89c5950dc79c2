package server;

/** The stand-in's endpoints of this area. */
public class CircleEndpoints {
    private final BackendServer server;

    private CircleEndpoints(BackendServer server) {
        this.server = server;
    }

    static CircleEndpoints register(BackendServer server) {
        CircleEndpoints e = new CircleEndpoints(server);
        return e;
    }
}
