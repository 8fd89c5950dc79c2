/*
 * Exercises the circle post screen under Robolectric: album and camera pictures, place, sharing,
 * the image pager and the background upload service, against the inherited backend whose circle
 * endpoints record posts. phone() resets shared static state, logs in and registers Media for the
 * "media" authority, so picture() makes real PNG files that are also rows the album screen can
 * query. A typical flow is fabu, then album (through the add-picture sheet), then tick, then pick
 * (which replays the album's result to the post screen), then grid to read the chosen paths.
 * Recorded posts are read under the store's lock.
 */
package com.bridarix.app.circle;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.fridend.FaBuXuanDi_Activity;
import com.bridarix.app.ui.activity.impl.fridend.Friend_FaBu_Activity;
import com.bridarix.app.ui.activity.impl.fridend.XiangCheActivity;
import com.bridarix.app.ui.activity.impl.fridend.dongtai.image.ImagePagerActivity;
import com.bridarix.app.ui.activity.impl.fridend.service.Upload_Service;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import fenxiang.cn.sharesdk.onekeyshare.OnekeyShare;
import server.CircleEndpoints;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostTest extends BackendTest {
    /**
     * Folder for album pictures and saved camera shots.
     */
    private static final File MY_IMAGE = new File("/sdcard/myImage/");
    /**
     * Folder where the upload service's compressed copies show up, as the upload tests read it.
     */
    private static final File CAMERA = new File("/sdcard/DCIM/Camera/");
    private Context ctx;
    private Store.User user;

    /** The phone's media store: the pictures' rows, as the album screen reads them. */
    public static class Media extends ContentProvider {
        private final MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "mime_type"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // The _id is the count before adding plus one, and after addRow the count equals that
            // id, so the first insert stores id 1 and returns a URI ending in 1.
            rows.addRow(new Object[]{rows.getCount() + 1, v.get("_data"), v.get("mime_type")});
            return ContentUris.withAppendedId(uri, rows.getCount());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phone() {
        ctx = RuntimeEnvironment.getApplication();
        // The folders must exist before ImageIO or the camera-save code write into them.
        MY_IMAGE.mkdirs();
        CAMERA.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        // The place is kept in a static field and carries over to the next post, so it is cleared
        // here to stop placeIsShownAndSent from leaking into other tests.
        StaticClass.pengyouquan_adress = "";
        // Cleared so that each share test reads only its own share.
        OnekeyShare.lastShown = null;
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(ctx).save("token", server.store.login(user));
    }

    /** A picture of w x h on the phone, under /sdcard/myImage/, listed in the media store. */
    private String picture(String name, int w, int h) throws IOException {
        File f = new File(MY_IMAGE, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // EXTERNAL_CONTENT_URI has the "media" authority, so this row goes into the Media provider
        // registered in phone().
        ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getPath();
    }

    private static Friend_FaBu_Activity fabu() {
        return Robolectric.buildActivity(Friend_FaBu_Activity.class).setup().get();
    }

    private static void send(Friend_FaBu_Activity a, String text) {
        ((EditText) a.findViewById(R.id.fabu_activity_ed)).setText(text);
        a.findViewById(R.id.fabu_activity_fasong).performClick();
    }

    /** Taps the add-picture button and then a choice of the sheet that opens. */
    private static void addPicture(Friend_FaBu_Activity a, int choice) {
        a.findViewById(R.id.fabu_activity_im).performClick();
        // The sheet is taken to be the latest dialog, and choice is the id of its button.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** The album screen the post screen opened, with its rows laid out. */
    private static XiangCheActivity album(Friend_FaBu_Activity a) {
        addPicture(a, R.id.paopao_paizhao_xuanzhe_xiangche);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The album is opened with request code 4; the place screen uses 3 and login uses 100.
        assertEquals(4, started.requestCode);
        XiangCheActivity x = Robolectric.buildActivity(XiangCheActivity.class, started.intent).setup().get();
        advance(100);
        return x;
    }

    private static void tick(XiangCheActivity x, int... rows) {
        GridView gv = x.findViewById(R.id.xiangche_gv);
        // Indexes are laid-out children, not adapter positions, so every ticked cell must be on
        // screen.
        for (int i : rows) gv.getChildAt(i).findViewById(R.id.item_xiangche_ck).performClick();
    }

    /** Confirms the album and hands its result to the post screen. */
    private static void pick(Friend_FaBu_Activity a, XiangCheActivity x) {
        x.findViewById(R.id.xiangche_queding).performClick();
        assertTrue(x.isFinishing());
        // Hands over the album's own intent, result code and result intent, as the framework would
        // on return.
        shadowOf(a).receiveResult(x.getIntent(), shadowOf(x).getResultCode(), shadowOf(x).getResultIntent());
        advance(100);
    }

    private static List<String> grid(Friend_FaBu_Activity a) {
        GridView gv = a.findViewById(R.id.fabu_activity_gv);
        List<String> paths = new ArrayList<>();
        // The grid's items are the picture paths as strings.
        for (int i = 0; i < gv.getCount(); i++) paths.add((String) gv.getItemAtPosition(i));
        return paths;
    }

    private CircleEndpoints.Post lastPost() {
        // The server thread adds posts to this list, so reads take the store's lock.
        synchronized (server.store) {
            return server.circle.posts.get(server.circle.posts.size() - 1);
        }
    }

    private int postCount() {
        synchronized (server.store) {
            return server.circle.posts.size();
        }
    }

    @Test
    public void postText() {
        Friend_FaBu_Activity a = fabu();
        a.findViewById(R.id.fabu_activity_fasong).performClick();
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        int before = postCount();
        send(a, "今晚开一瓶霞多丽");
        waitFor("发布成功", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发布成功", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("finish", a::isFinishing);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(before + 1, postCount());
        CircleEndpoints.Post p = lastPost();
        assertEquals("今晚开一瓶霞多丽", p.context);
        assertEquals("", p.addess);
        assertEquals(user.custId, p.custId);
        assertTrue(p.images.isEmpty());
    }

    @Test
    public void postWithUnknownTokenOpensLogin() {
        // An unknown token makes the server refuse the post; the screen then opens login with
        // request code 100 and nothing is recorded.
        SpUtils.getInstance(ctx).save("token", "gone");
        Friend_FaBu_Activity a = fabu();
        int before = postCount();
        send(a, "你好");
        waitFor("login", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        assertEquals(before, postCount());
    }

    @Test
    public void albumPicturesShowInTheGrid() throws IOException {
        String p1 = picture("a1.png", 40, 40);
        picture("a2.png", 40, 40);
        String p3 = picture("a3.png", 40, 40);
        Friend_FaBu_Activity a = fabu();
        XiangCheActivity x = album(a);
        GridView cells = x.findViewById(R.id.xiangche_gv);
        assertEquals(3, cells.getCount());
        // Waits until the third cell has its image before ticking cells.
        waitFor("the album's pictures", () -> ((ImageView) cells.getChildAt(2).findViewById(R.id.item_xiangche_im)).getDrawable() != null);
        tick(x, 0, 2);
        pick(a, x);
        // Ticking cells 0 and 2 gives p1 then p3, and removing the first grid cell leaves only p3.
        assertEquals(Arrays.asList(p1, p3), grid(a));
        GridView gv = a.findViewById(R.id.fabu_activity_gv);
        gv.getChildAt(0).findViewById(R.id.item_pengyouquan_shanchu).performClick();
        assertEquals(Arrays.asList(p3), grid(a));
    }

    @Test
    public void nineIsTheMost() throws IOException {
        for (int i = 0; i < 10; i++) picture("n" + i + ".png", 20, 20);
        Friend_FaBu_Activity a = fabu();
        XiangCheActivity x = album(a);
        // Ten cells ticked: confirming shows the limit toast and leaves the album open. Ticking
        // cell 9 again unticks it, leaving nine.
        tick(x, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        x.findViewById(R.id.xiangche_queding).performClick();
        assertEquals("最多选择9张哦", ShadowToast.getTextOfLatestToast());
        assertFalse(x.isFinishing());
        tick(x, 9);
        pick(a, x);
        assertEquals(9, grid(a).size());
        // The camera is refused with nine held.
        addPicture(a, R.id.paopao_paizhao_xuanzhe_xiangji);
        assertEquals("最多选择9张哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void cameraShotIsSavedAndShown() {
        Friend_FaBu_Activity a = fabu();
        addPicture(a, R.id.paopao_paizhao_xuanzhe_xiangji);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // The result is handled synchronously: the shot is written as a non-empty .jpeg under
        // /sdcard/myImage and its path fills the grid.
        List<String> paths = grid(a);
        assertEquals(1, paths.size());
        File saved = new File(paths.get(0));
        assertEquals(MY_IMAGE.getPath(), saved.getParent());
        assertTrue(saved.getName().endsWith(".jpeg"));
        assertTrue(saved.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void postWithPicturesIsUploadedInTheBackground() throws Exception {
        String p1 = picture("u1.png", 60, 40), p2 = picture("u2.png", 60, 40);
        Friend_FaBu_Activity a = fabu();
        XiangCheActivity x = album(a);
        tick(x, 0, 1);
        pick(a, x);
        send(a, "两瓶都不错");
        assertEquals(300, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Arrays.asList(p1, p2), result.getStringArrayListExtra("list"));
        assertEquals("两瓶都不错", result.getStringExtra("ed_text"));
        assertEquals("", result.getStringExtra("adress"));
        assertTrue(a.isFinishing());

        Intent start = shadowOf(a).getNextStartedService();
        assertEquals(Upload_Service.class.getName(), start.getComponent().getClassName());
        // Copies left by an earlier test in this second would have the names this one writes.
        for (File f : CAMERA.listFiles()) f.delete();
        // Only files that appear after this point count as this test's copies.
        Set<String> before = new HashSet<>(Arrays.asList(CAMERA.list()));
        int posts = postCount();
        // The service is started by hand with the intent the screen built, using start id 1.
        ServiceController<Upload_Service> service = Robolectric.buildService(Upload_Service.class, start).create().startCommand(0, 1);
        waitFor("the post", () -> postCount() == posts + 1);
        CircleEndpoints.Post p = lastPost();
        assertEquals("两瓶都不错", p.context);
        assertEquals(2, p.images.size());
        // The compressed copies went up: what the stand-in serves is what the service wrote.
        List<String> saved = new ArrayList<>(), served = new ArrayList<>();
        for (String name : CAMERA.list()) {
            // Contents are compared as strings because arrays have no value equality, and both
            // lists are sorted because upload order is not fixed.
            if (!before.contains(name)) saved.add(Arrays.toString(Files.readAllBytes(new File(CAMERA, name).toPath())));
        }
        for (String url : p.images) {
            try (InputStream in = new URL(url).openStream()) {
                served.add(Arrays.toString(in.readAllBytes()));
            }
        }
        assertEquals(2, saved.size());
        Collections.sort(saved);
        Collections.sort(served);
        assertEquals(saved, served);
        waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void placeIsShownAndSent() {
        // Trace: the fix 31.2, 121.4 is shown as text on the place screen (request code 3). The
        // typed place comes back through tv_title1, the coordinates land in StaticClass, and the
        // typed place becomes the post's address.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Friend_FaBu_Activity a = fabu();
        a.findViewById(R.id.fabu_activity_dingwei_re).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        FaBuXuanDi_Activity place = Robolectric.buildActivity(FaBuXuanDi_Activity.class, started.intent).setup().get();
        advance(100);
        assertEquals("当前位置：31.2，121.4", ((TextView) place.findViewById(R.id.xuandi_weizhi)).getText().toString());
        ((EditText) place.findViewById(R.id.xuandi_ed)).setText("上海市静安区");
        place.findViewById(R.id.tv_title1).performClick();
        shadowOf(a).receiveResult(started.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("上海市静安区", ((TextView) a.findViewById(R.id.fabu_activity_dingwei_te)).getText().toString());
        assertEquals(31.2, StaticClass.pengyouquan_Latitude, 1e-9);
        assertEquals(121.4, StaticClass.pengyouquan_Longitude, 1e-9);
        send(a, "在静安喝一杯");
        waitFor("发布成功", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("上海市静安区", lastPost().addess);
        // The next post starts at the same place.
        assertEquals("上海市静安区", ((TextView) fabu().findViewById(R.id.fabu_activity_dingwei_te)).getText().toString());
    }

    @Test
    public void shareHandsOverTitleTextAndPicture() throws IOException {
        // The image path handed to the share is p2, the last picture picked, while the QQ zone
        // share gets both pictures in order.
        String p1 = picture("s1.png", 40, 40);
        String p2 = picture("s2.png", 40, 40);
        Friend_FaBu_Activity a = fabu();
        XiangCheActivity x = album(a);
        tick(x, 0, 1);
        pick(a, x);
        ((EditText) a.findViewById(R.id.fabu_activity_ed)).setText("分享一瓶好酒");
        a.findViewById(R.id.llfenxiang).performClick();
        OnekeyShare share = OnekeyShare.lastShown;
        assertEquals("来自送酒侠酒友圈", share.getTitle());
        assertEquals("分享一瓶好酒", share.getText());
        assertEquals(p2, share.getImagePath());
        assertEquals("http://share.example/", share.getUrl());
        // 空间 shares the same text and pictures to QQ zone.
        a.findViewById(R.id.llkongjian).performClick();
        assertEquals("分享一瓶好酒", Tencent.lastQzoneShare.getString("summary"));
        assertEquals(Arrays.asList(p1, p2), Tencent.lastQzoneShare.getStringArrayList("imageUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePagerOpensAtTheIndex() {
        String files = "http://127.0.0.1:" + PORT + "/files/";
        Intent i = new Intent(ctx, ImagePagerActivity.class)
                .putExtra("image_urls", new String[]{files + "red.png", files + "banner1.png"})
                .putExtra("image_index", 1);
        ImagePagerActivity v = Robolectric.buildActivity(ImagePagerActivity.class, i).setup().get();
        ViewPager pager = v.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) v.findViewById(R.id.image_pager_indicator)).getText().toString());
        // banner1.png is 480x200; red.png, the other page, is square.
        waitFor("the picture", () -> shownAspect(pager) > 2);
    }

    /** Width over height of the picture on the page in view (0 while none is loaded). */
    private static float shownAspect(ViewPager pager) {
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            Drawable d = ((ImageView) page).getDrawable();
            if (page.getLeft() == pager.getScrollX() && d != null && d.getIntrinsicHeight() > 0) {
                return (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            }
        }
        return 0;
    }

    @Test
    public void cameraShotThatCannotBeSavedLeavesTheGrid() throws InterruptedException {
        Friend_FaBu_Activity a = fabu();
        addPicture(a, R.id.paopao_paizhao_xuanzhe_xiangji);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // The shot's file cannot be written: a folder of its name (this second's or the next two)
        // is in the way.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        List<File> inTheWay = new ArrayList<>();
        for (int s = 0; s < 3; s++, c.add(Calendar.SECOND, 1)) {
            File f = new File(MY_IMAGE, DateFormat.format("yyyyMMdd_hhmmss", c) + ".jpeg");
            if (f.mkdir()) inTheWay.add(f);
            else if (s == 0) Thread.sleep(1000); // an earlier shot has this second's name
        }
        try {
            Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
            assertEquals(Collections.emptyList(), grid(a));
            assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Only directories this test created are removed.
            for (File f : inTheWay) f.delete();
        }
    }

    @Test
    public void twoPostsSentTogetherKeepTheirOwnPicturesAndText() throws Exception {
        String p1 = picture("t1.png", 30, 20), p2 = picture("t2.png", 60, 40), p3 = picture("t3.png", 90, 60);
        int posts = postCount();
        Intent first = new Intent(ctx, Upload_Service.class).putExtra("ed_text", "第一条").putExtra("adress", "")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(p1)));
        Intent second = new Intent(ctx, Upload_Service.class).putExtra("ed_text", "第二条").putExtra("adress", "")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(p2, p3)));
        ServiceController<Upload_Service> service = Robolectric.buildService(Upload_Service.class, first).create().startCommand(0, 1);
        service.get().onStartCommand(second, 0, 2);
        waitFor("both posts", () -> postCount() == posts + 2);
        Map<String, Integer> pictures = new HashMap<>();
        Set<String> served = new HashSet<>();
        synchronized (server.store) {
            for (CircleEndpoints.Post p : server.circle.posts.subList(posts, posts + 2)) {
                pictures.put(p.context, p.images.size());
                for (String url : p.images) {
                    try (InputStream in = new URL(url).openStream()) {
                        served.add(Arrays.toString(in.readAllBytes()));
                    }
                }
            }
        }
        Map<String, Integer> expected = new HashMap<>();
        expected.put("第一条", 1);
        expected.put("第二条", 2);
        assertEquals(expected, pictures);
        assertEquals(3, served.size()); // three different pictures went up
    }

    @Test
    public void postWithPicturesWithoutNetworkIsReported() throws IOException {
        String p1 = picture("f1.png", 40, 40);
        // The server is stopped before the service starts, so its upload fails; the service shows
        // 发布动态失败 and stops itself.
        server.stop();
        Intent start = new Intent(ctx, Upload_Service.class).putExtra("ed_text", "发不出去").putExtra("adress", "")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(p1)));
        ServiceController<Upload_Service> service = Robolectric.buildService(Upload_Service.class, start).create().startCommand(0, 1);
        waitFor("the failure", () -> "发布动态失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
