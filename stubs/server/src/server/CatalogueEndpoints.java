package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's catalogue endpoints: the come-wine tab's product list (filtered, sorted and
 * paged), its categories, its banner and the search by name, all from the seed's products,
 * countries, classes, varieties and banners.
 */
public class CatalogueEndpoints {
    /** Products per page of /product/list. */
    public static final int PAGE_SIZE = 8;
    private final BackendServer server;

    private CatalogueEndpoints(BackendServer server) {
        this.server = server;
    }

    static CatalogueEndpoints register(BackendServer server) {
        CatalogueEndpoints e = new CatalogueEndpoints(server);
        server.on("/product/list", e::list);
        server.on("/product/getList", e::categories);
        server.on("/portal/carouseList", e::banner);
        server.on("/product/search", e::search);
        return e;
    }

    /**
     * type 0 (or none) all, 1..5 the liquor classes 8..12; country 0 all, else a country id;
     * material "" all, else a variety name; priceOrderType 0 as listed, 1 newest first, 2 cheapest
     * first; page 1-based. data.rows is there even past the last page.
     */
    private Object list(Req req) {
        int type = req.getInt("type", 0), country = req.getInt("country", 0);
        String material = req.get("material");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.store.seed("products")) {
            JsonObject p = e.getAsJsonObject();
            if (type != 0 && p.get("classId").getAsInt() != type + 7) continue;
            if (country != 0 && p.get("country").getAsInt() != country) continue;
            if (!material.isEmpty() && !material.equals(p.get("material").getAsString())) continue;
            found.add(p);
        }
        int order = req.getInt("priceOrderType", 0);
        if (order == 1) found.sort(Comparator.comparing((JsonObject p) -> p.get("addDate").getAsString()).reversed());
        if (order == 2) found.sort(Comparator.comparingDouble(p -> p.get("productMarketPrice").getAsDouble()));
        int from = (Math.max(req.getInt("page", 1), 1) - 1) * PAGE_SIZE;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) rows.add(row(req, found.get(i)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        return BackendServer.ok(data);
    }

    private Map<String, Object> row(Req req, JsonObject p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("productId", p.get("productId").getAsInt());
        r.put("productName", p.get("productName").getAsString());
        r.put("productImage", req.fileUrl(p.get("image").getAsString()));
        r.put("productMarketPrice", p.get("productMarketPrice").getAsDouble());
        return r;
    }

    /** type 1 countries, 2 liquor classes, 3 varieties: their {id, name}. */
    private Object categories(Req req) {
        String[] sections = {"countries", "classes", "varieties"};
        int type = req.getInt("type", 0);
        if (type < 1 || type > 3) return BackendServer.reply("1001", "没有该分类", new JsonArray());
        return BackendServer.ok(server.store.seed(sections[type - 1]));
    }

    private Object banner(Req req) {
        List<String> urls = new ArrayList<>();
        for (JsonElement e : server.store.seed("banners")) urls.add(req.fileUrl(e.getAsString()));
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("picUrl", String.join(",", urls));
        List<Object> data = new ArrayList<>();
        data.add(picture);
        return BackendServer.ok(data);
    }

    /** The products whose name holds the (trimmed) name sent. */
    private Object search(Req req) {
        String name = req.get("name").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement e : server.store.seed("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("productName").getAsString().contains(name)) found.add(row(req, p));
        }
        return BackendServer.ok(found);
    }
}
