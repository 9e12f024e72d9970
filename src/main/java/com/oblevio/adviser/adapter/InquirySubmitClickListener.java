/*
 * Reports a tap on an inquiry row's submit button to the adapter's listener, with the row position
 * and a fixed price of 0.
 */
package com.oblevio.adviser.adapter;

import android.view.View;

class InquirySubmitClickListener implements View.OnClickListener {

    final CustomerInquiryAdapter adapter;
    private final int position;

    InquirySubmitClickListener(CustomerInquiryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onActionClick(position, 0);
    }
}
