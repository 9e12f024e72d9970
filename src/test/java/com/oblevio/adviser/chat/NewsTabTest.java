/*
 * Checks the news tab's conversation list. Two private text messages and one system inquiry give
 * two rows, with the inquiry in row 0, and the badge shows the sum of the unread counts. Tapping a
 * row routes to the chat screen or to the inquiry list.
 */
package com.oblevio.adviser.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.news.ChatActivity;
import com.oblevio.adviser.business.news.CustomerInquiryActivity;
import com.oblevio.adviser.entity.CustomizeMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Device.class)
public class NewsTabTest {

    /** Job 25: customers' messages show in the news tab with name, preview and counts; the badge follows. */
    @Test
    public void conversationListShowsMessagesCountsAndBadge() throws Exception {
        MainActivity main = SignedIn.main();
        TextView badge = main.findViewById(R.id.adviser_tv_read);
        // Hidden at first, because SignedIn.main removed every conversation.
        assertEquals(View.GONE, badge.getVisibility());
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001", TextMessage.obtain("在吗"));
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001", TextMessage.obtain("想问价格"));
        RongIM.getInstance().receiveMessage(ConversationType.SYSTEM, "sys_cus_xunjia",
                new CustomizeMessage("{\"title\":\"王先生询价奥迪A4L\"}".getBytes("UTF-8")));
        ListView list = SignedIn.all(main.findViewById(R.id.adviser_flyt_content), ListView.class).get(0);
        // Waits both for two rows and for the private row's name, which arrives from an
        // asynchronous user info lookup.
        StandIn.await(() -> list.getAdapter().getCount() == 2 && SignedIn.row(list, 1).startsWith("王先生"));
        // Two unread private messages plus one unread inquiry: 2 + 1 = 3.
        assertEquals("3", badge.getText().toString());
        // A row reads name, unread count and last preview; the system conversation shows under the
        // title "客户询价".
        assertEquals("客户询价|1|王先生询价奥迪A4L", SignedIn.row(list, 0));
        assertEquals("王先生|2|想问价格", SignedIn.row(list, 1));

        SignedIn.click(list, 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(),
                main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // The customer id travels in the URI's targetId query parameter.
        assertEquals("20001", chat.getData().getQueryParameter("targetId"));
        SignedIn.click(list, 0);
        assertEquals(CustomerInquiryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
