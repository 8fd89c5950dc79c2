package com.bridarix.app.catalogue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiuFenLei_Activity;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiu_ShangPinXiang_Activity;
import com.bridarix.app.ui.activity.impl.laijiu.ShaiXuanActivity;
import com.bridarix.app.ui.activity.impl.laijiu.ShouShuoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

import static com.bridarix.app.catalogue.ComeWineTest.choose;
import static com.bridarix.app.catalogue.ComeWineTest.rows;
import static com.bridarix.app.catalogue.ComeWineTest.sortPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category screen (国家 / 酒类 / 品种 / 活动) and the filtered list it opens. */
public class CategoryTest extends BackendTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryCellOpensFilteredList() {
        // The "value" extra picks the opening tab and title; "活动" shows the activity tab and its
        // panel (0 is View.VISIBLE).
        Intent start = new Intent().putExtra("value", "活动");
        LaiJiuFenLei_Activity a = Robolectric.buildActivity(LaiJiuFenLei_Activity.class, start).setup().get();
        assertEquals("活动", text(a, R.id.tv_title));
        assertEquals(0, a.findViewById(R.id.yijianlaijiu_fenlei_activity_huodong_view).getVisibility());
        assertEquals(0, a.findViewById(R.id.rlhuodong).getVisibility());
        a.findViewById(R.id.yijianlaijiu_fenlei_activity_guojia_re).performClick();
        assertEquals("国家", text(a, R.id.tv_title));
        // Leaving a tab sets its label back to the plain text colour.
        int plain = a.getResources().getColor(R.color.color_friend_text);
        assertEquals(plain, ((TextView) a.findViewById(R.id.yijianlaijiu_fenlei_activity_huodong_te)).getCurrentTextColor());
        // Tabs are fragments found by tag and switched by hiding and showing, so the check waits
        // for the country tab to be shown.
        waitFor("country tab", () -> !a.getSupportFragmentManager().findFragmentByTag("guojia").isHidden());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("huodong").isHidden());
        GridView grid = a.findViewById(R.id.guojia_gv);
        waitFor("countries", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
        // Cell 1 is "澳大利亚"; the list screen gets the tab, the country and the position as string
        // extras.
        grid.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("国家", "澳大利亚", "1"), Arrays.asList(open.getStringExtra("title"),
                open.getStringExtra("value"), open.getStringExtra("position")));

        ShaiXuanActivity s = Robolectric.buildActivity(ShaiXuanActivity.class, open).setup().get();
        ListView list = s.findViewById(R.id.shaixxuan_activity_gv);
        assertEquals("澳大利亚", text(s, R.id.shaixuan_activity_guojia_te));
        waitFor("Australian wines", () -> rows(list).equals(Arrays.asList("霞多丽干白葡萄酒", "西拉干红葡萄酒")));
        synchronized (server.store) {
            server.store.seed("products").remove(2);
        }
        SwipeRefreshLayout swipe = s.findViewById(R.id.id_swipe_ly);
        // Setting refreshing before calling onRefresh stands for a pull; the screen clears it when
        // the reload is done.
        swipe.setRefreshing(true);
        s.onRefresh();
        waitFor("reloaded", () -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("西拉干红葡萄酒"), rows(list));
        // Sort option 0 drops the country filter: 8 rows come back and the label returns to "国家".
        choose(sortPopup(s.findViewById(R.id.shaixuan_activity_zhonghe_lin), list), 0);
        waitFor("all wines", () -> rows(list).size() == 8);
        assertEquals("国家", text(s, R.id.shaixuan_activity_guojia_te));
        // The last adapter position is the load-more footer. With 11 products left, page 1 shows
        // 8, page 2 adds 3, and a third press finds none and toasts.
        ListAdapter withFooter = list.getAdapter();
        withFooter.getView(withFooter.getCount() - 1, null, list).performClick();
        waitFor("page 2", () -> rows(list).size() == 11);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("no more", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list).size());
        list.performItemClick(null, 1, 0);
        Intent product = shadowOf(s).getNextStartedActivity();
        assertEquals(LaiJiu_ShangPinXiang_Activity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("id"));
        // the sort popup, opened after loading more, reloads page 1
        sortPopup(s.findViewById(R.id.shaixuan_activity_zhonghe_lin), list);
        assertEquals(8, rows(list).size());
    }

    @Test
    public void searchScreenOpens() {
        ShouShuoActivity a = Robolectric.buildActivity(ShouShuoActivity.class).setup().get();
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(android.R.id.content) != null);
    }

    /** A new stand-in on the same port, as the network comes back. */
    private void restart() throws java.io.IOException {
        // It is registered under "stub.server" so the next test's setup stops it.
        server = new BackendServer(PORT).start();
        System.getProperties().put("stub.server", server);
    }

    @Test
    public void categoryScreenRecreatedAndLeftBeforeItsReplies() throws Exception {
        // Uncaught exceptions from any thread are collected rather than lost, and the old handler
        // comes back in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ActivityController<LaiJiuFenLei_Activity> c = Robolectric.buildActivity(LaiJiuFenLei_Activity.class,
                    new Intent().putExtra("value", "酒类")).setup();
            c.recreate();
            LaiJiuFenLei_Activity a = c.get();
            // After recreation the container holds four tab fragments, and the restored tab stays
            // the one shown.
            assertEquals(4, ((ViewGroup) a.findViewById(R.id.yijianlaijiu_fenlei_activity_fm)).getChildCount());
            assertFalse(a.getSupportFragmentManager().findFragmentByTag("jiulei").isHidden());
            assertTrue(a.getSupportFragmentManager().findFragmentByTag("guojia").isHidden());

            CountDownLatch hold = new CountDownLatch(1);
            CountDownLatch answered = new CountDownLatch(3);
            // Each product-list request blocks until hold opens, and three of them must be
            // answered, each with a refusal.
            server.on("/product/getList", req -> {
                hold.await();
                answered.countDown();
                return BackendServer.fail("1001", "稍后再试");
            });
            // Both screens, a fresh one on the country tab and the recreated one, are destroyed
            // while their requests are held.
            Robolectric.buildActivity(LaiJiuFenLei_Activity.class, new Intent().putExtra("value", "国家"))
                    .setup().pause().stop().destroy();
            c.pause().stop().destroy();
            hold.countDown();
            // All three replies now come after their screens are gone.
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            // The pause lets the HTTP callbacks post to the main looper; the always-true wait
            // idles it once so they run, and none may throw.
            Thread.sleep(300);
            waitFor("", () -> true);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void filteredListKeepsItsRowsWhenALoadFails() throws Exception {
        // Every filter set to "全部" gives the full first page of 8 products.
        ShaiXuanActivity s = Robolectric.buildActivity(ShaiXuanActivity.class, new Intent()
                .putExtra("title", "全部").putExtra("value", "全部").putExtra("position", "0")).setup().get();
        ListView list = s.findViewById(R.id.shaixxuan_activity_gv);
        waitFor("first page", () -> rows(list).size() == 8);
        SwipeRefreshLayout swipe = s.findViewById(R.id.id_swipe_ly);
        server.on("/product/list", req -> BackendServer.fail("1001", "稍后再试"));
        swipe.setRefreshing(true);
        s.onRefresh();
        waitFor("refused", () -> !swipe.isRefreshing());
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(8, rows(list).size());

        // With the server stopped, both a refresh and a load-more end with the network failure
        // toast.
        server.stop();
        swipe.setRefreshing(true);
        s.onRefresh();
        waitFor("failed", () -> !swipe.isRefreshing() && "获取商品信息失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("load-more failed", () -> "获取商品信息失败".equals(ShadowToast.getTextOfLatestToast()));
        restart();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // After a restart the next load-more still brings page 2, 8 plus 4 to make 12, so the
        // failed one did not move the page on.
        waitFor("page 2", () -> rows(list).size() == 12);
    }
}
