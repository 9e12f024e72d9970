/*
 * Stores the server's version reply on SetUpActivity so the update row can offer a download later.
 */
package com.oblevio.adviser.other;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.UpdateVersionBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * 更新版本回调
 */
class UpdateVersionCallback implements HttpResponseHandler.ResponseCallback {
    final SetUpActivity activity;

    UpdateVersionCallback(SetUpActivity setUpActivity) {
        activity = setUpActivity;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.dismissLoadingDialog();
        UpdateVersionBeen versionBeen = JSON.parseObject(resp.toString(), UpdateVersionBeen.class);
        activity.app.latestVersion = versionBeen.version;
        // Any difference between the two strings counts as a new version, so "1.2.0" on the server
        // against "1.2.1" installed still sets hasNewVersion.
        if (activity.app.latestVersion.equals(activity.app.versionName)) {
            activity.hasNewVersion = false;

        } else {
            activity.hasNewVersion = true;

        }
        activity.updateContent = versionBeen.update_content;
        activity.downloadUrl = versionBeen.download_url;

        if (!TextUtils.isEmpty(activity.downloadUrl)) {
            // Keeps the text after the last slash, so a URL ending in "/files/app.apk" gives
            // "app.apk"; an empty URL leaves apkFileName as it was.
            activity.apkFileName = activity.downloadUrl.substring(activity.downloadUrl.lastIndexOf("/") + 1);
        }
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.dismissLoadingDialog();
        activity.showToast(errorResp.optString("info"));
    }
}
