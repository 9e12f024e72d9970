/*
 * Handles the HTTP response for one chat user's profile lookup. Only a request tagged what == -1
 * is read. When the JSON result is 1, its info object is parsed into SysMsgInfo, copied into an
 * InquiryUserInfo that the app stores, and pushed into the Rong IM user cache under the userId
 * this listener was built with.
 */
package com.oblevio.adviser.rongyun;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.entity.InquiryUserInfo;
import com.oblevio.adviser.entity.SysMsgInfo;
import com.oblevio.adviser.util.LogUtils;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

class ChatUserInfoListener implements OnResponseListener<JSONObject> {

    final RongImManager owner;
    /**
     * Becomes the Rong user id of the refreshed cache entry, even though the stored record takes
     * its uid from chat_id.
     */
    final String userId;

    ChatUserInfoListener(RongImManager owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        if (what == -1) {
            JSONObject object = response.get();
            LogUtils.log("my", "询价：" + object.toString());
            if (1 == object.optInt("result")) {
                String msgInfo = object.optJSONObject("info").toString();
                SysMsgInfo msg = JSON.parseObject(msgInfo, SysMsgInfo.class);
                InquiryUserInfo info = new InquiryUserInfo();
                info.head = msg.image;
                info.uid = msg.chat_id;
                info.nick = msg.name;
                AdviserAppliction.getInstance().utils.saveInquiryUserInfo(info);
                // A null or empty head becomes an empty Uri rather than null.
                UserInfo userInfo = new UserInfo(userId, info.nick, Uri.parse(TextUtils.isEmpty(info.head) ? "" : info.head));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, CharSequence message, int responseCode, long networkMillis) {
    }

    @Override
    public void onFinish(int what) {
    }
}
