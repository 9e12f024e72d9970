/*
 * Turns a tap in the location options dialog into an action on the LocationInputProvider that
 * opened it. The stored view is passed to sendLocation, and its context is used for the sharing
 * calls. Index 0 sends a single location, index 1 toggles real-time location sharing, and any
 * other index does nothing.
 */
package com.oblevio.adviser.rongyun;

import android.content.DialogInterface;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;

class LocationDialogListener implements ArraysDialogFragment.OnArraysDialogItemListener {
    final LocationInputProvider inputProvider;
    final View view;

    LocationDialogListener(LocationInputProvider provider, View v) {
        inputProvider = provider;
        view = v;
    }

    @Override
    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
        if (0 == which) {
            inputProvider.sendLocation(view);
        } else if (1 == which) {
            RealTimeLocationStatus status = RongIMClient.getInstance()
                    .getRealTimeLocationCurrentState(inputProvider.getCurrentConversation().getConversationType(),
                            inputProvider.getCurrentConversation().getTargetId());
            // The sharing state is read for the provider's current conversation type and target
            // id. A null state counts as idle, so a conversation with no recorded state starts
            // sharing and posts an event on the default EventBus. Every other state stops sharing.
            if (status == null || status == RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
                inputProvider.startLocationSharing(view.getContext());
                EventBus.getDefault().post(UserInfoHolder.UserInfoKey.of(""));
            } else {
                inputProvider.stopLocationSharing(view.getContext());
            }
        }
    }
}
