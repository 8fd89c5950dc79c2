package server;

/** The stand-in's endpoints of this area. */
public class ShellEndpoints {
    private final BackendServer server;

    private ShellEndpoints(BackendServer server) {
        this.server = server;
    }

    static ShellEndpoints register(BackendServer server) {
        ShellEndpoints e = new ShellEndpoints(server);
        return e;
    }
}
