/*
 * Adds a location plugin to the chat input panel: a tap opens a two-item dialog whose
 * LocationDialogListener is handed this provider and the tapped view, and the three
 * package-private methods below act on the conversation returned by getCurrentConversation at the
 * moment they run. Sending hands point picking to whatever LocationProvider RongIM holds, while
 * sharing starts or quits real-time location for that conversation's type and target id.
 */
package com.oblevio.adviser.rongyun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblevio.adviser.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

/**
 * 聊天输入面板里的“位置”扩展：发送位置或开始/结束位置共享
 */
public class LocationInputProvider extends InputProvider.ExtendProvider {

    public LocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable getPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.location_marker);
    }

    @Override
    public CharSequence getPluginTitle(Context context) {
        return "位置";
    }

    @Override
    public void onPluginClick(View view) {
        ArraysDialogFragment dialog = ArraysDialogFragment.newInstance("", new String[]{"发送位置", "位置共享"});
        dialog.setArraysDialogItemListener(new LocationDialogListener(this, view));
        // The cast requires the view to sit in a FragmentActivity; any other context throws
        // ClassCastException before the dialog shows.
        dialog.show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    /**
     * 交给注册的 LocationProvider 选点，选中的位置发到当前会话
     */
    void sendLocation(View view) {
        // The conversation is read before the picker opens, so the picked location goes to the
        // conversation that was current at tap time; it is final so the callback can use it.
        final Conversation conversation = getCurrentConversation();
        RongIM.getLocationProvider().onStartLocation(view.getContext(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                RongIM.getInstance().sendMessage(conversation.getConversationType(), conversation.getTargetId(), message);
            }
        });
    }

    /**
     * The context argument is never used here or in stopLocationSharing; both work only from the
     * current conversation.
     */
    void startLocationSharing(Context context) {
        Conversation conversation = getCurrentConversation();
        RongIMClient.getInstance().startRealTimeLocation(conversation.getConversationType(), conversation.getTargetId());
    }

    void stopLocationSharing(Context context) {
        Conversation conversation = getCurrentConversation();
        RongIMClient.getInstance().quitRealTimeLocation(conversation.getConversationType(), conversation.getTargetId());
    }
}
