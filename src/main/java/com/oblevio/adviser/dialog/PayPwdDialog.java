/*
 * Takes a payment password and submits it automatically once exactly six characters are entered,
 * with no confirm button. The alipay flag from the constructor is passed back with the password.
 * The context field is package-private so ForgetPwdClickListener can start the reset screen from
 * it.
 */
package com.oblevio.adviser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.oblevio.adviser.R;

public class PayPwdDialog extends Dialog implements TextWatcher {

    private EditText pwdEdit;
    private TextView forgetView;

    Context context;

    private boolean alipay = false;


    private OnPwdInputListener listener;

    // 回调接口
    public interface OnPwdInputListener {
        void onPwdComplete(String pwd, boolean alipay);
    }

    public PayPwdDialog(Context context, boolean alipay, OnPwdInputListener listener) {
        super(context, R.style.Customdialog);
        this.context = context;
        this.alipay = alipay;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_pwd);
        setCanceledOnTouchOutside(true);
        forgetView = (TextView) findViewById(R.id.dialog_pay_pwd_forget);
        pwdEdit = (EditText) findViewById(R.id.dialog_pay_pwd_edt);
        pwdEdit.addTextChangedListener(this);

        forgetView.setOnClickListener(new ForgetPwdClickListener(this));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the field's full length on every change, so it fires only when the count is
        // exactly 6. A paste that jumps from 5 to 7 characters never triggers it.
        if (pwdEdit.length() == 6) {
            PayPwdDialog.this.dismiss();
            listener.onPwdComplete(pwdEdit.getText().toString(), alipay);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
