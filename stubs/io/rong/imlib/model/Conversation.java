/* Stand-in for the RongCloud IMLib class io.rong.imlib.model.Conversation: a conversation is a type and a target id. */
package io.rong.imlib.model;

import java.util.Locale;

/**
 * This stub keeps only the type and target id; the RongCloud SDK's Conversation also carries data
 * such as its title, unread count and latest message.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        /** The lower-case constant name, as used in rong:// URIs ("private", "app_public_service"). */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
