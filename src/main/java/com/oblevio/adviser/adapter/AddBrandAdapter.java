/*
 * Binds a list of AddBrandBeen records to rows that show a brand name and its child brands. Taps
 * on a row's delete area go to the OnBrandDeleteListener given at construction. Rows are inflated
 * once and reused through an AddBrandHolder kept in the view's tag. Each bind wires a new
 * AddBrandDeleteClickListener that reports that row's record through the adapter's listener field.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.AddBrandBeen;

import java.util.List;

public class AddBrandAdapter extends BaseAdapter {

    private Context context;

    private List<AddBrandBeen> brands;

    /**
     * Package-private so that AddBrandDeleteClickListener can read it when a delete is tapped.
     */
    OnBrandDeleteListener listener;

    public interface OnBrandDeleteListener {
        public void onBrandDelete(AddBrandBeen adviser);
    }

    public AddBrandAdapter(Context context, List<AddBrandBeen> brands, OnBrandDeleteListener listener) {
        this.context = context;
        this.brands = brands;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return brands != null ? brands.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or the position is negative; other positions index
        // the list directly.
        return brands != null && position >= 0 ? brands.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddBrandHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_brand_list, parent, false);
            holder = new AddBrandHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_add_brand_name);
            holder.childBrandView = (TextView) convertView.findViewById(R.id.item_add_brand_child_brand);
            holder.updateView = (RelativeLayout) convertView.findViewById(R.id.item_add_brand_update);
            holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.item_add_brand_delete);
            convertView.setTag(holder);
        } else {
            holder = (AddBrandHolder) convertView.getTag();
        }
        AddBrandBeen brand = brands.get(position);
        holder.nameView.setText(brand.brand);
        // The child brand text is blanked both when it is empty and when it holds the literal
        // string "null". Otherwise each hyphen is replaced, so "A-B-C" shows as "A、B、C".
        if (TextUtils.isEmpty(brand.child_brand)||brand.child_brand.equals("null")) {
            holder.childBrandView.setText("");
        }else{
            holder.childBrandView.setText(brand.child_brand.replace("-","、"));
        }
        // This is set on every bind, not only at inflation, because a recycled row must report the
        // record it now shows.
        holder.deleteView.setOnClickListener(new AddBrandDeleteClickListener(this, brand));

        return convertView;
    }

    static class AddBrandHolder {
        TextView nameView;
        TextView childBrandView;
        RelativeLayout updateView;
        RelativeLayout deleteView;
    }
}
