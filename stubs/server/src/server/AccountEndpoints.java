package server;

/** The stand-in's endpoints of this area. */
public class AccountEndpoints {
    private final BackendServer server;

    private AccountEndpoints(BackendServer server) {
        this.server = server;
    }

    static AccountEndpoints register(BackendServer server) {
        AccountEndpoints e = new AccountEndpoints(server);
        return e;
    }
}
