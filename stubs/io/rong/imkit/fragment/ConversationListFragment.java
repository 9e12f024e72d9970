/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.fragment.ConversationListFragment: a support-v4 Fragment
 * listing the signed-in user's conversations of the types named in its URI's query
 * (rong://<pkg>/conversationlist?private=false&system=false…), newest first, through its adapter. A tap goes
 * to the app's ConversationListBehaviorListener; if that does not handle it, the conversation is opened with
 * rong://<pkg>/conversation/<type>?targetId=…&title=….
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Conversation.ConversationType[] types = Conversation.ConversationType.values();
    private ListView listView;
    private final Runnable refresher = this::refresh;

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            refresh();
        }
    }

    /** Takes the conversation types from the query keys (their getName()); the values are not used. */
    public void setUri(Uri uri) {
        List<Conversation.ConversationType> wanted = new ArrayList<>();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(t.getName()) != null) wanted.add(t);
        }
        types = wanted.toArray(new Conversation.ConversationType[0]);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) adapter = new ConversationListAdapter(getActivity());
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation c = adapter.getItem(position);
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(getActivity(), view, c)) {
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(),
                        c.getConversationTargetId(), c.getUIConversationTitle());
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            return l != null && l.onConversationLongClick(getActivity(), view, adapter.getItem(position));
        });
        RongIM.getInstance().addObserver(refresher);
        refresh();
        return listView;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeObserver(refresher);
        listView = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (listView == null) return;
        RongIMClient client = RongIMClient.getInstance();
        List<UIConversation> items = new ArrayList<>();
        for (Conversation c : client.getConversationList(types)) {
            List<Message> messages = client.getMessages(c.getConversationType(), c.getTargetId());
            items.add(new UIConversation(c, messages.get(messages.size() - 1),
                    client.getUnreadCount(c.getConversationType(), c.getTargetId())));
        }
        adapter.setItems(items);
    }
}
