/* Stand-in for the RongCloud IMLib class io.rong.imlib.model.Message: one message of a conversation. */
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

import java.util.concurrent.atomic.AtomicInteger;

public class Message {
    public enum SentStatus {
        SENDING, SENT, FAILED, RECEIVED
    }

    private static final AtomicInteger lastId = new AtomicInteger();

    /**
     * Message ids here come from a process-wide counter starting at 1, unlike RongCloud IMLib,
     * where the id is assigned when the SDK stores the message locally.
     */
    private final int messageId = lastId.incrementAndGet();
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private SentStatus sentStatus;
    private String extra;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content, SentStatus sentStatus) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentStatus = sentStatus;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The @MessageTag value of the content's class, or null if it has none. */
    public String getObjectName() {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
