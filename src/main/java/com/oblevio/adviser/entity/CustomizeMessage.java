/*
 * Defines a custom message content type for the io.rong IM library, tagged "app:custom". Fields
 * move in two ways. encode writes them as UTF-8 JSON bytes, and the byte[] constructor reads them
 * back. writeToParcel and the Parcel constructor, reached through CREATOR, move the same fields
 * across Android parcels. Each pair must stay in step: the JSON pair matches fields by key name,
 * and the parcel pair by strict order.
 */
package com.oblevio.adviser.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:custom", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomizeMessage extends MessageContent {
    public String content;
    public String str1;
    public String str2;
    public String str3;
    public String str4;
    public String str5;
    public String title;
    public String oid;
    public int type;
    public String uid;
    /**
     * The only long field, so it uses the long variants in JSON and in the parcel alike.
     */
    public long str6;
    public String extra;

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    /**
     * 消息的json格式，用来定义您的消息体。
     */
    public CustomizeMessage(byte[] data) {
        // Every Java platform must support UTF-8, so this catch is not expected to run.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Malformed JSON throws in the JSONObject constructor before any field is set and is only
        // printed, so the message keeps all defaults. Otherwise each field is set only if its key
        // is present; a missing key leaves null or 0.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("extra"))
                extra = jsonObj.optString("extra");
            if (jsonObj.has("str1"))
                str1 = jsonObj.optString("str1");
            if (jsonObj.has("str2"))
                str2 = jsonObj.optString("str2");
            if (jsonObj.has("str3"))
                str3 = jsonObj.optString("str3");
            if (jsonObj.has("str4"))
                str4 = jsonObj.optString("str4");
            if (jsonObj.has("str5"))
                str5 = jsonObj.optString("str5");
            if (jsonObj.has("str6"))
                str6 = jsonObj.optLong("str6");
            if (jsonObj.has("title"))
                title = jsonObj.optString("title");
            if (jsonObj.has("oid"))
                oid = jsonObj.optString("oid");
            if (jsonObj.has("type"))
                type = jsonObj.optInt("type");
            if (jsonObj.has("uid"))
                uid = jsonObj.optString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public byte[] encode() {
        // JSONObject.put with a null value leaves the key out, so unset strings are omitted and
        // the decoder leaves them null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);
            jsonObj.put("str1", str1);
            jsonObj.put("str2", str2);
            jsonObj.put("str3", str3);
            jsonObj.put("str4", str4);
            jsonObj.put("str5", str5);
            jsonObj.put("str6", str6);
            jsonObj.put("title", title);
            jsonObj.put("oid", oid);
            jsonObj.put("type", type);
            jsonObj.put("uid", uid);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // Returns null only if UTF-8 encoding fails, which a conforming Java platform does not
        // allow.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is content, extra, uid, type, oid, title, str1 to str5, then str6. The
        // Parcel constructor must read in exactly this order, because parcels carry no keys.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, uid);
        // type uses the int overload and str6 the long one, matching readIntFromParcel and
        // readLongFromParcel on the reading side.
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, oid);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, str1);
        ParcelUtils.writeToParcel(dest, str2);
        ParcelUtils.writeToParcel(dest, str3);
        ParcelUtils.writeToParcel(dest, str4);
        ParcelUtils.writeToParcel(dest, str5);
        ParcelUtils.writeToParcel(dest, str6);


    }

    public CustomizeMessage(Parcel in) {
        // Reads in the order writeToParcel wrote. Moving one line on either side silently shifts
        // every later field.
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        uid = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readIntFromParcel(in);
        oid = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);

        str1 = ParcelUtils.readFromParcel(in);
        str2 = ParcelUtils.readFromParcel(in);
        str3 = ParcelUtils.readFromParcel(in);
        str4 = ParcelUtils.readFromParcel(in);
        str5 = ParcelUtils.readFromParcel(in);
        str6 = ParcelUtils.readLongFromParcel(in);

    }
}
