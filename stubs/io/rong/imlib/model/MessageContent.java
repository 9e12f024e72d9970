/*
 * Stand-in for the RongCloud IMLib class io.rong.imlib.model.MessageContent: the body of a message. Subclasses
 * carry a @MessageTag and encode themselves as JSON bytes; by default a body is parcelled as those bytes.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds no user info, unlike RongCloud's MessageContent, which carries a sender UserInfo through
 * getUserInfo and setUserInfo.
 */
public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
