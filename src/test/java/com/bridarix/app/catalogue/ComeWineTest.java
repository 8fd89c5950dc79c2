/*
 * Drives the catalogue tab of MainActivity under Robolectric against the backend server inherited
 * from BackendTest, logged in as "wineuser" by saving a token before the activity is built. Every
 * test starts from openTab, which clicks the tab, waits for the first eight rows and then calls
 * settle so that late page-1 replies cannot change the list in the middle of a test. The helpers
 * read rows through the adapter, open popups by clicking until a new PopupWindow appears, and
 * choose entries with item clicks on the popup's list. closeApp then takes the activity down
 * through the same controller.
 */
package com.bridarix.app.catalogue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.lunbo.ImageCycleView;
import com.bridarix.app.ui.activity.impl.gouwuche.GouWuCheActivity;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiu_ShangPinXiang_Activity;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import server.BackendServer;
import zxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The come-wine tab, opened in MainActivity by a logged-in user. */
public class ComeWineTest extends BackendTest {
    /**
     * Kept so closeApp can pause, stop and destroy the same activity that openTab built.
     */
    private ActivityController<MainActivity> main;
    private FragmentActivity host;
    /**
     * The catalogue list, found only after the tab has opened; most assertions go through
     * rows(list).
     */
    private ListView list;

    @Before
    public void openTab() {
        // The token goes into preferences before setup(), so it is already stored when the
        // activity starts.
        SpUtils.getInstance(RuntimeEnvironment.getApplication())
                .save("token", server.store.login(server.store.findUser("wineuser")));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        host = main.get();
        host.findViewById(R.id.rl_wine).performClick();
        // Polls until the list view can be found, and only then looks it up.
        waitFor("the tab", () -> host.findViewById(R.id.shaixxuan_activity_gv) != null);
        list = host.findViewById(R.id.shaixxuan_activity_gv);
        // Eight is the first-page size that every test here relies on, for example position 8
        // being the footer row later on.
        waitFor("first page", () -> rows(list).size() == 8);
        settle();
    }

    @After
    public void closeApp() {
        main.pause().stop().destroy();
    }

    /** Product names the list shows (as its rows draw them). */
    static List<String> rows(ListView lv) {
        List<String> names = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        if (a == null || lv.getVisibility() != View.VISIBLE) return names;
        // Unwrapping the header adapter keeps the footer row out of the names.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, lv);
            TextView name = row.findViewById(R.id.item_paixu_shangpin_name);
            // Catalogue rows carry item_paixu_shangpin_name and search rows carry sousou_name, so
            // one helper serves both lists; a row with neither id would throw a
            // NullPointerException on the next line.
            if (name == null) name = row.findViewById(R.id.sousou_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Lets replies already on their way (the tab asks for page 1 twice at start) land. */
    static void settle() {
        // Spends 300 ms of wall-clock time in repeated waitFor calls whose condition is already
        // true, so whatever waitFor does on each call gets many chances to run before the test
        // goes on.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) waitFor("", () -> true);
    }

    private void click(int id) {
        host.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Taps a filter and returns the popup it opens (a category popup opens once its list came). */
    static PopupWindow popup(View filter) {
        // The popup shown before the click is remembered, and a new one is recognised by identity.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor("popup", () -> {
            // The click is repeated on every poll, so a filter that opens nothing while its
            // category list is still loading is simply tapped again.
            filter.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the sort popup and waits for the reload it starts on opening. */
    static PopupWindow sortPopup(View filter, ListView lv) {
        // A reload is recognised by the list getting a different adapter object; an adapter
        // refilled in place would not end this wait.
        Object before = lv.getAdapter();
        PopupWindow p = popup(filter);
        waitFor("reload on opening", () -> lv.getAdapter() != before);
        return p;
    }

    /**
     * All popups are expected to hold their entries in a ListView with id paopao_zhonghe_lv; the
     * click passes no view and id 0.
     */
    static void choose(PopupWindow p, int position) {
        ((ListView) p.getContentView().findViewById(R.id.paopao_zhonghe_lv)).performItemClick(null, position, 0);
    }

    private void expect(String... names) {
        // List equality checks both the names and their order.
        waitFor(Arrays.toString(names), () -> rows(list).equals(Arrays.asList(names)));
    }

    /**
     * Sends IME_ACTION_SEARCH straight to the field, as the keyboard's search key would.
     */
    private void search(String name) {
        EditText ed = host.findViewById(R.id.laijiu_ed);
        ed.setText(name);
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void bannerFirstPageRefreshAndLoadMore() {
        ImageCycleView banner = host.findViewById(R.id.banners);
        waitFor("banner", () -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("波尔多干红葡萄酒", rows(list).get(0));
        // The server thread reads the same seed list, so the change is made under the store's
        // lock.
        synchronized (server.store) {
            server.store.seed("products").remove(0);
        }
        BGARefreshLayout bga = host.findViewById(R.id.bga);
        bga.beginRefreshing();
        waitFor("refreshed", () -> rows(list).get(0).equals("勃艮第黑皮诺红酒"));
        assertEquals(BGARefreshLayout.RefreshStatus.IDLE, bga.getCurrentRefreshStatus());
        bga.beginLoadingMore();
        // Checked right after the call and before any reply, so this is the footer's state while
        // loading.
        assertEquals("正在加载", text(R.id.footview_te));
        waitFor("page 2", () -> rows(list).size() == 11);
        bga.beginLoadingMore();
        waitFor("no more", () -> "没有更多数据了".equals(text(R.id.footview_te)));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.findViewById(R.id.footview_te).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.footview_progressbar).getVisibility());
    }

    @Test
    public void sortAndFilterPopups() {
        View sort = host.findViewById(R.id.shaixuan_activity_zhonghe_lin);
        choose(sortPopup(sort, list), 1);
        expect("雷司令半甜白", "酱香型白酒", "长相思干白", "勃艮第黑皮诺红酒", "莫斯卡托甜白起泡酒", "浓香型白酒", "波尔多干红葡萄酒", "霞多丽干白葡萄酒");
        assertEquals("新品", text(R.id.shaixuan_activity_zhonghe_te));
        choose(sortPopup(sort, list), 2);
        expect("莫斯卡托甜白起泡酒", "长相思干白", "雷司令半甜白", "霞多丽干白葡萄酒", "普罗旺斯桃红葡萄酒", "西拉干红葡萄酒", "波尔多干红葡萄酒", "基安蒂干红葡萄酒");
        PopupWindow country = popup(host.findViewById(R.id.shaixuan_activity_guojia_lin));
        assertEquals(8, ((ListView) country.getContentView().findViewById(R.id.paopao_zhonghe_lv)).getCount());
        choose(country, 1);
        expect("普罗旺斯桃红葡萄酒", "波尔多干红葡萄酒", "勃艮第黑皮诺红酒");
        assertEquals("法国", text(R.id.shaixuan_activity_guojia_te));
        choose(popup(host.findViewById(R.id.shaixuan_activity_jiulei_lin)), 1);
        expect("波尔多干红葡萄酒", "勃艮第黑皮诺红酒");
        assertEquals("红葡萄酒", text(R.id.shaixuan_activity_jiulei_te));
        View material = host.findViewById(R.id.shaixuan_activity_yuanliao_lin);
        choose(popup(material), 7);
        // With no match the list is hidden rather than emptied, so the wait checks visibility;
        // rows() would return an empty list either way.
        waitFor("nothing of 高粱 from France", () -> list.getVisibility() == View.GONE);
        choose(popup(material), 2);
        expect("勃艮第黑皮诺红酒");
        assertEquals("黑皮诺", text(R.id.shaixuan_activity_yuanliao_te));
        choose(sortPopup(sort, list), 0);
        expect("波尔多干红葡萄酒", "勃艮第黑皮诺红酒", "霞多丽干白葡萄酒", "长相思干白", "普罗旺斯桃红葡萄酒", "西拉干红葡萄酒", "酱香型白酒", "浓香型白酒");
        assertEquals(Arrays.asList("综合", "国家", "酒类", "原料"), Arrays.asList(text(R.id.shaixuan_activity_zhonghe_te),
                text(R.id.shaixuan_activity_guojia_te), text(R.id.shaixuan_activity_jiulei_te), text(R.id.shaixuan_activity_yuanliao_te)));
    }

    @Test
    public void searchByName() {
        ListView results = host.findViewById(R.id.laijiu_shoushou_lv);
        // The query starts with a space, and the expected three matches show that it still finds
        // names containing 干红.
        search(" 干红");
        // The block is hidden at once, before any reply has arrived.
        assertEquals(View.GONE, host.findViewById(R.id.laijiu_quanbu_re).getVisibility());
        waitFor("results", () -> rows(results).size() == 3);
        assertEquals(Arrays.asList("波尔多干红葡萄酒", "西拉干红葡萄酒", "基安蒂干红葡萄酒"), rows(results));
        Spanned name = (Spanned) ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.sousou_name)).getText();
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(host.getResources().getColor(R.color.red), red.getForegroundColor());
        // In 波尔多干红葡萄酒, 干红 sits at indexes 3 and 4, so the red span runs from 3 to an exclusive end
        // of 5.
        assertEquals(3, name.getSpanStart(red));
        assertEquals(5, name.getSpanEnd(red));
        search("香槟");
        waitFor("no result", () -> host.findViewById(R.id.laijiu_re4).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        ((EditText) host.findViewById(R.id.laijiu_ed)).setText("");
        assertEquals(View.VISIBLE, host.findViewById(R.id.laijiu_quanbu_re).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.laijiu_re4).getVisibility());
        assertEquals(8, rows(list).size());
    }

    @Test
    public void rowsCartAndScanOpenTheirScreens() {
        // Position 1 in the catalogue opens the product page with id "2"; in the 白酒 results,
        // position 1 opens id "8".
        list.performItemClick(null, 1, 0);
        Intent product = shadowOf(host).getNextStartedActivity();
        assertEquals(LaiJiu_ShangPinXiang_Activity.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra("id"));
        ListView results = host.findViewById(R.id.laijiu_shoushou_lv);
        search("白酒");
        waitFor("results", () -> rows(results).size() == 2);
        results.performItemClick(null, 1, 0);
        assertEquals("8", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
        click(R.id.laijiu_gouwuche);
        assertEquals(GouWuCheActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(R.id.rl);
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built from the intent that was actually started, and clicking the second
        // child of its layout root makes it finish.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        assertTrue(scanner.isFinishing());
    }

    /** Opening the sort popup after loading more reloads page 1, not the page reached. */
    @Test
    public void sortPopupReloadsFirstPage() {
        // No product is removed in this test, so page 2 brings the total to 12.
        host.<BGARefreshLayout>findViewById(R.id.bga).beginLoadingMore();
        waitFor("page 2", () -> rows(list).size() == 12);
        sortPopup(host.findViewById(R.id.shaixuan_activity_zhonghe_lin), list);
        assertEquals(8, rows(list).size());
        assertEquals("波尔多干红葡萄酒", rows(list).get(0));
    }

    /** A new stand-in on the same port, as the network comes back. */
    private void restart() throws java.io.IOException {
        server = new BackendServer(PORT).start();
        System.getProperties().put("stub.server", server);
    }

    /** Failed reloads end their indicator with a toast and the page is asked for again; the footer row opens nothing. */
    @Test
    public void failedLoadsEndTheirIndicatorsAndTheFooterOpensNothing() throws Exception {
        // With eight rows loaded, position 8 is the footer, and clicking it starts no activity.
        list.performItemClick(null, 8, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        server.stop();
        BGARefreshLayout bga = host.findViewById(R.id.bga);
        bga.beginRefreshing();
        waitFor("refresh ended", () -> "获取商品信息失败".equals(ShadowToast.getTextOfLatestToast())
                && bga.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        // Clearing the toast means the next wait cannot be satisfied by the toast the refresh
        // already showed.
        ShadowToast.reset();
        bga.beginLoadingMore();
        waitFor("load-more failed", () -> "获取商品信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load-more leaves the first page as it was.
        assertEquals(8, rows(list).size());
        restart();
        bga.beginLoadingMore();
        waitFor("page 2", () -> rows(list).size() == 12);
    }

    /** An empty banner keeps the tab alive, and replies that come after the tab is gone are dropped. */
    @Test
    public void emptyBannerAndRepliesAfterTheTabIsGone() throws Exception {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Set before the second activity is built, so that activity's banner gets an empty
            // list.
            server.on("/portal/carouseList", req -> BackendServer.ok(new ArrayList<>()));
            ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
            other.get().findViewById(R.id.rl_wine).performClick();
            waitFor("the tab", () -> rows(other.get().findViewById(R.id.shaixxuan_activity_gv)).size() == 8);
            settle();
            // hold keeps the /product/list reply back until the activity has been destroyed, and
            // answered proves that the server did reply within 5 seconds.
            java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
            java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
            server.on("/product/list", req -> {
                hold.await();
                answered.countDown();
                return BackendServer.fail("1001", "稍后再试");
            });
            other.get().<BGARefreshLayout>findViewById(R.id.bga).beginRefreshing();
            other.pause().stop().destroy();
            hold.countDown();
            assertTrue(answered.await(5, java.util.concurrent.TimeUnit.SECONDS));
            settle();
            // Comparing against an empty list puts any crashes into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void searchResultCanBeSerialized() throws Exception {
        com.bridarix.app.bean.SouSuo found = new com.google.gson.Gson().fromJson(
                "{\"status\":\"1000\",\"data\":[{\"productId\":1,\"productName\":\"波尔多干红葡萄酒\"}]}",
                com.bridarix.app.bean.SouSuo.class);
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(found);
    }
}
