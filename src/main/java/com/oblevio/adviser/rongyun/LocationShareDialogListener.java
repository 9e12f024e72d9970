/*
 * Acts on the buttons of the dialog that asks whether to share live location in the conversation
 * of a given message, and hands the choice back to RongImManager.
 */
package com.oblevio.adviser.rongyun;

import android.content.Context;

import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.model.Message;

class LocationShareDialogListener implements AlterDialogFragment.AlterDialogBtnListener {
    final RongImManager owner;
    final Message message;
    final Context context;
    final AlterDialogFragment dialog;

    LocationShareDialogListener(RongImManager owner, Message message, Context context, AlterDialogFragment dialog) {
        this.owner = owner;
        this.message = message;
        this.context = context;
        this.dialog = dialog;
    }

    public void onDialogPositiveClick(AlterDialogFragment dialog) {
        // Asks the Rong client for the current real-time location state of this conversation. A
        // non-idle state means a share is already running, so the user joins it. A null or idle
        // state starts a new one.
        RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(this.message.getConversationType(), this.message.getTargetId());
        if(status != null && status != RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
            owner.joinRealTimeLocation(this.context, this.message.getConversationType(), this.message.getTargetId());
        } else {
            owner.startRealTimeLocation(this.context, this.message.getConversationType(), this.message.getTargetId());
        }
    }

    public void onDialogNegativeClick(AlterDialogFragment dialog) {
        // Dismisses the dialog passed to the constructor, not the method's argument.
        this.dialog.dismiss();
    }
}
