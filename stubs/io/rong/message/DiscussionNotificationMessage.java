/* Stand-in for the RongCloud message io.rong.message.DiscussionNotificationMessage: a discussion changed; says who changed it. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends MessageContent {
    /**
     * Only the operator is kept, while RongCloud's class also holds the change type and its
     * extension.
     */
    private String operator;

    public static DiscussionNotificationMessage obtain(String operator) {
        DiscussionNotificationMessage m = new DiscussionNotificationMessage();
        m.operator = operator;
        return m;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("operator", operator).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
