/*
 * Walks the commission screen for signed-in advisers. The tests bind an Alipay account and set a
 * withdraw password, rebind after the pay password, page the commission records, and submit a
 * withdrawal. The letter prefixes matter because the tests run in name order and share server
 * state. b assumes Signed.PHONE already has a binding, c only needs some binding to show, and d's
 * withdrawal, which lowers the balance, comes last. money opens the screen from the 我的 tab and
 * returns once the binding line has loaded.
 */
package com.oblevio.adviser.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.my.BindingAlipayActivity;
import com.oblevio.adviser.business.my.MoneyActivity;
import com.oblevio.adviser.business.my.WithdrawActivity;
import com.oblevio.adviser.business.my.WithdrawPwdActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Commission screen and what it leads to. Runs by name: the withdrawal (last) leaves adviser 1's request submitted. */
@RunWith(Device.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoneyTest {

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The wait ends only when the binding line has text, so callers read the screen's loaded
     * state.
     */
    private static MoneyActivity money(String phone) throws Exception {
        MainActivity main = Signed.tab(phone, R.id.adviser_llyt_my);
        main.findViewById(R.id.my_money_ll).performClick();
        MoneyActivity money = Signed.next(main, MoneyActivity.class);
        StandIn.await(() -> Signed.text(money, R.id.money_bind_alipay).length() > 0);
        return money;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the pay-password dialog the last click opened. */
    private static void payPassword(String pwd) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pwd_edt)).setText(pwd);
    }

    @Test
    public void a_bindAlipayAndSetWithdrawPassword() throws Exception {
        MoneyActivity money = money("13800000002");
        // This adviser starts with no binding, so the withdraw button leads to
        // BindingAlipayActivity.
        assertEquals("请先绑定支付宝", Signed.text(money, R.id.money_bind_alipay));
        money.findViewById(R.id.money_withdraw).performClick();
        BindingAlipayActivity bind = Signed.next(money, BindingAlipayActivity.class);
        bind.findViewById(R.id.binding_alipay_next).performClick();
        assertEquals("请输入你的支付宝账号", toast());
        type(bind, R.id.binding_alipay_edt, "lisi@example.com");
        bind.findViewById(R.id.binding_alipay_next).performClick();
        WithdrawPwdActivity pwd = Signed.next(bind, WithdrawPwdActivity.class);
        assertEquals("设置提现密码", Signed.title(pwd));
        // Five digits fail the six-digit check with a toast; the six-digit password is then
        // submitted.
        type(pwd, R.id.withdraw_pwd_edt, "24681");
        pwd.findViewById(R.id.withdraw_pwd_submit).performClick();
        assertEquals("请输入6位支付密码", toast());
        type(pwd, R.id.withdraw_pwd_edt, "246810");
        // Requests are cleared right before submitting so the check below sees only this
        // submission's calls.
        StandIn.requests.clear();
        pwd.findViewById(R.id.withdraw_pwd_submit).performClick();
        StandIn.await(pwd::isFinishing);
        assertEquals("绑定支付宝成功", toast());
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/bindAlipayAcc.x HTTP/1.1")); // password in the body
        // Once back on the money screen, it must show the new account after it reloads.
        Signed.back(bind, pwd);
        Signed.back(money, bind);
        StandIn.await(() -> Signed.text(money, R.id.money_bind_alipay).equals("已绑定支付宝lisi@example.com"));
        assertEquals("立即提现", Signed.text(money, R.id.money_withdraw));
    }

    @Test
    public void b_changeBoundAlipayAfterThePayPassword() throws Exception {
        MoneyActivity money = money(Signed.PHONE);
        money.findViewById(R.id.money_withdraw).performClick();
        WithdrawActivity withdraw = Signed.next(money, WithdrawActivity.class);
        StandIn.requests.clear();
        withdraw.findViewById(R.id.withdraw_binding).performClick();
        // A wrong pay password must go to the server's verification call and be rejected with a
        // toast before the right one is tried.
        payPassword("000000");
        StandIn.await(() -> "提现密码错误".equals(toast()));
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/verifiWithPass.x HTTP/1.1")); // password in the body
        withdraw.findViewById(R.id.withdraw_binding).performClick();
        payPassword("135790");
        // The binding screen starts only after the server accepts the password, so the test waits
        // for a started activity.
        StandIn.await(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        BindingAlipayActivity bind = Signed.next(withdraw, BindingAlipayActivity.class);
        type(bind, R.id.binding_alipay_edt, "zhangming@pay.example");
        bind.findViewById(R.id.binding_alipay_next).performClick();
        StandIn.await(bind::isFinishing);
        assertEquals("绑定支付宝成功", toast());
        Signed.back(withdraw, bind);
        assertEquals("zhangming@pay.example", Signed.text(withdraw, R.id.withdraw_zhifubao));
        // The withdraw screen itself closes on back, and the money screen must then show the
        // rebound account.
        withdraw.onBackPressed();
        Signed.back(money, withdraw);
        StandIn.await(() -> Signed.text(money, R.id.money_bind_alipay).equals("已绑定支付宝zhangming@pay.example"));
    }

    @Test
    public void c_commissionRecordsLoadMore() throws Exception {
        // The expected balance is taken from the login response instead of fixed, so it follows
        // the server state at run time.
        int commission = Signed.login().commission;
        MoneyActivity money = money(Signed.PHONE);
        ListView list = (ListView) money.findViewById(R.id.money_list_listview);
        assertEquals("¥ " + commission, Signed.text(money, R.id.monoey_money));
        assertTrue(Signed.text(money, R.id.money_bind_alipay).startsWith("已绑定支付宝"));
        // The first page shows 20 rows. Loading more adds one, making 21, after which the
        // load-more view is gone because nothing is left.
        assertEquals(20, Signed.rows(list));
        assertEquals(View.VISIBLE, Signed.loadMore(list));
        StandIn.await(() -> Signed.rows(list) == 21);
        assertEquals(View.GONE, Signed.loadMore(list));
    }

    @Test
    public void d_withdrawWithinTheBalance() throws Exception {
        int commission = Signed.login().commission;
        MoneyActivity money = money(Signed.PHONE);
        money.findViewById(R.id.money_withdraw).performClick();
        WithdrawActivity withdraw = Signed.next(money, WithdrawActivity.class);
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        assertEquals("请输入提现金额", toast());
        // An amount above the balance is capped to the balance. For example, with commission 500,
        // typing 1500 leaves 500 in the field.
        type(withdraw, R.id.withdraw_money, String.valueOf(commission + 1000));
        assertEquals(String.valueOf(commission), Signed.text(withdraw, R.id.withdraw_money));
        type(withdraw, R.id.withdraw_money, "100");
        StandIn.requests.clear();
        withdraw.findViewById(R.id.withdraw_submit).performClick();
        // The pay-password dialog was opened by the submit click; entering the right password
        // sends the withdrawal.
        payPassword("135790");
        StandIn.await(withdraw::isFinishing);
        assertEquals("提现申请已提交，我们会在5个工作日内处理", toast());
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/withdrawals.x HTTP/1.1")); // password in the body
        Signed.back(money, withdraw);
        // After returning, the button shows the submitted state and the balance drops by the 100
        // withdrawn.
        StandIn.await(() -> Signed.text(money, R.id.money_withdraw).equals("提现申请已提交"));
        assertEquals("¥ " + (commission - 100), Signed.text(money, R.id.monoey_money));

        money.findViewById(R.id.money_withdraw).performClick();
        WithdrawActivity submitted = Signed.next(money, WithdrawActivity.class);
        // Opening withdraw again shows the pending amount, 100元, with submit disabled, so a second
        // request can't be made.
        assertEquals("100元", Signed.text(submitted, R.id.withdraw_money));
        assertFalse(submitted.findViewById(R.id.withdraw_submit).isEnabled());
    }
}
