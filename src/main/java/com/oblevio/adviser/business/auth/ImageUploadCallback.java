/*
 * Applies the result of one image upload to the user info screen, with the target chosen by the
 * imageType given at construction. On success the returned remote address is stored in the
 * matching activity field and loaded into its image view. That view is then shown in place of its
 * placeholder layout. On failure the server's info text is shown.
 */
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
			// The info value is the remote address. optString yields an empty string when it is
			// missing, and that empty value is still stored and displayed.
			activity.idCardFrontRemote = resultObj.optString("info");
			ImageLoader.display(activity.idCardFrontImage, activity.idCardFrontRemote);
			// CENTER_CROP fills the view with the uploaded image, and hiding the placeholder
			// layout leaves only the image visible.
			activity.idCardFrontImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.idCardFrontImage.setVisibility(View.VISIBLE);
			activity.idCardFrontLayout.setVisibility(View.GONE);
			activity.showToast("身份证正面上传成功");
			break;
		case 2:
			activity.idCardBackRemote = resultObj.optString("info");
			ImageLoader.display(activity.idCardBackImage, activity.idCardBackRemote);
			activity.idCardBackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.idCardBackImage.setVisibility(View.VISIBLE);
			activity.idCardBackLayout.setVisibility(View.GONE);
			activity.showToast("身份证背面上传成功");
			break;
		case 3:
			activity.businessCardUrl = resultObj.optString("info");
			ImageLoader.display(activity.cardImage, activity.businessCardUrl);
			activity.cardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.cardImage.setVisibility(View.VISIBLE);
			activity.cardLayout.setVisibility(View.GONE);
			activity.showToast("名片上传成功");
			break;
		case 4:
			activity.workCardUrl = resultObj.optString("info");
			ImageLoader.display(activity.workCardImage, activity.workCardUrl);
			activity.workCardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			activity.workCardImage.setVisibility(View.VISIBLE);
			activity.workCardLayout.setVisibility(View.GONE);
			activity.showToast("工作证上传成功");
			break;
		// Any other imageType changes nothing and shows no toast.
		default:
			break;
		}
	}

	@Override
	public void onFailure(JSONObject resultObj) {
		activity.showToast(resultObj.optString("info"));
	}
}
