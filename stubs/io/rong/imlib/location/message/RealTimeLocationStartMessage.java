/*
 * Stand-in for the RongCloud IMLib message io.rong.imlib.location.message.RealTimeLocationStartMessage: the
 * other party started sharing its live location. Receiving one moves the conversation's sharing state from
 * IDLE to INCOMING.
 */
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:RLStart", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RealTimeLocationStartMessage extends MessageContent {
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
