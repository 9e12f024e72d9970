/* Stand-in for the RongCloud IMKit class io.rong.imkit.widget.provider.TextInputProvider: a text box and a send button that sends a TextMessage. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class TextInputProvider extends InputProvider.MainInputProvider {
    public TextInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context) {
        final Conversation c = getCurrentConversation();
        LinearLayout bar = new LinearLayout(context);
        final EditText edit = new EditText(context);
        bar.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = edit.getText().toString();
            if (text.trim().length() > 0) {
                RongIM.getInstance().sendMessage(c.getConversationType(), c.getTargetId(), TextMessage.obtain(text));
                edit.setText("");
            }
        });
        bar.addView(send);
        return bar;
    }
}
