/*
 * Supplies the cells of the hot-brand grid, one per HotBrandBeen, each showing the brand name and
 * a logo loaded through ImageLoader. A null brand list counts as empty. getItem returns null for a
 * null list or a negative position. BrandListAdapter builds a new instance of this adapter each
 * time it binds its hot row.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.HotBrandBeen;
import com.oblevio.adviser.view.image.ImageLoader;

import java.util.List;

public class HotBrandGridAdapter extends BaseAdapter {

    private Context context;
    private List<HotBrandBeen> brands;

    public HotBrandGridAdapter(Context context, List<HotBrandBeen> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands != null ? brands.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return brands != null && position >= 0 ? brands.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotBrandViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selectvehicle_listview_hot_grid_item, parent, false);
            holder = new HotBrandViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.list_item_hot_logo);
            holder.text = (TextView) convertView.findViewById(R.id.list_item_hot_text);
            convertView.setTag(holder);
        } else {
            holder = (HotBrandViewHolder) convertView.getTag();
        }

        HotBrandBeen been = brands.get(position);

        holder.text.setText(been.name);
        // The logo URL is the image prefix followed by id/id_2.png, the same pattern
        // BrandListAdapter uses for its brand rows.
        ImageLoader.display(holder.image, been.image + been.id + "/" + been.id + "_2.png");

        return convertView;
    }

    static class HotBrandViewHolder {
        ImageView image;
        TextView text;
    }
}
