/*
 * Drives the dealer screens: choosing an existing dealer from a prefilled form, locating again
 * after an early pause, and creating a dealer and then reopening it to edit. StandIn.start runs
 * before every test, and each screen is built by hand from the intent the previous screen started.
 * Each result goes back to its starter through Flow.answer. getNextStartedActivity and Flow.next
 * consume the queued intent, so every intent is read once, right after the click that started it,
 * and kept in a local when its result must be delivered later.
 */
package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.AddBrandActivity;
import com.oblevio.adviser.business.auth.CheckingActivity;
import com.oblevio.adviser.business.auth.CreatDealerActivity;
import com.oblevio.adviser.business.auth.SelectDealerActivity;
import com.oblevio.adviser.business.auth.SelectMapActivity;
import com.oblevio.adviser.business.auth.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: choosing a dealer, creating and editing one, from the info form. */
@RunWith(Device.class)
public class DealerTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Blocks until the most recent dialog is no longer showing. It reads
     * ShadowDialog.getLatestDialog, so some dialog must already have been shown in this test.
     * Otherwise the latest dialog is null and the lambda throws.
     */
    static void awaitIdleDialog() throws Exception {
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chooseOwnDealerFromPrefilledForm() throws Exception {
        // The seeded account logs in, and the intent its login screen starts is what builds the
        // pending screen.
        CheckingActivity c = Robolectric.buildActivity(CheckingActivity.class, Flow.next(LoginTest.login("13800000002", "123456"))).setup().get();
        c.findViewById(R.id.checking_changeinfo).performClick();
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, Flow.next(c)).setup().get();
        // Waits for exactly two adapter entries in the dealer list and taps position 1. The
        // returned screen is still readable after its result has been handed back to the form.
        SelectDealerActivity s = UserInfoTest.chooseDealer(form, 2, 1);
        ListView list = s.findViewById(R.id.select_detail_listview);
        // Builds row 1's view straight from the adapter, with no convert view, to read the type
        // label the list would show.
        assertEquals("综合", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_select_detail_type)).getText().toString());
        Intent r = shadowOf(s).getResultIntent();
        // The result intent carries the chosen dealer's id, its type and the update flag, and the
        // form shows that dealer's name.
        assertEquals(6, r.getIntExtra("dealerId", 0));
        assertEquals(2, r.getIntExtra("type", 0));
        assertTrue(r.getBooleanExtra("isUpdate", false));
        assertEquals("武汉汉口车行", UserInfoTest.text(form, R.id.user_info_dealer));
    }

    @Test
    public void pausedBeforeTheFirstFixLocatesAgainOnResume() throws Exception {
        // Builds only through create, start and resume, so the location request is still pending
        // when the activity is paused.
        ActivityController<CreatDealerActivity> c = Robolectric.buildActivity(CreatDealerActivity.class,
                new Intent().putExtra("isCreat", true)).create().start().resume();
        // A pause and resume before the first fix must start locating again. The await passes only
        // once the city text fills in.
        c.pause().resume();
        StandIn.await(() -> UserInfoTest.text(c.get(), R.id.creat_dealer_address).equals("成都"));
    }

    @Test
    public void createDealerThenEditIt() throws Exception {
        // A freshly registered phone has no dealer, so the form's add-dealer row opens a blank
        // create screen.
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, Flow.register(Flow.newPhone(), "abc123")).setup().get();
        form.findViewById(R.id.user_info_add_dealer_ll).performClick();
        Intent toCreate = Flow.next(form);
        CreatDealerActivity d = Robolectric.buildActivity(CreatDealerActivity.class, toCreate).setup().get();
        // Waits for the located city and then for the dialog to close, so the submit below runs
        // against the settled form.
        StandIn.await(() -> UserInfoTest.text(d, R.id.creat_dealer_address).equals("成都"));
        awaitIdleDialog();
        // Menu item 1 submits. With every field empty, the first check reports the missing company
        // name.
        shadowOf(d).clickMenuItem(1);
        assertEquals("请输入公司名称", Flow.toast());

        Flow.type(d, R.id.creat_dealer_edt_company_name, "成都示例汽车销售有限公司");
        Flow.type(d, R.id.creat_dealer_edt_shop_name, "示例车行");
        assertEquals("营业执照上传成功", Flow.pickPhoto(d, R.id.creat_dealer_business_ll));
        Flow.menu(d, R.id.creat_dealer_dealer_type_ll, 1);
        // One-slot array through which BrandTest.brandScreen hands back the intent it captured,
        // needed later to return the brand result to d.
        Intent[] toBrands = new Intent[1];
        AddBrandActivity b = BrandTest.brandScreen(d, toBrands);
        // Two brands are added. After saving, the edit screen shows them joined with 、 and the
        // brand list there has two entries.
        BrandTest.addBrand(b, "1", "奥迪", 0, 1);
        BrandTest.addBrand(b, "4", "大众");
        shadowOf(b).clickMenuItem(1);
        Flow.answer(d, toBrands[0], b);

        // Fakes the city picker's answer as a name and code pair, which the address geocode below
        // needs.
        UserInfoTest.pick(d, R.id.creat_dealer_address_ll, new Intent().putExtra("selectCity", "成都").putExtra("selectCityCode", 510100));
        EditText address = d.findViewById(R.id.creat_dealer_edt_company);
        address.setText("人民南路四段12号");
        // The IME search action geocodes the typed street. The map button then opens the map at
        // that point, checked to within 1e-5.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitIdleDialog();
        d.findViewById(R.id.creat_dealer_mark_map).performClick();
        Intent toMap = shadowOf(d).getNextStartedActivity();
        assertEquals(30.619451, toMap.getDoubleExtra("lat", 0), 1e-5);
        SelectMapActivity m = Robolectric.buildActivity(SelectMapActivity.class, toMap).setup().get();
        ListView pois = m.findViewById(R.id.select_map_listview);
        // Waits for more than four adapter entries so that position 3 exists before it is tapped.
        StandIn.await(() -> pois.getAdapter().getCount() > 4);
        pois.performItemClick(null, 3, 3);
        shadowOf(m).clickMenuItem(1);
        // Keeps the latitude the map returns so the edit screen can later be checked to open the
        // map at the same point.
        double lat = shadowOf(m).getResultIntent().getDoubleExtra("lat", 0);
        Flow.answer(d, toMap, m);

        // Submit, wait until the screen finishes, and only then deliver its result. Delivering
        // earlier would hand the form an unset result.
        shadowOf(d).clickMenuItem(1);
        StandIn.await(d::isFinishing);
        Flow.answer(form, toCreate, d);
        assertEquals("示例车行", UserInfoTest.text(form, R.id.user_info_dealer));
        assertEquals("经销商已提交审核，点击修改", UserInfoTest.text(form, R.id.user_info_add_dealer_tv));

        // After a dealer is saved, the same row opens the create screen again, this time with the
        // saved dealer loaded for editing.
        form.findViewById(R.id.user_info_add_dealer_ll).performClick();
        Intent toEdit = Flow.next(form);
        CreatDealerActivity e = Robolectric.buildActivity(CreatDealerActivity.class, toEdit).setup().get();
        awaitIdleDialog();
        assertEquals("成都示例汽车销售有限公司", UserInfoTest.text(e, R.id.creat_dealer_edt_company_name));
        assertEquals("汽车综合店", UserInfoTest.text(e, R.id.creat_dealer_dealer_type));
        assertEquals("奥迪、大众", UserInfoTest.text(e, R.id.creat_dealer_brand));
        e.findViewById(R.id.creat_dealer_mark_map).performClick();
        assertEquals(lat, shadowOf(e).getNextStartedActivity().getDoubleExtra("lat", 0), 1e-5);
        // A throwaway array, because this brand screen is only inspected for its two entries and
        // its result is never returned.
        ListView brands = BrandTest.brandScreen(e, new Intent[1]).findViewById(R.id.add_brand_listview);
        assertEquals(2, brands.getAdapter().getCount());

        // Only the shop name changes. The form must show the new name after the edit is delivered
        // back to it.
        Flow.type(e, R.id.creat_dealer_edt_shop_name, "示例车行二店");
        shadowOf(e).clickMenuItem(1);
        StandIn.await(e::isFinishing);
        Flow.answer(form, toEdit, e);
        assertEquals("示例车行二店", UserInfoTest.text(form, R.id.user_info_dealer));
    }
}
