/*
 * Seeded addresses are loaded before the routes are bound, and each takes its owner from the
 * account with the seeded nickname. Making an address the default clears the flag on that
 * account's other addresses.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's delivery addresses, kept per account: list (default first), add, edit, delete
 * and set default. Delete and set default are sent with the address id only, no token.
 */
public class AddressEndpoints {
    /** One address, with the field names the app's DiZhi_ZhanShi.DataBean reads. */
    public static class Address {
        public int aId;
        public String name;
        public String phone;
        public String addess;
        public String addessLatitude;
        public String addessLongitude;
        public int isdefault;
        public transient int custId;
    }

    private final BackendServer server;
    public final List<Address> all = new ArrayList<>();

    private AddressEndpoints(BackendServer server) {
        this.server = server;
    }

    static AddressEndpoints register(BackendServer server) {
        AddressEndpoints e = new AddressEndpoints(server);
        for (JsonElement el : server.store.seed("addresses")) {
            JsonObject a = el.getAsJsonObject();
            Address ad = new Address();
            ad.custId = server.store.findUser(a.get("user").getAsString()).custId;
            ad.aId = server.store.nextId();
            ad.name = a.get("name").getAsString();
            ad.phone = a.get("phone").getAsString();
            ad.addess = a.get("addess").getAsString();
            ad.addessLatitude = a.get("addessLatitude").getAsString();
            ad.addessLongitude = a.get("addessLongitude").getAsString();
            ad.isdefault = a.get("isdefault").getAsInt();
            e.all.add(ad);
        }
        server.on("/order/address/my-address", req -> {
            Store.User u = server.store.user(req);
            return u == null ? BackendServer.unknownToken() : BackendServer.ok(e.of(u.custId));
        });
        server.on("/order/addAddress", req -> {
            Store.User u = server.store.user(req);
            if (u == null) return BackendServer.unknownToken();
            Address ad = new Address();
            ad.custId = u.custId;
            ad.aId = server.store.nextId();
            e.fill(ad, req);
            e.all.add(ad);
            return BackendServer.ok(null);
        });
        server.on("/address/editAliasName", req -> {
            Store.User u = server.store.user(req);
            if (u == null) return BackendServer.unknownToken();
            Address ad = e.find(req.getInt("aId", -1));
            if (ad == null || ad.custId != u.custId) return BackendServer.fail("1001", "地址不存在");
            e.fill(ad, req);
            return BackendServer.ok(null);
        });
        server.on("/address/delete", req -> {
            Address ad = e.find(req.getInt("aId", -1));
            if (ad == null) return BackendServer.fail("1001", "地址不存在");
            e.all.remove(ad);
            return BackendServer.reply("200", "删除成功", null);
        });
        server.on("/address/changeDefalut", req -> {
            Address ad = e.find(req.getInt("aId", -1));
            if (ad == null) return BackendServer.fail("1001", "地址不存在");
            e.makeDefault(ad);
            return BackendServer.ok(null);
        });
        return e;
    }

    /** The addresses of an account, the default one first, the others in the order added. */
    public List<Address> of(int custId) {
        List<Address> out = new ArrayList<>();
        for (Address a : all) if (a.custId == custId && a.isdefault == 1) out.add(a);
        for (Address a : all) if (a.custId == custId && a.isdefault != 1) out.add(a);
        return out;
    }

    private Address find(int aId) {
        for (Address a : all) if (a.aId == aId) return a;
        return null;
    }

    private void fill(Address ad, Req req) {
        ad.name = req.get("name");
        ad.phone = req.get("phone");
        ad.addess = req.get("addess");
        ad.addessLatitude = req.get("addessLatitude");
        ad.addessLongitude = req.get("addessLongitude");
        ad.isdefault = "1".equals(req.get("isdefault")) ? 1 : 0;
        if (ad.isdefault == 1) makeDefault(ad);
    }

    private void makeDefault(Address ad) {
        for (Address a : all) if (a.custId == ad.custId) a.isdefault = a == ad ? 1 : 0;
    }
}
