/*
 * Robolectric tests of the brand screens run against the StandInServer: a brand is picked, its
 * child brands load over HTTP, ticked rows are submitted back, and the brand screen lists and
 * returns the result. The helpers chain screens by reading the intent each activity started,
 * building the next activity from that intent, and handing its result back through Flow.answer.
 * Both tests check state through adapters and result intents rather than through the drawn screen.
 */
package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.AddBrandActivity;
import com.oblevio.adviser.business.auth.AddChildBrandActivity;
import com.oblevio.adviser.business.auth.CreatDealerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: main brands and their child brands, from the create-dealer screen. */
@RunWith(Device.class)
public class BrandTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** The child-brand screen the brand screen opened, once its list has loaded. */
    static AddChildBrandActivity childScreen(AddBrandActivity b, Intent[] started) throws Exception {
        // The intent is kept in started so the caller can later pair it with the child screen's
        // result.
        started[0] = shadowOf(b).getNextStartedActivity();
        AddChildBrandActivity c = Robolectric.buildActivity(AddChildBrandActivity.class, started[0]).setup().get();
        ListView list = c.findViewById(R.id.add_child_brand_listview);
        // The child list fills from an HTTP reply, so the test runs the main looper until at least
        // one row appears.
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        return c;
    }

    /** On the brand screen: "添加", the car picker answers the brand, then the given child rows are ticked and submitted. */
    static void addBrand(AddBrandActivity b, String id, String name, int... rows) throws Exception {
        UserInfoTest.pick(b, R.id.add_brand_add, new Intent().putExtra("brand_id", id).putExtra("brand_name", name));
        Intent[] started = new Intent[1];
        AddChildBrandActivity c = childScreen(b, started);
        ListView list = c.findViewById(R.id.add_child_brand_listview);
        for (int row : rows) {
            // Each listed row is clicked once, with the row number passed as both position and id;
            // no rows means no child is ticked.
            list.performItemClick(null, row, row);
        }
        c.findViewById(R.id.add_child_brand_submit).performClick();
        // Hands the child screen's result to the brand screen under the intent that opened it.
        Flow.answer(b, started[0], c);
    }

    /** Opens the brand screen from the dealer screen. */
    static AddBrandActivity brandScreen(CreatDealerActivity d, Intent[] started) {
        d.findViewById(R.id.creat_dealer_brand_ll).performClick();
        started[0] = shadowOf(d).getNextStartedActivity();
        return Robolectric.buildActivity(AddBrandActivity.class, started[0]).setup().get();
    }

    @Test
    public void addChildBrandsDeleteOneAndConfirm() throws Exception {
        CreatDealerActivity d = Robolectric.buildActivity(CreatDealerActivity.class, new Intent().putExtra("isCreat", true)).setup().get();
        Intent[] toBrands = new Intent[1];
        AddBrandActivity b = brandScreen(d, toBrands);
        // Adds 奥迪 with child rows 0 and 1, 大众 with none, and 宝马 with row 1, giving three brand
        // rows.
        addBrand(b, "1", "奥迪", 0, 1);
        addBrand(b, "4", "大众");
        addBrand(b, "2", "宝马", 1);
        ListView list = b.findViewById(R.id.add_brand_listview);
        assertEquals(3, list.getAdapter().getCount());

        // Row 2 is 宝马, the last brand added; its delete asks for confirmation, and the positive
        // button confirms it.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_add_brand_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", Flow.toast());
        assertEquals(2, list.getAdapter().getCount());

        // After menu item 1 the brand screen's result intent is read back and checked.
        shadowOf(b).clickMenuItem(1);
        Intent result = shadowOf(b).getResultIntent();
        assertEquals("奥迪、大众", result.getStringExtra("brand"));
        // One comma-separated entry per ticked child, each joining brand id, brand name, child id
        // and child name with hyphens; 大众, with nothing ticked, gives one entry with 0 and null in
        // the child part.
        assertEquals("1-奥迪-11-一汽大众奥迪,1-奥迪-12-进口奥迪,4-大众-0-null", result.getStringExtra("brandMsg"));
        // The dealer screen gets the result under its original intent and then shows the joined
        // brand names.
        Flow.answer(d, toBrands[0], b);
        assertEquals("奥迪、大众", UserInfoTest.text(d, R.id.creat_dealer_brand));
    }

    @Test
    public void reopenedBrandShowsItsChildrenTicked() throws Exception {
        AddBrandActivity b = Robolectric.buildActivity(AddBrandActivity.class).setup().get();
        addBrand(b, "1", "奥迪", 1);
        ListView list = b.findViewById(R.id.add_brand_listview);
        // Clicking the added brand reopens its child screen.
        list.performItemClick(null, 0, 0);
        AddChildBrandActivity c = childScreen(b, new Intent[1]);
        ListView rows = c.findViewById(R.id.add_child_brand_listview);
        // Only row 1 was ticked when 奥迪 was added, so the reopened screen must show row 0 clear
        // and row 1 ticked.
        assertFalse(((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_add_child_brand_checkbox)).isChecked());
        assertTrue(((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_add_child_brand_checkbox)).isChecked());
    }
}
