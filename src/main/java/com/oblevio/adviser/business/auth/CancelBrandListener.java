/*
 * Dialog button listener for AddBrandActivity that only dismisses the dialog and leaves the brand
 * list untouched.
 */
package com.oblevio.adviser.business.auth;

import android.content.DialogInterface;

//取消按钮回调
class CancelBrandListener implements DialogInterface.OnClickListener {
    final AddBrandActivity activity;

    CancelBrandListener(AddBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
