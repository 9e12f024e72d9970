/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.widget.adapter.ConversationListAdapter: the adapter of
 * ConversationListFragment. Each row (built in code) shows the title, the unread count and the preview text;
 * subclasses may override newView and bindView.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows (used by ConversationListFragment). */
    public void setItems(List<UIConversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        LinearLayout top = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView unread = new TextView(context);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(unread);
        TextView content = new TextView(context);
        content.setSingleLine(true);
        row.addView(top);
        row.addView(content);
        row.setTag(new TextView[]{title, unread, content});
        return row;
    }

    protected void bindView(View v, int position, UIConversation data) {
        TextView[] views = (TextView[]) v.getTag();
        views[0].setText(data.getUIConversationTitle());
        int count = data.getUnReadMessageCount();
        views[1].setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        views[1].setText(data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_ONLY ? "●"
                : count > 99 ? "99+" : String.valueOf(count));
        views[2].setText(data.getConversationContent());
    }
}
