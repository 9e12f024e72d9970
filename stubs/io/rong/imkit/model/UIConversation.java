/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.model.UIConversation: one row of the conversation list
 * (the conversation, its last message, its unread count, its title and the preview text shown).
 */
package io.rong.imkit.model;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    /** How unread messages show: as a count, or only as a mark. */
    public enum UnreadRemindType {
        REMIND_WITH_COUNTING, REMIND_ONLY
    }

    private final Conversation conversation;
    private final Message latestMessage;
    private final int unreadCount;
    private final String title;
    private Spannable conversationContent;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public UIConversation(Conversation conversation, Message latestMessage, int unreadCount) {
        this.conversation = conversation;
        this.latestMessage = latestMessage;
        this.unreadCount = unreadCount;
        this.title = RongIM.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getTargetId());
        this.conversationContent = new SpannableString(RongIM.summaryOf(latestMessage.getContent()));
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    /** The sender of the last message. */
    public String getConversationSenderId() {
        return latestMessage.getSenderUserId();
    }

    /** The body of the last message. */
    public MessageContent getMessageContent() {
        return latestMessage.getContent();
    }

    public String getUIConversationTitle() {
        return title;
    }

    /** The preview text: the last message's summary unless replaced. */
    public Spannable getConversationContent() {
        return conversationContent;
    }

    public void setConversationContent(Spannable content) {
        conversationContent = content;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType type) {
        unreadType = type;
    }
}
