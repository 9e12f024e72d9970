/*
 * Covers the chat feature's edge rules. The sys_amishi system conversation stays hidden, and the
 * badge caps at 99+. The chat screen connects when no token is stored, and closes when none can be
 * had. The POI picker ignores its header row, sends the current location from its second row, and
 * pages and searches again as the map moves. The map screen shows an address line and falls back
 * to the current location.
 */
package com.oblevio.adviser.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.news.ChatActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.util.MapDetailActivity;
import com.oblevio.adviser.util.PoiSearchActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(Device.class)
public class RulesTest {
    /**
     * The URI a chat is opened with; targetId selects the conversation and title feeds the action
     * bar.
     */
    private static final Uri CHAT = Uri.parse("rong://com.oblevio.adviser/conversation/private?targetId=20001&title=王先生");

    /** sys_amishi is hidden: no notification, no row, not counted; the badge caps at 99+. */
    @Test
    public void hiddenSystemConversationAndBadgeCap() throws Exception {
        MainActivity main = SignedIn.main();
        RongIM.getInstance().receiveMessage(ConversationType.SYSTEM, "sys_amishi", TextMessage.obtain("系统维护"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification was posted for the hidden conversation.
        assertEquals(0, shadowOf(nm).size());
        ListView list = SignedIn.all(main.findViewById(R.id.adviser_flyt_content), ListView.class).get(0);
        // Lets any pending list refresh run before the list is checked for emptiness.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        // The hidden conversation is not stored at all, so it cannot add to the unread counts.
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
        TextView badge = main.findViewById(R.id.adviser_tv_read);
        assertEquals(View.GONE, badge.getVisibility());
        // 100 unread messages are more than 99, so the badge shows "99+" rather than the number.
        for (int i = 0; i < 100; i++) {
            RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20004", TextMessage.obtain("第" + i + "条"));
        }
        assertEquals("99+", badge.getText().toString());
    }

    /** Opened with no token stored (e.g. after a restart), the chat fetches one, connects and shows the conversation. */
    @Test
    public void chatWithoutTokenConnectsFirst() throws Exception {
        SignedIn.main();
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "20001", TextMessage.obtain("在吗"));
        // Clearing the stored token makes the chat fetch one and connect before it loads the
        // conversation.
        AdviserAppliction.getInstance().chatToken = null;
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent(Intent.ACTION_VIEW, CHAT)).setup();
        ChatActivity chat = controller.get();
        ListView messages = SignedIn.all(chat.findViewById(android.R.id.content), ListView.class).get(0);
        StandIn.await(() -> messages.getAdapter().getCount() == 1);
        // The action bar title comes from the URI's title parameter.
        assertEquals("王先生", ((TextView) chat.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
        controller.destroy();
    }

    /** When the token can't be had, the chat says so and closes. */
    @Test
    public void chatClosesWhenTokenFails() throws Exception {
        StandIn.start();
        // There is no sign-in here, only an empty UserBeen, so the token request fails and the
        // chat closes.
        AdviserAppliction.getInstance().utils.saveUserInfo(new UserBeen());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(Intent.ACTION_VIEW, CHAT)).setup().get();
        StandIn.await(chat::isFinishing);
        assertEquals("连接聊天服务失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Row 0 is the list header (ignored); row 1 sends the stored current location under its city name. */
    @Test
    public void poiHeaderIgnoredAndCurrentLocationRow() throws Exception {
        MainActivity main = SignedIn.main();
        LocationMessage[] sent = new LocationMessage[1];
        // Starts location picking the way the IM kit does; the callback keeps any sent message, so
        // null means nothing was sent.
        RongIM.getLocationProvider().onStartLocation(main, m -> sent[0] = m);
        PoiSearchActivity screen = Robolectric.buildActivity(PoiSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView places = screen.findViewById(R.id.poi_search_listview);
        // Row 0 is the header, and clicking it sends nothing.
        SignedIn.click(places, 0);
        assertNull(sent[0]);
        SignedIn.click(places, 1);
        AMapLocation here = AdviserAppliction.getInstance().location;
        // The current-location row sends the city name as the POI, with the stored location's
        // coordinates.
        assertEquals("成都", sent[0].getPoi());
        assertEquals(here.getLatitude(), sent[0].getLat(), 1e-9);
        assertTrue(screen.isFinishing());
    }

    /** A pull on the load-more footer before the first search around the map centre does not stop the searches. */
    @Test
    public void poiPullBeforeTheFirstSearchStillSearches() throws Exception {
        MainActivity main = SignedIn.main();
        RongIM.getLocationProvider().onStartLocation(main, m -> { });
        ActivityController<PoiSearchActivity> screen = Robolectric.buildActivity(PoiSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().postCreate(null).resume();
        ListView places = screen.get().findViewById(R.id.poi_search_listview);
        // The footer is the adapter's last row; its first TextView takes the pull click.
        int footer = places.getAdapter().getCount() - 1;
        SignedIn.all(places.getAdapter().getView(footer, null, places), TextView.class).get(0).performClick();
        screen.visible();
        // The search around the centre still fills the list despite the early pull.
        StandIn.await(() -> places.getAdapter().getCount() > 4);
    }

    /** After the last page was pulled, moving the map still searches around the new centre; a centre with nothing near drops the old rows. */
    @Test
    public void poiListSearchesAgainAfterTheLastPage() throws Exception {
        MainActivity main = SignedIn.main();
        RongIM.getLocationProvider().onStartLocation(main, m -> { });
        PoiSearchActivity screen = Robolectric.buildActivity(PoiSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView places = screen.findViewById(R.id.poi_search_listview);
        StandIn.await(() -> places.getAdapter().getCount() > 4);
        // Row count of the first page, fixed rows included; a search after a map move must give
        // the same count.
        int firstPage = places.getAdapter().getCount();
        String nearest = SignedIn.row(places, 2);
        // Two pulls go past the last page, and the empty result brings the "nothing found" toast.
        for (int i = 0; i < 2; i++) {
            int footer = places.getAdapter().getCount() - 1;
            SignedIn.all(places.getAdapter().getView(footer, null, places), TextView.class).get(0).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
        MapView map = screen.findViewById(R.id.poi_search_map);
        long t = SystemClock.uptimeMillis();
        // A drag from (100,100) to (300,500) moves the map centre, which starts a new search.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 500, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 500, 0));
        ShadowLooper.idleMainLooper();
        // The new results replace the old rows instead of being appended, so the count matches the
        // first page.
        assertEquals(firstPage, places.getAdapter().getCount());
        assertNotEquals(nearest, SignedIn.row(places, 2));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A 5000-pixel horizontal drag moves the centre to where nothing is found.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5000, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5000, 0, 0));
        ShadowLooper.idleMainLooper();
        // Only three rows remain, so the earlier results were dropped, not kept.
        assertEquals(3, places.getAdapter().getCount());
    }

    /** From an order the map shows the dealer's address line; without a position it falls back to the current location. */
    @Test
    public void mapScreenAddressLineAndFallback() throws Exception {
        // The lat, lng, address and addressInfo extras, as an order passes them.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MapDetailActivity.class)
                .putExtra("lat", 39.9612).putExtra("lng", 116.4901).putExtra("address", "北京奥迪4S店")
                .putExtra("addressInfo", "北京市朝阳区东四环北路88号");
        MapDetailActivity screen = Robolectric.buildActivity(MapDetailActivity.class, order).setup().get();
        // The addressInfo extra is shown in the address line.
        assertEquals("北京市朝阳区东四环北路88号", ((TextView) screen.findViewById(R.id.violate_address_msg)).getText().toString());
        assertEquals(39.9612, ((MapView) screen.findViewById(R.id.violate_address_map)).getMap().getCameraPosition().target.latitude, 1e-9);
        // Removing only the latitude is enough for the screen to fall back to the current
        // location.
        order.removeExtra("lat");
        screen = Robolectric.buildActivity(MapDetailActivity.class, order).setup().get();
        assertEquals(AdviserAppliction.getInstance().location.getLatitude(),
                ((MapView) screen.findViewById(R.id.violate_address_map)).getMap().getCameraPosition().target.latitude, 1e-9);
    }
}
