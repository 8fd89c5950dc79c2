/*
 * Drives the login, registration and forgot-password screens under Robolectric against the backend
 * that BackendTest starts, checking toasts, saved preferences and what the server records. Each
 * test builds a fresh LoginActivity through login(), acts on its views by id, and waits through
 * waitFor for asynchronous replies before asserting. token() is the shared success check: the
 * activity must finish with result code 101 and leave a non-empty saved token. Tests read SMS
 * codes and users straight from the server, so they can type the code the backend expects without
 * it appearing on screen.
 */
package com.bridarix.app.login;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.bean.login.RegisterInfo;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.login.RegisterActivity;
import com.bridarix.app.ui.activity.impl.main.personal.ChouJiangActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.ToastUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendTest {
    private static LoginActivity login() {
        // setup() runs the whole create/start/resume sequence, so the returned activity already
        // has its views inflated and its click listeners bound.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toasted(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text still
        // satisfies the wait; failed() resets the toasts to prevent that.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String token(LoginActivity a) {
        waitFor("login", a::isFinishing);
        // 101 is the result a successful login leaves; backGivesResult100 shows that leaving
        // through back gives 100 instead.
        assertEquals(101, shadowOf(a).getResultCode());
        String token = SpUtils.getInstance(a).getString("token", "");
        assertFalse(token.isEmpty());
        return token;
    }

    private void accountLogin(LoginActivity a, String user, String pass) {
        // Taps ll_putong first to switch to the username/password form, because the screen's other
        // mode takes a phone number and an SMS code instead.
        a.findViewById(R.id.ll_putong).performClick();
        type(a, R.id.et_login_username, user);
        type(a, R.id.et_login_userpass, pass);
        a.findViewById(R.id.login_denglu).performClick();
    }

    @Test
    public void smsLogin() {
        LoginActivity a = login();
        TextView send = a.findViewById(R.id.login_yanzhengma_te);
        send.performClick();
        // Tapping send with an empty phone field is rejected on the device without waiting, so the
        // toast is read immediately.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_shouji_ed, "13912345678");
        send.performClick();
        toasted("验证码已发送");
        // Worked countdown: 1000 ms after the send the label reads 119 seconds, and after another
        // 119000 ms (120000 ms in all) it is back to the send label.
        advance(1000);
        assertEquals("119秒", send.getText().toString());
        advance(119000);
        assertEquals("发送", send.getText().toString());
        // Types the code the server generated for this number, since the app never shows it.
        type(a, R.id.login_yanzhengma_ed, server.accounts.smsCode("13912345678"));
        a.findViewById(R.id.login_denglu).performClick();
        token(a);
        // An SMS login saves the phone number under "phone", and the server creates a user for
        // that number.
        assertEquals("13912345678", SpUtils.getInstance(a).getString("phone", null));
        assertNotNull(server.store.findUser("13912345678"));
    }

    @Test
    public void accountLogin() {
        LoginActivity a = login();
        accountLogin(a, "wineuser", "654321");
        toasted("密码错误");
        // After a wrong password the account form (ll_putong_ju) stays visible, so the retry can
        // be typed into the same fields.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_putong_ju).getVisibility());
        accountLogin(a, "wineuser", "123456");
        token(a);
    }

    @Test
    public void qqAndWeiboLogin() {
        LoginActivity a = login();
        a.findViewById(R.id.ll_qq_login).performClick();
        token(a);
        // A QQ login stores an empty string under "phone" rather than leaving the key unset.
        assertEquals("", SpUtils.getInstance(a).getString("phone", null));
        LoginActivity b = login();
        b.findViewById(R.id.ll_weibo_login).performClick();
        token(b);
        // QQ is still signed in: one tap signs it in afresh and logs the same account in.
        LoginActivity c = login();
        c.findViewById(R.id.ll_qq_login).performClick();
        token(c);
        // Each platform has exactly one user, so the second QQ login reused the first account
        // instead of creating another.
        assertEquals(1, server.store.users.stream().filter(u -> "QQ".equals(u.platform)).count());
        assertEquals(1, server.store.users.stream().filter(u -> "Sina".equals(u.platform)).count());
    }

    @Test
    public void registerThenLogin() {
        LoginActivity a = login();
        a.findViewById(R.id.tv_title1).performClick();
        // getNextStartedActivity takes the register intent off the queue, so it can be used to
        // build the RegisterActivity.
        Intent i = shadowOf(a).getNextStartedActivity();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
        // Opening the register screen already shows a toast asking for the phone number; a stopped
        // server instead turns that into the code-failure toast checked in
        // networkFailureHidesDialogAndTells.
        toasted("请输入您的手机号");
        View button = r.findViewById(R.id.register_button);
        button.performClick();
        assertEquals("请输入您的用户名", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_register_username, "newbie");
        // "1380000000" has ten digits, one too few, so the phone check fails before the password
        // checks are reached.
        type(r, R.id.et_register_userphone, "1380000000");
        button.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_register_userphone, "13800000000");
        type(r, R.id.et_register_userpass, "pw1");
        type(r, R.id.et_register_userpass_again, "pw2");
        button.performClick();
        assertEquals("您输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_register_userpass_again, "pw1");
        button.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code goes to the phone, not the screen, and the server checks it.
        r.findViewById(R.id.tv_onceagain_yanzhengma).performClick();
        toasted("验证码已发送");
        type(r, R.id.et_register_yanzhengma, server.accounts.smsCode("13800000000"));
        button.performClick();
        // 13800000000 already belongs to an existing account, so the server refuses to register it
        // again even though the code is correct.
        toasted("该手机号已注册");
        type(r, R.id.et_register_userphone, "17712345678");
        r.findViewById(R.id.tv_onceagain_yanzhengma).performClick();
        toasted("验证码已发送");
        String code = server.accounts.smsCode("17712345678");
        // The code must not appear anywhere in the tv_register_yanzhengma label.
        assertFalse(((TextView) r.findViewById(R.id.tv_register_yanzhengma)).getText().toString().contains(code));
        // Picks a six-digit code that is certain to differ from the real one, whatever the server
        // generated.
        type(r, R.id.et_register_yanzhengma, code.equals("000000") ? "111111" : "000000");
        button.performClick();
        toasted("验证码错误");
        // A rejected code leaves no "newbie" user behind.
        assertNull(server.store.findUser("newbie"));
        type(r, R.id.et_register_yanzhengma, code);
        button.performClick();
        waitFor("registered", r::isFinishing);
        // Logs in on the first LoginActivity, which stayed open while registration ran.
        accountLogin(a, "newbie", "pw1");
        token(a);
    }

    @Test
    public void numbersFrom16To19AreMobiles() {
        for (String n : new String[]{"16612345678", "17712345678", "19912345678"}) {
            // Both activities keep their own isMobile, and each must accept 16x, 17x and 19x
            // prefixes.
            assertTrue(n, LoginActivity.isMobile(n) && RegisterActivity.isMobile(n));
        }
        // The comma keeps the length at eleven characters, so only the character check can reject
        // this number.
        assertFalse(LoginActivity.isMobile("1,812345678") || RegisterActivity.isMobile("1,812345678"));
        LoginActivity a = login();
        type(a, R.id.login_shouji_ed, "19912345678");
        a.findViewById(R.id.login_yanzhengma_te).performClick();
        toasted("验证码已发送");
    }

    @Test
    public void networkFailureHidesDialogAndTells() {
        // With the server stopped, every request below must end in a failure toast with its
        // loading dialog closed.
        server.stop();
        LoginActivity a = login();
        type(a, R.id.login_shouji_ed, "13912345678");
        // Both the SMS-code request and the two login paths go through failed(), so each one's
        // toast is waited for separately.
        failed("获取验证码失败", () -> a.findViewById(R.id.login_yanzhengma_te).performClick());
        type(a, R.id.login_yanzhengma_ed, "123456");
        failed("登录失败", () -> a.findViewById(R.id.login_denglu).performClick());
        failed("登录失败", () -> accountLogin(a, "wineuser", "123456"));
        // Only building RegisterActivity is enough here, because its creation sends a code
        // request.
        failed("获取验证码失败", () -> Robolectric.buildActivity(RegisterActivity.class).setup());
    }

    /** Takes the step and waits for its failure toast; the loading dialog is gone by then. */
    private static void failed(String text, Runnable step) {
        // Clears the previous toast first; the same failure text appears twice in a row, and
        // without the reset the wait would pass on the old toast before this step had failed.
        ShadowToast.reset();
        step.run();
        toasted(text);
        // Alert.dialog is a single shared loading dialog, so one check covers whichever request
        // just failed.
        assertFalse(Alert.dialog.isShowing());
    }

    @Test
    public void toastUtilShowsEachMessage() {
        ToastUtil.showShortToast(RuntimeEnvironment.getApplication(), "第一条");
        ToastUtil.showShortToast(RuntimeEnvironment.getApplication(), "第二条");
        // Runs the posted main-thread work so that both toasts are actually shown before the
        // latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        assertEquals("第二条", ((TextView) t.getView()).getText().toString());
        // The toast is still up right after showing and is cancelled once 1000 ms have passed.
        assertFalse(shadowOf(t).isCancelled());
        advance(1000);
        assertTrue(shadowOf(t).isCancelled());
    }

    @Test
    public void registerReplyWithDataSerializes() throws IOException {
        RegisterInfo info = new Gson().fromJson("{\"status\":\"1000\",\"data\":{\"custId\":3}}", RegisterInfo.class);
        // Succeeds only if RegisterInfo and its nested data object can be Java-serialized;
        // otherwise writeObject throws NotSerializableException, an IOException that fails the
        // test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }

    @Test
    public void forgotPasswordOpensPage() {
        LoginActivity a = login();
        a.findViewById(R.id.login_wangjimima).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The forgot-password link reuses ChouJiangActivity as a generic WebView screen, given a
        // title and the URL through the intent.
        assertEquals(ChouJiangActivity.class.getName(), i.getComponent().getClassName());
        ChouJiangActivity c = Robolectric.buildActivity(ChouJiangActivity.class, i).setup().get();
        assertEquals("忘记密码", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(StaticClass.url_wangjimima, shadowOf((WebView) c.findViewById(R.id.webView)).getLastLoadedUrl());
        // The page on the stand-in: its form sends the SMS code, then sets the new password.
        String page = StaticClass.url_wangjimima;
        assertEquals("http://127.0.0.1:" + PORT + "/portal/forget_password", page);
        // Order matters: the send request makes the server generate the code for 13800000000,
        // which the following submits then use.
        assertTrue(submit(page, "custPhone=13800000000&send=1").contains("验证码已发送"));
        String code = server.accounts.smsCode("13800000000");
        // An unregistered number is rejected even when the code is valid.
        assertTrue(submit(page, "custPhone=13811112222&code=" + code + "&password=pw2").contains("该手机号未注册"));
        // Prefixing "x" makes the code wrong while the number stays registered, so only the code
        // check can fail.
        assertTrue(submit(page, "custPhone=13800000000&code=x" + code + "&password=pw2").contains("验证码错误"));
        assertTrue(submit(page, "custPhone=13800000000&code=" + code + "&password=pw2").contains("密码已重置"));
        LoginActivity b = login();
        // The new password pw2 now works for the existing account.
        accountLogin(b, "wineuser", "pw2");
        token(b);
    }

    /** Submits the page's form as the WebView does, and returns the page it answers with. */
    private static String submit(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Asking for output makes HttpURLConnection send a POST, the way a submitted form
            // would.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped as unchecked so the test methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void backGivesResult100() {
        LoginActivity a = login();
        a.findViewById(R.id.rl_back).performClick();
        assertEquals(100, shadowOf(a).getResultCode());
        LoginActivity b = login();
        // Calls onKeyDown directly to cover the hardware back key separately from the on-screen
        // back button.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(100, shadowOf(b).getResultCode());
        assertEquals(true, a.isFinishing() && b.isFinishing());
    }
}
