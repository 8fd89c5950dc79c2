package server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in's endpoints of the shell: version check, home promotions and the profile. */
public class ShellEndpoints {
    private final BackendServer server;
    /** The newest version of the app; a test may raise it to offer an update. */
    public String latestVersion;
    /** The served package and the version it was made for. */
    private String packageFile, packageVersion;

    private ShellEndpoints(BackendServer server) {
        this.server = server;
        latestVersion = server.store.seed("shell").get(0).getAsJsonObject().get("latestVersion").getAsString();
    }

    static ShellEndpoints register(BackendServer server) {
        ShellEndpoints e = new ShellEndpoints(server);
        server.on("/check/version", e::version);
        server.on("/activity/getIndex", e::promotions);
        server.on("/order/user/display", e::profile);
        server.on("/user/update", e::update);
        return e;
    }

    /** "1000" when the posted version is the latest; else another status and the new package's link. */
    private Object version(Req req) {
        if (!latestVersion.equals(packageVersion)) {
            packageVersion = latestVersion;
            packageFile = server.store.saveFile("bridarix-" + latestVersion + ".apk",
                    ("stand-in package of version " + latestVersion).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionNumber", latestVersion);
        data.put("downloadLink", req.fileUrl(packageFile));
        boolean current = latestVersion.equals(req.get("versionNumber"));
        return BackendServer.reply(current ? "1000" : "1001", current ? "当前已是最新版本" : "有新版本", data);
    }

    /** The home promotions: their pictures' urls comma-joined, as the banner reads them. */
    private Object promotions(Req req) {
        StringBuilder urls = new StringBuilder();
        for (JsonElement e : server.store.seed("promotions")) {
            if (urls.length() > 0) urls.append(',');
            urls.append(req.fileUrl(e.getAsString()));
        }
        return BackendServer.ok(Collections.singletonList(Collections.singletonMap("picUrl", urls.toString())));
    }

    private Object profile(Req req) {
        Store.User u = server.store.user(req);
        return u == null ? BackendServer.unknownToken() : BackendServer.ok(u);
    }

    /** Saves the profile of custId; empty custPassword, custEmail and custPhone leave those as they are. */
    private Object update(Req req) {
        Store.User u = server.store.userById(req.getInt("custId", -1));
        if (u == null) return BackendServer.fail("1001", "用户不存在");
        u.custName = req.get("custName");
        u.custSex = req.get("custSex");
        u.custBirthday = req.get("custBirthday");
        if (req.params.containsKey("custImg")) u.custImg = req.get("custImg");
        if (!req.get("custPassword").isEmpty()) u.custPassword = req.get("custPassword");
        if (!req.get("custEmail").isEmpty()) u.custEmail = req.get("custEmail");
        if (!req.get("custPhone").isEmpty()) u.custPhone = req.get("custPhone");
        return BackendServer.ok(null);
    }
}
