package server;

/** The stand-in's endpoints of this area. */
public class AddressEndpoints {
    private final BackendServer server;

    private AddressEndpoints(BackendServer server) {
        this.server = server;
    }

    static AddressEndpoints register(BackendServer server) {
        AddressEndpoints e = new AddressEndpoints(server);
        return e;
    }
}
