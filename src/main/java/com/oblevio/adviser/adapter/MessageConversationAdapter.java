/*
 * Customizes the IM conversation list by filtering and relabeling conversations as they are bound.
 * Conversations from the sender "sys_amishi" are removed from the IM client and never bound.
 * Discussion groups get remind-only unread marks. Conversations from "sys_cus_xunjia" that carry a
 * CustomizeMessage show its title as the preview text. Everything else binds as the base adapter
 * does.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblevio.adviser.entity.CustomizeMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * 自定义实现消息会话列表展示框架
 */
public class MessageConversationAdapter extends ConversationListAdapter {

    public MessageConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        /**
         * 如果是屏蔽消息，移除该会话
         */
        if (data.getConversationSenderId().equals("sys_amishi")) {
            // super.bindView is skipped here, so the row view keeps whatever content it had from
            // newView or an earlier binding.
            RongIM.getInstance().getRongIMClient().removeConversation(data.getConversationType(), data.getConversationTargetId());
        } else {
            /**
             * 讨论组会话只做未读提醒
             */
            if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
                super.bindView(v, position, data);
            } else if (data.getConversationSenderId().equals("sys_cus_xunjia")) {
                if (data.getMessageContent() instanceof CustomizeMessage) {
                    CustomizeMessage customizeMessage = (CustomizeMessage) data.getMessageContent();
                    // An empty title leaves the original preview content unchanged.
                    if (customizeMessage != null && !TextUtils.isEmpty(customizeMessage.title)) {
                        SpannableString spannableString = new SpannableString(customizeMessage.title);
                        data.setConversationContent(spannableString);
                    }
                }
                super.bindView(v, position, data);
            } else {
                super.bindView(v, position, data);
            }
        }

    }
}
