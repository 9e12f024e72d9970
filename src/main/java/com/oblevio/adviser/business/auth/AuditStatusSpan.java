/*
 * Colors a clickable span by an audit status string: green for the success status, red for the
 * failure status, and the regular text color for anything else. Underline is always turned off,
 * and a click does nothing.
 */
package com.oblevio.adviser.business.auth;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblevio.adviser.R;

class AuditStatusSpan extends ClickableSpan {
	final UserInfoActivity activity;
	final String status;

	AuditStatusSpan(UserInfoActivity activity, final String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		if (status.equals("审核成功")) {
			ds.setColor(activity.getResources().getColor(R.color.green));
		} else if (status.equals("审核失败")) {
			ds.setColor(activity.getResources().getColor(R.color.red));
		} else {
			ds.setColor(activity.getResources().getColor(R.color.text_color));
		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
	}
}
