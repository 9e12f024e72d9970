/*
 * Drives the chat screen end to end. Each test signs in, has customer 20001 send a message, opens
 * that conversation from the news tab, and then checks replies, sending a place, live location
 * sharing, and opening the map and photo screens from messages. The fields hold the main screen
 * and the chat's controller so that the helpers and the @After hook can reach them. openChat must
 * run first in every test, because closeChat destroys the controller it sets.
 */
package com.oblevio.adviser.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.news.ChatActivity;
import com.oblevio.adviser.rongyun.PhotoActivity;
import com.oblevio.adviser.util.MapDetailActivity;
import com.oblevio.adviser.util.PoiSearchActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(Device.class)
public class ChatTest {
    private MainActivity main;
    /**
     * Set by openChat and destroyed after each test.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    /** A chat left open would keep marking 20001's messages read in later tests. */
    @After
    public void closeChat() {
        controller.destroy();
    }

    /** Signs in, lets customer 20001 write, taps the conversation in the news tab and opens the chat. */
    private ListView openChat() throws Exception {
        main = SignedIn.main();
        // This incoming message creates the only conversation, since SignedIn.main removed the
        // others, so the list settles at exactly one row.
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001", TextMessage.obtain("在吗"));
        ListView list = SignedIn.all(main.findViewById(R.id.adviser_flyt_content), ListView.class).get(0);
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        SignedIn.click(list, 0);
        // The intent the news tab started is replayed into a real ChatActivity; setup runs it
        // through create, start and resume.
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        chat = controller.get();
        // Lets posted UI work such as loading the messages finish before the list is read.
        ShadowLooper.idleMainLooper();
        // The first ListView under the content root is the message list.
        return SignedIn.all(chat.findViewById(android.R.id.content), ListView.class).get(0);
    }

    /**
     * Searches the whole content tree for a button with the given visible text and fails the test
     * when none matches.
     */
    private Button button(String text) {
        for (Button b : SignedIn.all(chat.findViewById(android.R.id.content), Button.class)) {
            if (b.getText().toString().equals(text)) return b;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Reads the conversation's stored messages straight from the client; the tests take index 0 as
     * the customer's first message and index 1 as what followed.
     */
    private List<Message> messages() {
        return RongIMClient.getInstance().getMessages(ConversationType.PRIVATE, "20001");
    }

    /** Job 26: the chat shows the customer's message, marks it read, and a typed reply is sent. */
    @Test
    public void chatShowsMessageAndSendsReply() throws Exception {
        ListView messages = openChat();
        // Rows render as "sender: text", with the sender's name coming from the user info
        // provider.
        assertEquals("王先生: 在吗", messages.getAdapter().getItem(0));
        // The badge is hidden because opening the chat marked its only unread message as read.
        assertEquals(View.GONE, main.findViewById(R.id.adviser_tv_read).getVisibility());
        SignedIn.all(chat.findViewById(android.R.id.content), EditText.class).get(0).setText("您好，请讲");
        button("发送").performClick();
        // Sending is posted to the main looper, and idling it makes the reply row and its sent
        // status visible.
        ShadowLooper.idleMainLooper();
        assertEquals("张明: 您好，请讲", messages.getAdapter().getItem(1));
        assertEquals(Message.SentStatus.SENT, messages().get(1).getSentStatus());
    }

    /** Job 27: the location plugin, "发送位置", the POI screen, a tapped place is sent into the chat. */
    @Test
    public void pickedPlaceIsSentAsLocation() throws Exception {
        ListView messages = openChat();
        // "位置" opens a dialog: item 0 sends a place, which this test uses, and item 1 is live
        // sharing, which the next test uses.
        button("位置").performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent poi = shadowOf(chat).getNextStartedActivity();
        assertEquals(PoiSearchActivity.class.getName(), poi.getComponent().getClassName());
        PoiSearchActivity screen = Robolectric.buildActivity(PoiSearchActivity.class, poi).setup().get();
        ListView places = (ListView) screen.findViewById(R.id.poi_search_listview);
        // Waits for the asynchronous POI search to fill the list past four rows, so row 3 is a
        // search result.
        StandIn.await(() -> places.getAdapter().getCount() > 4);
        // The row text is read before the click, because the click finishes the screen.
        String picked = SignedIn.row(places, 3);
        SignedIn.click(places, 3);
        assertTrue(screen.isFinishing());
        ShadowLooper.idleMainLooper();
        LocationMessage sent = (LocationMessage) messages().get(1).getContent();
        // The row shows more than the place name, so only a prefix match is required.
        assertTrue(picked.startsWith(sent.getPoi()));
        assertEquals("张明: [位置] " + sent.getPoi(), messages.getAdapter().getItem(1));
    }

    /** Job 28: "位置共享" starts and then stops sharing; a customer's start message is joined from the dialog. */
    @Test
    public void liveLocationStartStopAndJoin() throws Exception {
        ListView messages = openChat();
        // The same menu item is tapped twice: the first tap starts sharing (OUTGOING) and the
        // second stops it (IDLE), so the item toggles.
        for (RealTimeLocationStatus expected : new RealTimeLocationStatus[]{
                RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING, RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE}) {
            button("位置").performClick();
            ShadowLooper.idleMainLooper();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
            assertEquals(expected, RongIMClient.getInstance().getRealTimeLocationCurrentState(ConversationType.PRIVATE, "20001"));
        }
        // The customer's start message becomes row 1, after the opening text message.
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001",
                new RealTimeLocationStartMessage());
        ShadowLooper.idleMainLooper();
        SignedIn.click(messages, 1);
        ShadowLooper.idleMainLooper();
        AlertDialog join = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("加入位置共享", shadowOf(join).getMessage());
        // Confirming the join dialog moves the sharing state to CONNECTED.
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED,
                RongIMClient.getInstance().getRealTimeLocationCurrentState(ConversationType.PRIVATE, "20001"));
    }

    /** Job 29: tapping a location message opens the map screen on that point with its name. */
    @Test
    public void locationMessageOpensMap() throws Exception {
        ListView messages = openChat();
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001",
                LocationMessage.obtain(30.6601, 104.0632, "天府广场", null));
        ShadowLooper.idleMainLooper();
        SignedIn.click(messages, 1);
        Intent map = shadowOf(chat).getNextStartedActivity();
        MapDetailActivity screen = Robolectric.buildActivity(MapDetailActivity.class, map).setup().get();
        AMap aMap = ((MapView) screen.findViewById(R.id.violate_address_map)).getMap();
        assertEquals(30.6601, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(104.0632, aMap.getCameraPosition().target.longitude, 1e-9);
        // The markers are read reflectively from the map's "markers" field.
        List<Marker> markers = ReflectionHelpers.getField(aMap, "markers");
        assertEquals("天府广场", markers.get(0).getTitle());
        assertTrue(markers.get(0).isInfoWindowShown());
        // When the map is opened from a chat message, the address line stays hidden; from an order
        // it is shown (see RulesTest).
        assertEquals(View.GONE, screen.findViewById(R.id.lay_address).getVisibility());
    }

    /** Job 30: tapping an image message opens the photo screen, which loads the picture. */
    @Test
    public void imageMessageOpensPhoto() throws Exception {
        ListView messages = openChat();
        ImageMessage image = ImageMessage.obtain(null, null);
        // The remote URI points at a head image under the server base, so the photo screen has
        // something to download.
        image.setRemoteUri(Uri.parse(StandIn.start() + "/file/a/head/20001.png"));
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001", image);
        ShadowLooper.idleMainLooper();
        SignedIn.click(messages, 1);
        Intent photo = shadowOf(chat).getNextStartedActivity();
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        ImageView view = SignedIn.all(screen.findViewById(android.R.id.content), ImageView.class).get(0);
        // The test passes once the image view holds a drawable; await fails the test otherwise.
        StandIn.await(() -> view.getDrawable() != null);
    }
}
