/*
 * Hosts a chat conversation fragment whose target comes from the launching intent's URI: the last
 * path segment names the conversation type, and the query carries title and targetId. If the
 * application has no chat token yet, onCreate first posts the user's chat id, name and avatar to
 * get one. ChatTokenCallback then calls connectRong, and RongConnectCallback loads the intent once
 * connected. With a token already present, the conversation is shown at once. Opening and closing
 * use mirrored slide animations.
 */
package com.oblevio.adviser.business.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.base.BaseFragmentActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 融云聊天界面
 */
public class ChatActivity extends BaseFragmentActivity {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String targetIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setContentView(R.layout.activity_chat);

        Intent intent = getIntent();
        // The launching intent must carry a data URI; a null one fails here.
        String title = intent.getData().getQueryParameter("title");
        initActionBar(title);
        UserBeen user = AdviserAppliction.getInstance().utils.getUserInfo();
        if (TextUtils.isEmpty(AdviserAppliction.getInstance().chatToken)) {
            requestToken(user.chat_id, user.name, user.image);
        } else {
            loadIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Checking the data URI here, unlike onCreate, lets a re-delivered intent without one
        // leave the current conversation untouched.
        if (intent != null && intent.getData() != null) {
            loadIntent(intent);
            String title = intent.getData().getQueryParameter("title");
            initActionBar(title);
        }
    }

    void loadIntent(Intent intent) {
        targetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");
        // Uppercasing with Locale.ROOT keeps the enum name the same on every device locale, so a
        // segment such as private becomes PRIVATE. A segment with no matching constant makes
        // valueOf throw.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        showConversation(conversationType, targetId);
    }

    private void showConversation(Conversation.ConversationType type, String id) {
        ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", id).build();
        conversationFragment.setUri(uri);
    }

    private void requestToken(String userId, String name, String imgUrl) {
        CrequestParams params = new CrequestParams();
        params.put("uid", userId);
        params.put("userName", name);
        params.put("head", imgUrl);
        Http.post("https://www.service.example/chat/gettoken.x", params,
                new HttpResponseHandler(context, new ChatTokenCallback(this)));
    }

    /**
     * 获取聊天 token 失败时提示并关闭聊天界面
     */
    final void onRequestFailed() {
        Toast.makeText(this, "连接聊天服务失败，请稍后再试", Toast.LENGTH_SHORT).show();
        finish();
    }

    final void connectRong(String token) {
        RongIM.connect(token, new RongConnectCallback(this));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the reverse slide replaces the default exit animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
