/*
 * Tests the order tab: paging through the list with load-more and refresh, a load-more that fails
 * and is then retried, the empty state, and the order detail screen with its chat, dial and map
 * actions. The orders helper waits for the first page to arrive. For the default adviser the
 * server answers 13 orders in pages of 10; the adviser signed in by noOrdersShowsTheEmptyText has
 * none.
 */
package com.oblevio.adviser.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.order.OrderDetailActivity;
import com.oblevio.adviser.util.MapDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(Device.class)
public class OrderTest {

    /**
     * Waits until the first page has data rows, then answers the list.
     */
    private static ListView orders(MainActivity main) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.order_list_listview);
        StandIn.await(() -> Signed.rows(list) > 0);
        return list;
    }

    @Test
    public void orderListRefreshAndLoadMore() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_order);
        ListView list = orders(main);
        assertEquals(10, Signed.rows(list));
        assertEquals(View.VISIBLE, Signed.loadMore(list));
        // The second page adds the last 3 orders: 10 + 3 = 13.
        StandIn.await(() -> Signed.rows(list) == 13);
        // This call also taps the hidden footer; the check is on its visibility before the tap.
        assertEquals(View.GONE, Signed.loadMore(list));
        // Adapter positions count the header row, so position 11 is the eleventh order.
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("订单已取消", Signed.text(row, R.id.item_order_list_type));
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        StandIn.await(() -> Signed.rows(list) == 10);
        assertEquals(View.GONE, main.findViewById(R.id.order_list_defult).getVisibility());
    }

    /** A load-more that fails (the server can't be reached) is asked for again by the next pull. */
    @Test
    public void failedLoadMoreIsLoadedByTheNextPull() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_order);
        ListView list = orders(main);
        String server = StandIn.start();
        // Pointing adviser.server at a path under the base address that doesn't exist makes the
        // next request fail.
        System.setProperty("adviser.server", server + "/unreachable");
        try {
            Signed.loadMore(list);
            StandIn.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求失败"));
        } finally {
            System.setProperty("adviser.server", server);
        }
        // The failed page added no rows, so the retry below must fetch the same page again.
        assertEquals(10, Signed.rows(list));
        Signed.loadMore(list);
        StandIn.await(() -> Signed.rows(list) == 13);
    }

    @Test
    public void noOrdersShowsTheEmptyText() throws Exception {
        // This adviser has no orders, so the list is hidden and the empty text is shown.
        MainActivity main = Signed.tab("13800000002", R.id.adviser_llyt_order);
        View empty = main.findViewById(R.id.order_list_defult);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.order_list_listview).getVisibility());
    }

    @Test
    public void orderDetailWithChatDialAndMap() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_order);
        ListView list = orders(main);
        // Position 1 is the first order, because position 0 is the header.
        list.performItemClick(null, 1, 0);
        OrderDetailActivity detail = Signed.next(main, OrderDetailActivity.class);
        StandIn.await(() -> Signed.text(detail, R.id.order_detail_adviser_name).length() > 0);
        assertEquals("王先生", Signed.text(detail, R.id.order_detail_adviser_name));
        assertEquals("订单审核中", Signed.text(detail, R.id.order_detail_shenhetype));
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_comment_ll).getVisibility());

        detail.findViewById(R.id.order_detail_online).performClick();
        // A RongIM private-conversation URI with the adviser's id as targetId and the URL-encoded
        // name as the title.
        assertEquals("rong://com.oblevio.adviser/conversation/private?targetId=20001&title=%E7%8E%8B%E5%85%88%E7%94%9F",
                shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.order_detail_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        detail.findViewById(R.id.order_detail_address_ll).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("北京奥迪4S店", map.getStringExtra("address"));
        // Checked with a tolerance of 1e-6 because it is a double.
        assertEquals(39.9612, map.getDoubleExtra("lat", 0), 1e-6);

        Signed.loadMore(list);
        StandIn.await(() -> Signed.rows(list) == 13);
        // After all 13 are loaded, position 13 is the last order, which is approved and has a
        // comment.
        list.performItemClick(null, 13, 0);
        OrderDetailActivity first = Signed.next(main, OrderDetailActivity.class);
        StandIn.await(() -> Signed.text(first, R.id.order_detail_adviser_name).length() > 0);
        assertEquals("审核通过，恭喜你获得佣金", Signed.text(first, R.id.order_detail_shenhetype));
        assertEquals("佣金：500元（已获得）", Signed.text(first, R.id.order_detail_prize));
        assertEquals(View.VISIBLE, first.findViewById(R.id.order_detail_comment_ll).getVisibility());
        assertEquals("张顾问很专业，手续办得很快。", Signed.text(first, R.id.order_detail_comment_assess));
    }
}
