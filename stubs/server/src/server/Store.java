package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The stand-in's memory: accounts and their tokens, uploaded files, and the seed data. */
public class Store {
    /** An account; its fields are named as the app's profile (PersonInfo) reads them. */
    public static class User {
        public int custId;
        public String custNickname;
        public String custName;
        public transient String custPassword;
        public int custDegree;
        public String custSex;
        public String custBirthday;
        public String custPhone;
        public String custImg = "";
        public String custEmail = "";
        public long regTime = System.currentTimeMillis();
        public transient String platform, platformUid;
        public transient int integral;
    }

    /** An order, shared by checkout (creates and pays it) and the order screens (list it, change it). */
    public static class Order {
        public String outOrderId;
        public int userId;
        /** 1 unpaid, 16 paid, 101 refund in progress, 32 shipped, 128 done. */
        public int status = 1;
        public long createTime = System.currentTimeMillis();
        public double totalFee;
        public Double couponPrice;
        public String couponId = "";
        public String addrName, addrPhone, addrText;
        public String expectTime = "";
        public String refundReason;
        public final List<Line> lines = new ArrayList<>();
        /** The delivery record of a shipped order: waybill, courier, and its steps {time, text}. */
        public String waybill, courierName, courierPhone;
        public final List<String[]> deliverySteps = new ArrayList<>();
    }

    /** One product line of an order; image is a file name served under /files/. */
    public static class Line {
        public int productId, num;
        public String producttitle, image;
        public double price;
    }

    /** A coupon of an account: couponPrice off, usable (status 0) until couponEffdate (epoch ms). */
    public static class Coupon {
        public int couponId;
        public String couponName;
        public double couponPrice, limitmoney;
        public long couponEffdate;
        public int status;
    }

    public final List<Order> orders = new ArrayList<>();
    /** Each account's coupons, by custId. */
    public final Map<Integer, List<Coupon>> coupons = new HashMap<>();

    private final JsonObject seed;
    private final File dir;
    public final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId = 1000;

    public Store(File seedFile) throws IOException {
        dir = seedFile.getParentFile();
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (com.google.gson.JsonElement e : seed("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(u.get("nickname").getAsString(), u.get("phone").getAsString(),
                    u.get("password").getAsString());
            user.custName = u.get("name").getAsString();
            user.integral = u.get("integral").getAsInt();
            if (u.has("token")) tokens.put(u.get("token").getAsString(), user);
        }
    }

    /** A section of seed.json (an empty array when it has none). */
    public JsonArray seed(String section) {
        return seed.has(section) ? seed.getAsJsonArray(section) : new JsonArray();
    }

    public int nextId() {
        return ++lastId;
    }

    public User addUser(String nickname, String phone, String password) {
        User u = new User();
        u.custId = nextId();
        u.custNickname = nickname;
        u.custName = nickname;
        u.custPhone = phone;
        u.custPassword = password;
        users.add(u);
        return u;
    }

    /** The account of a nickname or phone, or null. */
    public User findUser(String nameOrPhone) {
        for (User u : users) {
            if (nameOrPhone.equals(u.custNickname) || nameOrPhone.equals(u.custPhone)) return u;
        }
        return null;
    }

    /** The coupons of an account (an empty list to add to when it has none). */
    public List<Coupon> coupons(User u) {
        return coupons.computeIfAbsent(u.custId, k -> new ArrayList<>());
    }

    public User userById(int id) {
        for (User u : users) if (u.custId == id) return u;
        return null;
    }

    /** A fresh token for the account. */
    public String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    /** The account of the request's token (field token, else app_token), or null. */
    public User user(Req req) {
        String t = req.get("token");
        if (t.isEmpty()) t = req.get("app_token");
        return tokens.get(t);
    }

    /** Keeps an uploaded file and gives its name under /files/. */
    public String saveFile(String filename, byte[] data) {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
        String name = "u" + nextId() + ext;
        uploads.put(name, data);
        return name;
    }

    /** An uploaded file, or one of the files/ folder beside seed.json; null when there is none. */
    public byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        File f = new File(new File(dir, "files"), name);
        return name.contains("/") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }
}
