package com.bridarix.app.shell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.impl.fridend.Friend_FaBu_Activity;
import com.bridarix.app.ui.activity.impl.fridend.dongtai.image.ImagePagerActivity;
import com.bridarix.app.ui.activity.impl.main.personal.PersonalActivity;
import com.bridarix.app.ui.friendactivity.WineFriendCircleActivity;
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
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import fenxiang.cn.sharesdk.onekeyshare.OnekeyShare;
import server.CircleEndpoints;
import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wine-friend feed: MainActivity's friend tab, and the older WineFriendCircleActivity. */
public class FeedTest extends BackendTest {
    private Store.User user;
    private ActivityController<MainActivity> main;

    @Before
    public void login() {
        // The phone's device id, which MainActivity's version check sends.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(user));
        OnekeyShare.lastShown = null;
        MainActivity.wineFriendFragment = null; // static: another test's MainActivity may have left its own
    }

    @After
    public void close() {
        if (main != null) main.destroy();
    }

    /** A post on the stand-in, newest of all. */
    private CircleEndpoints.Post post(int custId, String name, String context) {
        synchronized (server.store) {
            CircleEndpoints.Post p = new CircleEndpoints.Post();
            p.wineId = server.store.nextId();
            p.custId = custId;
            p.name = name;
            p.context = context;
            p.addess = "";
            server.circle.posts.add(p);
            return p;
        }
    }

    /** The texts of the feed's rows, as laid out. */
    private static List<String> rows(RecyclerView rv) {
        advance(20);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) texts.add(text(rv.getChildAt(i), R.id.item_friend2_tou_content));
        return texts;
    }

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
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void toasted(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendTab() {
        for (int i = 1; i <= 8; i++) post(0, "酒友" + i, "第" + i + "条");
        MainActivity a = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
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
        String files = "http://127.0.0.1:" + PORT + "/files/";
        assertArrayEquals(new String[]{files + "white.png", files + "rose.png"}, pager.getStringArrayExtra("image_urls"));
        assertEquals(1, pager.getIntExtra("image_index", -1));
        // Load more: page 2, then the end.
        bga.beginLoadingMore();
        waitFor("page 2", () -> rows(rv).size() == 11);
        assertEquals("求推荐适合入门的甜白", rows(rv).get(10));
        bga.beginLoadingMore();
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
        p.getContentView().findViewById(R.id.ll_zan).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        post(0, "酒友9", "第9条");
        bga.beginRefreshing();
        waitFor("refresh", () -> rows(rv).size() == 10 && rows(rv).get(0).equals("第9条"));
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
        CircleEndpoints.Post repost = server.circle.posts.get(server.circle.posts.size() - 1);
        assertEquals(user.custId, repost.custId);
        assertEquals(Arrays.asList(files + "red.png"), repost.images);

        // Report: confirm, then the acknowledgement.
        row(rv, 0).findViewById(R.id.item_jubao).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认投诉吗?", shadowOf(ask).getMessage().toString());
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
        post(user.custId, null, "刚发的");
        shadowOf(a).receiveResult(fabu.intent, 200, null);
        waitFor("result 200", () -> rows(rv).get(0).equals("刚发的"));
        assertEquals("品酒人", text(row(rv, 0), R.id.item_friend2_tou_name));
        a.findViewById(R.id.fragment_friend_fabu_te).performClick();
        fabu = shadowOf(a).getNextStartedActivityForResult();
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
        WineFriendCircleActivity a = Robolectric.buildActivity(WineFriendCircleActivity.class).setup().get();
        assertTrue(a.messageFragement.isVisible());
        a.findViewById(R.id.ll_report).performClick();
        advance(20);
        assertTrue(a.reportFragment.isVisible() && !a.messageFragement.isVisible());
        a.findViewById(R.id.ll_drink).performClick();
        waitFor("the feed", () -> a.findViewById(R.id.fragment_friend_lv) != null
                && rows(a.findViewById(R.id.fragment_friend_lv)).size() == 3);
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
        CircleEndpoints.Post repost = server.circle.posts.get(server.circle.posts.size() - 1);
        assertEquals(user.custId, repost.custId);
        assertEquals("周末开了一瓶波尔多，果香很足", repost.context);
        a.findViewById(R.id.ll_message).performClick();
        advance(20);
        assertTrue(a.messageFragement.isVisible() && !a.drinkFriendFragment.isVisible());
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
    }
}
