package server;

/** The stand-in's endpoints of this area. */
public class CatalogueEndpoints {
    private final BackendServer server;

    private CatalogueEndpoints(BackendServer server) {
        this.server = server;
    }

    static CatalogueEndpoints register(BackendServer server) {
        CatalogueEndpoints e = new CatalogueEndpoints(server);
        return e;
    }
}
