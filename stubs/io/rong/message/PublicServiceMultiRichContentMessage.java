/* Stand-in for the RongCloud message io.rong.message.PublicServiceMultiRichContentMessage (a public-service article list); the app only tests for it with instanceof. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISPERSISTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    /**
     * Always encodes {} with no fields, while RongCloud's class carries its list of articles.
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
