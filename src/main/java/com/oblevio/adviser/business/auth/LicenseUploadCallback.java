/*
 * Shows the result of uploading a business-license image in CreatDealerActivity. On success the
 * returned URL is kept in licenseImage and displayed in businessImage. The image then replaces the
 * text hint, and a success toast appears. On failure only the reply's "info" text is shown.
 */
package com.oblevio.adviser.business.auth;

import android.view.View;
import android.widget.ImageView;

import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.image.ImageLoader;

import org.json.JSONObject;

class LicenseUploadCallback implements HttpResponseHandler.ResponseCallback {
    final CreatDealerActivity activity;

    LicenseUploadCallback(CreatDealerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        // "info" holds the uploaded image URL. It is kept in licenseImage and also shown in
        // businessImage.
        activity.licenseImage = object.optString("info");
        ImageLoader.display(activity.businessImage, activity.licenseImage);
        // 营业执照图片填充满容器
        activity.businessImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 显示图片
        activity.businessImage.setVisibility(View.VISIBLE);
        // 隐藏文字提示
        activity.businessText.setVisibility(View.INVISIBLE);
        activity.showToast("营业执照上传成功");
    }

    @Override
    public void onFailure(JSONObject object) {
        activity.showToast(object.optString("info"));
    }
}
