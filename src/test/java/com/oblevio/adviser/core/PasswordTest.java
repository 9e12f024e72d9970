/*
 * Changes the login and withdraw passwords through the settings screen's bottom menu, typing three
 * passwords into ChangePwdActivity and reading the toast that answers. Both tests start from
 * SettingsTest.settings. Within each test, calls depend on the server state left by earlier calls:
 * a successful change makes the new password the old one for the next call, and the last call
 * restores the starting password.
 */
package com.oblevio.adviser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.other.ChangePwdActivity;
import com.oblevio.adviser.other.SetUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 38 and 39: change the login password and the withdraw password from the settings screen. */
@RunWith(Device.class)
public class PasswordTest {

    /**
     * Each test sets this before calling change, which opens the menu from it.
     */
    private SetUpActivity setUp;

    /** Picks the menu entry (0 login, 1 withdraw), types the three passwords, taps 提交; answers the toast. */
    private String change(int entry, String old, String renewed, String repeat) throws Exception {
        setUp.findViewById(R.id.set_up_re_setting_change_pwd).performClick();
        // Entry 0 opens the login-password form and entry 1 the withdraw-password form.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottonmenu_list)).performItemClick(entry);
        Intent intent = shadowOf(setUp).getNextStartedActivity();
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.old_password_editText)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_editText)).setText(renewed);
        ((EditText) screen.findViewById(R.id.repeat_password_editText)).setText(repeat);
        // Clearing old toasts means the wait below ends only on the toast from this submission.
        ShadowToast.reset();
        // Menu item 1 is the submit action.
        shadowOf(screen).clickMenuItem(1);
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // No progress dialog may still be showing once the answer toast is out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        // Appends " (closed)" when the screen finished, so success reads like "修改成功 (closed)"
        // while a rejected form gives the toast alone.
        return ShadowToast.getTextOfLatestToast() + (screen.isFinishing() ? " (closed)" : "");
    }

    @Test
    public void loginPasswordIsCheckedAndChanged() throws Exception {
        setUp = SettingsTest.settings();
        StandIn.requests.clear();
        // The repeat differs from the new password by its last character, so only the mismatch
        // toast shows and the screen stays open.
        assertEquals("你两次输入的密码不一致。请重新输入", change(0, "123456", "abc12345", "abc1234"));
        assertEquals("修改成功 (closed)", change(0, "123456", "abc12345", "abc12345"));
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/updatePass.x HTTP/1.1")); // passwords in the body
        // 123456 is no longer the old password after the change just made, so the server rejects
        // it.
        assertEquals("原密码错误", change(0, "123456", "123456", "123456"));
        assertEquals("修改成功 (closed)", change(0, "abc12345", "123456", "123456"));
    }

    @Test
    public void withdrawPasswordIsVerifiedThenChanged() throws Exception {
        setUp = SettingsTest.settings();
        // A four-digit new withdraw password fails the six-digit check before any verification.
        assertEquals("请输入6位提现密码", change(1, "135790", "2468", "2468"));
        assertEquals("提现密码错误", change(1, "000000", "246802", "246802"));
        // Requests are cleared here so the checks below see only the successful change: the
        // verification call and then the binding call.
        StandIn.requests.clear();
        assertEquals("修改提现密码成功 (closed)", change(1, "135790", "246802", "246802"));
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/verifiWithPass.x HTTP/1.1")); // passwords in the body
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/bindAlipayAcc.x HTTP/1.1"));
        assertEquals("修改提现密码成功 (closed)", change(1, "246802", "135790", "135790"));
    }
}
