package server;

/** The stand-in's endpoints of this area. */
public class MeEndpoints {
    private final BackendServer server;

    private MeEndpoints(BackendServer server) {
        this.server = server;
    }

    static MeEndpoints register(BackendServer server) {
        MeEndpoints e = new MeEndpoints(server);
        return e;
    }
}
