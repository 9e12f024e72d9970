/*
 * Covers registering with an SMS code and the input checks on the register screen. It also covers
 * resetting the login password through the forget screen and logging in with the new one, and
 * resetting the withdraw password from the pay-password dialog. Flow.smsCode reads each code from
 * StandIn after the send toast. StandIn.requests is cleared before a submit so only that submit's
 * requests are checked.
 */
package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.ForgetPwdActivity;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.business.auth.RegistActivity;
import com.oblevio.adviser.business.auth.UserInfoActivity;
import com.oblevio.adviser.dialog.PayPwdDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(Device.class)
public class SignUpTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void registerWithSmsCodeOpensInfoForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_regist).performClick();
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class, Flow.next(login)).setup().get();
        String phone = Flow.newPhone();
        Flow.type(a, R.id.regist_edt_phone, phone);
        a.findViewById(R.id.regist_btn_code).performClick();
        assertEquals("验证码已发送至您的手机...", Flow.toast());
        Button code = a.findViewById(R.id.regist_btn_code);
        // After sending, the code button is disabled and shows a countdown.
        StandIn.await(() -> !code.isEnabled());
        assertTrue(code.getText().toString().endsWith("秒后重新获取"));

        Flow.type(a, R.id.regist_edt_code, Flow.smsCode(phone));
        Flow.type(a, R.id.regist_edt_password, "abc123");
        // Clearing here means the check below only sees requests made by the register click.
        StandIn.requests.clear();
        a.findViewById(R.id.regist_btn_regist).performClick();
        Intent i = Flow.next(a);
        assertEquals(UserInfoActivity.class.getName(), i.getComponent().getClassName());
        // The info form receives the registered phone. The register screen finishes, and the code
        // is verified with a POST to verifyPhone.
        assertEquals(phone, i.getStringExtra("phone"));
        assertTrue(a.isFinishing());
        assertTrue(StandIn.requests.contains("POST /app-server/ams/verifyPhone.x HTTP/1.1"));
    }

    @Test
    public void registerMistakesAreToasted() throws Exception {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // A number starting with 2 fails the format check before any code is sent.
        Flow.type(a, R.id.regist_edt_phone, "2380000000");
        a.findViewById(R.id.regist_btn_code).performClick();
        assertEquals("请输入正确的手机号", Flow.toast());
        Flow.type(a, R.id.regist_edt_phone, "13800000001");
        // The seeded account's number is refused as already registered.
        a.findViewById(R.id.regist_btn_code).performClick();
        assertEquals("该手机号已注册", Flow.toast());
        String phone = Flow.newPhone();
        Flow.type(a, R.id.regist_edt_phone, phone);
        Flow.type(a, R.id.regist_edt_password, "abc123");
        // With phone and password but no code typed, the register button stays disabled.
        assertFalse(a.findViewById(R.id.regist_btn_regist).isEnabled());
        // A wrong code keeps the user on the screen with an error toast.
        Flow.type(a, R.id.regist_edt_code, "000000");
        a.findViewById(R.id.regist_btn_regist).performClick();
        assertEquals("验证码错误", Flow.toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void resetLoginPasswordThenLogInWithIt() throws Exception {
        String phone = Flow.newPhone();
        Flow.register(phone, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class, Flow.next(login)).setup().get();
        Flow.type(f, R.id.forget_edt_phone, phone);
        f.findViewById(R.id.forget_btn_code).performClick();
        assertEquals("验证码已发送至您的手机...", Flow.toast());
        Flow.type(f, R.id.forget_edt_code, Flow.smsCode(phone));
        Flow.type(f, R.id.forget_edt_password, "new456");
        StandIn.requests.clear();
        f.findViewById(R.id.forget_btn_submit).performClick();
        assertEquals("密码重置成功", Flow.toast());
        assertTrue(f.isFinishing());
        assertTrue(StandIn.requests.contains("POST /app-server/ams/verifyPhone.x HTTP/1.1"));

        // The new password logs in. The account has no dealer, so it goes to the info form.
        LoginActivity again = LoginTest.login(phone, "new456");
        assertEquals(UserInfoActivity.class.getName(), Flow.next(again).getComponent().getClassName());
    }

    @Test
    public void resetWithdrawPasswordFromPayPasswordDialog() throws Exception {
        String phone = Flow.newPhone();
        Flow.register(phone, "abc123");
        // A bare Activity is enough to host the dialog and to record the intent its forget link
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PayPwdDialog(host, false, null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pwd_forget).performClick();
        Intent i = shadowOf(host).getNextStartedActivity();
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class, i).setup().get();
        // Started from the dialog, the forget screen works in withdraw-password mode, which its
        // button text shows.
        assertEquals("立即重置提现密码", ((Button) f.findViewById(R.id.forget_btn_submit)).getText().toString());
        Flow.type(f, R.id.forget_edt_phone, phone);
        f.findViewById(R.id.forget_btn_code).performClick();
        Flow.toast();
        Flow.type(f, R.id.forget_edt_code, Flow.smsCode(phone));
        // Five digits are rejected with a toast asking for six.
        Flow.type(f, R.id.forget_edt_password, "24680");
        f.findViewById(R.id.forget_btn_submit).performClick();
        assertEquals("请输入6位提现密码", Flow.toast());
        // Typing seven digits keeps only the first six, so the field itself caps the length at
        // six.
        Flow.type(f, R.id.forget_edt_password, "2468013");
        assertEquals("246801", ((EditText) f.findViewById(R.id.forget_edt_password)).getText().toString());
        f.findViewById(R.id.forget_btn_submit).performClick();
        assertEquals("提现密码重置成功", Flow.toast());
        assertTrue(f.isFinishing());
    }
}
