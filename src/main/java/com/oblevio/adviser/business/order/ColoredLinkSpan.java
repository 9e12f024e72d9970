/*
 * Defines a clickable span that only restyles the text it covers: green, with no underline. It is
 * used by the detail screen's buildSpannable for the bracketed commission suffix.
 */
package com.oblevio.adviser.business.order;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblevio.adviser.R;

class ColoredLinkSpan extends ClickableSpan {
	final OrderDetailActivity activity;

	ColoredLinkSpan(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(activity.getResources().getColor(R.color.green));
		ds.setUnderlineText(false);
	}
}
