/*
 * Handles the reply to a head-image upload started by MyFragment. On success the info field is the
 * new image URL: it is stored in headUrl, shown in headImage, and pushed into the RongIM user-info
 * cache together with the user's chat_id and name, so the chat layer's cached profile uses the new
 * picture.
 */
package com.oblevio.adviser.business.my;

import android.net.Uri;

import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.image.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

class HeadUploadCallback implements HttpResponseHandler.ResponseCallback {

    final MyFragment fragment;

    HeadUploadCallback(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        fragment.dismissLoadingDialog();
        fragment.headUrl = response.optString("info");
        ImageLoader.display(fragment.headImage, fragment.headUrl);
        fragment.showToast("头像修改成功");
        UserInfo userInfo = new UserInfo(fragment.user.chat_id, fragment.user.name, Uri.parse(fragment.headUrl));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        fragment.dismissLoadingDialog();
        fragment.showToast(errorResponse.optString("info"));
    }
}
