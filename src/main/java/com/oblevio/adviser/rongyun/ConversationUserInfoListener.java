/*
 * Handles the profile response for a user in the conversation list. When the JSON result is 1, the
 * info object is parsed straight into InquiryUserInfo, stored by the app and pushed into the Rong
 * IM user cache under the record's own uid. Unlike the chat listener, the request's what value is
 * not checked, so every response is read.
 */
package com.oblevio.adviser.rongyun;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.entity.InquiryUserInfo;
import com.oblevio.adviser.util.LogUtils;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

class ConversationUserInfoListener implements OnResponseListener<JSONObject> {

    final RongImManager owner;

    ConversationUserInfoListener(RongImManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

        JSONObject object = response.get();
        LogUtils.log("my", "消息信息列表的用户信息：" + object.toString());
        int headerCode = response.getHeaders().getResponseCode();
        long time = response.getNetworkMillis();
        int result = object.optInt("result");
        // Any exception here is swallowed, such as the one that follows when optJSONObject returns
        // null because info is absent, so neither the store nor the cache changes.
        try{
            if(1==result) {
                String infoJson = object.optJSONObject("info").toString();
                InquiryUserInfo info = JSON.parseObject(infoJson, InquiryUserInfo.class);
                AdviserAppliction.getInstance().utils.saveInquiryUserInfo(info);
                // A null or empty head is passed as an empty Uri.
                UserInfo userInfo = new UserInfo(info.uid, info.nick, Uri.parse(TextUtils.isEmpty(info.head) ? "" : info.head));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onFailed(int what, String url, Object tag, CharSequence message, int responseCode, long networkMillis) {
    }

    @Override
    public void onFinish(int what) {
    }
}
