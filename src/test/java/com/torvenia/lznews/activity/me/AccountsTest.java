/*
 * Robolectric tests for the Me tab's account screens, run against the local user server in
 * `server.Accounts`. They cover login, registration and password reset with SMS codes, profile
 * edits, logout, favourites, exchange history, the horoscope and weather pickers, feedback and
 * settings. Each test starts the server and signs out by clearing `MyApplication.userInfoBean`;
 * tests that need a user call `signIn`, which goes through `LoginBiz` without the UI. Server
 * replies arrive asynchronously, so checks poll with `Wait.until`. `launchNext` builds the screen
 * that the previous one started, and `click` picks a named entry in an expandable city list, which
 * lets a flow cross several screens.
 */
package com.torvenia.lznews.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.util.net.logs.NetLogActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.UserInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's account jobs against the stand-in user server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void server() throws Exception {
        server.StandInServer.start();
        // This is a static, so clearing it keeps a user signed in by an earlier test from carrying
        // over.
        MyApplication.userInfoBean = null;
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInRefusesEmptyFieldAndWrongPasswordThenSignsIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With both fields empty, the login is refused locally with the "enter phone number"
        // message.
        login.findViewById(R.id.button1).performClick();
        assertEquals(login.getString(R.string.please_phonenumber), ShadowToast.getTextOfLatestToast());
        type(login, R.id.myEdit, "13800000001");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.button1).performClick();
        // The wrong password is rejected with the server's message, and the screen stays open.
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.button1).performClick();
        // A successful login finishes the screen and fills both `MyApplication.userInfoBean` and
        // the static `UserInfo` fields.
        Wait.until(login::isFinishing);
        assertEquals("1001", MyApplication.userInfoBean.uid);
        assertEquals("1001", UserInfo.userid);
        assertEquals("13800000001", UserInfo.phonenumber);
    }

    @Test
    public void registerWithTheSmsCodeSignsTheNewUserIn() {
        Reg reg = Robolectric.buildActivity(Reg.class).setup().get();
        type(reg, R.id.myEdit, "13811112222");
        reg.findViewById(R.id.button_get_code).performClick();
        // The server records the code it sent for each phone number, so the test can read it
        // instead of receiving an SMS.
        Wait.until(() -> server.Accounts.smsCode("13811112222") != null);
        type(reg, R.id.tv_code, server.Accounts.smsCode("13811112222"));
        type(reg, R.id.et_password, "newpass1");
        reg.findViewById(R.id.button_submit).performClick();
        Wait.until(reg::isFinishing);
        assertEquals("13811112222", MyApplication.userInfoBean.username);
    }

    @Test
    public void resetPasswordWithTheSmsCode() {
        ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(f, R.id.myEdit, "13800000003");
        f.findViewById(R.id.button_get_code).performClick();
        Wait.until(() -> server.Accounts.smsCode("13800000003") != null);
        // Chooses a code that cannot match the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(f, R.id.tv_code, "000000".equals(server.Accounts.smsCode("13800000003")) ? "111111" : "000000");
        type(f, R.id.et_password, "changed2");
        f.findViewById(R.id.button_submit).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.tv_code, server.Accounts.smsCode("13800000003"));
        f.findViewById(R.id.button_submit).performClick();
        Wait.until(f::isFinishing);
        // The reset is checked in the server's stored record, not on the device.
        assertEquals("changed2", server.Accounts.user("13800000003").get("password").getAsString());
    }

    /** Signs a seeded user in as the Login screen does. */
    static void signIn(String phone, String password) {
        // 1 stands for "no reply yet". The callback overwrites it with the server's code, and 0
        // means the login succeeded.
        int[] code = {1};
        LoginBiz.getInstance().login(RuntimeEnvironment.getApplication(), phone, password, (c, m, b) -> code[0] = c);
        Wait.until(() -> code[0] != 1);
        assertEquals(0, code[0]);
    }

    private static ListView list(Activity a) {
        // The list inside the pull-to-refresh wrapper, which is where the adapter and header views
        // are.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void editNicknameBirthdayAddressAndAvatar() throws Exception {
        signIn("13800000001", "secret1");
        Me.mhandle = new Handler(Looper.getMainLooper());
        PersonInforMation p = Robolectric.buildActivity(PersonInforMation.class).setup().get();
        JsonObject user = server.Accounts.user("13800000001");

        p.findViewById(R.id.rl_nick_name).performClick();
        // Tapping the nickname row starts `ModifyNameActivity`, which is built here with that
        // intent.
        ModifyNameActivity name = (ModifyNameActivity) launchNext(p);
        type(name, R.id.et_name, "荔枝");
        name.findViewById(R.id.tv_save).performClick();
        Wait.until(() -> "荔枝".equals(((TextView) p.findViewById(R.id.tv_nick_name)).getText().toString()));
        // The new nickname is saved on the server as `truename`.
        assertEquals("荔枝", user.get("truename").getAsString());

        p.findViewById(R.id.rl_data).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May; the label shows "1995/05/6", with the month padded
        // and the day not.
        date.updateDate(1995, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server's birthday is no longer the seeded value.
        Wait.until(() -> user.get("birthday").getAsLong() != 631152000L);
        assertEquals("1995/05/6", ((TextView) p.findViewById(R.id.tv_data)).getText().toString());

        p.findViewById(R.id.rl_area).performClick();
        SelectCity1 city = (SelectCity1) launchNext(p);
        Wait.until(() -> ((ExpandableListView) city.findViewById(R.id.elist)).getExpandableListAdapter() != null);
        // Choosing a city in the picker saves it on the server as the address.
        click((ExpandableListView) city.findViewById(R.id.elist), "苏州");
        Wait.until(() -> "苏州".equals(user.get("address").getAsString()));

        p.findViewById(R.id.rl_change_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        File picture = new File(p.getCacheDir(), "pick.jpg");
        // An 8×8 JPEG is written to serve as the photo chosen from the gallery.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        // Returning the picked file makes the screen start a crop request, which the next line
        // reads.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copying the picture to the crop's output path stands in for the crop, so the screen
        // finds a file there when the result arrives.
        Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
        // The uploaded picture's address is stored on the server and also in the signed-in bean.
        Wait.until(() -> !user.get("head_pic").getAsString().isEmpty());
        assertEquals(user.get("head_pic").getAsString(), MyApplication.userInfoBean.head_pic);
    }

    private static Activity launchNext(Activity from) throws Exception {
        // `getNextStartedActivity` removes the intent from the queue; the screen is built with
        // that same intent so it gets the extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void click(ExpandableListView list, String name) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Searches every group for the first child whose value equals `name` and clicks its view;
        // if no child matches, it fails with `AssertionError`.
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (name.equals(a.getChild(g, c))) {
                    a.getChildView(g, c, false, null, list).performClick();
                    return;
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void logOutForgetsTheUser() {
        signIn("13800000001", "secret1");
        Me.mhandle = new Handler(Looper.getMainLooper());
        PersonInforMation p = Robolectric.buildActivity(PersonInforMation.class).setup().get();
        p.findViewById(R.id.button_exit).performClick();
        assertTrue(MyApplication.userInfoBean == null);
        // After logout the saved uid is an empty string rather than missing, because the default
        // "x" is not returned.
        assertEquals("", MyApplication.obtainData(p, "uid", "x"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void favouritesListOpenAndDelete() {
        signIn("13800000001", "secret1");
        MyCollection c = Robolectric.buildActivity(MyCollection.class).setup().get();
        ListView list = list(c);
        // Waits for the two seeded favourites, not counting header views.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(c).getNextStartedActivity() != null);
        // Edit mode makes each row's delete button usable; the first data row's button is then
        // clicked.
        c.findViewById(R.id.edit).performClick();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.image_delete).performClick();
        Wait.until(() -> c.getString(R.string.collectiondel_ok).equals(ShadowToast.getTextOfLatestToast()));
        // The deletion is checked on the server, which now holds 1 of the 2 favourites.
        assertEquals(1, server.Accounts.user("13800000001").getAsJsonArray("favourites").size());
    }

    @Test
    public void exchangeHistory() {
        signIn("13800000001", "secret1");
        MyExchange e = Robolectric.buildActivity(MyExchange.class).setup().get();
        ListView list = list(e);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("积分抵用券", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pickASignAndSeeItsHoroscope() {
        StarDetail star = Robolectric.buildActivity(StarDetail.class).setup().get();
        star.findViewById(R.id.tv_star).performClick();
        Intent pick = shadowOf(star).getNextStartedActivityForResult().intent;
        SelectAstorActivity signs = Robolectric.buildActivity(SelectAstorActivity.class, pick).setup().get();
        ListView list = ((PullToRefreshListView) signs.findViewById(R.id.gv)).getRefreshableView();
        // The third sign in the picker (index 2 after the headers) is expected to be 双子座.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
        // Hands the picker's result code and intent back to `StarDetail`, as the system would.
        shadowOf(star).receiveResult(pick, shadowOf(signs).getResultCode(), shadowOf(signs).getResultIntent());
        Wait.until(() -> "双子座".equals(((TextView) star.findViewById(R.id.tv_star)).getText().toString()));
        assertTrue(((TextView) star.findViewById(R.id.tv_content)).getText().toString().contains("思维活跃"));
    }

    @Test
    public void theMeTabHidesMyLiveWhichOpensNothing() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Me()).commitNow();
        assertEquals(View.GONE, host.findViewById(R.id.mylive).getVisibility());
    }

    @Test
    public void theMeTabShowsTheServersUserAndASignOutAfterItClosedStands() {
        signIn("13800000001", "secret1");
        // Changing the local name means the wait below can only pass once the tab has shown the
        // name from the server.
        MyApplication.userInfoBean.truename = "旧名";
        ActivityController<android.support.v4.app.FragmentActivity> host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Me()).commitNow();
        TextView name = host.get().findViewById(R.id.username);
        String served = server.Accounts.user("13800000001").get("truename").getAsString();
        Wait.until(() -> served.equals(name.getText().toString()));
        // the tab's page goes; signing out still tells the old tab
        host.pause().stop().destroy();
        PersonInforMation p = Robolectric.buildActivity(PersonInforMation.class).setup().get();
        p.findViewById(R.id.button_exit).performClick();
        // Runs whatever the sign-out posted to the main looper, reaching the destroyed tab, before
        // the bean is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.userInfoBean);
    }

    @Test
    public void sendFeedback() {
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(f, R.id.et_content, "字体再大一点");
        f.findViewById(R.id.tv_submit).performClick();
        Wait.until(f::isFinishing);
        assertEquals("字体再大一点", server.Accounts.feedback().get(server.Accounts.feedback().size() - 1).get("Info").getAsString());
    }

    @Test
    public void settingsNightPushAndRequestLog() {
        SettingMainActivity s = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        ((CheckBox) s.findViewById(R.id.cb_night)).setChecked(true);
        assertEquals("is_night_false", MyApplication.obtainData(s, "is_night", ""));
        ((CheckBox) s.findViewById(R.id.cb_push)).setChecked(false);
        // Turning push off is stored as 1.
        assertEquals(1, MyApplication.obtainPushData(s));
        s.findViewById(R.id.rl_netlog).performClick();
        assertEquals(NetLogActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickTheWeatherCityAndSeeItsWeather() throws Exception {
        WeatherDetail w = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        w.findViewById(R.id.tv_area).performClick();
        // `peek` leaves the intent in the queue for `launchNext`, and keeps it so the picker's
        // result can be returned to it.
        Intent pick = shadowOf(w).peekNextStartedActivityForResult().intent;
        SelectCity city = (SelectCity) launchNext(w);
        Wait.until(() -> ((ExpandableListView) city.findViewById(R.id.elist)).getExpandableListAdapter() != null);
        // 厦门, which the picker writes with a look-alike first character to sort it under X, is listed there under its own name
        ExpandableListAdapter cities = ((ExpandableListView) city.findViewById(R.id.elist)).getExpandableListAdapter();
        int x = 0;
        while (!"X".equals(cities.getGroup(x))) x++;
        assertEquals("厦门", cities.getChild(x, 0));
        click((ExpandableListView) city.findViewById(R.id.elist), "南京");
        // Lets the picker finish the work posted by the click before its result code and intent
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(w).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The weather for 南京 shows "多云" once the server answers.
        Wait.until(() -> "多云".equals(((TextView) w.findViewById(R.id.tv_weather_state)).getText().toString()));
        assertEquals("南京", ((TextView) w.findViewById(R.id.tv_area)).getText().toString());
    }
}
