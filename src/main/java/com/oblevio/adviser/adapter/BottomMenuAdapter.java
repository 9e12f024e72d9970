/*
 * Feeds a plain list of strings into single-text rows for BottomMenuDialog's list, reusing each
 * inflated row through a BottomMenuHolder kept in the view tag. The row position is the only key.
 * The dialog reports the tapped position, not the string.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblevio.adviser.R;

import java.util.List;

/**
 * 底部菜单适配器
 *
 */
public class BottomMenuAdapter extends BaseAdapter {

    private Context context;

    private List<String> items;

    public BottomMenuAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty menu instead of an error.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BottomMenuHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom_menu, parent, false);
            holder = new BottomMenuHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_bottom_menu_text);
            convertView.setTag(holder);
        } else {
            holder = (BottomMenuHolder) convertView.getTag();
        }
        // Indexes items directly, which is valid for positions below getCount().
        holder.textView.setText(items.get(position));

        return convertView;
    }

    static class BottomMenuHolder {
        TextView textView;
    }
}
