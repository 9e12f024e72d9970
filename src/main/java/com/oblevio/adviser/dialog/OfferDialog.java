/*
 * Lets the user enter a price and an optional message for a car. It shows the brand and car detail
 * text passed in and prefills any default price or message. Confirming with a blank price shows a
 * toast. Otherwise OnOfferListener.onOffer receives the car id, the trimmed price text and the
 * trimmed message. Only the cancel button dismisses the dialog, so after an offer is sent it stays
 * open unless the listener closes it.
 */
package com.oblevio.adviser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevio.adviser.R;

/**
 * 我要报价
 *
 */
public class OfferDialog extends Dialog implements View.OnClickListener {

    private TextView brandView, carDetailView, okView, cancelView;
    private EditText priceEdit, msgEdit;

    private Context context;

    private String brand;

    private String carDetail;

    private int carId;

    private int defaultPrice;

    private String msg;

    private OnOfferListener listener;

    // 回调接口
    public interface OnOfferListener {
        // 提交
        void onOffer(int carId, String price, String msg);
    }

    public OfferDialog(Context context, String brand, String carDetail, int carId, int defaultPrice, String msg, OnOfferListener listener) {
        super(context, R.style.Customdialog);
        this.context = context;
        this.brand = brand;
        this.carDetail = carDetail;
        this.carId = carId;
        this.defaultPrice = defaultPrice;
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offer);
        brandView = (TextView) findViewById(R.id.dialog_offer_brand);
        carDetailView = (TextView) findViewById(R.id.dialog_offer_car_detail);
        priceEdit = (EditText) findViewById(R.id.dialog_offer_price);
        msgEdit = (EditText) findViewById(R.id.dialog_offer_msg);
        okView = (TextView) findViewById(R.id.dialog_offer_ok);
        cancelView = (TextView) findViewById(R.id.dialog_offer_cancel);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        brandView.setText(brand);
        carDetailView.setText(carDetail);
        // A default of 0 leaves the price field empty; any other value is shown as its decimal
        // text.
        if (defaultPrice != 0) {
            priceEdit.setText(defaultPrice + "");
        }
        // Covers both null and empty, so only a real prior message is copied into the field.
        if (!TextUtils.isEmpty(msg)) {
            msgEdit.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_offer_ok:
                String price = priceEdit.getText().toString().trim();
                // This local shadows the msg field. The field only seeds the form; the message
                // sent is whatever the field holds now, possibly an empty string.
                String msg = msgEdit.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(context, "请输入你的报价", Toast.LENGTH_LONG).show();
                } else {
                    listener.onOffer(carId, price, msg);
                }
                break;
            case R.id.dialog_offer_cancel:
                OfferDialog.this.dismiss();
                break;
            default:
                break;
        }
    }
}
