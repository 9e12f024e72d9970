/*
 * Exercises MainActivity in signed-in sessions from StandIn.signIn. It covers switching bottom
 * tabs (checking the centre title and which list shows), the unread badge after an incoming IM
 * message, and the back-twice exit that drops the IM connection. It also opens the window from a
 * conversation-list link, including being signed in elsewhere and a repeated link. The main looper
 * is idled after clicks so posted work runs before assertions. signedInButDisconnectedLink
 * prepares the shared starting state for both link tests.
 */
package com.oblevio.adviser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.other.SetUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;

/** Job 3: the main window. */
@RunWith(Device.class)
public class MainTest {

    /**
     * The tab tests read the centre title to confirm which tab the window is on.
     */
    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.center_title)).getText().toString();
    }

    @Test
    public void tabsSwitchBadgeCountsAndSettingsOpenFromMyTab() throws Exception {
        MainActivity main = StandIn.signIn();
        assertEquals("消息", title(main));
        main.findViewById(R.id.adviser_llyt_order).performClick();
        // The tab switch posts work to the main looper, and idling runs it before the title and
        // list visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单", title(main));
        assertTrue(main.findViewById(R.id.order_list_listview).isShown());
        main.findViewById(R.id.adviser_llyt_price).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("报价", title(main));
        assertTrue(main.findViewById(R.id.price_vehicles_listview).isShown());
        // The order list must be hidden once the price tab shows, so only one tab's list is
        // visible at a time.
        assertFalse(main.findViewById(R.id.order_list_listview).isShown());

        // The badge is compared with the count from before the message, so unread messages already
        // in the session don't break the check. For example, before = 2 expects the badge text
        // "3".
        int before = RongIMClient.getInstance().getTotalUnreadCount(ConversationType.PRIVATE, ConversationType.SYSTEM);
        RongIM.getInstance().receiveMessage(ConversationType.PRIVATE, "cu_main", TextMessage.obtain("在吗"));
        TextView badge = main.findViewById(R.id.adviser_tv_read);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(before + 1), badge.getText().toString());

        View settings = main.findViewById(R.id.right_image);
        // The settings icon is checked before and after switching to 我的, since it must only appear
        // on that tab.
        assertFalse(settings.isShown());
        main.findViewById(R.id.adviser_llyt_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", title(main));
        assertTrue(settings.isShown());
        settings.performClick();
        assertEquals(SetUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceDisconnectsThenExits() throws Exception {
        MainActivity main = StandIn.signIn();
        main.onBackPressed();
        // The first back press only shows the toast and must leave the window open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Throwing from checkExit turns System.exit into an exception carrying the status, so the
        // second back press can be checked without stopping the test JVM.
        SecurityManager exitCatcher = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exitCatcher);
        try {
            main.onBackPressed();
        } catch (SecurityException e) {
            // The message holds the status passed to exit, which pins it to 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        // The connection status is read only after idling, so work posted during the back press
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionStatus.DISCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    /** Signs in, drops the IM connection, and gives the conversation-list link a notification opens. */
    static Intent signedInButDisconnectedLink() throws Exception {
        // Signing in and then finishing leaves a stored sign-in with no main window. Disconnecting
        // afterwards means the link has to reconnect the IM client.
        StandIn.signIn().finish();
        RongIM.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.oblevio.adviser/conversationlist"));
    }

    @Test
    public void notificationLinkConnectsAndKickedOfflineReturnsToLoginWithNotice() throws Exception {
        Intent link = signedInButDisconnectedLink();
        // setPackage limits resolution to this app, so the assertion shows the app's own manifest
        // maps the rong link to MainActivity.
        link.setPackage("com.oblevio.adviser");
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Connecting is asynchronous, so the test polls for CONNECTED instead of checking right
        // away.
        StandIn.await(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);

        // After the sign-in-elsewhere event, the window must clear the stored user (id reads 0),
        // finish, and start LoginActivity.
        RongIMClient.getInstance().signInElsewhere();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AdviserAppliction.getInstance().utils.getUserInfo().id);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is built from the started intent so the notice dialog it shows can be
        // read.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("该账号已经在其他设备登录",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A second conversation-list link while the first one is still connecting leaves no loading dialog showing. */
    @Test
    public void secondNotificationLinkLeavesNoLoadingDialog() throws Exception {
        Intent link = signedInButDisconnectedLink();
        // The lifecycle is driven step by step so the second link arrives through newIntent before
        // the window is visible, while the first connect may still be pending.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link)
                .create().start().postCreate(null).resume();
        main.newIntent(link);
        main.visible();
        StandIn.await(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        // This passes only once none of the dialogs recorded as shown is still showing, covering a
        // loading dialog started by either link.
        StandIn.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) return false;
            }
            return true;
        });
    }
}
