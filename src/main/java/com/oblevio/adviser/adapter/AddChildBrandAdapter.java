/*
 * Binds AddChildBrandBeen items to rows made of a checkbox and a name, reusing inflated rows
 * through a ChildBrandHolder stored in the view tag. The checkbox only mirrors each item's
 * isSelect flag. Nothing here changes that flag, so the selection state lives in the items list
 * the caller passes in.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.AddChildBrandBeen;

import java.util.List;

public class AddChildBrandAdapter extends BaseAdapter {

    private Context context;

    private List<AddChildBrandBeen> items;

    public AddChildBrandAdapter(Context context, List<AddChildBrandBeen> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null for a null list or a negative position; other positions index the list directly.
        return items != null && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildBrandHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_child_brand_list, parent, false);
            holder = new ChildBrandHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_add_child_brand_checkbox);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_add_child_brand_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildBrandHolder) convertView.getTag();
        }

        AddChildBrandBeen childBrand = items.get(position);
        holder.nameView.setText(childBrand.name);
        // Both branches are needed because a recycled row keeps the check state of the item it
        // showed before. Setting only true would leave stale ticks on rows that should be clear.
        if (childBrand.isSelect) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    static class ChildBrandHolder {
        CheckBox checkBox;
        TextView nameView;
    }
}
