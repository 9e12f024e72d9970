/*
 * Opens the city and car-brand pickers from UserInfoActivity, picks an entry, and hands the
 * picker's result back to the form so its text can be checked. pick clicks a form row, peeks the
 * intent started for a result, and builds that picker. returnTo later takes the same intent with
 * getNextStartedActivityForResult and delivers RESULT_OK with the picker's result intent, so each
 * pick must be followed by exactly one returnTo. A separate test checks that the city picker's
 * extra window goes away with the screen.
 */
package com.oblevio.adviser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.UserInfoActivity;
import com.oblevio.adviser.other.SelectCarActivity;
import com.oblevio.adviser.other.SelectCityActivity;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 40 and 41: pick a city and a car brand for the info form. */
@RunWith(Device.class)
public class PickerTest {

    /**
     * The form that both pickers report to; tests assign it before calling pick or text.
     */
    private UserInfoActivity form;

    /** Taps the form's row and builds the picker it starts for a result, once its list is on screen. */
    private <T extends Activity> T pick(int row, Class<T> picker, int listId) throws Exception {
        form.findViewById(row).performClick();
        // The intent is peeked rather than taken, so returnTo can still fetch it later.
        IntentForResult started = shadowOf(form).peekNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        // The list is filled after loading, so waiting for it to be visible keeps the test from
        // reading an empty adapter.
        StandIn.await(() -> screen.findViewById(listId).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands the picker's result back to the form as Android does. */
    private void returnTo(Activity screen) {
        // A picker that has not set RESULT_OK and finished fails here instead of handing back a
        // wrong result.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void cityIsPickedFromAllCitiesAndTickedNextTime() throws Exception {
        StandIn.start();
        form = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        SelectCityActivity city = pick(R.id.user_info_city_ll, SelectCityActivity.class, R.id.selectcity_pinnedheader_lv);
        ListView list = city.findViewById(R.id.selectcity_pinnedheader_lv);
        // located 成都, 6 hot cities, then all cities A-Z: 北京 成都 重庆 ...
        assertEquals("成都", list.getAdapter().getItem(0));
        // Row 9 is 重庆. Row 0 is the located city and rows 1 to 6 the hot cities, which puts 北京 at
        // 7, 成都 at 8 and 重庆 at 9.
        assertEquals("重庆", list.getAdapter().getItem(9));
        View sideBar = city.findViewById(R.id.selectcity_pinnedheader_sb);
        assertEquals(View.VISIBLE, sideBar.getVisibility());
        // the side bar's "C" (定位 热门 A B C: entry 4 of 28) scrolls to 成都, the first C city
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 4.5f / 28, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 8 is 成都, the first C city in the all-cities section, not the located 成都 at row 0.
        assertEquals(8, list.getSelectedItemPosition());
        // the last hot city's header is pushed up by the next section; the last row has no next section
        PinnedHeaderListView.PinnedHeaderProvider headers = (PinnedHeaderListView.PinnedHeaderProvider) list.getAdapter();
        assertEquals(2, headers.getPinnedHeaderState(6));
        assertEquals(1, headers.getPinnedHeaderState(list.getCount() - 1));
        shadowOf(list).performItemClick(9);
        // Picking 重庆 puts its city code in the selectCityCode extra. The default 0 would show up
        // if the extra were missing.
        assertEquals(500100, shadowOf(city).getResultIntent().getIntExtra("selectCityCode", 0));
        returnTo(city);
        assertEquals("重庆", text(R.id.user_info_city));

        // The picker is opened a second time to check that the earlier choice is marked.
        city = pick(R.id.user_info_city_ll, SelectCityActivity.class, R.id.selectcity_pinnedheader_lv);
        list = city.findViewById(R.id.selectcity_pinnedheader_lv);
        // Only row 9, the 重庆 chosen before, shows the tick. 成都 at row 8 must not.
        assertEquals(View.VISIBLE, list.getAdapter().getView(9, null, list).findViewById(R.id.selecte_img).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(8, null, list).findViewById(R.id.selecte_img).getVisibility());
    }

    @Test
    public void cityPickerTakesItsLetterTipAlongWhenClosed() throws Exception {
        StandIn.start();
        ActivityController<SelectCityActivity> city = Robolectric.buildActivity(SelectCityActivity.class).setup();
        StandIn.await(() -> city.get().findViewById(R.id.selectcity_pinnedheader_lv).getVisibility() == View.VISIBLE);
        // Records every view the city picker added to the window manager, so the test can check
        // that none remain after back and destroy.
        ShadowWindowManagerImpl windows = Shadow.extract(city.get().getSystemService(Context.WINDOW_SERVICE));
        List<View> shown = new ArrayList<>(windows.getViews()); // the screen and the side bar's letter tip
        city.get().onBackPressed();
        city.destroy();
        // disjoint fails if any recorded view is still attached after the screen is destroyed.
        assertTrue(Collections.disjoint(shown, windows.getViews()));
    }

    @Test
    public void brandIsPickedFromTheListOrTheHotGrid() throws Exception {
        String server = StandIn.start();
        form = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        SelectCarActivity car = pick(R.id.user_info_brand_ll, SelectCarActivity.class, R.id.find_brand_lv);
        ListView list = car.findViewById(R.id.find_brand_lv);
        shadowOf(list).performItemClick(3); // row 0 is the hot grid; 奥迪 宝马 本田 ...
        Intent result = shadowOf(car).getResultIntent();
        // The chosen brand 本田 comes back as brand_id "3".
        assertEquals("3", result.getStringExtra("brand_id"));
        // The logo URL is the server root returned by StandIn.start followed by a path that
        // carries the brand id 3.
        assertEquals(server + "/file/a/carlogo/3/3_2.png", result.getStringExtra("brand_image"));
        returnTo(car);
        assertEquals("本田", text(R.id.user_info_brand));

        car = pick(R.id.user_info_brand_ll, SelectCarActivity.class, R.id.find_brand_lv);
        // getChildAt(0) is the first visible row, which is the hot-grid row because the list has
        // not been scrolled.
        GridView hot = ((ListView) car.findViewById(R.id.find_brand_lv)).getChildAt(0).findViewById(R.id.list_item_hot_grid);
        // The form must then show the grid's position-2 brand, 大众, instead of the earlier 本田.
        shadowOf(hot).performItemClick(2); // 奥迪 宝马 大众 丰田
        returnTo(car);
        assertEquals("大众", text(R.id.user_info_brand));
    }
}
