/*
 * Follows a customer inquiry from push to offer. A system message from sys_cus_xunjia raises a
 * notification, and its content intent opens the inquiry list, which clears that conversation's
 * unread count. An offer is then entered in a row's dialog: an empty price is refused with a toast
 * and the dialog stays open, and a typed price is accepted and shown in the row.
 */
package com.oblevio.adviser.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.news.CustomerInquiryActivity;
import com.oblevio.adviser.entity.CustomizeMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Device.class)
public class InquiryTest {

    /** Job 31: the inquiry push raises a notification; it opens the inquiry list, where an offer is made. */
    @Test
    public void inquiryPushOpensListWhereOfferIsMade() throws Exception {
        SignedIn.main();
        RongIM.getInstance().receiveMessage(ConversationType.SYSTEM, "sys_cus_xunjia",
                new CustomizeMessage("{\"title\":\"陈先生询价：奥迪Q5 2016款\"}".getBytes("UTF-8")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The push posts its notification under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("通知", n.tickerText.toString());
        assertEquals("陈先生询价：奥迪Q5 2016款", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the pending intent is replayed to build the screen as a tap on the
        // notification would.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        CustomerInquiryActivity screen = Robolectric.buildActivity(CustomerInquiryActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.customer_inquiry_listview);
        // The list has a header, so its adapter is a HeaderViewListAdapter; the wrapped adapter's
        // count covers inquiries only.
        StandIn.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Opening the inquiry list marks the system conversation as read.
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(ConversationType.SYSTEM, "sys_cus_xunjia"));
        // Row 0 is the list's header; the newest open inquiry with no offer yet gets one.
        int row = 0;
        View submit;
        do {
            // Scans from row 1 for the first row whose submit button is shown and enabled. If no
            // such row exists, getView runs past the end and the test fails.
            submit = list.getAdapter().getView(++row, null, list).findViewById(R.id.item_customer_inquiry_submit);
        } while (submit.getVisibility() != View.VISIBLE || !submit.isEnabled());
        submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping OK while the price is still empty.
        dialog.findViewById(R.id.dialog_customer_inquiry_ok).performClick();
        assertEquals("请输入你的报价", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_customer_inquiry_price)).setText("275000");
        dialog.findViewById(R.id.dialog_customer_inquiry_ok).performClick();
        // Submitting the offer is asynchronous; the wait for the success toast comes before the
        // row is read.
        StandIn.await(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SignedIn.row(list, row).contains("¥ 27.5万"));
    }
}
