/*
 * Reports a tap on an inquiry row's second action to the adapter's listener, with the row position
 * and the inquiry's price.
 */
package com.oblevio.adviser.adapter;

import android.view.View;

import com.oblevio.adviser.entity.CustomerInquiryBeen;

class InquiryOfferClickListener implements View.OnClickListener {

    final CustomerInquiryAdapter adapter;
    private final int position;
    private final CustomerInquiryBeen been;

    InquiryOfferClickListener(CustomerInquiryAdapter adapter, int position, CustomerInquiryBeen been) {
        this.adapter = adapter;
        this.position = position;
        this.been = been;
    }

    @Override
    public void onClick(View v) {
        // been.price is read at click time, so a change to the entity after binding is reflected.
        adapter.listener.onActionClick(position, been.price);
    }
}
