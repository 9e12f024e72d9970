/*
 * Click handler for one row of PriceCarDetailAdapter; on a tap it passes that row's position to
 * the adapter's OnCarDetailClickListener.
 */
package com.oblevio.adviser.adapter;

import android.view.View;

class CarDetailClickListener implements View.OnClickListener {
	final PriceCarDetailAdapter adapter;
	final int position;

	CarDetailClickListener(PriceCarDetailAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onCarDetailClick(position);
	}
}
