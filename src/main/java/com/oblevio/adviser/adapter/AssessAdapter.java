/*
 * Renders a list of AssessBeen reviews, one row per review. Each row shows an avatar, nickname,
 * posting time, an invoice marker, car details, a star rating and the review text. Views are
 * inflated once per row and cached in an AssessHolder on the view tag. Every bind resets each
 * field from the current record, so recycled rows never show earlier data. Images go through
 * ImageLoader.display and times through TimeUtils.formatDateTime.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.AssessBeen;
import com.oblevio.adviser.util.TimeUtils;
import com.oblevio.adviser.view.image.ImageLoader;

import java.util.List;

public class AssessAdapter extends BaseAdapter {

    private Context context;

    private List<AssessBeen> assesses;

    public AssessAdapter(Context context, List<AssessBeen> assesses) {
        this.context = context;
        this.assesses = assesses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return assesses != null ? assesses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return assesses != null && position >= 0 ? assesses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssessHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assess_list, parent, false);
            holder = new AssessHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.item_assess_list_image);
            holder.nickView = (TextView) convertView.findViewById(R.id.item_assess_list_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_assess_list_time);
            holder.invoiceView = (TextView) convertView.findViewById(R.id.item_assess_list_fapiao);
            holder.carView = (TextView) convertView.findViewById(R.id.item_assess_list_car);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_assess_list_ratingbar);
            holder.scoreView = (TextView) convertView.findViewById(R.id.item_assess_list_score);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_assess_list_assess);
            convertView.setTag(holder);
        } else {
            holder = (AssessHolder) convertView.getTag();
        }
        // Indexes the list directly, so the position must be below getCount().
        AssessBeen assess = assesses.get(position);
        ImageLoader.display(holder.avatarView, assess.u_image);
        holder.nickView.setText(assess.u_nick);
        // create_time is formatted by TimeUtils and prefixed with a fixed "发表于：" label.
        holder.timeView.setText("发表于：" + TimeUtils.formatDateTime(assess.create_time));

        /**
         * 是否开发票：2已开
         */
        switch (assess.is_invoice) {
            // Any value other than 2 hides the marker with GONE, so it takes no space. The
            // explicit hide also clears a marker left visible on a recycled row.
            case 2:
                holder.invoiceView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.invoiceView.setVisibility(View.GONE);
                break;
        }
        holder.carView.setText(assess.car_detail);
        // service_attitude feeds both the star bar and the score label, which shows the value
        // followed by "分", so both always show the same number.
        holder.ratingBar.setRating(assess.service_attitude);
        holder.scoreView.setText(assess.service_attitude + "分");
        holder.contentView.setText(assess.content);

        return convertView;
    }

    static class AssessHolder {
        ImageView avatarView;
        TextView nickView;
        TextView timeView;
        TextView invoiceView;
        TextView carView;
        RatingBar ratingBar;
        TextView scoreView;
        TextView contentView;
    }
}
