/*
 * Stand-in for the RongCloud IMLib class io.rong.imlib.RongIMClient: an in-process IM service for the one
 * signed-in user. It checks tokens, keeps the connection state, the conversations with their messages and
 * unread counts, and the live-location sharing state, all in memory. Callbacks come on the main looper.
 *
 * Token rule (shared with the stand-in backend that issues tokens from /chat/gettoken.x):
 *   token = userId + "." + md5hex(userId + ":adviser-im")   (lower-case hex MD5 of the UTF-8 bytes)
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    /** One conversation's state. */
    private static final class Entry {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();
        int unread;

        Entry(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /** Conversations in order of their last message, oldest first. */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, RealTimeLocationStatus> locationStates = new HashMap<>();
    private ConnectionStatusListener connectionStatusListener;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    // ---- callbacks and listeners ------------------------------------------------------------------------

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /**
     * This stub has only NOT_FOUND; the RongCloud SDK's ErrorCode has many more codes.
     */
    public enum ErrorCode {
        NOT_FOUND(404);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ConnectionStatusListener {
        /**
         * This stub has only three states; the RongCloud SDK's ConnectionStatus has more, such as
         * CONNECTING and NETWORK_UNAVAILABLE, which this stub never reports.
         */
        enum ConnectionStatus {
            CONNECTED("Connected."),
            DISCONNECTED("Disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT("Signed in on another device.");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many received messages are still to be delivered after this one */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        /** @return true if the app handled (showed) the push itself */
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    // ---- connection -------------------------------------------------------------------------------------

    /** The user a token names, or null if the token is empty or was not issued by the token rule above. */
    public static String userIdOf(String token) {
        int dot = token == null ? -1 : token.lastIndexOf('.');
        if (dot <= 0) return null;
        String userId = token.substring(0, dot);
        return token.substring(dot + 1).equals(md5Hex(userId + ":adviser-im")) ? userId : null;
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Signs in the user the token names. Later, on the main looper: onTokenIncorrect for a bad token; else the
     * status listener hears CONNECTED and the callback gets onSuccess(userId). Signing in a different user
     * drops the previous user's conversations.
     */
    public void connect(String token, final ConnectCallback callback) {
        final String userId = userIdOf(token);
        post(() -> {
            if (userId == null) {
                callback.onTokenIncorrect();
                return;
            }
            if (!userId.equals(currentUserId)) {
                entries.clear();
                locationStates.clear();
            }
            currentUserId = userId;
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(userId);
        });
    }

    /** Ends the connection; the status listener hears DISCONNECTED (on the main looper). Data is kept. */
    public void disconnect() {
        post(() -> setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED));
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (s == status) return;
        status = s;
        if (connectionStatusListener != null) connectionStatusListener.onChanged(s);
    }

    /** For tests and examples: the signed-in user signs in on another device; the listener hears KICKED_OFFLINE_BY_OTHER_CLIENT. */
    public void signInElsewhere() {
        post(() -> setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The signed-in user's id, or null before the first successful connect. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Only one listener is kept: the last one set. */
    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    // ---- conversations and messages ---------------------------------------------------------------------

    private static String key(ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    /**
     * Stores a message in its conversation if its type's @MessageTag flag has ISPERSISTED, making that
     * conversation the newest. A RECEIVED message whose flag has ISCOUNTED raises the unread count; a received
     * RealTimeLocationStartMessage turns an IDLE sharing state into INCOMING.
     */
    public void insertMessage(Message message) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? 0 : tag.flag();
        boolean received = message.getSentStatus() == Message.SentStatus.RECEIVED;
        String key = key(message.getConversationType(), message.getTargetId());
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            Entry e = entries.remove(key);
            if (e == null) e = new Entry(new Conversation(message.getConversationType(), message.getTargetId()));
            entries.put(key, e);
            e.messages.add(message);
            if (received && (flag & MessageTag.ISCOUNTED) != 0) e.unread++;
        }
        if (received && message.getContent() instanceof RealTimeLocationStartMessage
                && getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId())
                == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            locationStates.put(key, RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING);
        }
    }

    /** Conversations of the given types (all types if none given), newest first. */
    public List<Conversation> getConversationList(ConversationType... types) {
        List<ConversationType> wanted = Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (wanted.isEmpty() || wanted.contains(e.conversation.getConversationType())) list.add(0, e.conversation);
        }
        return list;
    }

    /** The conversation's messages, oldest first (empty if there is no such conversation). */
    public List<Message> getMessages(ConversationType type, String targetId) {
        Entry e = entries.get(key(type, targetId));
        return e == null ? new ArrayList<>() : new ArrayList<>(e.messages);
    }

    public int getUnreadCount(ConversationType type, String targetId) {
        Entry e = entries.get(key(type, targetId));
        return e == null ? 0 : e.unread;
    }

    /** Unread messages over the conversations of the given types (all types if none given). */
    public int getTotalUnreadCount(ConversationType... types) {
        int total = 0;
        for (Conversation c : getConversationList(types)) total += getUnreadCount(c.getConversationType(), c.getTargetId());
        return total;
    }

    /** @return true if the conversation had unread messages */
    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        Entry e = entries.get(key(type, targetId));
        if (e == null || e.unread == 0) return false;
        e.unread = 0;
        return true;
    }

    /** Removes the conversation and its messages. @return true if it existed */
    public boolean removeConversation(ConversationType type, String targetId) {
        return entries.remove(key(type, targetId)) != null;
    }

    // ---- live location sharing --------------------------------------------------------------------------

    public RealTimeLocationStatus getRealTimeLocationCurrentState(ConversationType type, String targetId) {
        RealTimeLocationStatus s = locationStates.get(key(type, targetId));
        return s == null ? RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE : s;
    }

    /** IDLE becomes OUTGOING (this user shares and waits for the other party). */
    public void startRealTimeLocation(ConversationType type, String targetId) {
        if (getRealTimeLocationCurrentState(type, targetId) == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            locationStates.put(key(type, targetId), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING);
        }
    }

    /** INCOMING becomes CONNECTED (this user joins the other party's sharing). */
    public void joinRealTimeLocation(ConversationType type, String targetId) {
        if (getRealTimeLocationCurrentState(type, targetId) == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
            locationStates.put(key(type, targetId), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED);
        }
    }

    /** Leaves or stops sharing in the conversation: the state goes back to IDLE. */
    public void quitRealTimeLocation(ConversationType type, String targetId) {
        locationStates.remove(key(type, targetId));
    }
}
