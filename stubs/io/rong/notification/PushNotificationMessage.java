/*
 * Stand-in for the RongCloud class io.rong.notification.PushNotificationMessage: the push notice built when a
 * message from a system id arrives (see RongIM.receiveMessage). pushData is a JSON object with "title",
 * "targetId", "objectName" and "content".
 */
package io.rong.notification;

/**
 * Keeps only six strings, while RongCloud's class also carries the conversation type, object name
 * and sender id.
 */
public class PushNotificationMessage {
    private final String targetId;
    private final String targetUserName;
    private final String pushTitle;
    private final String pushContent;
    private final String pushData;
    private final String extra;

    public PushNotificationMessage(String targetId, String targetUserName, String pushTitle, String pushContent,
                                   String pushData, String extra) {
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushData = pushData;
        this.extra = extra;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }

    public String getExtra() {
        return extra;
    }
}
