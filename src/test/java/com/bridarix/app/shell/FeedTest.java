/*
 * Drives the wine-friend feed through whole screens under Robolectric, against the server held by
 * BackendTest. Tests add posts to server.circle.posts, open MainActivity's friend tab or
 * WineFriendCircleActivity, then click rows, popups and dialogs and poll the RecyclerView through
 * rows and row until the expected texts show. login runs before every test: it stores a token for
 * the store's user "wineuser" and clears the statics OnekeyShare.lastShown and
 * MainActivity.wineFriendFragment. Reads and writes of the server's data happen inside
 * synchronized (server.store), and some tests hold that lock so that replies cannot arrive before
 * their next step.
 */
package com.bridarix.app.shell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.adapter.friend.PingLunadapter;
import com.bridarix.app.bean.friend.Friend_liebiao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.impl.fridend.Friend_FaBu_Activity;
import com.bridarix.app.ui.activity.impl.fridend.dongtai.image.ImagePagerActivity;
import com.bridarix.app.ui.activity.impl.main.personal.PersonalActivity;
import com.bridarix.app.ui.friendactivity.WineFriendCircleActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import fenxiang.cn.sharesdk.onekeyshare.OnekeyShare;
import server.CircleEndpoints;
import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wine-friend feed: MainActivity's friend tab, and the older WineFriendCircleActivity. */
public class FeedTest extends BackendTest {
    /**
     * The store's "wineuser", looked up again before each test; likes and reposts are checked
     * against its custId.
     */
    private Store.User user;
    /**
     * JUnit builds a new instance per test, so this is null unless the running test assigned it;
     * close destroys only this controller.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void login() {
        // The phone's device id, which MainActivity's version check sends.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        // The server logs this user in, and the token is saved under "token" before any activity
        // is built, so it is already stored when the screens first start.
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user));
        // Cleared so that friendTab's share check can only see what its own share click set.
        OnekeyShare.lastShown = null;
        MainActivity.wineFriendFragment = null; // static: another test's MainActivity may have left its own
    }

    @After
    public void close() {
        // Only friendTab, ownNewPostGoesOnTop and loadMoreBeforeAnyPage assign main; activities
        // built without it are left to their own test.
        if (main != null) main.destroy();
    }

    /** A post on the stand-in, newest of all. */
    private CircleEndpoints.Post post(int custId, String name, String context) {
        // Taking the lock makes nextId and the append one step with respect to anything else
        // synchronized on server.store.
        synchronized (server.store) {
            CircleEndpoints.Post p = new CircleEndpoints.Post();
            p.wineId = server.store.nextId();
            p.custId = custId;
            p.name = name;
            p.context = context;
            p.addess = "";
            // Appended last, and the feed shows it first: the tests read posts.get(size - 1) as
            // the post in row 0.
            server.circle.posts.add(p);
            return p;
        }
    }

    /** The texts of the feed's rows, as laid out. */
    private static List<String> rows(RecyclerView rv) {
        // Called on every read, so a rows call inside waitFor reads the list again after each
        // advance(20).
        advance(20);
        List<String> texts = new ArrayList<>();
        // getChildCount counts attached child views, not adapter items.
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(text(rv.getChildAt(i), R.id.item_friend2_tou_content));
        return texts;
    }

    /**
     * i is a child index, which matches the adapter position only while the list is scrolled to
     * its top.
     */
    private static View row(RecyclerView rv, int i) {
        advance(20);
        return rv.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens row i's like / share / repost popup. */
    private static PopupWindow popup(RecyclerView rv, int i) {
        row(rv, i).findViewById(R.id.item_friend2_anniu_pinglun).performClick();
        // getLatestPopupWindow returns the last popup shown anywhere in the app, so each call must
        // follow its own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void toasted(String text) {
        // Returns as soon as the latest toast equals text, so a toast with the same text left by
        // an earlier step would already satisfy it.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendTab() {
        // Eight new posts on top of the server's three existing ones make 11. Page 1 then holds
        // 第8条 down to 第1条 plus two older posts, so row 9 is 霞多丽配海鲜. Page 2 holds the one post
        // left.
        for (int i = 1; i <= 8; i++) post(0, "酒友" + i, "第" + i + "条");
        MainActivity a = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Switching to the friend tab starts the first feed request.
        a.findViewById(R.id.rl_friend).performClick();
        advance(20);
        RecyclerView rv = a.findViewById(R.id.fragment_friend_lv);
        BGARefreshLayout bga = a.findViewById(R.id.bga);
        // Page 1: ten posts, newest first, pictures in a grid; the header shows the profile.
        waitFor("page 1", () -> rows(rv).size() == 10);
        assertEquals(Arrays.asList("第8条", "第7条"), rows(rv).subList(0, 2));
        assertEquals("霞多丽配海鲜，清爽", rows(rv).get(9));
        assertEquals("酒友小王", text(row(rv, 9), R.id.item_friend2_tou_name));
        waitFor("header", () -> "品酒人".equals(text(a.findViewById(R.id.bei), R.id.fragment_friend_name)));
        GridView pictures = row(rv, 9).findViewById(R.id.gridView);
        assertEquals(2, pictures.getCount());
        // A picture opens the pager at it.
        pictures.performItemClick(null, 1, 1);
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // Picture URLs come back under the local server's /files/ path on PORT.
        String files = "http://127.0.0.1:" + PORT + "/files/";
        assertArrayEquals(new String[]{files + "white.png", files + "rose.png"}, pager.getStringArrayExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));
        // Load more: page 2, then the end.
        bga.beginLoadingMore();
        waitFor("page 2", () -> rows(rv).size() == 11);
        assertEquals("求推荐适合入门的甜白", rows(rv).get(10));
        bga.beginLoadingMore();
        // The third request has no posts left, so a toast shows and the row count stays at 11.
        toasted("没有更多数据了");
        assertEquals(11, rows(rv).size());

        // Like once; the second time is refused, also after a pull to refresh.
        CircleEndpoints.Post liked = server.circle.posts.get(server.circle.posts.size() - 1);
        PopupWindow p = popup(rv, 0);
        p.getContentView().findViewById(R.id.ll_zan).performClick();
        waitFor("the like", () -> {
            synchronized (server.store) {
                return liked.praisedBy.contains(user.custId);
            }
        });
        // The same popup is clicked again, and the refusal is checked right after the click,
        // without a wait.
        p.getContentView().findViewById(R.id.ll_zan).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        post(0, "酒友9", "第9条");
        // The refresh reloads page 1 with 第9条 on top, which takes the list back to ten rows. Row 1
        // is then 第8条, the post already liked, so a new popup must still refuse the like.
        bga.beginRefreshing();
        waitFor("refresh", () -> rows(rv).size() == 10 && rows(rv).get(0).equals("第9条"));
        // Without the reset, the toast from the earlier refused like would still be the latest,
        // and the check below would pass even if no toast came.
        ShadowToast.reset();
        popup(rv, 1).getContentView().findViewById(R.id.ll_zan).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        // Share hands over the post; repost publishes it again as the user's and refreshes.
        popup(rv, 9).getContentView().findViewById(R.id.ll_fenxiang).performClick();
        assertEquals("周末开了一瓶波尔多，果香很足", OnekeyShare.lastShown.getText());
        assertEquals(files + "red.png", OnekeyShare.lastShown.getImageUrl());
        popup(rv, 9).getContentView().findViewById(R.id.ll_zhuanfa).performClick();
        toasted("转发成功");
        waitFor("the repost first", () -> rows(rv).get(0).equals("周末开了一瓶波尔多，果香很足"));
        // The repost is appended, so it is the newest post and comes first in the refreshed feed.
        CircleEndpoints.Post repost = server.circle.posts.get(server.circle.posts.size() - 1);
        assertEquals(user.custId, repost.custId);
        assertEquals(Arrays.asList(files + "red.png"), repost.images);

        // Report: confirm, then the acknowledgement.
        row(rv, 0).findViewById(R.id.item_jubao).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认投诉吗?", shadowOf(ask).getMessage().toString());
        // Confirming sends the report; after advance the latest dialog is the acknowledgement, not
        // the question.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(20);
        assertEquals("已经接受您的投诉，我们会在24小时内做出反应",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The header opens the profile.
        a.findViewById(R.id.fragment_friend_tou_im).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.fragment_friend_name).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // 发布 opens the post screen; its result 200 reloads the feed, 300 puts the post on top.
        a.findViewById(R.id.fragment_friend_fabu_te).performClick();
        ShadowActivity.IntentForResult fabu = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Friend_FaBu_Activity.class.getName(), fabu.intent.getComponent().getClassName());
        // The post is added with a null name, but the reloaded row must still show the user's name
        // 品酒人.
        post(user.custId, null, "刚发的");
        // Result code 200 makes the feed fetch again, so the post just added on the server appears
        // on top.
        shadowOf(a).receiveResult(fabu.intent, 200, null);
        waitFor("result 200", () -> rows(rv).get(0).equals("刚发的"));
        assertEquals("品酒人", text(row(rv, 0), R.id.item_friend2_tou_name));
        a.findViewById(R.id.fragment_friend_fabu_te).performClick();
        fabu = shadowOf(a).getNextStartedActivityForResult();
        // Result code 300 carries local picture paths, the text and the address. The row is
        // checked without any wait: it is on top at once, with the user's name, 1分钟前 as its time
        // and both pictures.
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("/sdcard/myImage/a.jpeg", "/sdcard/myImage/b.jpeg"));
        shadowOf(a).receiveResult(fabu.intent, 300, new Intent()
                .putStringArrayListExtra("list", pics).putExtra("ed_text", "上传中的").putExtra("adress", ""));
        View top = row(rv, 0);
        assertEquals("上传中的", text(top, R.id.item_friend2_tou_content));
        assertEquals("品酒人", text(top, R.id.item_friend2_tou_name));
        assertEquals("1分钟前", text(top, R.id.item_friend2_shijian));
        assertEquals(2, ((GridView) top.findViewById(R.id.gridView)).getCount());
    }

    @Test
    public void circleScreen() {
        // The circle screen opens on its message fragment. The report and drink tabs swap
        // fragments, and only the drink fragment holds the feed.
        WineFriendCircleActivity a = Robolectric.buildActivity(WineFriendCircleActivity.class).setup().get();
        assertTrue(a.messageFragement.isVisible());
        a.findViewById(R.id.ll_report).performClick();
        advance(20);
        assertTrue(a.reportFragment.isVisible() && !a.messageFragement.isVisible());
        a.findViewById(R.id.ll_drink).performClick();
        // fragment_friend_lv exists only once the drink fragment's view is in place, hence the
        // null check inside the wait.
        waitFor("the feed", () -> a.findViewById(R.id.fragment_friend_lv) != null
                && rows(a.findViewById(R.id.fragment_friend_lv)).size() == 3);
        // No posts are added here, so the feed shows only the server's three existing posts,
        // newest first.
        assertEquals(Arrays.asList("周末开了一瓶波尔多，果香很足", "霞多丽配海鲜，清爽", "求推荐适合入门的甜白"),
                rows(a.findViewById(R.id.fragment_friend_lv)));
        assertTrue(a.drinkFriendFragment.isVisible() && !a.reportFragment.isVisible());
        // Like (once) and repost work here too.
        RecyclerView rv = a.findViewById(R.id.fragment_friend_lv);
        CircleEndpoints.Post liked = server.circle.posts.get(server.circle.posts.size() - 1);
        popup(rv, 0).getContentView().findViewById(R.id.ll_zan).performClick();
        waitFor("the like", () -> {
            synchronized (server.store) {
                return liked.praisedBy.contains(user.custId);
            }
        });
        popup(rv, 0).getContentView().findViewById(R.id.ll_zan).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        popup(rv, 0).getContentView().findViewById(R.id.ll_zhuanfa).performClick();
        toasted("转发成功");
        // The repost is appended last; it belongs to the user and copies row 0's text.
        CircleEndpoints.Post repost = server.circle.posts.get(server.circle.posts.size() - 1);
        assertEquals(user.custId, repost.custId);
        assertEquals("周末开了一瓶波尔多，果香很足", repost.context);
        a.findViewById(R.id.ll_message).performClick();
        advance(20);
        assertTrue(a.messageFragement.isVisible() && !a.drinkFriendFragment.isVisible());
        // The back button finishes the activity.
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Hands MainActivity the post screen's result 300: a post with a picture, still uploading. */
    private static void uploading(MainActivity a, String text) {
        // Each call opens the post screen first, because receiveResult needs the intent that was
        // started for result.
        a.findViewById(R.id.fragment_friend_fabu_te).performClick();
        ShadowActivity.IntentForResult fabu = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(fabu.intent, 300, new Intent().putExtra("ed_text", text).putExtra("adress", "")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("/sdcard/myImage/a.jpeg"))));
    }

    /** Runs open, which starts the first load of a feed, and waits until that load has come back. */
    private static void firstLoad(Runnable open) {
        // A load counts as started when Alert.dialog is a different Dialog from this one, and as
        // done when that new Dialog is no longer showing.
        Dialog before = Alert.dialog;
        open.run();
        waitFor("the first load", () -> Alert.dialog != before && !Alert.dialog.isShowing());
    }

    @Test
    public void ownNewPostGoesOnTop() {
        // With custImg cleared under the lock, the profile the app gets back has a name but no
        // picture.
        synchronized (server.store) {
            user.custImg = null; // a name but no picture
        }
        MainActivity a = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        RecyclerView rv;
        synchronized (server.store) {
            // Neither the profile nor the feed has come back yet.
            a.findViewById(R.id.rl_friend).performClick();
            advance(20);
            rv = a.findViewById(R.id.fragment_friend_lv);
            // Posted while no reply has come: the uploading post shows at once as the only row,
            // before any profile is known.
            uploading(a, "刚打开就发的");
            assertEquals(Arrays.asList("刚打开就发的"), rows(rv));
        }
        // Once the lock is released, the feed and the header come back; the wait is for three rows
        // and the header name.
        waitFor("page 1 and the header", () -> rows(rv).size() == 3
                && "品酒人".equals(text(a.findViewById(R.id.bei), R.id.fragment_friend_name)));
        // The second upload comes after the profile is known, and its row takes the profile's name
        // even though there is no picture.
        uploading(a, "有名字没头像");
        assertEquals("有名字没头像", rows(rv).get(0));
        assertEquals("品酒人", text(row(rv, 0), R.id.item_friend2_tou_name));

        // The circle screen's feed: before and after its profile is known.
        WineFriendCircleActivity c = Robolectric.buildActivity(WineFriendCircleActivity.class).setup().get();
        // firstLoad waits for the drink fragment's first load, so update below works on a feed
        // that has already loaded.
        firstLoad(() -> c.findViewById(R.id.ll_drink).performClick());
        RecyclerView crv = c.findViewById(R.id.fragment_friend_lv);
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("/sdcard/myImage/a.jpeg"));
        // update is called with result-300 data before request has run, and the new row still goes
        // above the loaded posts.
        c.drinkFriendFragment.update(pics, "圈里发的", "");
        assertEquals(Arrays.asList("圈里发的", "周末开了一瓶波尔多，果香很足"), rows(crv).subList(0, 2));
        // Once request has brought the header name, a second update must carry that name into its
        // row.
        c.drinkFriendFragment.request();
        waitFor("the header", () -> "品酒人".equals(((TextView) c.findViewById(R.id.fragment_friend_name)).getText().toString()));
        c.drinkFriendFragment.update(pics, "圈里第二条", "");
        assertEquals("圈里第二条", rows(crv).get(0));
        assertEquals("品酒人", text(row(crv, 0), R.id.item_friend2_tou_name));
    }

    @Test
    public void loadMoreBeforeAnyPage() {
        List<CircleEndpoints.Post> seeded;
        // The posts are taken out so that both first loads come back empty. They are then put back
        // with eight more, 11 in all, while both lists still show nothing.
        synchronized (server.store) {
            seeded = new ArrayList<>(server.circle.posts);
            server.circle.posts.clear();
        }
        MainActivity a = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        firstLoad(() -> {
            a.findViewById(R.id.rl_friend).performClick();
            advance(20);
        });
        WineFriendCircleActivity c = Robolectric.buildActivity(WineFriendCircleActivity.class).setup().get();
        firstLoad(() -> c.findViewById(R.id.ll_drink).performClick());
        synchronized (server.store) {
            server.circle.posts.addAll(seeded);
        }
        for (int i = 1; i <= 8; i++) post(0, "酒友" + i, "第" + i + "条");
        // Both feeds are empty; page 2 comes back first. A pull to refresh then shows page 1, and
        // the next load-more page 2.
        for (android.app.Activity screen : Arrays.asList(a, c)) {
            View bar = screen.findViewById(R.id.jiuyouquan_jindutiao);
            BGARefreshLayout bga = screen.findViewById(R.id.bga);
            RecyclerView rv = screen.findViewById(R.id.fragment_friend_lv);
            bga.beginLoadingMore();
            // Checked with no wait, so the bar is already visible when beginLoadingMore returns.
            assertEquals(View.VISIBLE, bar.getVisibility());
            waitFor("the load-more to end", () -> bar.getVisibility() == View.GONE);
            assertEquals(0, rows(rv).size());
            bga.beginRefreshing();
            // Page 1 holds ten of the 11 posts, and the next load-more adds the one that is left.
            waitFor("page 1", () -> rows(rv).size() == 10);
            bga.beginLoadingMore();
            waitFor("page 2", () -> rows(rv).size() == 11);
        }
    }

    @Test
    public void leavingBeforeTheRepliesCrashesNothing() throws InterruptedException {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected here rather than ending the run; the old
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            // Both screens are destroyed while this lock is still held, so their feed replies can
            // come back only after.
            synchronized (server.store) {
                // The friend tab and the circle screen ask for their feed, then close before it comes.
                ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
                Dialog before = Alert.dialog;
                m.get().findViewById(R.id.rl_friend).performClick();
                advance(20);
                // A new Alert.dialog shows that the friend tab's feed request has started.
                assertTrue(Alert.dialog != before);
                m.pause().stop().destroy();
                ActivityController<WineFriendCircleActivity> c = Robolectric.buildActivity(WineFriendCircleActivity.class).setup();
                Dialog before2 = Alert.dialog;
                c.get().findViewById(R.id.ll_drink).performClick();
                waitFor("the circle's request", () -> Alert.dialog != before2);
                c.pause().stop().destroy();
            }
            // Gives the late replies 1.5 seconds to come back and run against the destroyed
            // screens.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // The test fails only on exceptions whose stack mentions one of the two feed fragments;
        // other uncaught exceptions are ignored.
        for (Throwable e : thrown) {
            String where = Arrays.toString(e.getStackTrace());
            assertFalse(where, where.contains("WineFriendFragment") || where.contains("DrinkFriendFragment"));
        }
    }

    @Test
    public void repliesShowAsTyped() {
        // The names and contents carry <, > and &, given as plain JSON text.
        List<Friend_liebiao.DataBean.JudgeReplyBean> replies = new Gson().fromJson(
                "[{\"formUser\":\"<小王>\",\"content\":\"我选 <Merlot> 这款\"},"
                        + "{\"formUser\":\"酒友A\",\"toUser\":\"<小王>\",\"content\":\"a<b & c>d\"}]",
                new TypeToken<List<Friend_liebiao.DataBean.JudgeReplyBean>>() { }.getType());
        PingLunadapter adapter = new PingLunadapter(RuntimeEnvironment.getApplication(), replies);
        TextView first = adapter.getView(0, null, null).findViewById(R.id.tv_pinglun_name);
        TextView second = adapter.getView(1, null, null).findViewById(R.id.tv_pinglun_name);
        // The first reply has no toUser, so it reads name:content. The second reads from 回复
        // to:content, and the brackets and ampersand stay as typed.
        assertEquals("<小王>:我选 <Merlot> 这款", first.getText().toString());
        assertEquals("酒友A 回复 <小王>:a<b & c>d", second.getText().toString());
        // The names keep their colour.
        assertEquals(2, ((Spanned) second.getText()).getSpans(0, second.length(), ForegroundColorSpan.class).length);
    }
}
