/*
 * Collects a price for one car in a dialog that shows the brand name and may prefill a default
 * price. Outside taps do not close it. Confirming with a non-blank price calls
 * OnInquiryConfirmListener with the typed text plus the car, series, model and brand ids stored at
 * construction, then dismisses. A blank price only shows a toast and leaves the dialog open.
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
 * 我要寻报价
 *
 */
public class CustomerInquiryDialog extends Dialog implements View.OnClickListener {

    private TextView brandView, okView, cancelView;
    private EditText priceEdit;

    private Context context;

    private String brand;

    private int carId;

    private int brandId;

    private int defaultPrice;

    private int seriesId;

    private int modelId;

    private OnInquiryConfirmListener listener;

    // 回调接口
    public interface OnInquiryConfirmListener {
        /**
         * The price arrives as the trimmed text from the field, not as a number, so any parsing is
         * up to the listener.
         */
        void onConfirm(int carId, String price, int seriesId, int modelId,int brandId);
    }

    /**
     * Note the argument order: brandId comes before carId here, while onConfirm passes carId first
     * and brandId last.
     */
    public CustomerInquiryDialog(Context context, String brand,int brandId, int carId, int defaultPrice, int seriesId, int modelId, OnInquiryConfirmListener listener) {
        super(context, R.style.Customdialog);
        this.context = context;
        this.brand = brand;
        this.carId = carId;
        this.defaultPrice = defaultPrice;
        this.seriesId = seriesId;
        this.modelId = modelId;
        this.listener = listener;
        this.brandId=brandId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_inquiry);
        setCanceledOnTouchOutside(false);
        brandView = (TextView) findViewById(R.id.dialog_customer_inquiry_brand);
        priceEdit = (EditText) findViewById(R.id.dialog_customer_inquiry_price);
        okView = (TextView) findViewById(R.id.dialog_customer_inquiry_ok);
        cancelView = (TextView) findViewById(R.id.dialog_customer_inquiry_cancel);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        brandView.setText(brand);
        // 0 means there is no default and leaves the field empty; a default of 150000 would
        // prefill "150000".
        if (defaultPrice != 0) {
            priceEdit.setText(defaultPrice + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_customer_inquiry_ok:
                // Whitespace is trimmed first, so input made only of spaces counts as empty and
                // triggers the toast.
                String price = priceEdit.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(context, "请输入你的报价", Toast.LENGTH_LONG).show();
                } else {
                    // The listener runs before dismiss, while the dialog is still showing.
                    listener.onConfirm(carId, price, seriesId, modelId,brandId);
                    CustomerInquiryDialog.this.dismiss();
                }
                break;
            case R.id.dialog_customer_inquiry_cancel:
                CustomerInquiryDialog.this.dismiss();
                break;
            default:
                break;
        }
    }
}
