/* Stand-in for the RongCloud message io.rong.message.VoiceMessage: a voice clip by its URI. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;

    /**
     * RongCloud's VoiceMessage.obtain also takes the clip's duration, which this stub neither
     * takes nor keeps.
     */
    public static VoiceMessage obtain(Uri uri) {
        VoiceMessage m = new VoiceMessage();
        m.uri = uri;
        return m;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("uri", String.valueOf(uri)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
