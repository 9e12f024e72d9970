package com.oblevio.adviser.business.auth;

import android.view.View;
import android.widget.ImageView;

import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.image.ImageLoader;

import org.json.JSONObject;

class ImageUploadCallback implements HttpResponseHandler.ResponseCallback {
	final UserInfoActivity activity;
	final int imageType;

	ImageUploadCallback(UserInfoActivity activity, int imageType) {
		this.activity = activity;
		this.imageType = imageType;
	}

	@Override
	public void onSuccess(JSONObject resultObj) {
		// 1: ID card front, 2: ID card back, 3: business card, 4: work card
		switch (imageType) {
		case 1:
			activity.idFrontUrl = resultObj.optString("info");
			ImageLoader.displayImage(activity.idFrontImage, activity.idFrontUrl);
			activity.idFrontImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.idFrontImage.setVisibility(View.VISIBLE);
			activity.idFrontHint.setVisibility(View.GONE);
			activity.showToast("身份证正面上传成功");
			break;
		case 2:
			activity.idBackUrl = resultObj.optString("info");
			ImageLoader.displayImage(activity.idBackImage, activity.idBackUrl);
			activity.idBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.idBackImage.setVisibility(View.VISIBLE);
			activity.idBackHint.setVisibility(View.GONE);
			activity.showToast("身份证背面上传成功");
			break;
		case 3:
			activity.cardUrl = resultObj.optString("info");
			ImageLoader.displayImage(activity.cardImage, activity.cardUrl);
			activity.cardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.cardImage.setVisibility(View.VISIBLE);
			activity.cardHint.setVisibility(View.GONE);
			activity.showToast("名片上传成功");
			break;
		case 4:
			activity.workCardUrl = resultObj.optString("info");
			ImageLoader.displayImage(activity.workCardImage, activity.workCardUrl);
			activity.workCardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.workCardImage.setVisibility(View.VISIBLE);
			activity.workCardHint.setVisibility(View.GONE);
			activity.showToast("工作证上传成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.showToast(resultObj.optString("info"));
	}
}
