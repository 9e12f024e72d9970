/*
 * Handles MyFragment's profile reload. On success the info object replaces fragment.user and is
 * saved through utils, so later reads start from it. On failure the toast is shown and
 * refreshViews draws the older cached user.
 */
package com.oblevio.adviser.business.my;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

class UserInfoCallback implements HttpResponseHandler.ResponseCallback {

    final MyFragment fragment;

    UserInfoCallback(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        fragment.dismissLoadingDialog();
        fragment.user = JSON.parseObject(response.optJSONObject("info").toString(), UserBeen.class);
        fragment.utils.saveUserInfo(fragment.user);
        fragment.refreshViews();
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        fragment.showToast(errorResponse.optString("info"));
        fragment.refreshViews();
    }
}
