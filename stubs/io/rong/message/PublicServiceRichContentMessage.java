/* Stand-in for the RongCloud message io.rong.message.PublicServiceRichContentMessage (a public-service article); the app only tests for it with instanceof. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISPERSISTED)
public class PublicServiceRichContentMessage extends MessageContent {
    /**
     * Always encodes {} with no fields, while RongCloud's class carries its article.
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
