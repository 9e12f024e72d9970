/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.widget.provider.InputProvider: a part of a conversation's
 * input panel. A MainInputProvider builds the input bar; an ExtendProvider is a plugin button. ConversationFragment
 * attaches a provider to itself and the current conversation before it builds or clicks it.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
    private final RongContext context;
    private ConversationFragment fragment;
    private Conversation conversation;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /** The conversation of the fragment that last used this provider. */
    public Conversation getCurrentConversation() {
        return conversation;
    }

    /** Called by ConversationFragment. */
    public void attach(ConversationFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    /** Starts an activity from the conversation's fragment; its result comes to onActivityResult. */
    protected void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Builds the input bar. */
    public abstract static class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }

        public abstract View onCreateView(Context context);
    }

    /** A plugin button under the input bar; the View given to onPluginClick is that button. */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable getPluginDrawable(Context context);

        public abstract CharSequence getPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
