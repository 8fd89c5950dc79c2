/*
 * Covers the app's start and its main shell: the splash screen's permission requests, the tabs
 * that require a login, the back-twice exit, the version check with its update download, and a
 * reservation time that travels through to checkout and into the stored order. Tests open
 * MainActivity with open() and keep its controller in main, so closeApp can destroy it after each
 * test. Logging in is optional per test and only writes a token into SpUtils, so tests that skip
 * login() run logged out. closeApp also resets the static StaticClass.time, so a reservation time
 * chosen in one test never reaches the next.
 */
package com.bridarix.app.shell;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.Welcome_Activity;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiu_ShangPinXiang_Activity;
import com.bridarix.app.ui.activity.impl.laijiu.QueRenDingDanActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the shell: splash, tabs and their login gate, version check, reservation. */
public class ShellTest extends BackendTest {
    private ActivityController<MainActivity> main;

    @After
    public void closeApp() {
        if (main != null) main.pause().stop().destroy();
        // StaticClass.time is static and outlives the activities, so it is reset here rather than
        // with the controller.
        StaticClass.time = null;
    }

    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * Only the token is written, with no phone; that is enough for the tabs to stop asking for a
     * login.
     */
    private Store.User login() {
        Store.User u = server.store.findUser("wineuser");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(u));
        return u;
    }

    /** How many promotions the home banner shows. */
    private static int promotions(MainActivity a) {
        // The banner's first child is its ViewPager; until an adapter is set, the count is 0.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.home_banner)).getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void splashOpensMainOnceAllFourPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Welcome_Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        ShadowActivity splash = shadowOf(welcome);
        StringBuilder asked = new StringBuilder();
        ShadowActivity.PermissionsRequest request, answered = null;
        // Each request is answered by granting it, and the loop goes on until no request is
        // pending or the shadow hands back the request just answered, which means the splash asked
        // for nothing new.
        while ((request = splash.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            asked.append(request.requestCode).append(request.requestedPermissions[0].replace("android.permission.", " ")).append(';');
            shadowOf(app).grantPermissions(request.requestedPermissions);
            answer(welcome, request, PackageManager.PERMISSION_GRANTED);
        }
        // The four permissions are asked one at a time, in this order, with request codes 1 to 4.
        assertEquals("1 CAMERA;2 WRITE_EXTERNAL_STORAGE;3 ACCESS_COARSE_LOCATION;4 READ_PHONE_STATE;", asked.toString());
        while (splash.getNextStartedActivity() != null) {
            // the system's permission dialogs
        }
        // MainActivity is not started at 1400 ms but is by 1500 ms, after which the splash
        // finishes.
        advance(1400);
        assertNull(splash.getNextStartedActivity());
        advance(100);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // With the first three permissions still granted, a new splash asks straight for request
        // 4, and denying it closes the splash.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Welcome_Activity denied = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        assertEquals(4, shadowOf(denied).getLastRequestedPermission().requestCode);
        answer(denied, shadowOf(denied).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        assertTrue(denied.isFinishing());
    }

    @Test
    public void tabsAskForLoginAndBackTwiceExits() {
        MainActivity a = open();
        waitFor("home promotions", () -> promotions(a) == 2);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Logged out, each of the four tabs starts LoginActivity for a result with request code
        // 100.
        for (int tab : new int[]{R.id.rl_friend, R.id.rl_wine, R.id.rl_res, R.id.rl_main}) {
            a.findViewById(tab).performClick();
            ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(100, login.requestCode);
        }
        // Login left: back home. Login done: the me tab.
        shadowOf(a).receiveResult(new Intent(a, LoginActivity.class), 100, null);
        advance(10);
        assertTrue(a.homeFragment.isVisible());
        login();
        shadowOf(a).receiveResult(new Intent(a, LoginActivity.class), 101, null);
        advance(10);
        assertTrue(MainActivity.mainFragment.isVisible());
        assertTrue(a.homeFragment.isHidden());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; the second calls System.exit(0).
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // This SecurityManager allows every permission but turns exit into a SecurityException, so
        // the JVM keeps running and the exit status can be checked; the previous manager is
        // restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdateAndLaterLoadsPromotions() {
        // The server reports a newer version than the app, so opening MainActivity offers the
        // update.
        server.shell.latestVersion = "1.1";
        MainActivity a = open();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件版本更新", shadowOf(offer).getTitle().toString());
        // Accepting downloads the package, then hands it to the installer as a VIEW intent with
        // the APK type; the file must exist and be non-empty.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("install hand-off", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
        // While the update is being offered and taken, the banner shows no promotions.
        assertEquals(0, promotions(a));

        main.pause().stop().destroy();
        MainActivity later = open();
        // The second MainActivity shows a new offer; ProgressDialog is excluded because it extends
        // AlertDialog, and only after declining does the banner load its two promotions.
        waitFor("second offer", () -> ShadowAlertDialog.getLatestAlertDialog() != offer
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("home promotions", () -> promotions(later) == 2);
    }

    @Test
    public void reservedTimeGoesToCheckout() {
        // Logged in before opening, so the reservation tab opens without the login gate.
        Store.User u = login();
        MainActivity a = open();
        waitFor("home promotions", () -> promotions(a) == 2);
        a.findViewById(R.id.rl_res).performClick();
        waitFor("reservation tab", () -> a.findViewById(R.id.yuyue_fragment_anniu) != null);
        TextView button = a.findViewById(R.id.yuyue_fragment_anniu);
        button.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker dialog's view is a LinearLayout with the DatePicker at index 0 and the
        // TimePicker at index 1; months are 0-based, so month 0 gives "2027-01-09 18:30:00".
        LinearLayout pickers = (LinearLayout) shadowOf(picker).getView();
        ((DatePicker) pickers.getChildAt(0)).updateDate(2027, 0, 9);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(18);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the time", () -> button.getText().toString().equals("2027-01-09 18:30:00"));

        // Buying product "3" starts checkout, which shows the reserved time and must load a
        // default address before the order can be submitted.
        LaiJiu_ShangPinXiang_Activity p = Robolectric.buildActivity(LaiJiu_ShangPinXiang_Activity.class,
                new Intent().putExtra("id", "3")).setup().get();
        waitFor("product", () -> ((TextView) p.findViewById(R.id.fragment_shangpin_name)).length() > 0);
        p.findViewById(R.id.fragment_shangpin_goumai).performClick();
        QueRenDingDanActivity q = Robolectric.buildActivity(QueRenDingDanActivity.class,
                shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("您预约的时间是:2027-01-09 18:30:00", ((TextView) q.findViewById(R.id.tvTime)).getText().toString());
        waitFor("default address", () -> ((TextView) q.findViewById(R.id.querendingdan_activity_adress)).length() > 0);
        q.findViewById(R.id.btSubmitOrder).performClick();
        waitFor("payment screen", () -> shadowOf(q).peekNextStartedActivity() != null);
        String id = shadowOf(q).getNextStartedActivity().getStringExtra("dingdan_id");
        // The order the server stored carries the reserved time as its expectTime.
        assertEquals("2027-01-09 18:30:00", server.orders.order(u, id).expectTime);
    }

    @Test
    public void interruptedPermissionRequestClosesTheSplash() {
        Welcome_Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        assertEquals(1, shadowOf(welcome).getLastRequestedPermission().requestCode);
        // The system delivers empty results when the request is interrupted.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, welcome, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertTrue(welcome.isFinishing());
    }
}
