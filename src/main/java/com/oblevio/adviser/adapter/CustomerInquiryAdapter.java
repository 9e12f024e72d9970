/*
 * Binds customer price inquiries to list rows. Each row shows the car's cover image, name and
 * guide price, the customer's avatar and nick, how long ago the inquiry was made, and either a
 * submit button or the adviser's own quote. Both action views report clicks through
 * InquiryActionListener with the row position: the submit button passes 0 as the price, and the
 * second action passes the inquiry's price. Prices are divided by 10000 and shown with the 万
 * suffix.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.CustomerInquiryBeen;
import com.oblevio.adviser.util.TimeUtils;
import com.oblevio.adviser.view.image.ImageLoader;

import java.util.List;

public class CustomerInquiryAdapter extends BaseAdapter {

    private Context context;
    private List<CustomerInquiryBeen> inquiries;

    public CustomerInquiryAdapter(Context context, List<CustomerInquiryBeen> inquiries, InquiryActionListener listener) {
        this.context = context;
        this.inquiries = inquiries;
        this.listener = listener;
    }

    /**
     * Package-private so InquirySubmitClickListener and InquiryOfferClickListener can call it; it
     * is set once by the constructor.
     */
    InquiryActionListener listener;

    public interface InquiryActionListener { // 按键点击回调函数
        void onActionClick(int position, final int price);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return inquiries != null ? inquiries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return inquiries != null && position >= 0 ? inquiries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InquiryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_inquiry, parent, false);
            holder = new InquiryViewHolder();
            holder.carImage = (ImageView) convertView.findViewById(R.id.item_customer_inquiry_car_image);
            holder.carName = (TextView) convertView.findViewById(R.id.item_customer_inquiry_car_name);
            holder.carPrice = (TextView) convertView.findViewById(R.id.item_customer_inquiry_car_price);
            holder.userImage = (ImageView) convertView.findViewById(R.id.item_customer_inquiry_user_image);
            holder.userName = (TextView) convertView.findViewById(R.id.item_customer_inquiry_user_name);
            holder.ingText = (TextView) convertView.findViewById(R.id.item_customer_inquiry_ing);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_customer_inquiry_time);
            holder.submitButton = (TextView) convertView.findViewById(R.id.item_customer_inquiry_submit);
            holder.submitLayout = (LinearLayout) convertView.findViewById(R.id.item_customer_inquiry_submit_ll);
            holder.myPrice = (TextView) convertView.findViewById(R.id.item_customer_inquiry_my_price);
            holder.submitTwo = (TextView) convertView.findViewById(R.id.item_customer_inquiry_submit_two);
            convertView.setTag(holder);
        } else {
            holder = (InquiryViewHolder) convertView.getTag();
        }

        CustomerInquiryBeen been = inquiries.get(position);

        // The cover URL is a fixed host path plus cpp_detail_id/cpp_detail_id_3.jpg.
        ImageLoader.display(holder.carImage, "http://www.files.example/file/a/carcover/" + been.cpp_detail_id + "/"
                + been.cpp_detail_id + "_3.jpg");
        holder.carName.setText(been.cpp_detail_name);
        // Example: jia_ge 158000 is shown as 指导价：15.8万. Dividing by 10000.0 keeps the fraction, so
        // 150000 shows as 15.0万.
        holder.carPrice.setText("指导价：" + been.jia_ge / 10000.0 + "万");

        ImageLoader.display(holder.userImage, been.head);
        holder.userName.setText(been.nick);

        // Only states 0 and 1 change these views. For any other state, a recycled row keeps the
        // look its previous inquiry left.
        switch (been.state) {
            case 0:
                holder.ingText.setVisibility(View.GONE);
                holder.submitButton.setBackgroundResource(R.drawable.gray_box_background);
                holder.submitButton.setEnabled(false);
                // INVISIBLE hides submitTwo but keeps its space in the layout, unlike GONE.
                holder.submitTwo.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.submitButton.setBackgroundResource(R.drawable.blue_box_background);
                holder.ingText.setVisibility(View.VISIBLE);
                holder.submitButton.setEnabled(true);
                holder.submitTwo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // With price 0 the submit button is shown and the quote layout hidden; any nonzero price
        // swaps them.
        if (been.price == 0) {
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitLayout.setVisibility(View.GONE);
        } else {
            holder.submitButton.setVisibility(View.GONE);
            holder.submitLayout.setVisibility(View.VISIBLE);
        }

        holder.timeText.setText(TimeUtils.formatTimeAgo(been.create_time));
        // Uses the same scaling as the guide price, e.g. 98000 shows as ¥ 9.8万.
        holder.myPrice.setText("¥ " + been.price / 10000.0 + "万");

        // Fresh listeners are attached on every bind, so each captures this row's position and
        // entity. They replace the listeners of the row the view was recycled from.
        holder.submitButton.setOnClickListener(new InquirySubmitClickListener(this, position));
        holder.submitTwo.setOnClickListener(new InquiryOfferClickListener(this, position, been));

        return convertView;
    }

    static class InquiryViewHolder {
        ImageView carImage;
        TextView carName;
        TextView carPrice;

        ImageView userImage;
        TextView userName;
        TextView ingText;

        TextView timeText;
        TextView submitButton;
        LinearLayout submitLayout;
        TextView myPrice;
        TextView submitTwo;
    }

}
