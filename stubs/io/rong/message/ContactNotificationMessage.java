/* Stand-in for the RongCloud message io.rong.message.ContactNotificationMessage (a contact request or answer); the app only tests for it with instanceof. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {
    /**
     * Always encodes {} and keeps no fields, while RongCloud's class carries the operation and
     * user ids.
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
