/*
 * Helpers shared by the chat tests. main() calls StandIn.start(), removes every stored
 * conversation and signs in, so each test begins with no rows and no unread counts. all() and
 * row() walk view trees to read what adapters render, and click() fires item clicks without a real
 * touch.
 */
package com.oblevio.adviser.chat;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;


/** Test support: signs adviser 13800000001 in through the login screen; finds views the IM stand-in builds. */
final class SignedIn {

    /** Logs in as the user does (login.x, gettoken.x, IM connect), with no conversations left from other tests. */
    static MainActivity main() throws Exception {
        // Runs before the client is asked for its conversations.
        StandIn.start();
        // Removing each conversation leaves the list and the badge empty, so counts in the tests
        // are exact.
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            RongIMClient.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
        }
        return StandIn.signIn();
    }

    /** The views of a type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        // Pre-order, depth first: the root before its children, and children in index order;
        // callers index into this order.
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The texts of a list row, joined with "|". */
    static String row(ListView list, int position) {
        StringBuilder b = new StringBuilder();
        // A fresh row view is built from the adapter on each call, so it reflects the adapter's
        // current data.
        for (TextView t : all(list.getAdapter().getView(position, null, list), TextView.class)) {
            // Hidden texts are skipped, so a row showing a name, a count and a preview reads
            // "name|2|preview".
            if (t.getVisibility() == View.VISIBLE) b.append(b.length() == 0 ? "" : "|").append(t.getText());
        }
        return b.toString();
    }

    static void click(ListView list, int position) {
        // Builds the row view and passes the position as both position and id, which is what an
        // item click listener receives on a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
