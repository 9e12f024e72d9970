/*
 * Fills the order detail screen from the server reply. onSuccess parses the info object into the
 * activity's detail field and then writes the views the activity found. onFailure only closes the
 * loading dialog and shows the server's message. The reward rows and the review block are shown or
 * hidden by what the reply contains. The audit label, its colour and the commission line are
 * chosen from status and then is_invoice.
 */
package com.oblevio.adviser.business.order;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.OrderDetailBeen;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.util.TimeUtils;
import com.oblevio.adviser.view.image.ImageLoader;

import org.json.JSONObject;

class OrderDetailCallback implements HttpResponseHandler.ResponseCallback {
	final OrderDetailActivity activity;

	OrderDetailCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		activity.dismissLoadingDialog();
		// optJSONObject returns null when info is absent, so a reply without it throws here, after
		// the dialog is already closed.
		activity.detail = JSON.parseObject(response.optJSONObject("info").toString(), OrderDetailBeen.class);
		// 强制刷新菜单
		activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		// 初始化界面
		ImageLoader.display(activity.carImage, activity.detail.car_detail_coverimg);
		activity.carName.setText(activity.detail.car_detail_name);
		// Shown in units of ten thousand. The double cast keeps the fraction, so 235000 displays
		// as 23.5万 and 200000 as 20.0万.
		activity.priceText.setText("指导价：" + (double) activity.detail.jia_ge / 10000 + "万");
		// 奖励
		if (!TextUtils.isEmpty(activity.detail.platform_gift)) {
			activity.rewardOneLayout.setVisibility(View.VISIBLE);
			activity.rewardOneText.setText(activity.detail.platform_gift);
		} else
			activity.rewardOneLayout.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(activity.detail.consultant_gift)) {
			activity.rewardTwoLayout.setVisibility(View.VISIBLE);
			activity.rewardTwoText.setText(activity.detail.consultant_gift);
		} else
			activity.rewardTwoLayout.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(activity.detail.deposit_gift)) {
			activity.rewardThreeLayout.setVisibility(View.VISIBLE);
			activity.rewardThreeText.setText(activity.detail.deposit_gift);
		} else
			activity.rewardThreeLayout.setVisibility(View.GONE);
		activity.finalPrice.setText("¥" + (double) activity.detail.deal_price / 10000 + "万");
		activity.adviserName.setText(activity.detail.u_nick);
		activity.color.setText(activity.detail.color);
		// A daodian_time or shop_way value outside the listed cases leaves that view's text as the
		// layout set it.
		switch (activity.detail.daodian_time) {
		case 0:
			activity.time.setText("7天内到店购车");
			break;
		case 1:
			activity.time.setText("1月内到店购车");
			break;
		case 2:
			activity.time.setText("3月内到店购车");
			break;
		}
		switch (activity.detail.shop_way) {
		case 0:
			activity.mode.setText("新车全款");
			break;
		case 1:
			activity.mode.setText("新车贷款");
			break;
		case 2:
			activity.mode.setText("置换全款");
			break;
		case 3:
			activity.mode.setText("置换贷款");
			break;
		}
		activity.city.setText(activity.detail.registration_city + "");
		activity.dealer.setText(activity.detail.dealerName + "");
		activity.address.setText(activity.detail.dealerAddress + "");
		activity.date.setText(TimeUtils.formatDateTime(activity.detail.create_time) + "");
		activity.number.setText(activity.detail.order_number + "");
		// 评论
		if (activity.detail.dealer_review_id != 0) {
			activity.commentLayout.setVisibility(View.VISIBLE);
			ImageLoader.display(activity.commentImage, activity.detail.reviewList.u_image);
			activity.commentName.setText(activity.detail.reviewList.u_nick);
			activity.commentTime.setText("发表于：" + TimeUtils.formatDateTime(activity.detail.reviewList.create_time));
			activity.commentStar.setText(activity.detail.reviewList.service_attitude + "分");
			activity.commentRating.setRating(activity.detail.reviewList.service_attitude);
			activity.commentContent.setText(activity.detail.reviewList.content);
		} else
			activity.commentLayout.setVisibility(View.GONE);

		// Status 1 overrides the audit state and also hides the submit bar. Any other status picks
		// the label by is_invoice, and a value outside -1 to 2 leaves both labels unchanged.
		switch (activity.detail.status) {
		case 1:
			activity.auditStatus.setText("订单已取消");
			activity.auditStatus.setTextColor(activity.getResources().getColor(R.color.text_color));
			activity.commissionText.setText("佣金：" + activity.detail.commission + "元（未获得）");
			activity.submitLayout.setVisibility(View.GONE);
			break;

		default:
			switch (activity.detail.is_invoice) {
			case -1:
				activity.auditStatus.setText("用户还未提交审核");
				activity.auditStatus.setTextColor(activity.getResources().getColor(R.color.text_color));
				activity.commissionText.setText("佣金：" + activity.detail.commission + "元（未获得）");
				break;

			case 0:
				activity.auditStatus.setText("订单审核中");
				activity.auditStatus.setTextColor(activity.getResources().getColor(R.color.blue));
				activity.commissionText.setText("佣金：" + activity.detail.commission + "元（未获得）");
				break;

			case 1:
				activity.auditStatus.setText("审核未通过");
				activity.auditStatus.setTextColor(activity.getResources().getColor(R.color.blue));
				activity.commissionText.setText("佣金：" + activity.detail.commission + "元（未获得）");
				break;

			case 2:
				activity.auditStatus.setText("审核通过，恭喜你获得佣金");
				activity.auditStatus.setTextColor(activity.getResources().getColor(R.color.green));
				// Only the approved case uses buildSpannable, so only its bracketed suffix is
				// drawn green by ColoredLinkSpan.
				activity.commissionText.setText(activity.buildSpannable("佣金：" + activity.detail.commission + "元", "已获得"));
				break;
			}
			break;
		}
	}

	@Override
	public void onFailure(JSONObject response) {
		// Detail stays null on failure, so the activity's click branches keep doing nothing.
		activity.dismissLoadingDialog();
		activity.showToast(response.optString("info"));
	}
}
