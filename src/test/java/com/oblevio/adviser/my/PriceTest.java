/*
 * Tests the price tab, where a list of series drives a list of models and each model can get an
 * offer through a dialog. The offer helper opens the dialog from a model row, fills in the price
 * and the gift, confirms, and waits for the success toast. The tests check how the price is
 * formatted, the per-series count of models without an offer, and that making the fragment's view
 * again loads the series without adding duplicate rows.
 */
package com.oblevio.adviser.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.price.PriceListFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Device.class)
public class PriceTest {

    /**
     * Builds the row fresh from the adapter, so each call shows the current data and not a stale
     * view on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a model row, fills the offer dialog and confirms; answers the dialog. */
    private static Dialog offer(ListView models, int position, String price, String gift) throws Exception {
        // Without the reset, a success toast left by an earlier offer would end the wait below at
        // once.
        ShadowToast.reset();
        row(models, position).findViewById(R.id.item_price_car_detail_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_offer_price)).setText(price);
        ((EditText) dialog.findViewById(R.id.dialog_offer_msg)).setText(gift);
        dialog.findViewById(R.id.dialog_offer_ok).performClick();
        StandIn.await(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful offer closes the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void offersForTwoSeries() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_price);
        ListView series = (ListView) main.findViewById(R.id.price_vehicles_listview);
        ListView models = (ListView) main.findViewById(R.id.price_car_detail_listview);
        // The first series' 3 models arrive after the series list; waiting on them means both
        // lists are filled.
        StandIn.await(() -> models.getAdapter().getCount() == 3);
        assertEquals(3, series.getAdapter().getCount());
        assertEquals("奥迪A4L", Signed.text(main, R.id.price_car_detail_head_brand));
        assertEquals("2款车未报价", Signed.text(row(series, 0), R.id.item_price_vehicles_num));
        assertEquals("未报价", Signed.text(row(models, 1), R.id.item_price_car_detail_content_price));

        row(models, 1).findViewById(R.id.item_price_car_detail_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("奥迪A4L", Signed.text(dialog.getWindow().getDecorView(), R.id.dialog_offer_brand));
        assertEquals("2016款 35 TFSI 自动舒适型", Signed.text(dialog.getWindow().getDecorView(), R.id.dialog_offer_car_detail));
        // Confirming with no price only shows a toast and leaves the dialog open, so it is
        // dismissed by hand.
        dialog.findViewById(R.id.dialog_offer_ok).performClick();
        assertEquals("请输入你的报价", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        offer(models, 1, "315000", "送两次保养");
        // 315000 is shown in 万 as 31.5 (315000 / 10000), and the unoffered count for the series
        // drops from 2 to 1.
        StandIn.await(() -> Signed.text(row(models, 1), R.id.item_price_car_detail_content_price).equals("报价：31.5万"));
        assertEquals("1款车未报价", Signed.text(row(series, 0), R.id.item_price_vehicles_num));

        // The series list has no header, so position 1 is the second series.
        series.performItemClick(null, 1, 1);
        StandIn.await(() -> Signed.text(row(models, 0), R.id.item_price_car_detail_content_name).equals("2016款 40 TFSI 进取型"));
        assertEquals("奥迪Q5", Signed.text(main, R.id.price_car_detail_head_brand));
        assertEquals("报价：36.8万", Signed.text(row(models, 0), R.id.item_price_car_detail_content_price));
        // 9800, under 10000, is shown in 元 instead of 万; the series still counts 2 because this
        // model already had an offer (36.8万).
        Dialog second = offer(models, 0, "9800", "");
        assertEquals("奥迪Q5", Signed.text(second.getWindow().getDecorView(), R.id.dialog_offer_brand));
        StandIn.await(() -> Signed.text(row(models, 0), R.id.item_price_car_detail_content_price).equals("报价：9800元"));
        assertEquals("2款车未报价", Signed.text(row(series, 1), R.id.item_price_vehicles_num));
    }

    private static long requests(String path) {
        // Streams a copy, so lines the app adds during the count don't touch the iteration.
        return new ArrayList<>(StandIn.requests).stream().filter(line -> line.contains(path)).count();
    }

    /** When the tab's view is made again (e.g. back from the back stack) the series load again, each shown once. */
    @Test
    public void seriesShowOnceWhenTheViewIsMadeAgain() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_price);
        StandIn.await(() -> ((ListView) main.findViewById(R.id.price_car_detail_listview)).getAdapter().getCount() == 3);
        long loads = requests("/offer/getCarDetail.x");
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment price = null;
        // If several fragments match, the last one found is kept.
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof PriceListFragment) price = f;
        }
        // Detaching and then attaching, each step run at once, tears down the fragment's view and
        // makes it again, which loads the series again.
        fragments.beginTransaction().detach(price).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(price).commit();
        fragments.executePendingTransactions();
        StandIn.await(() -> requests("/offer/getCarDetail.x") > loads);
        // Still 3 rows after the second load, not 6.
        assertEquals(3, ((ListView) main.findViewById(R.id.price_vehicles_listview)).getAdapter().getCount());
    }
}
