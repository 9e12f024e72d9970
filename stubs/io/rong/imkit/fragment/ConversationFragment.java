/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.fragment.ConversationFragment: a support-v4 Fragment
 * (declared in layouts) showing one conversation, set with rong://<pkg>/conversation/<type>?targetId=…. It
 * lists the messages ("name: text"), shows the input bar of the primary input provider (a TextInputProvider
 * if none is set) and one button per extension provider registered for the conversation type. A tap on a
 * message goes to the app's ConversationBehaviorListener. Messages are marked read while it shows them.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation conversation;
    private List<Message> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private LinearLayout inputArea;
    private InputProvider resultProvider;
    private final Runnable refresher = this::refresh;

    public ConversationFragment() {
    }

    /** Shows the conversation named by the URI's last path segment (type) and its targetId parameter. */
    public void setUri(Uri uri) {
        conversation = new Conversation(
                Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT)),
                uri.getQueryParameter("targetId"));
        if (inputArea != null) showConversation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(ctx);
        adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
            if (l != null) l.onMessageClick(getActivity(), view, messages.get(position));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
            return l != null && l.onMessageLongClick(getActivity(), view, messages.get(position));
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputArea = new LinearLayout(ctx);
        inputArea.setOrientation(LinearLayout.VERTICAL);
        root.addView(inputArea);
        RongIM.getInstance().addObserver(refresher);
        if (conversation != null) showConversation();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeObserver(refresher);
        inputArea = null;
        super.onDestroyView();
    }

    private void showConversation() {
        Context ctx = getActivity();
        inputArea.removeAllViews();
        InputProvider.MainInputProvider main = RongIM.getPrimaryInputProvider();
        if (main == null) main = new TextInputProvider(RongContext.getInstance());
        main.attach(this, conversation);
        inputArea.addView(main.onCreateView(ctx));
        LinearLayout plugins = new LinearLayout(ctx);
        for (final InputProvider.ExtendProvider p : RongIM.getInstance().getInputExtensionProviders(conversation.getConversationType())) {
            Button b = new Button(ctx);
            b.setText(p.getPluginTitle(ctx));
            b.setCompoundDrawablesWithIntrinsicBounds(null, p.getPluginDrawable(ctx), null, null);
            b.setOnClickListener(v -> {
                p.attach(this, conversation);
                resultProvider = p;
                p.onPluginClick(v);
            });
            plugins.addView(b);
        }
        inputArea.addView(plugins);
        refresh();
    }

    private void refresh() {
        if (inputArea == null || conversation == null) return;
        RongIM.getInstance().getRongIMClient()
                .clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId());
        messages = RongIMClient.getInstance().getMessages(conversation.getConversationType(), conversation.getTargetId());
        adapter.clear();
        for (Message m : messages) {
            adapter.add(RongIM.getInstance().getSenderName(m) + ": " + RongIM.summaryOf(m.getContent())
                    + (m.getSentStatus() == Message.SentStatus.FAILED ? " (发送失败)" : ""));
        }
    }

    /** Hands the result of an activity started by a plugin back to that plugin. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultProvider != null) resultProvider.onActivityResult(requestCode, resultCode, data);
    }
}
