/*
 * Feeds a pinned-header list of car models grouped by the name field of each CarsInfoBeen, with
 * one row per list entry. findPositionByName returns the first index holding a given name, so a
 * row starts a group exactly when that lookup returns its own position. getView uses this to show
 * the inline name header, and getPinnedHeaderState applies it to the next row to decide when the
 * floating header is pushed up. Grouping only works when equal names sit next to each other in
 * cars.
 */
package com.oblevio.adviser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.CarsInfoBeen;
import com.oblevio.adviser.view.image.ImageLoader;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedHeaderListView;

import java.util.List;

/**
 * 车系选择Adapter
 */
public class CarSeriesAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderProvider {

    // 当前上下文对象
    private Context context;

    private List<CarsInfoBeen> cars;
    private LayoutInflater inflater;

    /**
     * 构造参数
     */
    public CarSeriesAdapter(Context context, List<CarsInfoBeen> cars) {
        inflater = LayoutInflater.from(context);
        this.cars = cars;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 控件初始化
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSeriesHolder holder;
        if (convertView == null) {
            holder = new CarSeriesHolder();
            // The row is inflated with no parent, which the SuppressLint annotation permits. The
            // holder is kept as the tag so recycled rows skip the findViewById calls.
            convertView = inflater.inflate(R.layout.selectvehicle_cover_listview_item, null);
            holder.header = (LinearLayout) convertView.findViewById(R.id.cover_list_item_header);
            holder.headerText = (TextView) convertView.findViewById(R.id.cover_list_item_header_text);
            holder.logo = (ImageView) convertView.findViewById(R.id.cover_list_item_content_img);
            holder.name = (TextView) convertView.findViewById(R.id.cover_list_item_content_name);
            holder.price = (TextView) convertView.findViewById(R.id.cover_list_item_content_price);
            convertView.setTag(holder);
        } else {
            holder = (CarSeriesHolder) convertView.getTag();
        }
        // Example: names X, X, Y. Positions 0 and 2 find themselves and show headers X and Y;
        // position 1 finds 0 and hides its header.
        if (findPositionByName(getNameAt(position)) == position) {
            holder.header.setVisibility(View.VISIBLE);
            holder.headerText.setText(cars.get(position).name);
        } else {
            holder.header.setVisibility(View.GONE);
        }
        CarsInfoBeen carInfo = cars.get(position);
        holder.name.setText(carInfo.alias_name);
        holder.price.setText(carInfo.dealer_price);
        // The image URL is the image prefix followed by alias_id/alias_id_2.jpg.
        ImageLoader.display(holder.logo, carInfo.image + carInfo.alias_id + "/" + carInfo.alias_id + "_2.jpg");
        return convertView;
    }

    /**
     * Linear scan from index 0 that returns -1 when no car has the name. Every car's name must be
     * non-null, because equals is called on it.
     */
    public int findPositionByName(String name) {
        for (int i = 0; i < getCount(); i++) {
            if (cars.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public String getNameAt(int position) {
        return cars.get(position).name;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absListView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) absListView).updatePinnedHeader(firstVisibleItem);
        }
    }

    private int lastPinnedPosition = -1;

    // 返回值：0 不显示，1 显示，2 被推上
    @Override
    public int getPinnedHeaderState(int position) {
        // lastPinnedPosition is only ever assigned -1 here, so only a negative position returns 0.
        if (position < 0 || lastPinnedPosition != -1 && lastPinnedPosition == position) {
            // No pinned header for a negative position or the last pinned position.
            return 0;
        }
        lastPinnedPosition = -1;

        // Sectioning
        if (cars.size() <= 1) { // Only one item; the header is never pushed up.
            return 1;
        } else {
            // The name comes from the list itself, so the lookup finds at most index position + 1
            // and is not -1 for a non-null name. Example: names X, X, Y. At position 1, row 2's
            // name Y first appears at 2, and 1 == 2 - 1 gives state 2. At position 0, the next
            // name X is first at 0, so the state is 1.
            int nextItemPosition = findPositionByName(getNameAt(position + 1));
            if (nextItemPosition != -1 && (position == nextItemPosition - 1)) {//(position == nextItemPosition - 1)时为Pushed_up状态
                return 2;
            }
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        // The floating header shows the name of the car at the given position.
        TextView headerTextView = (TextView) headerView.findViewById(R.id.cover_list_header);
        headerTextView.setText(cars.get(position).name);
    }

    /**
     * 控件资源
     */
    private class CarSeriesHolder {
        public LinearLayout header;
        public TextView headerText;
        public ImageView logo;
        public TextView name;
        public TextView price;

    }

}
