/*
 * Shows one order's details. onCreate reads the order id from the launching intent, finds the
 * views, wires the listeners, then posts the id to the server behind a loading dialog.
 * OrderDetailCallback later fills the package-visible view fields and the detail field from the
 * reply, so every click branch does nothing until that reply arrives. HeightSyncListener keeps a
 * spacer view at the submit bar's height on each layout pass. Clicks open a chat with the adviser,
 * the phone dialer, or a map of the dealer.
 */
package com.oblevio.adviser.business.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.OrderDetailBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.util.MapDetailActivity;

import io.rong.imkit.RongIM;

public class OrderDetailActivity extends BaseActivity {
	private TextView onlineText;
	private TextView phoneText;
	/**
	 * Spacer whose minimum height HeightSyncListener sets to submitLayout's measured height
	 * whenever the two differ.
	 */
	View heightView;
	LinearLayout submitLayout;

	// info
	ImageView carImage;
	TextView carName;
	TextView priceText;
	LinearLayout rewardOneLayout, rewardTwoLayout, rewardThreeLayout;
	TextView rewardOneText, rewardTwoText, rewardThreeText;
	TextView finalPrice;
	TextView adviserName, color, time, mode, city, dealer, address;
	TextView date, number;
	TextView commissionText;
	private LinearLayout addressLayout;

	// comments
	ImageView commentImage;
	TextView commentName;
	TextView commentTime;
	RatingBar commentRating;
	TextView commentStar;
	TextView commentContent;
	LinearLayout commentLayout;
	// 接口返回内容
	OrderDetailBeen detail;
	/**
	 * Falls back to 0 when the intent has no orderId extra, and is sent unchanged as crId.
	 */
	private int orderId;
	TextView auditStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initActionBar("订单详细");
		orderId = getIntent().getIntExtra("orderId", 0);
		// initViews must run first, because bindListeners, loadDetail's callback and
		// HeightSyncListener all read the view fields it assigns.
		initViews();
		bindListeners();
		loadDetail();
	}

	private void initViews() {
		onlineText = (TextView) findViewById(R.id.order_detail_online);
		phoneText = (TextView) findViewById(R.id.order_detail_phone);
		heightView = findViewById(R.id.order_detail_height);
		submitLayout = (LinearLayout) findViewById(R.id.order_detail_submit_ll);
		// info
		carImage = (ImageView) findViewById(R.id.order_detail_image);
		carName = (TextView) findViewById(R.id.order_detail_name);
		priceText = (TextView) findViewById(R.id.order_detail_price);
		rewardOneLayout = (LinearLayout) findViewById(R.id.order_detail_reward_one_ll);
		rewardTwoLayout = (LinearLayout) findViewById(R.id.order_detail_reward_two_ll);
		rewardThreeLayout = (LinearLayout) findViewById(R.id.order_detail_reward_three_ll);
		rewardOneText = (TextView) findViewById(R.id.order_detail_reward_one);
		rewardTwoText = (TextView) findViewById(R.id.order_detail_reward_two);
		rewardThreeText = (TextView) findViewById(R.id.order_detail_reward_three);
		finalPrice = (TextView) findViewById(R.id.order_detail_final_price);
		adviserName = (TextView) findViewById(R.id.order_detail_adviser_name);
		color = (TextView) findViewById(R.id.order_detail_color);
		time = (TextView) findViewById(R.id.order_detail_time);
		mode = (TextView) findViewById(R.id.order_detail_mode);
		city = (TextView) findViewById(R.id.order_detail_city);
		dealer = (TextView) findViewById(R.id.order_detail_dealer);
		address = (TextView) findViewById(R.id.order_detail_address);
		commissionText = (TextView) findViewById(R.id.order_detail_prize);
		date = (TextView) findViewById(R.id.order_detail_date);
		number = (TextView) findViewById(R.id.order_detail_number);
		// comments
		commentImage = (ImageView) findViewById(R.id.order_detail_comment_image);
		commentName = (TextView) findViewById(R.id.order_detail_comment_name);
		commentTime = (TextView) findViewById(R.id.order_detail_comment_time);
		commentRating = (RatingBar) findViewById(R.id.order_detail_comment_ratingbar);
		commentStar = (TextView) findViewById(R.id.order_detail_comment_star);
		commentContent = (TextView) findViewById(R.id.order_detail_comment_assess);
		commentLayout = (LinearLayout) findViewById(R.id.order_detail_comment_ll);
		auditStatus = (TextView) findViewById(R.id.order_detail_shenhetype);
		addressLayout = (LinearLayout) findViewById(R.id.order_detail_address_ll);
	}

	private void bindListeners() {
		onlineText.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

		// The listener reads heightView and submitLayout through this activity, so it works only
		// once initViews has set them.
		HeightSyncListener heightListener = new HeightSyncListener(this);

		ViewTreeObserver observer = submitLayout.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(heightListener);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch then handles only the three views
		// registered in bindListeners.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_detail_online:
			if (RongIM.getInstance() != null && detail != null)
				RongIM.getInstance().startPrivateChat(context, detail.uid, detail.u_nick);
			break;
		case R.id.order_detail_phone:
			if (detail != null) {
				// ACTION_DIAL only pre-fills the dialer with the owner's number, and the user
				// still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.owner_phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.order_detail_address_ll:
			if (detail != null) {
				Intent intent = new Intent(context, MapDetailActivity.class);
				intent.putExtra("lat", detail.dealerMapLat);
				intent.putExtra("lng", detail.dealerMapLng);
				intent.putExtra("addressInfo", detail.dealerAddress);
				intent.putExtra("address", detail.dealerName);
				startActivity(intent);
			}
			break;
		}
	}

	private void loadDetail() {
		// OrderDetailCallback dismisses this dialog on both its success and its failure paths.
		showLoadingDialog();
		CrequestParams params = new CrequestParams();
		params.put("crId", orderId);
		Http.post("https://www.server.example/app-server/ams/order_info.x", params, new HttpResponseHandler(context, new OrderDetailCallback(this)));
	}

	/**
	 * Returns prefix + full-width "（" + postfix + "）" and colours only the postfix. For example,
	 * prefix "ab" and postfix "xyz" give a 7-char string whose span runs from 3 up to 6, so it
	 * covers xyz and leaves out both brackets. An empty postfix gives an empty span.
	 */
	final SpannableStringBuilder buildSpannable(String prefix, String postfix) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(prefix + "（" + postfix + "）");
		// Exclusive on both ends, so text inserted at either edge of the span does not take on its
		// colour.
		spannable.setSpan(new ColoredLinkSpan(this), prefix.length() + 1, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
}
