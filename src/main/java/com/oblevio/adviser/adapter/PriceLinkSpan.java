/*
 * Clickable span that paints its text in the app's blue without an underline, reading the colour
 * through the owning adapter's context.
 */
package com.oblevio.adviser.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblevio.adviser.R;

class PriceLinkSpan extends ClickableSpan {
	final PriceCarDetailAdapter adapter;

	PriceLinkSpan(PriceCarDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View widget) {
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(adapter.context.getResources().getColor(R.color.blue));
		ds.setUnderlineText(false);
	}
}
