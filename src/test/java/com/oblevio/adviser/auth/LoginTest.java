/*
 * Covers where login leads: the approved seeded account reaches the main screen, a freshly
 * registered one gets the info form, and stored credentials log in on their own. It also checks
 * the toasts for bad input and the dialog shown for the kicked-offline extra. The login helper
 * only fills the fields and clicks, so each test then waits on the next started screen or on a
 * toast.
 */
package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.auth.CheckingActivity;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.business.auth.UserInfoActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(Device.class)
public class LoginTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Returns straight after the click without waiting, so callers must await the next screen or
     * the toast themselves.
     */
    static LoginActivity login(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.type(a, R.id.login_edt_phone, phone);
        Flow.type(a, R.id.login_edt_password, pwd);
        a.findViewById(R.id.login_submit).performClick();
        return a;
    }

    /**
     * Compares screens by class name, taken from the intent's explicit component.
     */
    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void approvedAdviserConnectsImAndOpensMain() throws Exception {
        LoginActivity a = login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), screen(Flow.next(a)));
        assertTrue(a.isFinishing());
        // After login the application holds an IM token with this prefix, and the phone, password
        // and user info are stored in SharedPrefs.
        assertTrue(AdviserAppliction.getInstance().chatToken.startsWith("dc1."));
        SharedPrefs prefs = SharedPrefs.getInstance();
        assertEquals("13800000001", prefs.getString("phone"));
        assertEquals("123456", prefs.getString("pwd"));
        assertEquals("张明", prefs.getUserInfo().name);
        // StandIn records request lines. This one shows the login went to the login endpoint as a
        // POST.
        assertTrue(StandIn.requests.contains("POST /app-server/ams/login.x HTTP/1.1"));
    }

    @Test
    public void adviserWithoutDealerGetsTheInfoForm() throws Exception {
        String phone = Flow.newPhone();
        Flow.register(phone, "abc123");
        // A new account has no dealer yet, so login opens the info form, and that intent carries
        // no extras.
        Intent noDealer = Flow.next(login(phone, "abc123"));
        assertEquals(UserInfoActivity.class.getName(), screen(noDealer));
        assertNull(noDealer.getExtras());
    }

    @Test
    public void storedUserLogsInAutomatically() throws Exception {
        // Phone, password and a user with id 2 are stored before the activity is built. Setup
        // alone then starts the pending screen, with no typing or click.
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(AdviserAppliction.getInstance());
        prefs.saveString("phone", "13800000002");
        prefs.saveString("pwd", "123456");
        UserBeen u = new UserBeen();
        u.id = 2;
        prefs.saveUserInfo(u);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(CheckingActivity.class.getName(), screen(Flow.next(a)));
    }

    @Test
    public void checkedMistakesAreToasted() throws Exception {
        // Ten digits fail the format check, while empty fields get their own toasts. Each
        // Flow.toast resets, so every assertion sees the toast of the login just before it.
        login("1380000001", "123456");
        assertEquals("请输入正确的手机号", Flow.toast());
        login("", "123456");
        assertEquals("请输入手机号", Flow.toast());
        login("13800000001", "");
        assertEquals("请输入密码", Flow.toast());
        LoginActivity a = login("13800000001", "wrong1");
        assertEquals("手机号或密码错误", Flow.toast());
        // A rejected password starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void kickedOfflineNoticeIsShown() {
        // The toast extra set to true makes the login screen open with the other-device alert.
        Intent i = new Intent().putExtra("toast", true);
        Robolectric.buildActivity(LoginActivity.class, i).setup();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该账号已经在其他设备登录", shadowOf(d).getMessage().toString());
    }
}
