package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's circle endpoints: file upload (shared by every screen that uploads), and the
 * wine-friend circle: publish a post, the feed (newest first, 10 a page, with whether the viewer
 * liked each post), and likes.
 */
public class CircleEndpoints {
    /** Posts a page of the feed holds. */
    public static final int PAGE = 10;

    /** A post. images: the pictures' urls, or names of files served under /files/ (seeded posts). */
    public static class Post {
        public int wineId;
        /** The poster's account; 0 for a seeded poster who has none, then name is shown. */
        public int custId;
        public String name;
        public String context, addess;
        public final List<String> images = new ArrayList<>();
        public long time = System.currentTimeMillis();
        /** The accounts (custId) that liked the post. */
        public final Set<Integer> praisedBy = new HashSet<>();
    }

    private final BackendServer server;
    /** The posts, oldest first. */
    public final List<Post> posts = new ArrayList<>();

    private CircleEndpoints(BackendServer server) {
        this.server = server;
        for (JsonElement e : server.store.seed("circle")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.wineId = server.store.nextId();
            if (o.has("nickname")) p.custId = server.store.findUser(o.get("nickname").getAsString()).custId;
            if (o.has("name")) p.name = o.get("name").getAsString();
            p.context = o.get("context").getAsString();
            p.addess = o.has("addess") ? o.get("addess").getAsString() : "";
            if (o.has("images")) for (JsonElement i : o.getAsJsonArray("images")) p.images.add(i.getAsString());
            p.time -= o.get("minutesAgo").getAsLong() * 60000;
            posts.add(p);
        }
        posts.sort((a, b) -> Long.compare(a.time, b.time));
    }

    static CircleEndpoints register(BackendServer server) {
        CircleEndpoints e = new CircleEndpoints(server);
        server.on("/file/upload", e::upload);
        server.on("/order/createWineCircle", e::create);
        server.on("/order/wineCircleList", e::list);
        server.on("/order/toPraise", e::praise);
        return e;
    }

    /** The post of that id, or null. */
    public Post post(int wineId) {
        for (Post p : posts) if (p.wineId == wineId) return p;
        return null;
    }

    /** Keeps each part "files" (named after its file's extension) and answers their urls joined with ",". */
    private Object upload(Req req) {
        List<String> urls = new ArrayList<>();
        for (Req.Part part : req.parts) {
            if (part.name.equals("files")) urls.add(req.fileUrl(server.store.saveFile(part.filename, part.data)));
        }
        if (urls.isEmpty()) return BackendServer.fail("1001", "请选择文件");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", String.join(",", urls));
        return BackendServer.ok(data);
    }

    private Object create(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        if (req.get("context").isEmpty()) return BackendServer.fail("1001", "请输入发布内容");
        Post p = new Post();
        p.wineId = server.store.nextId();
        p.custId = u.custId;
        p.context = req.get("context");
        p.addess = req.get("addess");
        for (String url : req.get("image").split(",")) if (!url.isEmpty()) p.images.add(url);
        posts.add(p);
        return BackendServer.reply("1000", "发布成功", null);
    }

    /** Page "page" (from 1) of the posts, newest first, each in the shape Friend_liebiao.DataBean reads. */
    private Object list(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        int page = Math.max(req.getInt("page", 1), 1);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = posts.size() - 1 - (page - 1) * PAGE; i >= 0 && data.size() < PAGE; i--) {
            data.add(item(req, posts.get(i), u));
        }
        return BackendServer.ok(data);
    }

    private Map<String, Object> item(Req req, Post p, Store.User viewer) {
        Store.User poster = server.store.userById(p.custId);
        List<String> urls = new ArrayList<>();
        for (String i : p.images) urls.add(i.contains("://") ? i : req.fileUrl(i));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("addess", p.addess);
        m.put("custId", p.custId);
        m.put("wineId", p.wineId);
        m.put("context", p.context);
        m.put("image", urls.isEmpty() ? null : String.join(",", urls));
        m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.time)));
        m.put("zanNum", p.praisedBy.size());
        m.put("username", poster == null ? p.name : poster.custName != null ? poster.custName : poster.custNickname);
        m.put("userimage", poster == null || poster.custImg == null || poster.custImg.isEmpty() ? null : poster.custImg);
        m.put("iszan", p.praisedBy.contains(viewer.custId) ? "1" : "0");
        m.put("releaseTime", ago(p.time));
        return m;
    }

    /** "5分钟前", "3小时前", "2天前" (at least one minute). */
    private static String ago(long time) {
        long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return minutes / (24 * 60) + "天前";
    }

    /** praise "1" likes the post wineId for the account, another value takes the like back. */
    private Object praise(Req req) {
        Store.User u = server.store.user(req);
        if (u == null) return BackendServer.unknownToken();
        Post p = post(req.getInt("wineId", -1));
        if (p == null) return BackendServer.fail("1001", "动态不存在");
        if (req.get("praise").equals("1")) p.praisedBy.add(u.custId);
        else p.praisedBy.remove(u.custId);
        return BackendServer.ok(null);
    }
}
