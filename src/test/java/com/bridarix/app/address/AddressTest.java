package com.bridarix.app.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridarix.app.BackendTest;
import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.AllAddressActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.GuanLi_Adress_Activity;
import com.bridarix.app.ui.activity.impl.main.myaddress.UpdateAddressActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.XiuGaiAdressActivity;
import com.bridarix.app.ui.activity.impl.main.myaddress.XuanDi_Activity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.AddressEndpoints.Address;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends BackendTest {
    /**
     * Finds the user by nickname or creates one with a fixed phone and password, then saves the
     * token from the store's login under "token"; calling it again with another nickname switches
     * the user that the next requests belong to.
     */
    private Store.User login(String nickname) {
        Store.User u = server.store.findUser(nickname);
        if (u == null) u = server.store.addUser(nickname, "13911112222", "pw");
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", server.store.login(u));
        return u;
    }

    private List<Address> addresses(Store.User u) {
        return server.addresses.of(u.custId);
    }

    /**
     * Runs the activity through Robolectric's setup so it is resumed and visible before a test
     * touches its views; the intent may be null, as for the manage and add screens.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The "value" extra sets the mode: with "2" a tapped row leaves the screen open, with "1" it
     * finishes the screen with the address as its result.
     */
    private static Intent list(String value) {
        return new Intent(RuntimeEnvironment.getApplication(), AllAddressActivity.class).putExtra("value", value);
    }

    /** Waits for the list's adapter (a fresh one after each reload) to hold n rows. */
    private static ListView rows(Activity a, int id, ListAdapter old, int n) {
        ListView lv = a.findViewById(id);
        // Requiring an adapter other than old skips the one shown before a reload, which may
        // already hold n rows; a null old accepts the first adapter set.
        waitFor(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter() != old && lv.getAdapter().getCount() == n);
        return lv;
    }

    private static View row(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row, so its texts and click listeners
        // can be used whatever rows the ListView has laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void listAndPick() {
        login("wineuser");
        AllAddressActivity browse = start(AllAddressActivity.class, list("2"));
        // wineuser starts with two addresses; a row shows the area and detail joined by a hyphen
        // after "地址:".
        ListView lv = rows(browse, R.id.rlv_list, null, 2);
        assertEquals("地址:海淀区中关村大街-1号", text(row(lv, 0), R.id.tv_address));
        lv.performItemClick(row(lv, 1), 1, 1);
        assertFalse(browse.isFinishing());

        AllAddressActivity pick = start(AllAddressActivity.class, list("1"));
        lv = rows(pick, R.id.rlv_list, null, 2);
        lv.performItemClick(row(lv, 1), 1, 1);
        assertTrue(pick.isFinishing());
        assertEquals(3, shadowOf(pick).getResultCode());
        Intent r = shadowOf(pick).getResultIntent();
        Address a = addresses(server.store.findUser("wineuser")).get(1);
        assertEquals("品酒人|13800000000|朝阳区建国路-88号|" + a.aId + "|39.908|116.459",
                r.getStringExtra("name") + "|" + r.getStringExtra("number") + "|" + r.getStringExtra("address")
                        + "|" + r.getStringExtra("aid") + "|" + r.getStringExtra("lat") + "|" + r.getStringExtra("lng"));

        // newbie has no addresses, so the screen shows the empty panel and hides the list.
        login("newbie");
        AllAddressActivity empty = start(AllAddressActivity.class, list("2"));
        View none = empty.findViewById(R.id.rl_no_address);
        waitFor("empty panel", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rlv_list).getVisibility());
    }

    @Test
    public void newUserAddsFirstAddress() {
        Store.User u = login("newbie");
        AllAddressActivity all = start(AllAddressActivity.class, list("2"));
        waitFor("empty panel", () -> all.findViewById(R.id.rl_no_address).getVisibility() == View.VISIBLE);
        all.findViewById(R.id.rl_add_address).performClick();
        // The add screen's intent is kept as toAdd so its result can be handed back to the list at
        // the end.
        Intent toAdd = shadowOf(all).getNextStartedActivity();
        UpdateAddressActivity add = start(UpdateAddressActivity.class, toAdd);

        // An empty form is refused with the name's toast.
        add.findViewById(R.id.update_adress_queren).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());

        // The location permission and fix are set before the picker opens; these coordinates are
        // the ones stored with the address below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.366);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        add.findViewById(R.id.shouhuodizhi_she_xuandizhi_lin).performClick();
        Intent toPick = shadowOf(add).getNextStartedActivity();
        XuanDi_Activity pick = start(XuanDi_Activity.class, toPick);
        // Idling runs whatever the picker posted while starting, before text is typed into it.
        shadowOf(Looper.getMainLooper()).idle();
        type(pick, R.id.xuandi_ed, "西城区金融街");
        // tv_title1 confirms the typed place; the picker's result goes back to the add screen,
        // which then shows the place in tvAddress.
        pick.findViewById(R.id.tv_title1).performClick();
        shadowOf(add).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("西城区金融街", ((TextView) add.findViewById(R.id.tvAddress)).getText().toString());

        type(add, R.id.etName, "新人");
        type(add, R.id.update_adress_shouji, "13911112222");
        type(add, R.id.etAddress1, "7号");
        ((CheckBox) add.findViewById(R.id.cb_dizhi)).setChecked(true);
        add.findViewById(R.id.update_adress_queren).performClick();
        waitFor("added", add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());
        // The area "西城区金融街" and detail "7号" are stored as "西城区金融街-7号", with isdefault 1 from the
        // ticked box and the simulated fix's coordinates.
        Address a = addresses(u).get(0);
        assertEquals("新人|西城区金融街-7号|1|39.915|116.366",
                a.name + "|" + a.addess + "|" + a.isdefault + "|" + a.addessLatitude + "|" + a.addessLongitude);

        // Result code 1 from the add screen makes the list reload, now with one row.
        shadowOf(all).receiveResult(toAdd, 1, null);
        ListView lv = rows(all, R.id.rlv_list, null, 1);
        assertEquals("新人", text(row(lv, 0), R.id.tv_name));
    }

    @Test
    public void editDeleteAndSetDefault() {
        Store.User u = login("wineuser");
        GuanLi_Adress_Activity manage = start(GuanLi_Adress_Activity.class, null);
        ListView lv = rows(manage, R.id.guanli_adress_lv, null, 2);
        // The default address is first and labelled "默认地址"; the others read "设为默认".
        assertEquals("默认地址", text(row(lv, 0), R.id.item_guanli_adress_ck));

        // Edit the second address and tick it as default.
        row(lv, 1).findViewById(R.id.item_guanli_adress_bianji).performClick();
        Intent toEdit = shadowOf(manage).getNextStartedActivity();
        XiuGaiAdressActivity edit = start(XiuGaiAdressActivity.class, toEdit);
        // The stored "朝阳区建国路-88号" opens split at the hyphen into area and detail.
        assertEquals("朝阳区建国路", ((TextView) edit.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("88号", ((TextView) edit.findViewById(R.id.etAddress1)).getText().toString());
        type(edit, R.id.etName, "王五");
        type(edit, R.id.update_adress_shouji, "13700000000");
        type(edit, R.id.etAddress1, "3层");
        // Tapping the row ticks the default box, so saving makes this address the default.
        edit.findViewById(R.id.rl_moren_address).performClick();
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_dizhi)).isChecked());
        edit.findViewById(R.id.update_adress_queren).performClick();
        waitFor("edited", edit::isFinishing);
        // Once it is the default, the edited address is first in the store: "王五" at "朝阳区建国路-3层"
        // with isdefault 1.
        Address first = addresses(u).get(0);
        assertEquals("王五|朝阳区建国路-3层|1", first.name + "|" + first.addess + "|" + first.isdefault);

        shadowOf(manage).receiveResult(toEdit, 1, null);
        // Passing the current adapter as old waits for the list rebuilt after the result, not the
        // one already shown.
        lv = rows(manage, R.id.guanli_adress_lv, lv.getAdapter(), 2);
        assertEquals("王五", text(row(lv, 0), R.id.tv_name));
        // The default address opens ticked, so saving it as it stands keeps it the default.
        row(lv, 0).findViewById(R.id.item_guanli_adress_bianji).performClick();
        XiuGaiAdressActivity again = start(XiuGaiAdressActivity.class, shadowOf(manage).getNextStartedActivity());
        type(again, R.id.update_adress_shouji, "13700000000");
        again.findViewById(R.id.update_adress_queren).performClick();
        waitFor("saved", again::isFinishing);
        assertEquals("王五|朝阳区建国路-3层|1", addresses(u).get(0).name + "|" + addresses(u).get(0).addess + "|" + addresses(u).get(0).isdefault);

        // Set the other one as default: it comes first.
        row(lv, 1).findViewById(R.id.item_guanli_adress_ck).performClick();
        // The labels swap at once on the shown adapter; the store's new order is waited for
        // separately.
        assertEquals("默认地址", text(row(lv, 1), R.id.item_guanli_adress_ck));
        assertEquals("设为默认", text(row(lv, 0), R.id.item_guanli_adress_ck));
        waitFor("default changed", () -> addresses(u).get(0).addess.startsWith("海淀"));

        // Delete the edited one: it leaves the list.
        row(lv, 0).findViewById(R.id.item_guanli_adress_shanchu).performClick();
        // The wait takes the list rebuilt after the delete, leaving the 海淀 address alone.
        lv = rows(manage, R.id.guanli_adress_lv, lv.getAdapter(), 1);
        assertEquals("地址:海淀区中关村大街-1号", text(row(lv, 0), R.id.tv_address));
        assertEquals(1, addresses(u).size());

        manage.findViewById(R.id.guanli_adress_fanhui).performClick();
        assertTrue(manage.isFinishing());
    }

    @Test
    public void unknownTokenOpensLogin() {
        // A token the store never issued loads no addresses, and the list shows its empty panel.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("token", "stale");
        AllAddressActivity all = start(AllAddressActivity.class, list("2"));
        waitFor("empty panel", () -> all.findViewById(R.id.rl_no_address).getVisibility() == View.VISIBLE);

        UpdateAddressActivity add = start(UpdateAddressActivity.class, null);
        type(add, R.id.etName, "某人");
        type(add, R.id.update_adress_shouji, "13900000001");
        type(add, R.id.etAddress1, "1号");
        add.findViewById(R.id.update_adress_queren).performClick();
        // A refused token makes the add screen start LoginActivity for a result rather than
        // finish.
        waitFor("login", () -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent toLogin = shadowOf(add).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The user logs in and submits again: the new token is sent.
        Store.User u = login("wineuser");
        // Login's result code 101 returns to the form; the resubmitted address is added with the
        // token just saved and lands last in the store.
        shadowOf(add).receiveResult(toLogin, 101, null);
        add.findViewById(R.id.update_adress_queren).performClick();
        waitFor("added", add::isFinishing);
        assertEquals("某人", addresses(u).get(addresses(u).size() - 1).name);
    }

    @Test
    public void failedRequestsHideDialogAndTell() throws IOException {
        login("wineuser");
        GuanLi_Adress_Activity manage = start(GuanLi_Adress_Activity.class, null);
        ListView lv = rows(manage, R.id.guanli_adress_lv, null, 2);
        row(lv, 1).findViewById(R.id.item_guanli_adress_bianji).performClick();
        // The edit intent is taken while the server still serves the manage list, as getting it
        // later would need that list.
        Intent toEdit = shadowOf(manage).getNextStartedActivity();
        server.stop();
        failed("获取地址信息失败", () -> start(AllAddressActivity.class, list("2")));
        failed("获取地址信息失败", () -> start(GuanLi_Adress_Activity.class, null));
        UpdateAddressActivity add = start(UpdateAddressActivity.class, null);
        type(add, R.id.etName, "某人");
        type(add, R.id.update_adress_shouji, "13900000001");
        type(add, R.id.etAddress1, "1号");
        failed("添加地址失败", () -> add.findViewById(R.id.update_adress_queren).performClick());
        XiuGaiAdressActivity edit = start(XiuGaiAdressActivity.class, toEdit);
        type(edit, R.id.update_adress_shouji, "13800000000");
        failed("修改地址失败", () -> edit.findViewById(R.id.update_adress_queren).performClick());
        // A gateway in front of the server answers with an error status and a plain-text body.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        gateway.createContext("/", ex -> {
            byte[] body = "Bad Gateway".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        try {
            failed("获取地址信息失败", () -> start(AllAddressActivity.class, list("2")));
            failed("获取地址信息失败", () -> start(GuanLi_Adress_Activity.class, null));
        } finally {
            gateway.stop(0);
        }
    }

    /** Takes the step and waits for its failure toast; the loading dialog is gone by then. */
    private static void failed(String text, Runnable step) {
        // Clearing the toasts first keeps a toast with the same text from an earlier step from
        // ending the wait.
        ShadowToast.reset();
        step.run();
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Alert.dialog is one shared loading dialog, so this holds for whichever screen showed it.
        assertFalse(Alert.dialog.isShowing());
    }
}
