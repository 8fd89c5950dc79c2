/*
 * Exercises the personal-centre screens (about, password change, messages, favourites, complaints,
 * shops, points, coupons, franchise requests) under Robolectric against the backend BackendTest
 * provides. login() places a server-issued token for the "wineuser" account straight into SpUtils,
 * so a test skips the login screen; tests that leave it out, or save "stale" instead, check what
 * screens do without a valid session. Most tests open an activity, wait through filled() or
 * waitFor for the server's reply to reach a list or view, then build rows from the adapter and
 * compare their texts. Afterwards the assertions read server.store and server.me to confirm what
 * the server recorded, and failure tests stop the server or override a route to check the toasts
 * and the loading dialog.
 */
package com.bridarix.app.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.jifenshangcheng.JiFenShangChengActivity;
import com.bridarix.app.ui.activity.impl.laijiu.XuanYouHuiJuanActivity;
import com.bridarix.app.ui.activity.impl.laijiu.shop.NearShopActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.aboutus.AboutUsActivity;
import com.bridarix.app.ui.activity.impl.main.collection.CollectionActivity;
import com.bridarix.app.ui.activity.impl.main.home.LingQuYouHuiJuanActivity;
import com.bridarix.app.ui.activity.impl.main.jiameng.JiaMengActivity;
import com.bridarix.app.ui.activity.impl.main.message.MessageActivity;
import com.bridarix.app.ui.activity.impl.main.shezhi.UpdateActivity;
import com.bridarix.app.ui.activity.impl.main.shopselect.ShopSelectActivity;
import com.bridarix.app.ui.activity.impl.main.shopselect.ShopSelectDetailActivity;
import com.bridarix.app.ui.activity.impl.main.shopselect.dingwei_daohang_gaode.RouteActivity;
import com.bridarix.app.ui.activity.impl.main.shouchang.ShouChangActivity;
import com.bridarix.app.ui.activity.impl.main.toushu.DianPuActivity;
import com.bridarix.app.ui.activity.impl.main.toushu.GeRenTouShuActivity;
import com.bridarix.app.ui.activity.impl.main.youhuijuan.YouHuiJuanActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends BackendTest {
    private Store.User user() {
        // Every test that logs in acts as this account, and the assertions compare server records
        // against its custId and coupons.
        return server.store.findUser("wineuser");
    }

    private void login() {
        // Asks the server for a session token and saves it where the app keeps its token,
        // bypassing the login screen.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user()));
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T open(Class<T> c) {
        // A null intent stands for a launch with no extras.
        return open(c, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toasted(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of a list as the adapter builds it. */
    private static View row(ListView lv, int i) {
        // Builds a new row view each time (null convertView), so the texts reflect the adapter's
        // current data, and click listeners set inside getView fire when the row's views are
        // tapped.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static ListView filled(Activity a, int id, int rows) {
        ListView lv = a.findViewById(id);
        // Passes only once the adapter exists and holds exactly the expected number of rows, so a
        // reply with a different count makes the test wait rather than read a half-filled list.
        waitFor(rows + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    private static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // launch.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The thank-you dialog of a sent complaint, whose 确认 closes the screen. */
    private static void thanked(Activity a) {
        waitFor("thanks", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("感谢您的支持，我们会对您的投诉做出处理", shadowOf(d).getMessage().toString());
        // Tapping the positive button is what closes the screen; the wait that follows depends on
        // it.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("closed", a::isFinishing);
    }

    @Test
    public void aboutUs() {
        login();
        AboutUsActivity a = open(AboutUsActivity.class);
        assertEquals("当前版本 1.0", text(a.getWindow().getDecorView(), R.id.about_banben));
        waitFor("about", () -> a.findViewById(R.id.weixin_lin).getVisibility() == View.VISIBLE);
        // The about texts come from the server, hence the wait for weixin_lin to become visible
        // before reading them.
        assertTrue(text(a.getWindow().getDecorView(), R.id.guanyu_te).startsWith("Bridarix 酒窖"));
        assertEquals("微信:bridarix_wine", text(a.getWindow().getDecorView(), R.id.weixin));
        assertEquals("京ICP备00000000号", text(a.getWindow().getDecorView(), R.id.number));
        // Replacing the token with "stale" makes a freshly opened about screen send the user to
        // login.
        SpUtils.getInstance(a).save("token", "stale");
        opensLogin(open(AboutUsActivity.class));
    }

    @Test
    public void changePassword() {
        login();
        UpdateActivity a = open(UpdateActivity.class);
        type(a, R.id.et_old_pass, "000000");
        type(a, R.id.et_new_pass, "abc789");
        type(a, R.id.et_new_passtwo, "abc780");
        a.findViewById(R.id.tv_submit_pass).performClick();
        // The two new passwords are compared on the device, so this toast is there without
        // waiting; the wrong old password (000000) is only caught by the server.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_new_passtwo, "abc789");
        a.findViewById(R.id.tv_submit_pass).performClick();
        toasted("原密码错误");
        type(a, R.id.et_old_pass, "123456");
        a.findViewById(R.id.tv_submit_pass).performClick();
        // The screen closes once the server accepts the change, and the new password abc789 then
        // logs in with result code 101.
        waitFor("closed", a::isFinishing);
        LoginActivity l = open(LoginActivity.class);
        l.findViewById(R.id.ll_putong).performClick();
        type(l, R.id.et_login_username, "wineuser");
        type(l, R.id.et_login_userpass, "abc789");
        l.findViewById(R.id.login_denglu).performClick();
        waitFor("logged in", l::isFinishing);
        assertEquals(101, shadowOf(l).getResultCode());
    }

    @Test
    public void messagesByTab() {
        // Needs no login; the activity-news tab (lv_message1) is showing when the screen opens.
        MessageActivity a = open(MessageActivity.class);
        ListView huodong = filled(a, R.id.lv_message1, 2);
        assertEquals("双十二红酒节", text(row(huodong, 0), R.id.item_message_title));
        a.findViewById(R.id.ll_xitong).performClick();
        // Switching tabs hides the first tab's indicator and shows the selected one, and each tab
        // fills its own list.
        assertEquals(View.GONE, a.findViewById(R.id.ll_huodong_yin).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_xitong_yin).getVisibility());
        assertEquals("系统升级通知", text(row(filled(a, R.id.lv_message2, 1), 0), R.id.item_message_title));
        a.findViewById(R.id.ll_shouhou).performClick();
        assertEquals("退款已到账", text(row(filled(a, R.id.lv_message3, 1), 0), R.id.item_message_title));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nomessage_data3).getVisibility());
    }

    @Test
    public void favourites() {
        login();
        CollectionActivity a = open(CollectionActivity.class);
        ListView lv = filled(a, R.id.lv_collection, 3);
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
        View first = row(lv, 0);
        assertEquals("波尔多干红葡萄酒", text(first, R.id.tv_name));
        assertEquals("￥148", text(first, R.id.tv_jiage));
        assertEquals("6瓶/箱", text(first, R.id.tv_guige));
        assertEquals("库存:36", text(first, R.id.iv_collection_kucun));
        ShouChangActivity s = open(ShouChangActivity.class);
        assertEquals("收藏", text(s.findViewById(R.id.title), R.id.tv_title));
        // The count is read without waiting, so these eight items are already in the adapter right
        // after setup.
        assertEquals(8, ((ListView) s.findViewById(R.id.shouchang_lv)).getAdapter().getCount());
    }

    @Test
    public void complaints() {
        login();
        GeRenTouShuActivity a = open(GeRenTouShuActivity.class);
        a.findViewById(R.id.toushu_geren_tijiao).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        // Picks a reason radio button before typing; the server stores the reason text with the
        // complaint.
        a.findViewById(R.id.toushu_qizha_ra).performClick();
        type(a, R.id.toushu_geren_ed, "冒充客服要求转账");
        a.findViewById(R.id.toushu_geren_tijiao).performClick();
        thanked(a);
        assertEquals(1, server.me.complaints.size());
        assertEquals("personal", server.me.complaints.get(0).kind);
        assertEquals("欺诈", server.me.complaints.get(0).reason);
        assertEquals("冒充客服要求转账", server.me.complaints.get(0).text);

        // The shop complaint screen is opened with the extra "value" set to "main".
        DianPuActivity d = open(DianPuActivity.class, new Intent().putExtra("value", "main"));
        d.findViewById(R.id.dianpu_toushu_tijiao).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.dianpu_toushu_yuanyin_re).performClick();
        View reasons = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) reasons.findViewById(R.id.paopao_zhonghe_lv)).performItemClick(null, 2, 2);
        assertEquals("配送问题", text(d.getWindow().getDecorView(), R.id.dianpu_toushu_yuanyin_te));
        type(d, R.id.dianpu_toushu_ed, "送货迟到两天");
        d.findViewById(R.id.dianpu_toushu_tijiao).performClick();
        thanked(d);
        assertEquals("shop", server.me.complaints.get(1).kind);
        assertEquals("配送问题", server.me.complaints.get(1).reason);
        // Records sent while logged in carry the logged-in user's custId.
        assertEquals(user().custId, server.me.complaints.get(1).custId);
    }

    @Test
    public void shops() {
        ShopSelectActivity a = open(ShopSelectActivity.class);
        ListView lv = filled(a, R.id.lvShops, 3);
        View first = row(lv, 0);
        assertEquals("朝阳旗舰店", text(first, R.id.tvName));
        first.findViewById(R.id.llTel).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("确认呼叫01065001234吗？", text(call.getWindow().getDecorView(), R.id.dig_dianpu_phone_te));
        // Confirming the dialog starts a dial intent with a tel: URI, not a direct call.
        call.findViewById(R.id.dig_dianpu_phone_queding).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01065001234", dial.getDataString());

        lv.performItemClick(null, 1, 1);
        // started() asserts the item click launched the detail screen and hands over that same
        // intent.
        ShopSelectDetailActivity d = open(ShopSelectDetailActivity.class, started(a, ShopSelectDetailActivity.class));
        assertEquals("海淀品鉴店", text(d.getWindow().getDecorView(), R.id.tv_shopname));
        assertEquals("王芳", text(d.getWindow().getDecorView(), R.id.tv_shopzhang));
        String slide = ((SliderLayout) d.findViewById(R.id.slider)).getCurrentSlider().getUrl();
        // Either image is accepted because the slider may already have moved on from the first
        // slide by the time it is read.
        assertTrue(slide, slide.endsWith("/files/shop2.png") || slide.endsWith("/files/shop3.png"));
        d.findViewById(R.id.iv_shoppic).performClick();
        RouteActivity r = open(RouteActivity.class, started(d, RouteActivity.class));
        assertEquals("海淀品鉴店", text(r.getWindow().getDecorView(), R.id.route_shopname));
        assertEquals("北京市海淀区中关村大街27号", text(r.getWindow().getDecorView(), R.id.route_shopaddress));

        NearShopActivity n = open(NearShopActivity.class);
        ListView near = filled(n, R.id.lvShops, 3);
        // Row 2 of the nearby-shops list has its own phone number in its call dialog.
        row(near, 2).findViewById(R.id.llTel).performClick();
        assertEquals("确认呼叫02150009876吗？",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dig_dianpu_phone_te));
    }

    @Test
    public void points() {
        login();
        JiFenShangChengActivity a = open(JiFenShangChengActivity.class);
        TextView money = a.findViewById(R.id.tvMyMoney);
        // The balance is empty until the server answers, so the wait is for any text at all.
        waitFor("balance", () -> money.getText().length() > 0);
        assertEquals("￥260.00", money.getText().toString());
    }

    @Test
    public void claimCoupon() {
        login();
        // Counted before claiming, so the check after the claim shows exactly one coupon was
        // added.
        int had = server.store.coupons(user()).size();
        LingQuYouHuiJuanActivity a = open(LingQuYouHuiJuanActivity.class);
        ListView lv = filled(a, R.id.lv_collection, 3);
        View first = row(lv, 0);
        assertEquals("满100减10", text(first, R.id.hongbao_title));
        assertEquals("使用范围:满100元使用", text(first, R.id.hongbao_fanwei));
        assertEquals("有效期至:2027-06-30", text(first, R.id.hongbao_shijian));
        TextView lingqu = first.findViewById(R.id.hongbao_lingqu);
        lingqu.performClick();
        // The claim button's label switches to the claimed text once the server confirms.
        waitFor("claimed", () -> "已领取".equals(lingqu.getText().toString()));
        assertEquals(had + 1, server.store.coupons(user()).size());
        // The account had two usable coupons (to 2030-12-31); the claimed one runs to 2027-06-30.
        assertTrue(listsDay(filled(open(YouHuiJuanActivity.class), R.id.youhuijuan_weishiyong_lv, 3), "2027-06-30"));
        assertTrue(listsDay(filled(open(XuanYouHuiJuanActivity.class), R.id.youhuijuan_weishiyong_lv, 3), "2027-06-30"));
    }

    private static void opensLogin(Activity a) {
        // Peeks without consuming, so started() can then take the same intent and check that it
        // targets LoginActivity.
        waitFor("login", () -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }

    private static boolean listsDay(ListView lv, String day) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Returns true as soon as any row shows the given expiry date, and false when none
            // does.
            if (day.equals(text(row(lv, i), R.id.item_youhuijuan_weishiyong_time))) return true;
        }
        return false;
    }

    @Test
    public void franchise() {
        login();
        JiaMengActivity a = open(JiaMengActivity.class);
        View submit = a.findViewById(R.id.jiameng_tijiao);
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.jiameng_name_ed, "赵强");
        submit.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(a, R.id.jiameng_phone_ed, "13911112222");
        submit.performClick();
        assertEquals("请选择加盟地区", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.jiameng_diqu).performClick();
        // The area picker is a popup whose content holds three lists, one per level: province,
        // city, district.
        android.widget.PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        ViewGroup menu = (ViewGroup) pop.getContentView();
        ((ListView) menu.getChildAt(0)).performItemClick(null, 2, 2);
        ((ListView) menu.getChildAt(1)).performItemClick(null, 1, 1);
        ((ListView) menu.getChildAt(2)).performItemClick(null, 0, 0);
        // Choosing the district closes the popup and writes all three names, separated by spaces,
        // into the area label.
        assertFalse(pop.isShowing());
        assertEquals("广东省 深圳市 南山区", text(a.getWindow().getDecorView(), R.id.jiameng_diqu_te));
        submit.performClick();
        waitFor("sent", a::isFinishing);
        // The success toast is read after the screen has finished, by which point it is the latest
        // toast.
        assertEquals("申请已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.me.applications.size());
        assertEquals("广东省 深圳市 南山区", server.me.applications.get(0).area);
        assertEquals("赵强", server.me.applications.get(0).name);
        assertEquals(user().custId, server.me.applications.get(0).custId);
    }

    @Test
    public void couponClaimedOncePerAccount() {
        login();
        LingQuYouHuiJuanActivity a = open(LingQuYouHuiJuanActivity.class);
        TextView lingqu = row(filled(a, R.id.lv_collection, 3), 0).findViewById(R.id.hongbao_lingqu);
        lingqu.performClick();
        waitFor("claimed", () -> "已领取".equals(lingqu.getText().toString()));
        lingqu.performClick();
        // The second tap is read as done once the loading dialog closes, whatever the reply was.
        waitFor("second reply", () -> !Alert.dialog.isShowing());
        // Only one coupon with this name exists for the account despite the two taps.
        assertEquals(1, server.store.coupons(user()).stream().filter(c -> c.couponName.equals("满100减10")).count());
        // The server's remaining count for coupon id 501 stands at 49 after the single successful
        // claim.
        assertEquals(49, (int) server.me.restNum.get(501));
        LingQuYouHuiJuanActivity again = open(LingQuYouHuiJuanActivity.class);
        // Reopening the claim screen lists two coupons instead of three, since the one already
        // claimed is no longer offered.
        assertEquals("满300减40", text(row(filled(again, R.id.lv_collection, 2), 0), R.id.hongbao_title));
    }

    @Test
    public void staleTokenOpensLogin() {
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", "stale");
        opensLogin(open(JiFenShangChengActivity.class));
        opensLogin(open(YouHuiJuanActivity.class));
        JiaMengActivity join = open(JiaMengActivity.class);
        type(join, R.id.jiameng_name_ed, "赵强");
        type(join, R.id.jiameng_phone_ed, "13911112222");
        join.findViewById(R.id.jiameng_diqu).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(join.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) menu.getChildAt(0)).performItemClick(null, 3, 3);
        ((ListView) menu.getChildAt(1)).performItemClick(null, 1, 1);
        assertEquals("浙江省 宁波市", text(join.getWindow().getDecorView(), R.id.jiameng_diqu_te));
        join.findViewById(R.id.jiameng_tijiao).performClick();
        // The submission is refused for the stale token and sends the user to login, so the server
        // stores no application.
        opensLogin(join);
        assertTrue(server.me.applications.isEmpty());
    }

    /** The toast a failed request shows, once the loading dialog is gone. */
    private static void failed(String text) {
        // Both conditions must hold together, so the failure toast counts only after the loading
        // dialog has been dismissed.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()) && !Alert.dialog.isShowing());
    }

    /**
     * Submits whatever reason the form already shows; only the text is typed before sending.
     */
    private static void complain(Activity a, int text, int send) {
        type(a, text, "送货迟到两天");
        a.findViewById(send).performClick();
        failed("投诉提交失败");
        assertFalse(a.isFinishing());
        // The latest dialog is still the loading one, so no thank-you dialog followed and the
        // screen stayed open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void unreachableServerClosesEveryLoadingDialog() {
        login();
        // The row is taken before the server stops, since filling the list needs a working server.
        TextView lingqu = row(filled(open(LingQuYouHuiJuanActivity.class), R.id.lv_collection, 3), 0)
                .findViewById(R.id.hongbao_lingqu);
        server.stop();
        lingqu.performClick();
        failed("领取失败");
        // After the failed claim the button keeps its unclaimed label.
        assertEquals("领取", lingqu.getText().toString());
        open(ShopSelectActivity.class);
        // Each screen that loads on opening must show its own failure toast and close the shared
        // loading dialog.
        failed("获取商铺信息失败");
        open(CollectionActivity.class);
        failed("获取收藏列表失败");
        open(LingQuYouHuiJuanActivity.class);
        failed("获取优惠券失败");
        open(MessageActivity.class);
        failed("消息请求失败");
        complain(open(GeRenTouShuActivity.class), R.id.toushu_geren_ed, R.id.toushu_geren_tijiao);
        complain(open(DianPuActivity.class, new Intent().putExtra("value", "main")), R.id.dianpu_toushu_ed, R.id.dianpu_toushu_tijiao);
    }

    @Test
    public void refusedComplaintsAndClaimsAreNotShownAsDone() {
        // The server refuses the stale token, so these requests fail while the server is still
        // running.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", "stale");
        complain(open(GeRenTouShuActivity.class), R.id.toushu_geren_ed, R.id.toushu_geren_tijiao);
        complain(open(DianPuActivity.class, new Intent().putExtra("value", "main")), R.id.dianpu_toushu_ed, R.id.dianpu_toushu_tijiao);
        assertTrue(server.me.complaints.isEmpty());
        TextView lingqu = row(filled(open(LingQuYouHuiJuanActivity.class), R.id.lv_collection, 3), 0)
                .findViewById(R.id.hongbao_lingqu);
        lingqu.performClick();
        failed("领取失败");
        assertEquals("领取", lingqu.getText().toString());
    }

    @Test
    public void pointsReplyThatIsNotTheEnvelope() throws Exception {
        login();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread that has no handler of its own, so a crash while
        // parsing the reply would be recorded instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // server.on replaces the reply for this path: first with plain text that is not JSON,
            // which must lead to the error toast.
            server.on("/order/getIntegral", r -> "服务器维护中");
            open(JiFenShangChengActivity.class);
            failed("数据偷懒了");
            // Valid JSON that lacks the expected fields must not crash anything.
            server.on("/order/getIntegral", r -> "{\"msg\":\"维护中\"}");
            JiFenShangChengActivity a = open(JiFenShangChengActivity.class);
            waitFor("the reply", () -> !Alert.dialog.isShowing());
            // Leaves time for any background callback to finish, then runs what it posted to the
            // main thread, before checking for a crash.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, crash[0]);
            // The balance stays empty rather than showing a made-up value.
            assertEquals("", ((TextView) a.findViewById(R.id.tvMyMoney)).getText().toString());
        } finally {
            // Restores the previous default handler so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
