/*
 * Exercises the map picker and the place search. It covers nearby places loaded page by page, the
 * search screen's results sent back to the map, the location button, dragging the map, closing
 * before the map settles, and an empty search. Most tests start the map directly with the extras
 * built here instead of going through the dealer form. Row counts subtract the list's header and
 * footer.
 */
package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.CreatDealerActivity;
import com.oblevio.adviser.business.auth.SelectMapActivity;
import com.oblevio.adviser.business.auth.SelectMapResultListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 12: marking the dealer's position on the map, with nearby places and a keyword search. */
@RunWith(Device.class)
public class MapTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** Rows shown by an XListView, without its header and footer. */
    /** The dealer form's extras for a start on 人民南路四段, 成都. */
    static Intent startOnRenminSouthRoad() {
        // Extras the map screen reads on start: city, a fixed latitude and longitude, and a
        // street.
        return new Intent().putExtra("city", "成都市").putExtra("lat", 30.6176).putExtra("lng", 104.0698).putExtra("address", "人民南路四段");
    }

    /**
     * Takes two away from the adapter count for the header and footer. An adapter count of 23
     * gives 21 rows, and a count of 2 gives 0.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    static void loadMore(ListView list) {
        // The footer is the adapter's last entry. Its freshly built view's first child is clicked
        // to ask for the next page.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
    }

    static void search(SelectMapResultListActivity s, String keyword) {
        EditText input = s.findViewById(R.id.select_map_result_edt_search);
        input.setText(keyword);
        // The IME search action runs the keyword search, just as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void markNearbyThenSearchedPlace() throws Exception {
        CreatDealerActivity d = Robolectric.buildActivity(CreatDealerActivity.class, new Intent().putExtra("isCreat", true)).setup().get();
        StandIn.await(() -> UserInfoTest.text(d, R.id.creat_dealer_address).equals("成都"));
        d.findViewById(R.id.creat_dealer_mark_map).performClick();
        Intent toMap = shadowOf(d).getNextStartedActivity();
        SelectMapActivity m = Robolectric.buildActivity(SelectMapActivity.class, toMap).setup().get();
        ListView pois = m.findViewById(R.id.select_map_listview);
        // The header sits at adapter position 0, so position 1 is the first real row, which is the
        // current-location entry.
        StandIn.await(() -> rows(pois) > 1);
        TextView first = pois.getAdapter().getView(1, null, pois).findViewById(R.id.item_poi_search_address);
        assertEquals("当前位置", first.getText().toString());

        m.findViewById(R.id.select_map_search).performClick();
        Intent toSearch = shadowOf(m).getNextStartedActivity();
        // The search screen receives the map's city and searches inside it.
        assertEquals("成都市", toSearch.getStringExtra("city"));
        SelectMapResultListActivity s = Robolectric.buildActivity(SelectMapResultListActivity.class, toSearch).setup().get();
        ListView found = s.findViewById(R.id.select_map_result_listview);
        search(s, "武侯区");
        // The first page holds 20 results, and the next page adds 5. A third request finds nothing
        // and toasts.
        StandIn.await(() -> rows(found) == 20);
        loadMore(found);
        StandIn.await(() -> rows(found) == 25);
        loadMore(found);
        assertEquals("对不起，没有搜索到相关数据！", Flow.toast());
        search(s, "天府广场");
        StandIn.await(() -> rows(found) == 1);
        // Tapping the single result finishes the search screen. Its result then moves the map, and
        // confirming returns that place's coordinates.
        found.performItemClick(null, 1, 1);
        assertTrue(s.isFinishing());
        Flow.answer(m, toSearch, s);

        shadowOf(m).clickMenuItem(1);
        Intent marked = shadowOf(m).getResultIntent();
        assertEquals(30.657401, marked.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(104.065841, marked.getDoubleExtra("lng", 0), 1e-6);
    }

    @Test
    public void locationButtonMarksTheStartAgain() throws Exception {
        Intent i = startOnRenminSouthRoad();
        SelectMapActivity m = Robolectric.buildActivity(SelectMapActivity.class, i).setup().get();
        ListView pois = m.findViewById(R.id.select_map_listview);
        StandIn.await(() -> rows(pois) > 2);
        // Marks another nearby place first. The location button must then bring the mark back to
        // the exact starting point, checked to within 1e-9.
        pois.performItemClick(null, 3, 3);
        m.findViewById(R.id.select_map_location).performClick();
        shadowOf(m).clickMenuItem(1);
        assertEquals(30.6176, shadowOf(m).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void loadMoreWorksAgainAroundANewCentre() throws Exception {
        Intent i = startOnRenminSouthRoad();
        SelectMapActivity m = Robolectric.buildActivity(SelectMapActivity.class, i).setup().get();
        ListView pois = m.findViewById(R.id.select_map_listview);
        // The first page has 21 rows and the second 26, after which a load-more toasts that there
        // is no data.
        StandIn.await(() -> rows(pois) == 21);
        loadMore(pois);
        StandIn.await(() -> rows(pois) == 26);
        loadMore(pois);
        assertEquals("对不起，没有搜索到相关数据！", Flow.toast());
        // A new centre from the search screen must reset paging, so the list returns to 21 rows
        // and can load more again.
        UserInfoTest.pick(m, R.id.select_map_search, new Intent().putExtra("lat", 30.618552).putExtra("lng", 104.069306));
        StandIn.await(() -> rows(pois) == 21);
        loadMore(pois);
        StandIn.await(() -> rows(pois) == 26);
    }

    @Test
    public void mapDraggedWhereNothingIsNearDropsTheOldRows() throws Exception {
        Intent i = startOnRenminSouthRoad();
        SelectMapActivity m = Robolectric.buildActivity(SelectMapActivity.class, i).setup().get();
        ListView pois = m.findViewById(R.id.select_map_listview);
        StandIn.await(() -> rows(pois) == 21);
        View map = m.findViewById(R.id.select_map);
        long t = SystemClock.uptimeMillis();
        // A press, a 5000-pixel move and a release, all stamped at the same time, drag the map to
        // a spot with no places near it.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5000, 0, 0));
        assertEquals("对不起，没有搜索到相关数据！", Flow.toast());
        // The failed search leaves a single row, not the 21 from before the drag.
        assertEquals(1, rows(pois));
    }

    @Test
    public void closedBeforeTheMapSettlesSearchesNothing() throws Exception {
        Intent i = startOnRenminSouthRoad();
        // Stops at resume. The screen is confirmed and destroyed, and the main looper is drained
        // before any nearby search can fill the list.
        ActivityController<SelectMapActivity> c = Robolectric.buildActivity(SelectMapActivity.class, i).create().start().resume();
        ListView pois = c.get().findViewById(R.id.select_map_listview);
        shadowOf(c.get()).clickMenuItem(1);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(pois));
    }

    @Test
    public void unknownPlaceIsToasted() throws Exception {
        // Built with only a city, the way the map screen starts it.
        SelectMapResultListActivity s = Robolectric.buildActivity(SelectMapResultListActivity.class,
                new Intent().putExtra("city", "成都市")).setup().get();
        ListView found = s.findViewById(R.id.select_map_result_listview);
        search(s, "天府广场");
        StandIn.await(() -> rows(found) == 1);
        // A keyword with no matches toasts and empties the list, including the row from the search
        // before.
        search(s, "火星基地");
        assertEquals("对不起，没有搜索到相关数据！", Flow.toast());
        assertEquals(0, rows(found));
    }
}
