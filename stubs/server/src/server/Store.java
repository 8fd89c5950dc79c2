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
        public String custSex = "0";
        public String custBirthday = "";
        public String custPhone;
        public String custImg = "";
        public String custEmail = "";
        public long regTime = System.currentTimeMillis();
        public transient String platform, platformUid;
        public transient int integral;
    }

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
