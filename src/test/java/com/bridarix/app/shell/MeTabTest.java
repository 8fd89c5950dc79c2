/*
 * Drives the me tab of MainActivity, the profile screen (PersonalActivity) and the settings screen
 * (SheZhiActivity) against the test backend, as the backend user "wineuser". The tests seed that
 * user's Store.User record, open the screens, act on them the way the phone would, and then read
 * the same record back after a save. The setup logs the user in by writing a token and phone
 * number into SpUtils, and clears MainActivity's static fragments so each test starts cold. The
 * helpers meTab, personal and save each wait for a server reply before returning, so every step a
 * test takes sees loaded data.
 */
package com.bridarix.app.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.bean.PersonInfo;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.gouwuche.GouWuCheActivity;
import com.bridarix.app.ui.activity.impl.jifenshangcheng.JiFenShangChengActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.aboutus.AboutUsActivity;
import com.bridarix.app.ui.activity.impl.main.collection.CollectionActivity;
import com.bridarix.app.ui.activity.impl.main.jiameng.JiaMengActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.AllAddressActivity;
import com.bridarix.app.ui.activity.impl.main.personal.PersonalActivity;
import com.bridarix.app.ui.activity.impl.main.shezhi.SheZhiActivity;
import com.bridarix.app.ui.activity.impl.main.shezhi.UpdateActivity;
import com.bridarix.app.ui.activity.impl.main.shopselect.ShopSelectActivity;
import com.bridarix.app.ui.activity.impl.main.toushu.DianPuActivity;
import com.bridarix.app.ui.activity.impl.main.toushu.GeRenTouShuActivity;
import com.bridarix.app.ui.activity.impl.main.youhuijuan.YouHuiJuanActivity;
import com.bridarix.app.ui.fragment.MainFragment;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

import server.Store;
import zxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of MainActivity, the profile screen and the settings screen. */
public class MeTabTest extends BackendTest {
    private Application app;
    /**
     * The backend's own record of the logged-in user: tests change it before a screen loads to
     * control what is shown, and read it after a save to see what the server got.
     */
    private Store.User user;
    /**
     * Kept so a test can take MainActivity through pause, stop and destroy itself, as settings and
     * meTabTakesShortAndLateProfileReplies do.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Grants READ_PHONE_STATE and sets a device id before any screen is built, so anything
        // asking TelephonyManager for the id gets a value instead of a denial.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        new File("/sdcard/DCIM/Camera").mkdirs();
        // A fresh process: no tab fragments left over from an earlier MainActivity.
        MainActivity.mainFragment = null;
        MainActivity.wineFriendFragment = null;
        // The token comes from the backend's login for this user, so requests carrying it are
        // accepted; the phone is saved next to it because settings later checks that logging out
        // clears both.
        user = server.store.findUser("wineuser");
        SpUtils.getInstance(app).save("token", server.store.login(user));
        SpUtils.getInstance(app).save("phone", user.custPhone);
    }

    /** MainActivity, logged in, on its me tab with the profile shown in the header. */
    private MainActivity meTab() {
        // setup() runs create, start and resume. Clicking rl_main switches to the me tab, and the
        // wait ends only once the header shows user.custName, which means the profile reply has
        // been applied.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        m.findViewById(R.id.rl_main).performClick();
        waitFor("the profile", () -> user.custName.equals(text(m, R.id.iv_head_te)));
        return m;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity from the shadow's queue, so each call consumes one start; if
     * nothing was started, i is null and the test fails with a NullPointerException.
     */
    private static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The profile screen opened by intent i, its profile loaded. */
    private PersonalActivity personal(Intent i) {
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, i).setup().get();
        waitFor("the profile", () -> user.custName.equals(text(p, R.id.tvUserName)));
        return p;
    }

    /** Saves the profile and confirms the success dialog. */
    private static void save(PersonalActivity p) {
        // The success dialog appears only after the server answers the save, hence the wait;
        // pressing its positive button is what closes the screen, which the last wait confirms.
        p.findViewById(R.id.tvSave).performClick();
        waitFor("saved", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("个人资料修改成功", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("closed", p::isFinishing);
    }

    /** The user turns a wheel of the birthday picker to index i. */
    private static void turn(View picker, int i) {
        // NumberPicker.setValue does not call the value-change listener, while the private
        // setValueInternal with notify set to true does, as a finger would; in the tests, index 2
        // on the month wheel and index 14 on the day wheel show up as 3月15日.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                ClassParameter.from(int.class, i), ClassParameter.from(boolean.class, true));
    }

    private static float aspect(ImageView v) {
        Drawable d = v.getDrawable();
        // Width over height of the drawable, or 0 when there is no drawable or its height is not
        // positive, which also avoids dividing by zero; a 480x200 image gives 2.4, a square one
        // gives 1.
        return d == null || d.getIntrinsicHeight() <= 0 ? 0 : (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
    }

    @Test
    public void meTabShowsTheProfileAndOpensEveryRow() {
        user.custName = "王小二";
        // Points the avatar at a file the backend serves, so the header loads a real, wide image.
        user.custImg = "http://127.0.0.1:" + PORT + "/files/banner1.png";
        MainActivity m = meTab();
        // banner1.png is 480x200; the placeholder is square.
        waitFor("the avatar", () -> aspect(m.findViewById(R.id.iv_head)) > 2);
        // Each row holds a view id, the activity its click must start, and the "value" extra
        // expected on that intent, null when none is set; the four order rows pass the order state
        // as "0" to "3".
        Object[][] rows = {
                {R.id.iv_head, PersonalActivity.class, null}, {R.id.iv_head_te, PersonalActivity.class, null},
                {R.id.main_dingdan_lin, DingDanActivity.class, "0"}, {R.id.ll_quanbu, DingDanActivity.class, "0"},
                {R.id.ll_weifu, DingDanActivity.class, "1"}, {R.id.ll_daifa, DingDanActivity.class, "2"},
                {R.id.ll_daishou, DingDanActivity.class, "3"}, {R.id.ll_coupon, YouHuiJuanActivity.class, null},
                {R.id.rl_coupon, YouHuiJuanActivity.class, null}, {R.id.rl_shopcar, GouWuCheActivity.class, null},
                {R.id.rl_collect, CollectionActivity.class, null}, {R.id.rl_jifen, JiFenShangChengActivity.class, null},
                {R.id.rl_shopselect, ShopSelectActivity.class, null}, {R.id.rl_setting, SheZhiActivity.class, null},
                {R.id.rl_about, AboutUsActivity.class, null}, {R.id.rl_jiameng, JiaMengActivity.class, null}};
        for (Object[] row : rows) {
            m.findViewById((int) row[0]).performClick();
            assertEquals(row[2], started(m, (Class<?>) row[1]).getStringExtra("value"));
        }
        // The fragment keeps a static reference to its hosting activity, and it must be this
        // MainActivity.
        assertSame(m, MainFragment.activity);
        // The complaint row opens a dialog with two choices, and each leads to its own screen; the
        // shop complaint marks where it came from with "main".
        m.findViewById(R.id.rl_toushu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paopao_toushu_geren).performClick();
        started(m, GeRenTouShuActivity.class);
        m.findViewById(R.id.rl_toushu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paopao_toushu_dianpu).performClick();
        assertEquals("main", started(m, DianPuActivity.class).getStringExtra("value"));
        m.findViewById(R.id.rl_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A request started from a support fragment carries the fragment's index in the upper 16
        // bits, so only the low 16 bits are the code the caller passed.
        assertEquals(0, scan.requestCode & 0xffff);
    }

    @Test
    public void profileIsSavedAndShownAgain() throws Exception {
        MainActivity m = meTab();
        m.findViewById(R.id.iv_head).performClick();
        PersonalActivity p = personal(started(m, PersonalActivity.class));
        ((TextView) p.findViewById(R.id.tvUserName)).setText("");
        p.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) p.findViewById(R.id.tvUserName)).setText("李白");
        p.findViewById(R.id.rlSex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.paopao_sex_select_man).performClick();
        p.findViewById(R.id.rlbirthday).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        turn(birthday.findViewById(R.id.shengri_dig_yue), 2);
        turn(birthday.findViewById(R.id.shengri_dig_ri), 14);
        birthday.findViewById(R.id.shengri_dig_queding).performClick();
        assertEquals("3月15日", text(p, R.id.tvUserbirth));

        // The avatar: a picture picked from the gallery, then cropped, as the phone answers them.
        p.findViewById(R.id.geren_she_touxiang).performClick();
        // The gallery pick is started for a result; the test answers it itself below.
        ShadowDialog.getLatestDialog().findViewById(R.id.paopao_paizhao_xuanzhe_xiangche).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 300x300 PNG is written where the picked URI points, so the crop request gets an
        // existing file.
        File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // receiveResult matches the pick intent to find its request code, so the screen's
        // onActivityResult runs as if the gallery had answered; its reaction is to start the crop
        // on the same URI.
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop answers with the bitmap in the "data" extra, which the screen uploads while
        // Alert.dialog shows.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor("the upload", () -> !Alert.dialog.isShowing());
        // The upload's reply hides the dialog first and then takes the url: let that run too.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        save(p);

        assertEquals("李白", user.custName);
        // Choosing the man option is stored by the server as "1" and shown again as 男 when the
        // profile is reopened.
        assertEquals("1", user.custSex);
        assertEquals("3月15日", user.custBirthday);
        String files = "http://127.0.0.1:" + PORT + "/files/";
        // The avatar URL must point into the backend's files, and the file it names must exist in
        // the store, which proves the upload really arrived.
        assertTrue(user.custImg, user.custImg.startsWith(files));
        assertNotNull(server.store.file(user.custImg.substring(files.length())));
        // The me tab of the still-open MainActivity must pick up the new name without being
        // reopened.
        waitFor("the me tab's new name", () -> "李白".equals(text(m, R.id.iv_head_te)));
        m.findViewById(R.id.iv_head_te).performClick();
        PersonalActivity again = personal(started(m, PersonalActivity.class));
        assertEquals("男", text(again, R.id.tvSex));
        assertEquals("3月15日", text(again, R.id.tvUserbirth));
    }

    @Test
    public void profileSavedWithoutTheMeTabOpen() {
        user.custBirthday = "5月1日";
        // No MainActivity is built here and setup cleared its static fragments, so saving must
        // work with no me tab to refresh.
        PersonalActivity p = personal(null);
        ((TextView) p.findViewById(R.id.tvUserName)).setText("杜甫");
        save(p);
        assertEquals("杜甫", user.custName);
    }

    @Test
    public void settings() {
        MainActivity m = meTab();
        m.findViewById(R.id.rl_setting).performClick();
        SheZhiActivity s = Robolectric.buildActivity(SheZhiActivity.class, started(m, SheZhiActivity.class)).setup().get();
        s.findViewById(R.id.shezhi_geren).performClick();
        started(s, PersonalActivity.class);
        s.findViewById(R.id.shezhi_adress).performClick();
        assertEquals("2", started(s, AllAddressActivity.class).getStringExtra("value"));
        s.findViewById(R.id.shezhi_mima).performClick();
        // UpdateActivity is started only after a reply comes back, hence waiting for a start to be
        // queued; peek leaves it for started to take.
        waitFor("isPassword", () -> shadowOf(s).peekNextStartedActivity() != null);
        started(s, UpdateActivity.class);

        s.findViewById(R.id.shezhi_shengji).performClick();
        waitFor("current", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With the server offering a newer version, the same button brings up the update dialog;
        // ProgressDialog extends android.app.AlertDialog, so a progress dialog showing in the
        // meantime is excluded.
        server.shell.latestVersion = "1.1";
        s.findViewById(R.id.shezhi_shengji).performClick();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("软件版本更新", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        // Clearing the cache empties Glide's memory, which holds a bitmap now.
        Glide.get(s).getBitmapPool().put(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        s.findViewById(R.id.shezhi_qingli).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // advance(0) runs what was posted for now; afterwards the pool must no longer hand back
        // the 64x64 bitmap put there.
        advance(0);
        assertNull(Glide.get(s).getBitmapPool().get(64, 64, Bitmap.Config.ARGB_8888));
        // After 3000 ms of scheduler time, the latest dialog must show its dig_pro_te view.
        advance(3000);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dig_pro_te).getVisibility());

        // Logging out clears the token and phone, finishes both MainActivity and settings, and
        // starts a fresh MainActivity.
        s.findViewById(R.id.tv_quit_app).performClick();
        assertEquals("", SpUtils.getInstance(s).getString("token", ""));
        assertEquals("", SpUtils.getInstance(s).getString("phone", ""));
        assertTrue(m.isFinishing() && s.isFinishing());
        Intent fresh = started(s, MainActivity.class);
        // The old MainActivity is destroyed before the fresh one is built from the intent the
        // logout started; being logged out, it opens on home, and its me tab asks for a login.
        main.destroy();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, fresh).setup().get();
        assertTrue(home.homeFragment.isVisible());
        home.findViewById(R.id.rl_main).performClick();
        started(home, LoginActivity.class);
    }

    /** Runs what the app's network threads throw into crash[0] instead of losing it. */
    private static Thread.UncaughtExceptionHandler catching(Throwable[] crash) {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        return before;
    }

    @Test
    public void meTabTakesShortAndLateProfileReplies() throws Exception {
        MainActivity m = meTab();
        MainFragment f = MainActivity.mainFragment;
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = catching(crash);
        try {
            // A reply without status or data must leave the header showing the upload prompt, not
            // crash.
            server.on("/order/user/display", r -> "{}");
            f.qingqiu();
            waitFor("the prompt", () -> "请上传个人资料".equals(text(m, R.id.iv_head_te)));
            // The reply comes after the user has left MainActivity.
            boolean[] served = new boolean[1];
            // This reply is held for 300 ms, so it arrives after MainActivity below has been
            // destroyed.
            server.on("/order/user/display", r -> {
                Thread.sleep(300);
                served[0] = true;
                return "{\"status\":\"1000\",\"data\":{\"custName\":\"王小二\"}}";
            });
            f.qingqiu();
            main.pause().stop().destroy();
            waitFor("the reply", () -> served[0]);
            // After the reply is served, the client still needs time to hand it on; idling the
            // main looper then runs whatever it posted, and any exception thrown on a network
            // thread lands in crash[0].
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(crash[0]);
        } finally {
            // Restores the process-wide handler even if an assertion above fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void profileBirthdayIsTheOneShown() {
        user.custBirthday = "5月1日";
        PersonalActivity p = personal(null);
        p.findViewById(R.id.rlbirthday).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        // The day goes to index 30 first and the month to index 1 after; the result 2月1日 shows
        // that the day does not stay at index 30 once February is picked.
        turn(birthday.findViewById(R.id.shengri_dig_ri), 30);
        turn(birthday.findViewById(R.id.shengri_dig_yue), 1);
        birthday.findViewById(R.id.shengri_dig_queding).performClick();
        assertEquals("2月1日", text(p, R.id.tvUserbirth));
        // Turned, then cancelled: the birthday shown stays and is the one saved.
        p.findViewById(R.id.rlbirthday).performClick();
        birthday = ShadowDialog.getLatestDialog();
        turn(birthday.findViewById(R.id.shengri_dig_yue), 6);
        turn(birthday.findViewById(R.id.shengri_dig_ri), 9);
        birthday.findViewById(R.id.shengri_dig_quxiao).performClick();
        assertEquals("2月1日", text(p, R.id.tvUserbirth));
        save(p);
        assertEquals("2月1日", user.custBirthday);
    }

    @Test
    public void profileScreenWithTheServerUnreachable() {
        // With the backend down, loading the profile fails, and saving is then refused because no
        // profile was loaded.
        server.stop();
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        waitFor("the load fails", () -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) p.findViewById(R.id.tvUserName)).setText("李白");
        p.findViewById(R.id.tvSave).performClick();
        assertEquals("获取个人信息失败", ShadowToast.getTextOfLatestToast());

        // A camera given the output file (request 4) returns no intent; the photo is still cropped.
        // (The camera button itself starts an intent that the framework here cannot take.)
        p.findViewById(R.id.geren_she_touxiang).performClick();
        // onActivityResult is protected, so it is called reflectively, with request 4 and null
        // data as a camera that wrote to its output file answers; the crop must then target
        // xiaoma.jpg in external storage.
        ReflectionHelpers.callInstanceMethod(PersonalActivity.class, p, "onActivityResult", ClassParameter.from(int.class, 4),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertNotNull(crop);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")), crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload fails, and its progress dialog must be hidden again, not left showing.
        waitFor("the upload fails", () -> "照片上传失败".equals(ShadowToast.getTextOfLatestToast()) && !Alert.dialog.isShowing());

        // Settings is built without an intent, and both server-backed rows must report failure
        // with a toast.
        SheZhiActivity s = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
        s.findViewById(R.id.shezhi_mima).performClick();
        waitFor("isPassword fails", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()) && !Alert.dialog.isShowing());
        s.findViewById(R.id.shezhi_shengji).performClick();
        waitFor("the version check fails", () -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadedProfileCanBePassedOn() throws Exception {
        // The profile reply is parsed with Gson and then sent through Java serialization, as
        // extras between screens would be; it throws NotSerializableException unless PersonInfo
        // and its data are Serializable.
        PersonInfo info = new Gson().fromJson("{\"status\":\"1000\",\"data\":{\"custId\":7,\"custName\":\"王小二\",\"custSex\":1}}", PersonInfo.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info);
        PersonInfo passed = (PersonInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("王小二", passed.getData().getCustName());
    }
}
