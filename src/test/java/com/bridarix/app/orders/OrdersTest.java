/*
 * Robolectric tests that drive the order-list screen and the screens it opens against the local
 * backend from BackendTest, checking both the views and the orders the server stores. Most tests
 * start with open(), which logs in the seeded wineuser, launches DingDanActivity on the tab given
 * by the "value" extra, and waits until the four tab lists hold 4, 2, 2 and 2 orders. The helpers
 * shift order indexes by the list's header row, click buttons in freshly bound or laid-out row
 * views, and confirm the latest dialog, while waitFor polls until asynchronous replies arrive.
 * Tests that watch for background crashes swap the default uncaught-exception handler and restore
 * it in finally.
 */
package com.bridarix.app.orders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.dingdan.wuliu.ChaKanWuLiuActivity;
import com.bridarix.app.ui.activity.impl.dingdan.xiangqing.WeiFuKuanActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.pingjia.EvaluationActivity;
import com.bridarix.app.ui.activity.impl.main.zhifu.ZhifuActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the four tabs, order detail, cancel, pay, refund, remind, receipt, logistics. */
public class OrdersTest extends BackendTest {
    /**
     * Set by open() or by tests that log in themselves; stored() and addOrder() read it, so it
     * must be set before either is called.
     */
    private Store.User user;
    /**
     * The screen under test; some tests replace it with a newly built activity, and tab() always
     * looks in the current one.
     */
    private DingDanActivity a;
    /**
     * Captured once by open(); they stay bound to that first activity even after a is reassigned.
     */
    private XListView all, unpaid, paid, shipped;

    /** Logs wineuser in and opens 我的订单 on a tab, with all four lists loaded. */
    private void open(String tab) {
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user));
        a = Robolectric.buildActivity(DingDanActivity.class, new Intent().putExtra("value", tab)).setup().get();
        all = a.findViewById(R.id.fragment_quanbu_lv);
        unpaid = a.findViewById(R.id.fragment_weifukuan_lv);
        paid = a.findViewById(R.id.fragment_daifahuo_lv);
        shipped = a.findViewById(R.id.fragment_daishouhuo_lv);
        // A tab that has not answered yet has no adapter, and rows() reports 0 for it, so this
        // wait holds until every tab has loaded its first page.
        waitFor("lists", () -> rows(all) == 4 && rows(unpaid) == 2 && rows(paid) == 2 && rows(shipped) == 2);
    }

    /** Order rows shown (the list has one header and one footer row). */
    private static int rows(ListView lv) {
        // The count of 6 for four seeded orders gives 4 here; a list that has no adapter yet
        // counts as 0 instead of throwing.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 2;
    }

    private static QuanBuDingDan.DataBean order(ListView lv, int i) {
        // Order index i sits at adapter position i + 1 because position 0 is the header, so order
        // 0 is item 1.
        return (QuanBuDingDan.DataBean) lv.getAdapter().getItem(i + 1);
    }

    /** A freshly bound view of order row i. */
    private static View row(ListView lv, int i) {
        // With a null convertView the adapter inflates and binds a new view, so clicks on it run
        // that row's listeners without any layout pass.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    /** The laid-out view of order row i. */
    private static View shown(ListView lv, int i) {
        // Child indexes count from the first visible position, so that offset is subtracted; the
        // result is null when the row is not laid out.
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    private static void loadMore(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // The last adapter position is the footer; clicking a freshly bound footer view asks for
        // the next page, which either adds rows or shows the no-more-data toast.
        ad.getView(ad.getCount() - 1, null, lv).performClick();
    }

    private static String text(View parent, int id) {
        // The id must name a TextView inside parent; any other view type fails the cast.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps position 0 of the item list nested inside a row with a null view and id 0; tests then
     * read the activity that this tap started.
     */
    private static void tapItem(View row, int nestedList) {
        ((ListView) row.findViewById(nestedList)).performItemClick(null, 0, 0);
    }

    private static void confirmDialog() {
        // Presses the positive button of the most recent dialog; it fails if that dialog is not a
        // support AlertDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toasted(String text) {
        // Only the latest toast is compared, so if the same text is already the latest toast the
        // wait passes at once.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Store.Order stored(String id) {
        // A null result is how the tests show that a cancel deleted the order on the server.
        return server.orders.order(user, id);
    }

    private Fragment tab(String tag) {
        // Tags are the tab names also listed in TAGS: quanbu, weifukuan, daifahuo and daishouhuo.
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> ids(ListView lv) {
        List<String> ids = new ArrayList<>();
        // Ids come back in display order, so tests can compare the exact order of the list.
        for (int i = 0; i < rows(lv); i++) ids.add(order(lv, i).getOutOrderId());
        return ids;
    }

    /** A new order of the user in that state, without items, newer than the seeded ones. */
    private void addOrder(String id, int status) {
        // Only id, owner and status are set; the startsWith checks in the tests show these orders
        // appear first once a list reloads.
        Store.Order o = new Store.Order();
        o.outOrderId = id;
        o.userId = user.custId;
        o.status = status;
        server.store.orders.add(o);
    }

    /** Opens the cancel dialogs of rows 1 and 0, confirms row 0's, and once it is answered row 1's. */
    private void cancelTwoRows(ListView lv, int cancel) {
        // Row 1's dialog is opened first and kept aside, so two dialogs are pending together;
        // answering row 0's and then the older one proves each dialog cancels the order it was
        // opened for, not whichever row was bound last.
        int before = rows(lv);
        row(lv, 1).findViewById(cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        row(lv, 0).findViewById(cancel).performClick();
        confirmDialog();
        // Each confirmed cancel removes one row, so with four rows the waits expect 3 and then 2.
        waitFor("first cancel", () -> rows(lv) == before - 1);
        ((android.support.v7.app.AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("second cancel", () -> rows(lv) == before - 2);
    }

    /**
     * In 全部 the first two orders must be deleted and the other two kept in order; then two new
     * unpaid orders are added, the 待付款 list reloads, and the same two pending cancels are repeated
     * there.
     */
    @Test
    public void twoCancelsInARowEachRemoveTheirOwnOrder() {
        open("0");
        cancelTwoRows(all, R.id.item_dingdna_quxiao_dingdan);
        assertNull(stored("20261210093015"));
        assertNull(stored("20261209201144"));
        assertEquals(java.util.Arrays.asList("20261208113020", "20261207164508"), ids(all));

        addOrder("N1", 1);
        addOrder("N2", 1);
        // Request 111 with result 12 is what makes the 待付款 list reload here; the wait looks for
        // one of the new N orders at the top.
        shadowOf(a).callOnActivityResult(111, 12, null);
        waitFor("待付款 reloaded", () -> rows(unpaid) == 2 && order(unpaid, 0).getOutOrderId().startsWith("N"));
        cancelTwoRows(unpaid, R.id.item_dingdna_daifukuan_quxiao);
        assertNull(stored("N1"));
        assertNull(stored("N2"));
    }

    /**
     * Three item-less orders, one per state, are added and each list reloads after an activity
     * result; a recycled row view must then drop the previous order's items and the review adapter
     * must open the review of its own order.
     */
    @Test
    public void rowsShowAndOpenOnlyTheirOwnOrder() {
        open("0");
        addOrder("E1", 1);
        addOrder("E16", 16);
        addOrder("E32", 32);
        shadowOf(a).callOnActivityResult(111, 12, null);
        shadowOf(a).callOnActivityResult(116, 13, null);
        shadowOf(a).callOnActivityResult(999, 14, null);
        waitFor("reloaded", () -> rows(unpaid) == 3 && rows(paid) == 3 && rows(shipped) == 3
                && order(all, 0).getOutOrderId().startsWith("E"));
        // a row view that showed an order with items, bound again to an order without
        ListView[] lists = {all, unpaid, paid, shipped};
        int[] nested = {R.id.quanbudingdan_lv, R.id.daifukuan_lv, R.id.dingdan_daifahuo_lv, R.id.daishouhuo_lv};
        for (int i = 0; i < lists.length; i++) {
            // The view is first bound to the last row, so rebinding it to position 1 (order 0, an
            // item-less new order) shows whether the old order's nested adapter is cleared.
            View v = row(lists[i], rows(lists[i]) - 1);
            assertTrue(order(lists[i], 0).getList().isEmpty());
            lists[i].getAdapter().getView(1, v, lists[i]);
            ListView items = v.findViewById(nested[i]);
            assertNull(items.getAdapter());
            // In 待付款 the nested list's click listener must also be cleared, so tapping an old item
            // does nothing for the new order.
            if (lists[i] == unpaid) assertNull(items.getOnItemClickListener());
        }

        // 评价 opens the review of its own order
        List<QuanBuDingDan.DataBean> done = new ArrayList<>(java.util.Arrays.asList(order(all, 3), order(all, 0)));
        new com.bridarix.app.adapter.dingdan.DingDan_DaiPingJia_Adapte(a, done).getView(1, null, all)
                .findViewById(R.id.item_dingdna_daipingjia_pingjia).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(order(all, 0).getOutOrderId(), review.getStringExtra("outOrderId"));
    }

    @Test
    public void detailAnsweredWithoutDataDoesNotCrash() throws Exception {
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user));
        server.on("/order/orderDetail", req -> "{\"status\":\"1000\"}");
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            WeiFuKuanActivity d = Robolectric.buildActivity(WeiFuKuanActivity.class, new Intent()
                    .putExtra("outOrderId", "20261210093015").putExtra("dingdan", "1")).setup().get();
            waitFor("answered", () -> !Alert.dialog.isShowing());
            Thread.sleep(300);
            assertNull(crash[0]);
            assertNull(((ListView) d.findViewById(R.id.lvfsl_detail_shop)).getAdapter());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void tabsListTheirStatesAndLoadTheNextPage() {
        // Opening with "2" must show only the daifahuo tab and give its label a different color
        // from the others; every row in each state tab must carry that tab's status, 1, 16 or 32.
        open("2");
        assertFalse(tab("daifahuo").isHidden());
        assertTrue(tab("quanbu").isHidden() && tab("weifukuan").isHidden() && tab("daishouhuo").isHidden());
        assertEquals(0xffff0000, ((TextView) a.findViewById(R.id.dingdan_activity_daifahuo_te)).getCurrentTextColor());
        assertEquals(0xff576b95, ((TextView) a.findViewById(R.id.dingdan_activity_quanbu_te)).getCurrentTextColor());
        for (int i = 0; i < 2; i++) {
            assertEquals(1, order(unpaid, i).getStatus());
            assertEquals(16, order(paid, i).getStatus());
            assertEquals(32, order(shipped, i).getStatus());
        }
        // The total line shows the item count, the sum and the freight of the first unpaid order.
        assertEquals("共3件商品 合计:￥464.00(含运费￥0)", text(row(unpaid, 0), R.id.item_dingdna_daifukuan_heji));

        a.findViewById(R.id.dingdan_activity_quanbu_re).performClick();
        // The tab switch is a fragment transaction, so the main looper is idled before the hidden
        // states are read.
        shadowOf(a.getMainLooper()).idle();
        assertFalse(tab("quanbu").isHidden());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dingdan_activity_quanbu_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dingdan_activity_daifahuo_view).getVisibility());
        // Page 2 adds three orders to the four shown, and seven distinct ids prove no order
        // repeats across pages.
        loadMore(all);
        waitFor("page 2", () -> rows(all) == 7);
        assertEquals(7, new java.util.HashSet<>(ids(all)).size());
        assertEquals(128, order(all, 6).getStatus());
        // a finished order's 查看物流 opens its own logistics
        row(all, 6).findViewById(R.id.item_dingdna_daishou_wuliu).performClick();
        assertEquals("20261128190102", shadowOf(a).getNextStartedActivity().getStringExtra("orderids"));
        // Asking past the last page only shows the toast and leaves the seven rows.
        loadMore(all);
        toasted("没有更多数据了");
        assertEquals(7, rows(all));

        // an account without orders gets the no-data tip
        SpUtils.getInstance(a).save("token", server.store.login(server.store.addUser("newbie", "13700000000", "x")));
        a = Robolectric.buildActivity(DingDanActivity.class, new Intent().putExtra("value", "0")).setup().get();
        View quanbu = tab("quanbu").getView();
        waitFor("tip", () -> quanbu.findViewById(R.id.rlTip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, quanbu.findViewById(R.id.fragment_quanbu_lv).getVisibility());
    }

    @Test
    public void detailShowsTheOrderWithTheBarOfItsState() {
        // Tapping an item of paid row 1 starts the detail for result with code 116 and that
        // order's id; Robolectric only records the start, so the detail is built from the recorded
        // intent.
        open("2");
        tapItem(row(paid, 1), R.id.dingdan_daifahuo_lv);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(116, started.requestCode);
        assertEquals("20261207164508", started.intent.getStringExtra("outOrderId"));
        WeiFuKuanActivity d = Robolectric.buildActivity(WeiFuKuanActivity.class, started.intent).setup().get();
        View v = d.getWindow().getDecorView();
        // The price is filled only when the detail reply arrives, so its text marks the end of
        // loading.
        waitFor("detail", () -> text(v, R.id.tv_price).length() > 0);
        assertEquals("2026-12-07 16:45:08", text(v, R.id.tv_shop_detail_time));
        assertEquals("品酒人 13800000000", text(v, R.id.tv_shop_detail_name) + " " + text(v, R.id.tv_shop_detail_phone));
        assertEquals("北京市朝阳区酒仙桥路 8 号 3 单元 501", text(v, R.id.tv_shop_detail_address));
        assertEquals("374.00", text(v, R.id.tv_price));
        assertEquals("-￥20.00", text(v, R.id.tv_youhui));
        ListView products = d.findViewById(R.id.lvfsl_detail_shop);
        // The seeded order has two product lines; the first is checked for name, price and
        // quantity.
        assertEquals(2, products.getAdapter().getCount());
        View p = products.getAdapter().getView(0, null, products);
        assertEquals("普罗旺斯桃红葡萄酒 ￥138.00 2", text(p, R.id.tv_shop_detail_name) + " "
                + text(p, R.id.tv_shop_detail_price) + " " + text(p, R.id.tv_shop_detail_number));
        // Only the action bar that matches the order's state is visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_daifahuo).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_weifukuan).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_daishouhuo).getVisibility());
        assertEquals("退款", text(v, R.id.tv_shop_detail_tuikuan));
        d.findViewById(R.id.rl_back).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void cancelUnpaidOrdersAndPay() {
        // The pay button passes the order id and its total to the payment screen.
        open("1");
        row(unpaid, 0).findViewById(R.id.item_dingdna_daifukuan_fukuan).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhifuActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20261210093015", pay.getStringExtra("dingdan_id"));
        assertEquals("464.00", pay.getStringExtra("zongjia"));

        // from the detail: it closes with result 12, and the 待付款 tab reloads
        tapItem(row(unpaid, 1), R.id.daifukuan_lv);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        WeiFuKuanActivity d = Robolectric.buildActivity(WeiFuKuanActivity.class, started.intent).setup().get();
        waitFor("detail", () -> d.findViewById(R.id.rl_weifukuan).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tv_shop_detail_quxiao).performClick();
        confirmDialog();
        waitFor("closed", d::isFinishing);
        assertEquals(12, shadowOf(d).getResultCode());
        assertNull(stored("20261209201144"));
        // Robolectric does not deliver the result to the list activity, so the test hands it back
        // with the same intent, and result 12 reloads 待付款 to one row.
        shadowOf(a).receiveResult(started.intent, 12, null);
        waitFor("reload", () -> rows(unpaid) == 1);

        // from the row: it leaves the list
        row(unpaid, 0).findViewById(R.id.item_dingdna_daifukuan_quxiao).performClick();
        // A cancel from the row itself removes the last unpaid order, leaving the list empty.
        confirmDialog();
        waitFor("row gone", () -> rows(unpaid) == 0);
        assertNull(stored("20261210093015"));
    }

    @Test
    public void refundAPaidOrder() {
        // The refund button opens a sheet; choosing the second reason must submit it, close the
        // sheet, store status 101 with that reason, and relabel the row.
        open("2");
        row(paid, 0).findViewById(R.id.item_dingdna_daifahuo_queren).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_tuikuan_two).performClick();
        toasted("退款申请已提交，请等待商家处理");
        assertFalse(sheet.isShowing());
        assertEquals(101, stored("20261208113020").status);
        assertEquals("不想要了", stored("20261208113020").refundReason);
        // A freshly bound row is read in each poll, since the label changes only after the list
        // data is updated.
        waitFor("退款中", () -> "退款中".equals(text(row(paid, 0), R.id.item_dingdna_daifahuo_queren)));
    }

    @Test
    public void remindShippingShowsItsDialog() {
        // The remind button talks to no server; it only shows the fixed message dialog.
        open("2");
        row(paid, 0).findViewById(R.id.item_dingdna_daifahuo_tixing).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("亲，已经提醒小二发货了，请耐心等待", text(d.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void confirmReceiptMarksTheTappedRowDone() {
        open("3");
        // both rows are laid out, so the last bound row is the second one
        shown(shipped, 0).findViewById(R.id.item_dingdna_daishouhuo_queren).performClick();
        confirmDialog();
        toasted("确认收货成功");
        // Lets the row rebind after the reply, so its label shows the new state.
        advance(100);
        assertEquals("已完成", text(shown(shipped, 0), R.id.item_dingdna_daishouhuo_queren));
        assertEquals("确认收货", text(shown(shipped, 1), R.id.item_dingdna_daishouhuo_queren));
        // Only the tapped order moves to 128; the other shipped order keeps 32.
        assertEquals(128, stored("20261205102233").status);
        assertEquals(32, stored("20261203145510").status);
    }

    @Test
    public void logisticsShowsTheDeliveryRecordAndDialsTheCourier() {
        // The logistics screen shows the stored delivery record; its call button asks for
        // confirmation and then starts a dial intent with the courier's number.
        open("3");
        row(shipped, 0).findViewById(R.id.item_dingdna_daishouhuo_wuliu).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("20261205102233", started.getStringExtra("orderids"));
        ChaKanWuLiuActivity w = Robolectric.buildActivity(ChaKanWuLiuActivity.class, started).setup().get();
        View v = w.getWindow().getDecorView();
        waitFor("record", () -> w.findViewById(R.id.wuliu_scrollview).getVisibility() == View.VISIBLE);
        assertEquals("运单编号:YD202612060018", text(v, R.id.wuliu_bianhao));
        assertEquals("王师傅", text(v, R.id.wuliu_paidiyuan_name));
        assertEquals("正在派送", text(v, R.id.wuliu_zhuangtai));
        ListView steps = w.findViewById(R.id.wuliu_lv);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("快递员王师傅正在派送", text(steps.getAdapter().getView(0, null, steps), R.id.wuliu_item_zhuangtai));

        w.findViewById(R.id.wuliu_dianhua_re).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work so the dial intent is recorded before it is read.
        advance(0);
        Intent dial = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911112222", dial.getDataString());
        w.findViewById(R.id.chakanwuliu_back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void evaluationOpensWithItsTitleAndBack() {
        // Needs no server; the title and back button are set up at creation.
        EvaluationActivity e = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        assertEquals("发表评价", text(e.findViewById(R.id.title), R.id.tv_title));
        e.findViewById(R.id.rl_back).performClick();
        assertTrue(e.isFinishing());
    }

    // ---- the rules the jobs rest on

    @Test
    public void reloadAfterLoadingMoreShowsPageOneFresh() {
        // Three tabs move past page one (two only reach the end toast), then the store changes;
        // each reload must start again from page one, so 全部 shows just the four current first-page
        // ids instead of appending to page 2.
        open("0");
        loadMore(unpaid);
        toasted("没有更多数据了");
        loadMore(shipped);
        // Both end toasts have the same text, so the wait counts toasts instead of comparing text.
        waitFor("footer", () -> ShadowToast.shownToastCount() == 2);
        loadMore(all);
        waitFor("page 2", () -> rows(all) == 7);
        // orders changed elsewhere meanwhile
        server.store.orders.remove(stored("20261209201144"));
        stored("20261203145510").status = 128;

        shadowOf(a).callOnActivityResult(111, 12, null);
        // The wait also checks visibility, since an empty list may be hidden and a reloaded one
        // must show again.
        waitFor("待付款 page 1", () -> rows(unpaid) == 1 && unpaid.getVisibility() == View.VISIBLE);
        shadowOf(a).callOnActivityResult(132, 14, null);
        waitFor("待收货 page 1", () -> rows(shipped) == 1 && shipped.getVisibility() == View.VISIBLE);
        assertFalse(tab("daishouhuo").isHidden());
        shadowOf(a).callOnActivityResult(999, 13, null);
        waitFor("全部 page 1", () -> rows(all) == 4);
        assertFalse(tab("quanbu").isHidden());
        assertEquals(java.util.Arrays.asList("20261210093015", "20261208113020", "20261207164508",
                "20261205102233"), ids(all));
    }

    @Test
    public void staleRowsCannotSkipAState() {
        // The store changes behind the loaded list, so rows show old states, and the server must
        // refuse actions that skip a state.
        open("0");
        // paid and refunded elsewhere after the list was loaded
        stored("20261210093015").status = 16;
        stored("20261208113020").status = 101;
        stored("20261205102233").status = 128;

        // Cancelling the now-paid order leaves its status 16 and keeps all four rows.
        row(all, 0).findViewById(R.id.item_dingdna_quxiao_dingdan).performClick();
        confirmDialog();
        waitFor("cancel answered", () -> !Alert.dialog.isShowing());
        assertEquals(16, stored("20261210093015").status);
        assertEquals(4, rows(all));

        // Row 2 is the order now at 101; a second refund is refused with a toast and stores no
        // reason.
        row(all, 2).findViewById(R.id.item_dingdna_fahuo_tuikuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_tuikuan_one).performClick();
        toasted("该订单不能申请退款");
        assertNull(stored("20261208113020").refundReason);

        // Confirming receipt of an order already at 128 must not add to its two delivery steps.
        row(shipped, 0).findViewById(R.id.item_dingdna_daishouhuo_queren).performClick();
        confirmDialog();
        waitFor("confirm answered", () -> !Alert.dialog.isShowing());
        assertEquals(2, stored("20261205102233").deliverySteps.size());
    }

    @Test
    public void unknownTokenOpensLogin() {
        // A token the server does not know must send the user to the login screen.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", "stale");
        a = Robolectric.buildActivity(DingDanActivity.class, new Intent().putExtra("value", "0")).setup().get();
        waitFor("login", () -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    // ---- failures, leaving and recreating the screen

    private static final String[] TAGS = {"quanbu", "weifukuan", "daifahuo", "daishouhuo"};

    /** A new stand-in on the same port, with wineuser logged in again. */
    private void restart() throws java.io.IOException {
        // Starts a new server on the same port, publishes it in the system property, and saves a
        // token from the new store's login.
        server = new server.BackendServer(PORT).start();
        System.getProperties().put("stub.server", server);
        SpUtils.getInstance(a).save("token", server.store.login(user = server.store.findUser("wineuser")));
    }

    private static void failed() {
        // The toast count is taken first, so an earlier identical failure toast cannot satisfy the
        // wait.
        int before = ShadowToast.shownToastCount();
        waitFor("failure", () -> ShadowToast.shownToastCount() > before);
        assertEquals("获取订单信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadMoreAndRefreshEndTheirSpinners() throws Exception {
        // With the server stopped, each footer fails and keeps its rows; after restart the footer
        // of 全部 must ask for page 2 again, and the other tabs reach their end.
        open("0");
        XListView[] lists = {all, unpaid, paid, shipped};
        server.stop();
        for (XListView lv : lists) {
            int n = rows(lv);
            loadMore(lv);
            failed();
            // the rows shown stay
            assertEquals(View.VISIBLE, lv.getVisibility());
            assertEquals(n, rows(lv));
        }
        // the footer is free again and asks for the page that failed
        restart();
        loadMore(all);
        waitFor("page 2", () -> rows(all) == 7);
        assertEquals(7, new java.util.HashSet<>(ids(all)).size());
        for (XListView lv : new XListView[]{unpaid, paid, shipped}) {
            int n = ShadowToast.shownToastCount();
            loadMore(lv);
            waitFor("end", () -> ShadowToast.shownToastCount() > n);
            assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        }

        server.stop();
        for (String tag : TAGS) {
            android.support.v4.widget.SwipeRefreshLayout swipe = tab(tag).getView().findViewById(R.id.id_swipe_ly);
            // No swipe gesture runs, so the spinner is turned on by hand and the listener called
            // directly; the failed reply must turn the spinner off.
            swipe.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) tab(tag)).onRefresh();
            failed();
            assertFalse(tag, swipe.isRefreshing());
        }
    }

    @Test
    public void leavingWhileTheOrdersLoadDoesNotCrash() throws Exception {
        // The screen is created, given the review tab and destroyed while the store's monitor is
        // held; the first pass lets the replies succeed and the second stops the server so they
        // fail.
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user));
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // the replies come after the screen is gone: first answered, then failed
            for (int failing = 0; failing < 2; failing++) {
                synchronized (server.store) {
                    org.robolectric.android.controller.ActivityController<DingDanActivity> c =
                            Robolectric.buildActivity(DingDanActivity.class, new Intent().putExtra("value", "0")).setup();
                    c.get().getSupportFragmentManager().beginTransaction()
                            .add(R.id.dingdan_activity_fm, new com.bridarix.app.ui.activity.impl.dingdan.fragment.DaiPingJiaFragment())
                            .commitNow();
                    c.pause().stop().destroy();
                    if (failing == 1) server.stop();
                }
                // The looper is advanced in 20 ms steps for up to 1.5 s, stopping early once a
                // crash is recorded.
                for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end && crashes.isEmpty(); ) {
                    advance(20);
                    Thread.sleep(20);
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // Comparing the text to "[]" makes a failing run print the recorded crashes.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void recreatedScreenKeepsOneSetOfTabs() {
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user));
        // After recreate() the container must hold exactly four tab fragments, not a second set
        // added on top of the restored ones.
        a = Robolectric.buildActivity(DingDanActivity.class, new Intent().putExtra("value", "2")).setup().recreate().get();
        int tabs = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.dingdan_activity_fm) tabs++;
        assertEquals(4, tabs);
        a.findViewById(R.id.dingdan_activity_daishouhuo_re).performClick();
        shadowOf(a.getMainLooper()).idle();
        // Only daishouhuo may be visible after its label is tapped, and its list must still load.
        for (String tag : TAGS) assertEquals(tag, !tag.equals("daishouhuo"), tab(tag).isHidden());
        XListView lv = tab("daishouhuo").getView().findViewById(R.id.fragment_daishouhuo_lv);
        waitFor("待收货", () -> rows(lv) == 2);
    }

    @Test
    public void toReviewTabListsFinishedOrders() {
        open("0");
        // The review tab is added by hand with its own tag; its list has no header, so item 0 is
        // the single finished order.
        a.getSupportFragmentManager().beginTransaction()
                .add(R.id.dingdan_activity_fm, new com.bridarix.app.ui.activity.impl.dingdan.fragment.DaiPingJiaFragment(), "daipingjia")
                .commitNow();
        ListView lv = tab("daipingjia").getView().findViewById(R.id.fragment_daipingjia_lv);
        waitFor("待评价", () -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("20261128190102", ((QuanBuDingDan.DataBean) lv.getAdapter().getItem(0)).getOutOrderId());
    }
}
