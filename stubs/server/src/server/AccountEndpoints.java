/*
 * Each path is bound to a method of the one instance built by register, and every handler runs
 * while BackendServer holds the store lock. An SMS code is kept per phone until a successful
 * registration, SMS login or password reset removes it, so one code works once.
 */
package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's account endpoints: registration (with its SMS code), login by password, by SMS code or
 * by a third-party account, and the forgot-password page.
 */
public class AccountEndpoints {
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** The SMS code last sent to each phone (the stand-in for the SMS gateway). */
    private final Map<String, String> smsCodes = new HashMap<>();

    private AccountEndpoints(BackendServer server) {
        this.server = server;
    }

    static AccountEndpoints register(BackendServer server) {
        AccountEndpoints e = new AccountEndpoints(server);
        server.on("/register/code", req -> req.get("custPhone").isEmpty()
                ? BackendServer.fail("1001", "请输入您的手机号") : e.sendCode(req));
        server.on("/user/register", e::register);
        server.on("/user/login", e::login);
        server.on("/user/getCode", e::sendCode);
        server.on("/user/tologin", e::smsLogin);
        server.on("/third/login", e::thirdLogin);
        server.on("/portal/forget_password", e::forgetPassword);
        return e;
    }

    /** The SMS code the phone was last sent, or null (what the user reads on the phone). */
    public String smsCode(String phone) {
        synchronized (server.store) {
            return smsCodes.get(phone);
        }
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(random.nextInt(10));
        return s.toString();
    }

    private Store.User byPhone(String phone) {
        for (Store.User u : server.store.users) if (phone.equals(u.custPhone)) return u;
        return null;
    }

    private Object register(Req req) {
        String nickname = req.get("custNickname"), phone = req.get("custPhone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.get("code"))) return BackendServer.fail("1001", "验证码错误");
        if (byPhone(phone) != null) return BackendServer.fail("1001", "该手机号已注册");
        for (Store.User u : server.store.users) {
            if (nickname.equals(u.custNickname)) return BackendServer.fail("1001", "该用户名已被使用");
        }
        smsCodes.remove(phone);
        server.store.addUser(nickname, phone, req.get("custPassword"));
        return BackendServer.ok(null);
    }

    private Object login(Req req) {
        Store.User u = server.store.findUser(req.get("username"));
        if (u == null) return BackendServer.fail("1001", "用户不存在");
        if (!req.get("password").equals(u.custPassword)) return BackendServer.fail("1001", "密码错误");
        return BackendServer.ok(server.store.login(u));
    }

    private Object sendCode(Req req) {
        String phone = req.get("custPhone"), code = digits(6);
        smsCodes.put(phone, code);
        // The code is only printed on the server's standard output, not sent as a text message, so
        // a tester reads it there or through smsCode.
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return BackendServer.reply("1000", "验证码已发送", null);
    }

    private Object smsLogin(Req req) {
        String phone = req.get("custPhone"), code = smsCodes.get(phone);
        if (code == null || !code.equals(req.get("code"))) return BackendServer.fail("1001", "验证码错误");
        smsCodes.remove(phone);
        Store.User u = byPhone(phone);
        if (u == null) u = server.store.addUser(phone, phone, null);
        return BackendServer.ok(server.store.login(u));
    }

    private Object thirdLogin(Req req) {
        String platform = req.get("platformtype"), uid = req.get("uid");
        for (Store.User u : server.store.users) {
            if (platform.equals(u.platform) && uid.equals(u.platformUid)) return BackendServer.ok(server.store.login(u));
        }
        Store.User u = server.store.addUser(req.get("nickname"), "", null);
        u.platform = platform;
        u.platformUid = uid;
        u.custSex = req.get("gender");
        return BackendServer.ok(server.store.login(u));
    }

    /** The forgot-password page: its form sends the SMS code (as /user/getCode) or sets a new password. */
    private Object forgetPassword(Req req) {
        String phone = req.get("custPhone").replaceAll("[^0-9]", ""), msg = "";
        if (!req.get("send").isEmpty()) {
            sendCode(req);
            msg = "验证码已发送";
        } else if (req.method.equals("POST")) {
            Store.User u = byPhone(phone);
            String code = smsCodes.get(phone);
            if (u == null) msg = "该手机号未注册";
            else if (code == null || !code.equals(req.get("code"))) msg = "验证码错误";
            else {
                smsCodes.remove(phone);
                u.custPassword = req.get("password");
                msg = "密码已重置，请用新密码登录";
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>忘记密码</title></head><body><p>" + msg + "</p>"
                + "<form method=\"post\">手机号 <input name=\"custPhone\" value=\"" + phone + "\">"
                + " <button name=\"send\" value=\"1\">获取验证码</button><br>验证码 <input name=\"code\"><br>"
                + "新密码 <input name=\"password\" type=\"password\"><br><button>重置密码</button></form></body></html>";
    }
}
