package com.oblevio.adviser.business.order;

import android.view.ViewTreeObserver;

/**
 * Keeps heightView at least as tall as submitLayout after each layout pass.
 */
class HeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final OrderDetailActivity activity;

	HeightSyncListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// setMinimumHeight requests another layout, so it is called only on a change (else layout never ends)
		if (activity.heightView.getMinimumHeight() != activity.submitLayout.getHeight())
			activity.heightView.setMinimumHeight(activity.submitLayout.getHeight());
	}
}
