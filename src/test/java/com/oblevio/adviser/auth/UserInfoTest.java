/*
 * Covers the info form that is sent for review, the pending screen and the failed-review screen.
 * The helpers here fake pickers, pick dealers and fill the whole form. DealerTest and MapTest
 * reuse them, so a change to a field order or a row position here affects those tests too. Forms
 * are reached either from a fresh registration or from the pending and failed screens, and each
 * prefills differently.
 */
package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.CheckingActivity;
import com.oblevio.adviser.business.auth.CheckingFailActivity;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.business.auth.SelectDealerActivity;
import com.oblevio.adviser.business.auth.UserInfoActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Jobs 7 and 8: the info form for review, and the pending / failed screens. */
@RunWith(Device.class)
public class UserInfoTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Casts to TextView, which also covers EditText fields, and returns the shown text as a
     * String.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a row that opens a picker and hands the picker's answer back. */
    static void pick(Activity a, int viewId, Intent result) {
        // Consumes the intent the click started and answers it with RESULT_OK and the given
        // extras, so no picker screen is built.
        a.findViewById(viewId).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /** Opens the dealer list from the form and taps the row; answers the dealer screen. */
    static SelectDealerActivity chooseDealer(Activity form, int rows, int row) throws Exception {
        // The dealer list needs a city already chosen, or the form only toasts and starts nothing.
        form.findViewById(R.id.user_info_dealer_ll).performClick();
        Intent toDealers = shadowOf(form).getNextStartedActivity();
        SelectDealerActivity s = Robolectric.buildActivity(SelectDealerActivity.class, toDealers).setup().get();
        ListView list = s.findViewById(R.id.select_detail_listview);
        // Waits for exactly that many adapter entries. row is an adapter position, not a count of
        // data rows.
        StandIn.await(() -> list.getAdapter().getCount() == rows);
        list.performItemClick(null, row, row);
        Flow.answer(form, toDealers, s);
        return s;
    }

    /** Fills the whole new-user form (Beijing, Audi, the second Beijing Audi dealer) and submits it. */
    static Intent fillAndSubmit(UserInfoActivity a) throws Exception {
        Flow.type(a, R.id.user_info_edt_name, "王五");
        Flow.type(a, R.id.user_info_edt_idcard, "110101199001011111");
        assertEquals("身份证正面上传成功", Flow.pickPhoto(a, R.id.user_info_add_idcard_one));
        assertEquals("身份证背面上传成功", Flow.pickPhoto(a, R.id.user_info_add_idcard_two));
        assertEquals("名片上传成功", Flow.pickPhoto(a, R.id.user_info_add_card));
        assertEquals("工作证上传成功", Flow.pickPhoto(a, R.id.user_info_add_work));
        pick(a, R.id.user_info_city_ll, new Intent().putExtra("selectCity", "北京").putExtra("selectCityCode", 110100));
        pick(a, R.id.user_info_brand_ll, new Intent().putExtra("brand_id", "1").putExtra("brand_name", "奥迪"));
        chooseDealer(a, 2, 1);
        // Menu item 1 submits the form, and the intent it starts is returned for the caller to
        // check.
        shadowOf(a).clickMenuItem(1);
        return Flow.next(a);
    }

    @Test
    public void newAdviserFillsFormAndWaitsForReview() throws Exception {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, Flow.register(Flow.newPhone(), "abc123")).setup().get();
        Intent i = fillAndSubmit(a);
        assertEquals("北京汽车综合店", text(a, R.id.user_info_dealer));
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_info_add_work_image).getVisibility());
        assertEquals(CheckingActivity.class.getName(), i.getComponent().getClassName());
        UserBeen u = (UserBeen) i.getSerializableExtra("userBeen");
        assertEquals("王五", u.name);
        assertEquals("110101199001011111", u.id_card);
        // The form sends the picked dealer's id and the city code from the picker. The uploaded
        // image paths contain the upload path.
        assertEquals(2, u.dealer_id);
        assertEquals(110100, u.city_id);
        assertTrue(u.id_card_positive.contains("/file/up/") && u.emp_card.contains("/file/up/"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void formMistakesAreToasted() throws Exception {
        // Built with no intent, the form starts empty.
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.findViewById(R.id.user_info_dealer_ll).performClick();
        assertEquals("请先选择所在地区", Flow.toast());
        // Submitting an empty form reports the name first. Once name and ID number are filled, the
        // next check is the ID front photo.
        shadowOf(a).clickMenuItem(1);
        assertEquals("请输入姓名", Flow.toast());
        Flow.type(a, R.id.user_info_edt_name, "王五");
        Flow.type(a, R.id.user_info_edt_idcard, "110101199001011111");
        shadowOf(a).clickMenuItem(1);
        assertEquals("请上传身份证正面", Flow.toast());
    }

    @Test
    public void pendingScreenOpensPrefilledFormAndLogsOut() throws Exception {
        CheckingActivity c = Robolectric.buildActivity(CheckingActivity.class, Flow.next(LoginTest.login("13800000002", "123456"))).setup().get();
        c.findViewById(R.id.checking_changeinfo).performClick();
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, Flow.next(c)).setup().get();
        assertEquals("李华", ((TextView) form.findViewById(R.id.user_info_edt_name)).getText().toString());
        assertEquals("武汉", text(form, R.id.user_info_city));
        // The pending account's dealer is shown with a review-pending suffix, and the add-dealer
        // row offers to edit it.
        assertEquals("武汉汉口车行（审核中）", text(form, R.id.user_info_dealer));
        assertEquals("经销商已提交审核，点击修改", text(form, R.id.user_info_add_dealer_tv));
        // Changing the city clears the dealer. Submitting then fails until a dealer is picked
        // again.
        pick(form, R.id.user_info_city_ll, new Intent().putExtra("selectCity", "北京").putExtra("selectCityCode", 110100));
        assertEquals("请选择经销商", text(form, R.id.user_info_dealer));
        shadowOf(form).clickMenuItem(1);
        assertEquals("请选择经销商", Flow.toast());

        // Menu item 1 on the pending screen logs out. It reopens login and leaves a stored user
        // whose id is 0.
        shadowOf(c).clickMenuItem(1);
        assertEquals(LoginActivity.class.getName(), Flow.next(c).getComponent().getClassName());
        assertEquals(0, SharedPrefs.getInstance().getUserInfo().id);
    }

    @Test
    public void failedReviewShowsReasonAndResubmitsChangedInfo() throws Exception {
        String phone = Flow.newPhone();
        fillAndSubmit(Robolectric.buildActivity(UserInfoActivity.class, Flow.register(phone, "abc123")).setup().get());
        // Sets the phone's review state through StandIn's operator path. Logging in again then
        // leads to the failed-review screen, which shows the reason.
        StandIn.operator("/operator/review?phone=" + phone + "&state=2&reason=%E5%90%8D%E7%89%87%E4%B8%8D%E6%B8%85%E6%99%B0");
        Intent failed = Flow.next(LoginTest.login(phone, "abc123"));
        CheckingFailActivity f = Robolectric.buildActivity(CheckingFailActivity.class, failed).setup().get();
        assertEquals("名片不清晰", text(f, R.id.checking_fail_msg));

        f.findViewById(R.id.checking_fail_changeinfo).performClick();
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, Flow.next(f)).setup().get();
        // Row 0 of the card image's menu brings back the add-card button, so the card must be
        // uploaded again before the form will submit.
        Flow.menu(form, R.id.user_info_add_card_image, 0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.user_info_add_card).getVisibility());
        shadowOf(form).clickMenuItem(1);
        assertEquals("请上传名片", Flow.toast());
        assertEquals("名片上传成功", Flow.pickPhoto(form, R.id.user_info_add_card));
        shadowOf(form).clickMenuItem(1);
        assertEquals("修改成功", Flow.toast());
        Intent i = Flow.next(form);
        assertEquals(CheckingActivity.class.getName(), i.getComponent().getClassName());
        // The resubmitted user carries an empty reason, so the old failure reason is not sent
        // again.
        assertEquals("", ((UserBeen) i.getSerializableExtra("userBeen")).reason);
    }
}
