/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.RongIM: the kit's entry point. It keeps what the app
 * registers (providers, listeners, message types, input providers), the user-info and discussion caches,
 * sends the signed-in user's messages and, through receiveMessage, plays the other party. Data lives in
 * RongIMClient; the UI parts (ConversationListFragment, ConversationFragment) watch it through addObserver.
 * Call everything on the main thread.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {
    private static RongIM instance;
    private static final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();

    // Registrations are static and survive a second init.
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupInfoProvider groupInfoProvider;
    private static GroupUserInfoProvider groupUserInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static LocationProvider locationProvider;
    private static OnSendMessageListener sendMessageListener;
    private static RongIMClient.OnReceivePushMessageListener pushMessageListener;
    private static InputProvider.MainInputProvider primaryInputProvider;
    private static OnReceiveUnreadCountChangedListener unreadCountListener;
    private static ConversationType[] unreadCountTypes;
    static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static final Map<ConversationType, InputProvider.ExtendProvider[]> extendProviders = new EnumMap<>(ConversationType.class);
    private static final Set<Class<? extends MessageContent>> messageTypes = new HashSet<>(Arrays.asList(
            TextMessage.class, ImageMessage.class, VoiceMessage.class, RichContentMessage.class, LocationMessage.class,
            DiscussionNotificationMessage.class, ContactNotificationMessage.class, PublicServiceRichContentMessage.class,
            PublicServiceMultiRichContentMessage.class, RealTimeLocationStartMessage.class));
    private static final Map<String, UserInfo> userInfos = new HashMap<>();
    private static final Set<String> askedUserIds = new HashSet<>();
    static final Map<String, Discussion> discussions = new HashMap<>();
    private static final List<Runnable> observers = new ArrayList<>();

    private RongIM() {
    }

    // ---- types the app implements -----------------------------------------------------------------------

    public interface UserInfoProvider {
        /** May return null and later hand the answer to refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Taps in a conversation; returning true means the app handled it. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Taps in the conversation list; returning true means the app handled it. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, ConversationType conversationType, String targetId);

        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface LocationProvider {
        /** The app picks a place and hands it to the callback, which sends it. */
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);
        }
    }

    public interface OnSendMessageListener {
        /** Called before a message is stored; return the message to send, or null to cancel. */
        Message onSend(Message message);

        /** Called after; the error code is null unless the message failed for one of its reasons. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    // ---- start-up and connection ------------------------------------------------------------------------

    /** Makes the kit's RongContext over the application context. */
    public static void init(Context context) {
        // Only builds the kit's context; RongIM.init in RongCloud's kit also reads the app key
        // from the manifest and sets up its client.
        Context app = context.getApplicationContext();
        RongContext.instance = new RongContext(app != null ? app : context);
        if (instance == null) instance = new RongIM();
    }

    /** Null before init. */
    public static RongIM getInstance() {
        return instance;
    }

    /** See RongIMClient.connect for the token rule and the callbacks. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    /** Lets receiveMessage accept messages of this type; the class must carry @MessageTag. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.add(type);
    }

    // ---- registrations ----------------------------------------------------------------------------------

    /** @param isCacheUserInfo keep what the provider returns; else ask it every time */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        // isCacheGroupInfo is ignored, so getConversationTitle asks the provider each time a group
        // title is needed; RongCloud's kit keeps the answers when the flag is true.
        groupInfoProvider = provider;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        // isCacheGroupUserInfo is ignored as well, so getSenderName asks the provider for every
        // group message; RongCloud's kit caches the answers when the flag is true.
        groupUserInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        pushMessageListener = listener;
    }

    /** The provider that builds a conversation's input bar (a TextInputProvider if none is set). */
    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        primaryInputProvider = provider;
    }

    public static InputProvider.MainInputProvider getPrimaryInputProvider() {
        return primaryInputProvider;
    }

    /** The plugin buttons shown under the input bar of conversations of this type. */
    public void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers.clone());
    }

    public InputProvider.ExtendProvider[] getInputExtensionProviders(ConversationType type) {
        InputProvider.ExtendProvider[] p = extendProviders.get(type);
        return p == null ? new InputProvider.ExtendProvider[0] : p.clone();
    }

    /** One listener (the last set) hears the total unread count of these types whenever data changes. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, ConversationType... types) {
        unreadCountListener = listener;
        unreadCountTypes = types.clone();
    }

    // ---- caches and names -------------------------------------------------------------------------------

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
        notifyChanged();
    }

    public void refreshDiscussionCache(Discussion discussion) {
        discussions.put(discussion.getId(), discussion);
        notifyChanged();
    }

    /** From the cache, else from the UserInfoProvider (asked once per id while caching is on); may be null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo u = userInfos.get(userId);
        if (u == null && userInfoProvider != null && (!cacheUserInfo || askedUserIds.add(userId))) {
            u = userInfoProvider.getUserInfo(userId);
            if (u != null && cacheUserInfo) userInfos.put(userId, u);
        }
        return u;
    }

    /** The group's, discussion's or user's name, else the target id. */
    public String getConversationTitle(ConversationType type, String targetId) {
        String name = null;
        if (type == ConversationType.GROUP) {
            Group g = groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(targetId);
            if (g != null) name = g.getName();
        } else if (type == ConversationType.DISCUSSION) {
            Discussion d = discussions.get(targetId);
            if (d != null) name = d.getName();
        } else {
            UserInfo u = getUserInfo(targetId);
            if (u != null) name = u.getName();
        }
        return name == null ? targetId : name;
    }

    /** The sender's group nickname (group conversations) or user name, else the sender id. */
    public String getSenderName(Message message) {
        String id = message.getSenderUserId();
        if (message.getConversationType() == ConversationType.GROUP && groupUserInfoProvider != null) {
            GroupUserInfo g = groupUserInfoProvider.getGroupUserInfo(message.getTargetId(), id);
            if (g != null && g.getNickname() != null) return g.getNickname();
        }
        UserInfo u = getUserInfo(id);
        return u == null || u.getName() == null ? id : u.getName();
    }

    /** A one-line text for a message body, as lists and notices show it. */
    public static String summaryOf(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof ImageMessage) return "[图片]";
        if (content instanceof VoiceMessage) return "[语音]";
        if (content instanceof LocationMessage) return "[位置] " + ((LocationMessage) content).getPoi();
        if (content instanceof RichContentMessage) return "[图文] " + ((RichContentMessage) content).getTitle();
        if (content instanceof RealTimeLocationStartMessage) return "[位置共享]";
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return "[" + (tag == null ? content.getClass().getSimpleName() : tag.value()) + "]";
    }

    // ---- messages ---------------------------------------------------------------------------------------

    /**
     * Sends a message from the signed-in user: OnSendMessageListener.onSend (may replace or cancel it), then it
     * is stored (SENT when connected, else FAILED), then onSent. Lists and the unread listener are refreshed.
     * @return the stored message, or null if onSend cancelled it
     */
    public Message sendMessage(ConversationType type, String targetId, MessageContent content) {
        RongIMClient client = RongIMClient.getInstance();
        String me = client.getCurrentUserId();
        Message m = new Message(type, targetId, me == null ? "" : me, content, Message.SentStatus.SENDING);
        if (sendMessageListener != null && (m = sendMessageListener.onSend(m)) == null) return null;
        boolean connected = client.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        // The status comes only from the local connection state, with nothing sent over the
        // network; RongCloud's kit learns it from the server's answer.
        m.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        client.insertMessage(m);
        // The error code is always null here, even for a FAILED message; RongCloud's kit passes a
        // SentMessageErrorCode when the server rejects the message for one of those reasons.
        if (sendMessageListener != null) sendMessageListener.onSent(m, null);
        notifyChanged();
        return m;
    }

    /**
     * The receiving side, for tests and examples: the other party (targetId, who is also the sender) sends
     * content to the signed-in user. The message is stored and counted as its @MessageTag flag says, the
     * app's OnReceiveMessageListener gets it; if the type is SYSTEM or targetId starts with "sys_" (e.g.
     * "sys_cus_xunjia") the OnReceivePushMessageListener also gets a PushNotificationMessage carrying what the
     * message holds: pushData = the content's own JSON (encode()), pushContent = its "content" where it has
     * one, else the message summary; pushTitle/targetUserName = the conversation title. Then the unread
     * listener hears the new total and lists refresh.
     * The content's class must be a built-in message or registered with registerMessageType.
     * @return the received message
     */
    public Message receiveMessage(ConversationType type, String targetId, MessageContent content) {
        if (!messageTypes.contains(content.getClass())) {
            throw new IllegalArgumentException(content.getClass().getName() + " is not a registered message type");
        }
        Message m = new Message(type, targetId, targetId, content, Message.SentStatus.RECEIVED);
        RongIMClient.getInstance().insertMessage(m);
        // The second argument, the number of messages still to come, is always 0 here; RongCloud's
        // client counts it down through a batch of messages fetched from the server.
        if (receiveMessageListener != null) receiveMessageListener.onReceived(m, 0);
        if (pushMessageListener != null && (type == ConversationType.SYSTEM || targetId.startsWith("sys_"))) {
            String title = getConversationTitle(type, targetId);
            String data = new String(content.encode(), StandardCharsets.UTF_8);
            String pushContent;
            try {
                pushContent = new JSONObject(data).optString("content", summaryOf(content));
            } catch (JSONException e) {
                pushContent = summaryOf(content);
            }
            pushMessageListener.onReceivePushMessage(new PushNotificationMessage(targetId, title, title, pushContent, data, m.getExtra()));
        }
        notifyChanged();
        return m;
    }

    // ---- views ------------------------------------------------------------------------------------------

    /** The observer runs (posted to the main looper) after each change of conversations, messages or names. */
    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    static void notifyChanged() {
        if (unreadCountListener != null) {
            unreadCountListener.onMessageIncreased(RongIMClient.getInstance().getTotalUnreadCount(unreadCountTypes));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable r : new ArrayList<>(observers)) {
                if (observers.contains(r)) r.run();
            }
        });
    }

    /** Opens rong://<package>/conversation/private?targetId=…&title=… (the app's ChatActivity). */
    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    /** Starts ACTION_VIEW on rong://<package>/conversation/<type name>?targetId=…[&title=…]. */
    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) b.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
