/*
 * Robolectric tests for the product page, cart, order confirmation with address and coupon choice,
 * payment and reviews, run against BackendTest's server, whose store, cart lines and reviews the
 * tests fill directly. login() finds or creates a user and saves its token, and start() builds an
 * activity through setup. Robolectric only records the activities a screen starts, so the tests
 * read that intent, build the next screen from it, and hand results back with receiveResult.
 * Failure tests stop the server or override one endpoint with server.on, then check the toast and
 * that the shared Alert loading dialog has closed.
 */
package com.bridarix.app.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.bean.gouwuche.GouwucheZhanShi;
import com.bridarix.app.lunbo.ImageCycleView;
import com.bridarix.app.ui.activity.impl.gouwuche.GouWuCheActivity;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiu_ShangPinXiang_Activity;
import com.bridarix.app.ui.activity.impl.laijiu.QueRenDingDanActivity;
import com.bridarix.app.ui.activity.impl.laijiu.XuanYouHuiJuanActivity;
import com.bridarix.app.ui.activity.impl.laijiu.pinglun.ChaKanGengDuo;
import com.bridarix.app.ui.activity.impl.laijiu.pinglun.FaBiao_PingLunActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.AllAddressActivity;
import com.bridarix.app.ui.activity.impl.main.zhifu.ZhifuActivity;
import com.bridarix.app.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ProductEndpoints;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductCartCheckoutTest extends BackendTest {
    private Store.User login(String nickname) {
        Store.User u = server.store.findUser(nickname);
        // A missing user is created with a fixed phone and password, so a later call with the same
        // nickname finds it again.
        if (u == null) u = server.store.addUser(nickname, "13911112222", "pw");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(u));
        return u;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs create, start and resume, so the screen has sent its first requests when
        // this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the window's decor view, so ids from any part of the activity's layout can be
     * found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void toasted(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The product page of that id, once its detail has been shown. */
    private static LaiJiu_ShangPinXiang_Activity product(String id) {
        LaiJiu_ShangPinXiang_Activity a = start(LaiJiu_ShangPinXiang_Activity.class, new Intent().putExtra("id", id));
        // The name is empty until the detail reply is shown, so a non-empty name marks the page as
        // loaded.
        waitFor("detail", () -> text(a, R.id.fragment_shangpin_name).length() > 0);
        return a;
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no alert dialog has been shown, and converts the message to a String
        // for comparison.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private ProductEndpoints.CartLine cartLine(Store.User u, int productId, int num) {
        ProductEndpoints.CartLine l = new ProductEndpoints.CartLine();
        // Takes a new id from the store and adds the line straight to the cart list, so the cart
        // exists before the screen loads it.
        l.cartId = server.store.nextId();
        l.custId = u.custId;
        l.productId = productId;
        l.num = num;
        server.products.carts.add(l);
        return l;
    }

    /** The cart screen once its list shows n rows, laid out so that the rows are real views. */
    private static ListView cartRows(GouWuCheActivity a, android.widget.ListAdapter old, int n) {
        ListView lv = a.findViewById(R.id.gouwuche_activity_lv);
        // Requiring an adapter other than old makes a reload after a delete count only once a new
        // adapter is set; with old null, any adapter with n rows passes.
        waitFor(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter() != old && lv.getAdapter().getCount() == n);
        // Advancing lets the list lay out, so getChildAt returns real row views.
        advance(100);
        return lv;
    }

    private static void click(ListView lv, int row, int id) {
        // The row index counts laid-out children from the first visible one, and the advance lets
        // posted updates to the total run.
        lv.getChildAt(row).findViewById(id).performClick();
        advance(100);
    }

    /** The request failed: its toast shows and the loading dialog has closed. */
    private static void failed(String toast) {
        toasted(toast);
        // Toast and dialog are checked separately, since the toast can appear before the dialog is
        // dismissed.
        waitFor("dialog closed", () -> !com.bridarix.app.util.Alert.dialog.isShowing());
    }

    @Test
    public void failedRequestsCloseTheLoadingDialogWithAToast() {
        // A coupon reply that is not JSON must end in the no-data tip; the product page and
        // confirmation are then loaded while the server is up, so each later action fails only on
        // its own request.
        login("wineuser");
        server.on("/order/coupon/list", req -> "no coupons today");
        XuanYouHuiJuanActivity bad = start(XuanYouHuiJuanActivity.class, new Intent());
        waitFor("tip", () -> !com.bridarix.app.util.Alert.dialog.isShowing());
        assertEquals(View.VISIBLE, bad.findViewById(R.id.rlTip).getVisibility());
        LaiJiu_ShangPinXiang_Activity p = product("1");
        p.findViewById(R.id.fragment_shangpin_goumai).performClick();
        Intent buy = shadowOf(p).getNextStartedActivity();
        QueRenDingDanActivity q = start(QueRenDingDanActivity.class, buy);
        waitFor("default address", () -> text(q, R.id.querendingdan_activity_adress).length() > 0);

        server.stop();
        p.findViewById(R.id.fragment_shangpin_gouwuche).performClick();
        failed("添加购物车失败");
        q.findViewById(R.id.btSubmitOrder).performClick();
        failed("提交订单失败");
        start(XuanYouHuiJuanActivity.class, new Intent());
        failed("获取优惠卷失败");
        // Copies the buy intent, so the new confirmation screen asks for the address again and
        // fails.
        start(QueRenDingDanActivity.class, new Intent(buy));
        failed("获取地址信息失败");
        start(ChaKanGengDuo.class, new Intent().putExtra("id", "1"));
        failed("获取评论信息失败");
        FaBiao_PingLunActivity w = start(FaBiao_PingLunActivity.class, new Intent().putExtra("id", "1"));
        ((EditText) w.findViewById(R.id.pinglun_fabu_ed)).setText("好酒");
        w.findViewById(R.id.pinglun_fabu_tijiao).performClick();
        failed("提交评论失败");
    }

    @Test
    public void productPageRecreatedOrWithoutItsDetail() {
        login("wineuser");
        org.robolectric.android.controller.ActivityController<LaiJiu_ShangPinXiang_Activity> c =
                Robolectric.buildActivity(LaiJiu_ShangPinXiang_Activity.class, new Intent().putExtra("id", "1")).setup();
        c.recreate();
        LaiJiu_ShangPinXiang_Activity a = c.get();
        waitFor("detail", () -> text(a, R.id.fragment_shangpin_name).equals("波尔多干红葡萄酒"));
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.shangpin_xiang_activity_fm)).getChildCount());

        // A detail that comes after the page was left is dropped.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
            java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
            // The detail handler blocks until hold is released, so the reply reaches the app only
            // after both pages are destroyed; answered proves the reply was sent, and the sleep
            // gives it time to arrive.
            server.on("/product/getdetail", req -> {
                hold.await();
                answered.countDown();
                return "<html>later</html>";
            });
            c.pause().stop().destroy();
            Robolectric.buildActivity(LaiJiu_ShangPinXiang_Activity.class, new Intent().putExtra("id", "1"))
                    .setup().pause().stop().destroy();
            hold.countDown();
            assertTrue(answered.await(5, java.util.concurrent.TimeUnit.SECONDS));
            Thread.sleep(300);
            waitFor("", () -> true);
            assertEquals(new java.util.ArrayList<Throwable>(), crashes);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }

        // Bottle/box, add to cart and buy before any detail came: nothing opens, nothing crashes.
        server.stop();
        LaiJiu_ShangPinXiang_Activity none = start(LaiJiu_ShangPinXiang_Activity.class, new Intent().putExtra("id", "1"));
        none.findViewById(R.id.fragment_shangpin_xiang).performClick();
        none.findViewById(R.id.fragment_shangpin_gouwuche).performClick();
        none.findViewById(R.id.fragment_shangpin_goumai).performClick();
        none.findViewById(R.id.fragment_shangpin_ping).performClick();
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void detailPictureRowShowsThePlaceholderWhileItsPictureLoads() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.ArrayList<com.bridarix.app.lunbo.ADInfo> pictures = new java.util.ArrayList<>();
        for (String url : new String[]{"/files/a.jpg", "/files/b.jpg"}) {
            com.bridarix.app.lunbo.ADInfo info = new com.bridarix.app.lunbo.ADInfo();
            info.setUrl(url);
            pictures.add(info);
        }
        com.bridarix.app.adapter.laijiu.ShangPin_xiang_Adapter adapter =
                new com.bridarix.app.adapter.laijiu.ShangPin_xiang_Adapter(a, pictures);
        ListView lv = new ListView(a);
        // Row 0's view is reused to bind row 1, and its image must show a drawable at once, while
        // its own picture is still loading.
        View reused = adapter.getView(1, adapter.getView(0, null, lv), lv);
        assertTrue(((android.widget.ImageView) reused.findViewById(R.id.item_shangpin_xiang_im)).getDrawable() != null);
    }

    @Test
    public void productPageShowsDetailAndSwitchesPriceAndTab() {
        // Product 1 costs 168 per bottle and 1008 per box of six; two boxes bought give 12 × 168 =
        // 2016.0, and back to bottles the quantity stays 2, so 2 × 168 = 336.0.
        login("wineuser");
        LaiJiu_ShangPinXiang_Activity a = product("1");
        assertEquals("波尔多干红葡萄酒|￥168.0|产地:法国|原料:赤霞珠|酒精度:13.5%VOL|瓶/箱:6瓶/箱",
                text(a, R.id.fragment_shangpin_name) + "|" + text(a, R.id.fragment_shangpin_danjia) + "|"
                        + text(a, R.id.fragment_shangpin_chandi) + "|" + text(a, R.id.fragment_shangpin_yuanliao) + "|"
                        + text(a, R.id.fragment_shangpin_jiujingdu) + "|" + text(a, R.id.fragment_shangpin_guige));
        ImageCycleView banner = a.findViewById(R.id.banner);
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        a.findViewById(R.id.fragment_shangpin_xiang).performClick();
        assertEquals("￥1008.00", text(a, R.id.fragment_shangpin_danjia));
        a.findViewById(R.id.fragment_shangpin_jia).performClick();
        assertEquals("2", text(a, R.id.fragment_shangpin_shuliang));
        // Buying 2 boxes: 12 bottles at the bottle price.
        a.findViewById(R.id.fragment_shangpin_goumai).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals("2016.0", buy.getStringExtra("zongjia"));
        a.findViewById(R.id.fragment_shangpin_ping).performClick();
        assertEquals("￥168.00", text(a, R.id.fragment_shangpin_danjia));
        a.findViewById(R.id.fragment_shangpin_goumai).performClick();
        assertEquals("336.0", shadowOf(a).getNextStartedActivity().getStringExtra("zongjia"));

        // The details label switches the visible fragment and moves its marker line under that
        // tab.
        a.findViewById(R.id.shangpin_xiang_activity_xiangqing_lin).performClick();
        advance(10);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("xiangqing").isVisible());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("shangpin").isVisible());
        assertEquals(View.VISIBLE, a.findViewById(R.id.shangpin_xiang_activity_xiangqing_view).getVisibility());
    }

    @Test
    public void addToCartNeedsLoginAndCountsBottles() {
        // Without a token, adding to cart asks for login, and confirming opens the login screen.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", "");
        LaiJiu_ShangPinXiang_Activity out = product("3");
        out.findViewById(R.id.fragment_shangpin_gouwuche).performClick();
        assertEquals("确认跳转登录吗?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        Store.User u = login("wineuser");
        LaiJiu_ShangPinXiang_Activity a = product("3");
        // In box mode each add counts as six bottles, and two adds merge into one cart line of 12.
        a.findViewById(R.id.fragment_shangpin_xiang).performClick();
        a.findViewById(R.id.fragment_shangpin_gouwuche).performClick();
        waitFor("added dialog", () -> "添加购物车成功".equals(dialogMessage()));
        a.findViewById(R.id.fragment_shangpin_gouwuche).performClick();
        waitFor("second add", () -> server.products.cartOf(u).size() == 1 && server.products.cartOf(u).get(0).num == 12);
        assertEquals(3, server.products.cartOf(u).get(0).productId);
    }

    @Test
    public void cartTotalsQuantityDeleteOpenAndCheckout() {
        // Two lines: 2 × 168 = 336 for product 1, and the select-all total 464 leaves 128 for
        // product 3.
        Store.User u = login("wineuser");
        cartLine(u, 1, 2);
        cartLine(u, 3, 1);
        GouWuCheActivity a = start(GouWuCheActivity.class, null);
        ListView lv = cartRows(a, null, 2);
        assertEquals("波尔多干红葡萄酒|x2", text(lv.getChildAt(0), R.id.item_gouwuche_name) + "|"
                + text(lv.getChildAt(0), R.id.gouwuche_xianshi_shuliang));

        click(lv, 0, R.id.item_gouwuche_ck);
        assertEquals("￥336.00", text(a, R.id.gouwuche_activity_heji));
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        advance(100);
        assertEquals("￥464.00", text(a, R.id.gouwuche_activity_heji));

        a.findViewById(R.id.cb).performClick();
        advance(100);
        click(lv, 0, R.id.item_gouwuche_jia);
        assertEquals("￥632.00", text(a, R.id.gouwuche_activity_heji));
        waitFor("updated", () -> server.products.cartOf(u).get(0).num == 3);

        android.widget.ListAdapter before = lv.getAdapter();
        click(lv, 1, R.id.item_gouwuche_shanchu);
        lv = cartRows(a, before, 1);
        assertEquals(1, server.products.cartOf(u).size());
        assertEquals("￥0.00|编辑", text(a, R.id.gouwuche_activity_heji) + "|" + text(a, R.id.cb));
        // Nothing is selected after the reload, so the old total must not carry over to checkout.
        a.findViewById(R.id.gouwuche_activity_jiesuan).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // Tapping a row opens that line's product page with its product id.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(LaiJiu_ShangPinXiang_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));

        click(lv, 0, R.id.item_gouwuche_ck);
        a.findViewById(R.id.gouwuche_activity_jiesuan).performClick();
        Intent checkout = shadowOf(a).getNextStartedActivity();
        assertEquals("504.0", checkout.getStringExtra("zongjia"));
        @SuppressWarnings("unchecked")
        List<GouwucheZhanShi.DataBean> lines = (List<GouwucheZhanShi.DataBean>) checkout.getSerializableExtra("list");
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getNum());
    }

    @Test
    public void buyNowPickAddressAndCouponSubmit() {
        // Buying two bottles of product 1 totals 336; an address and then a coupon are chosen on
        // their own screens and their results handed back to the confirmation screen.
        Store.User u = login("wineuser");
        LaiJiu_ShangPinXiang_Activity p = product("1");
        p.findViewById(R.id.fragment_shangpin_jia).performClick();
        p.findViewById(R.id.fragment_shangpin_goumai).performClick();
        QueRenDingDanActivity q = start(QueRenDingDanActivity.class, shadowOf(p).getNextStartedActivity());
        waitFor("default address", () -> text(q, R.id.querendingdan_activity_adress).equals("海淀区中关村大街-1号"));
        assertEquals("￥336.00", text(q, R.id.querendingdan_heji));

        q.findViewById(R.id.llAddressInfo).performClick();
        Intent toPick = shadowOf(q).getNextStartedActivity();
        // The extra "1" is what the confirmation screen sends when it opens the address list.
        assertEquals("1", toPick.getStringExtra("value"));
        AllAddressActivity pick = start(AllAddressActivity.class, toPick);
        ListView rows = pick.findViewById(R.id.rlv_list);
        waitFor("addresses", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        shadowOf(q).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("朝阳区建国路-88号", text(q, R.id.querendingdan_activity_adress));

        q.findViewById(R.id.rlyouhuijuan).performClick();
        Intent toCoupon = shadowOf(q).getNextStartedActivity();
        XuanYouHuiJuanActivity c = start(XuanYouHuiJuanActivity.class, toCoupon);
        ListView coupons = c.findViewById(R.id.youhuijuan_weishiyong_lv);
        waitFor("usable coupons", () -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2);
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        // Picking a coupon returns result code 2, and its value comes off the total: 336 − 10 =
        // 326.
        assertEquals(2, shadowOf(c).getResultCode());
        shadowOf(q).receiveResult(toCoupon, 2, shadowOf(c).getResultIntent());
        assertEquals("10.0元优惠券|￥326.00", text(q, R.id.querendingdan_youhuijuan_te) + "|" + text(q, R.id.querendingdan_heji));

        q.findViewById(R.id.btSubmitOrder).performClick();
        waitFor("payment screen", () -> shadowOf(q).peekNextStartedActivity() != null);
        Intent pay = shadowOf(q).getNextStartedActivity();
        assertEquals(ZhifuActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("326.00", pay.getStringExtra("zongjia"));
        // The stored order must carry status 1, the reduced total, the chosen address and the
        // product line, and the used coupon's status becomes 1.
        Store.Order o = server.orders.order(u, pay.getStringExtra("dingdan_id"));
        assertEquals("1|326.0|朝阳区建国路-88号|1x2|2010-10-10 16:48:55", o.status + "|" + o.totalFee + "|" + o.addrText
                + "|" + o.lines.get(0).productId + "x" + o.lines.get(0).num + "|" + o.expectTime);
        assertEquals(1, server.store.coupons(u).get(0).status);

        // A user with no address sees the set-address prompt, and submitting is refused with a
        // toast.
        login("newbie");
        QueRenDingDanActivity none = start(QueRenDingDanActivity.class, new Intent(q.getIntent()));
        waitFor("no address", () -> text(none, R.id.querendingdan_activity_name).equals("暂无收货地址，点击设置"));
        none.findViewById(R.id.btSubmitOrder).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payShowsUnpaidThenPaidClosesPurchaseScreens() {
        // An unpaid order of 168 is added, and the product page is kept open to see whether paying
        // closes it.
        Store.User u = login("wineuser");
        Store.Order o = new Store.Order();
        o.outOrderId = "A" + server.store.nextId();
        o.userId = u.custId;
        o.totalFee = 168;
        server.store.orders.add(o);
        LaiJiu_ShangPinXiang_Activity p = product("1");
        ZhifuActivity z = start(ZhifuActivity.class, new Intent().putExtra("dingdan_id", o.outOrderId).putExtra("zongjia", "168.0"));

        // With the server's default gateway the payment stays incomplete: a toast, status 1 and
        // the screen stays open.
        z.findViewById(R.id.zhifu_queren).performClick();
        toasted("支付未完成，订单未付款");
        assertEquals(1, o.status);
        assertFalse(z.isFinishing());

        // A gateway that always succeeds makes the order paid at 16 and closes both the payment
        // screen and the product page.
        server.orders.gateway = order -> true;
        z.findViewById(R.id.zhifu_queren).performClick();
        waitFor("paid", z::isFinishing);
        assertEquals(16, o.status);
        assertTrue(p.isFinishing());
    }

    @Test
    public void reviewsListWriteAndReload() {
        // Another user's three-star review is seeded, so the list starts with one review averaging
        // 3.0.
        Store.User other = server.store.addUser("酒友", "13900000009", "pw");
        ProductEndpoints.Review r = new ProductEndpoints.Review();
        r.productId = 2;
        r.custId = other.custId;
        r.star = 3;
        r.content = "单宁柔和";
        r.time = "2026-12-01 10:00";
        server.products.reviews.add(r);
        login("wineuser");

        ChaKanGengDuo list = start(ChaKanGengDuo.class, new Intent().putExtra("id", "2"));
        waitFor("reviews", () -> text(list, R.id.gengduo_pingjia_shuliang).equals("商品评价(1)"));
        RatingBar stars = list.findViewById(R.id.ratingxing);
        assertEquals("3.0|3.0|" + View.VISIBLE, text(list, R.id.gengduo_pingjia_xing) + "|" + stars.getRating() + "|" + stars.getVisibility());

        list.findViewById(R.id.gengduo_pingjia_fabiao).performClick();
        Intent toWrite = shadowOf(list).getNextStartedActivity();
        FaBiao_PingLunActivity w = start(FaBiao_PingLunActivity.class, toWrite);
        // An empty comment is refused with a toast before any request is sent.
        w.findViewById(R.id.pinglun_fabu_tijiao).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.pinglun_fabu_ed)).setText("果香浓郁");
        w.findViewById(R.id.pinglun_fabu_tijiao).performClick();
        waitFor("posted", w::isFinishing);
        // Posting closes the writer with result 1; handing that result to the list makes it reload
        // with the new review on top.
        assertEquals(1, shadowOf(w).getResultCode());

        ListView lv = list.findViewById(R.id.gengduo_pingjia_lv);
        android.widget.ListAdapter old = lv.getAdapter();
        shadowOf(list).receiveResult(toWrite, 1, null);
        waitFor("reloaded", () -> lv.getAdapter() != old && text(list, R.id.gengduo_pingjia_shuliang).equals("商品评价(2)"));
        View top = lv.getAdapter().getView(0, null, lv);
        assertEquals("4.0|wineuser|果香浓郁", text(list, R.id.gengduo_pingjia_xing) + "|"
                + text(top, R.id.item_shangpin_pinglun_name) + "|" + text(top, R.id.item_shangpin_pinglun_neirong));
    }

    @Test
    public void cartSelectAllAndSingleUncheckKeepTheRightTotal() {
        Store.User u = login("wineuser");
        cartLine(u, 1, 2);
        cartLine(u, 3, 1);
        GouWuCheActivity a = start(GouWuCheActivity.class, null);
        ListView lv = cartRows(a, null, 2);
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        advance(100);
        assertEquals("￥464.00", text(a, R.id.gouwuche_activity_heji));
        // Unchecking one row leaves the other selected.
        click(lv, 0, R.id.item_gouwuche_ck);
        assertEquals("￥128.00", text(a, R.id.gouwuche_activity_heji));
        assertTrue(((android.widget.CheckBox) lv.getChildAt(1).findViewById(R.id.item_gouwuche_ck)).isChecked());
        // The second select-all tap restores 464 and the third clears to 0.00, after which
        // checkout is refused.
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        advance(100);
        assertEquals("￥464.00", text(a, R.id.gouwuche_activity_heji));
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        advance(100);
        assertEquals("￥0.00", text(a, R.id.gouwuche_activity_heji));
        a.findViewById(R.id.gouwuche_activity_jiesuan).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherCouponReplacesTheFirstAndItsLimitIsKept() {
        // The order count is kept to prove that a refused submit adds no order.
        Store.User u = login("wineuser");
        int orders = server.store.orders.size();
        LaiJiu_ShangPinXiang_Activity p = product("1");
        p.findViewById(R.id.fragment_shangpin_goumai).performClick();
        QueRenDingDanActivity q = start(QueRenDingDanActivity.class, shadowOf(p).getNextStartedActivity());
        waitFor("default address", () -> text(q, R.id.querendingdan_activity_adress).length() > 0);
        q.findViewById(R.id.rlyouhuijuan).performClick();
        Intent toCoupon = shadowOf(q).getNextStartedActivity();
        XuanYouHuiJuanActivity c = start(XuanYouHuiJuanActivity.class, toCoupon);
        ListView coupons = c.findViewById(R.id.youhuijuan_weishiyong_lv);
        waitFor("usable coupons", () -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2);
        // Both coupons are picked in turn, and the second replaces the first: 168 − 50 = 118.
        for (int i = 0; i < 2; i++) {
            coupons.performItemClick(coupons.getAdapter().getView(i, null, coupons), i, i);
            shadowOf(q).receiveResult(toCoupon, 2, shadowOf(c).getResultIntent());
        }
        assertEquals("50.0元优惠券|￥118.00", text(q, R.id.querendingdan_youhuijuan_te) + "|" + text(q, R.id.querendingdan_heji));

        // 168 does not reach the coupon's 500: no order, the coupon stays unused.
        q.findViewById(R.id.btSubmitOrder).performClick();
        toasted("未达到优惠券使用金额");
        assertEquals(orders, server.store.orders.size());
        // The refused coupon, at index 1, keeps status 0.
        assertEquals(0, server.store.coupons(u).get(1).status);
    }

    @Test
    public void cartNetworkFailuresEndTheLoadingWithAMessage() {
        // Once the server stops, the quantity change, the delete and a new cart load each end in
        // their own failure toast and leave the loading dialog closed.
        Store.User u = login("wineuser");
        cartLine(u, 1, 2);
        GouWuCheActivity a = start(GouWuCheActivity.class, null);
        ListView lv = cartRows(a, null, 1);
        a.findViewById(R.id.cb).performClick();
        advance(100);
        server.stop();
        click(lv, 0, R.id.item_gouwuche_jia);
        toasted("修改购物车请求失败");
        click(lv, 0, R.id.item_gouwuche_shanchu);
        toasted("删除购物车请求失败");
        assertFalse(com.bridarix.app.util.Alert.dialog.isShowing());
        start(GouWuCheActivity.class, null);
        toasted("获取购物车信息失败");
        assertFalse(com.bridarix.app.util.Alert.dialog.isShowing());
    }

    @Test
    public void longCartTotalFollowsTheTapsAndAnEmptyReload() {
        Store.User u = login("wineuser");
        // Ten one-bottle lines of product 1 make a list longer than the screen.
        for (int i = 0; i < 10; i++) cartLine(u, 1, 1);
        GouWuCheActivity a = start(GouWuCheActivity.class, null);
        ListView lv = cartRows(a, null, 10);
        // Fewer children than lines are laid out, while a new adapter over the same data counts
        // all 10.
        assertTrue(lv.getChildCount() < 10);
        assertEquals(10, new com.bridarix.app.adapter.gouwuche.GouWuChe_Adapter(a, a.list).getCount());
        // a checked row scrolled away: its view shows other rows, nothing was tapped
        click(lv, 0, R.id.item_gouwuche_ck);
        int step = lv.getChildAt(0).getHeight();
        for (int i = 0; i < 10; i++) {
            lv.scrollListBy(step);
            advance(10);
        }
        assertEquals("￥168.00", text(a, R.id.gouwuche_activity_heji));
        // Select-all covers every line, even those never laid out: 10 × 168 = 1680.
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        advance(100);
        assertEquals("￥1680.00", text(a, R.id.gouwuche_activity_heji));
        for (int i = 0; i < 10; i++) {
            lv.scrollListBy(-step);
            advance(10);
        }
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        advance(100);
        assertEquals("￥0.00", text(a, R.id.gouwuche_activity_heji));

        // the reload after a delete answers without data: an empty cart
        server.on("/order/cart/getcart", req -> "{\"status\":\"1000\"}");
        a.findViewById(R.id.cb).performClick();
        advance(100);
        click(lv, 0, R.id.item_gouwuche_shanchu);
        waitFor("empty cart", () -> lv.getAdapter().getCount() == 0);
        a.findViewById(R.id.gouwuche_activity_ck).performClick();
        a.findViewById(R.id.gouwuche_activity_jiesuan).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }
}
