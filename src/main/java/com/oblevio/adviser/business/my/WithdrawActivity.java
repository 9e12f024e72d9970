/*
 * Lets the user request a commission withdrawal. The starting state comes from intent extras: the
 * balance, the Alipay account, whether a request is still pending, and an optional preset amount;
 * the inputs are locked when a request was already submitted. Both the rebind button and submit
 * open PayPwdDialog. The verify flag it returns through onPwdComplete decides whether the password
 * is checked for rebinding or sent with the amount to withdraw. accountChanged records a new
 * account so that leaving the screen returns RESULT_OK to the caller.
 */
package com.oblevio.adviser.business.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.dialog.PayPwdDialog;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

public class WithdrawActivity extends BaseActivity implements TextWatcher, PayPwdDialog.OnPwdInputListener {

    private TextView balanceText;
    private TextView accountText;
    private Button bindButton;
    private EditText amountEdit;
    private Button submitButton;

    private int balance;
    private String alipayAccount;
    private boolean notYetSubmitted = true;
    /**
     * Set only by an OK result for request code 1. The exit paths read it to decide whether to
     * return RESULT_OK.
     */
    private boolean accountChanged = false;
    private int presetAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initActionBar("提现");
        balance = getIntent().getIntExtra("money", 0);
        alipayAccount = getIntent().getStringExtra("zhifubao");
        // A missing flag extra counts as not yet submitted, so the form stays editable.
        notYetSubmitted = getIntent().getBooleanExtra("flag", true);
        // -1 means no preset amount. Any other value is shown in the field, and the balance-cap
        // listener is then not attached.
        presetAmount = getIntent().getIntExtra("tixian", -1);
        initViews();
        bindClickListeners();
        // Runs after initViews because it changes the views that method looks up.
        if (!notYetSubmitted) showSubmittedState();
    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.withdraw_balance);
        accountText = (TextView) findViewById(R.id.withdraw_zhifubao);
        bindButton = (Button) findViewById(R.id.withdraw_binding);
        amountEdit = (EditText) findViewById(R.id.withdraw_money);
        submitButton = (Button) findViewById(R.id.withdraw_submit);
        balanceText.setText("当前账户余额：" + balance + "元");
        accountText.setText(alipayAccount);

        if (presetAmount != -1) {
            amountEdit.setText(presetAmount + "元");
        } else {
            // The balance cap is watched only for typed amounts; a preset amount is never capped.
            amountEdit.addTextChangedListener(this);
        }
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    private void showSubmittedState() {
        bindButton.setVisibility(View.GONE);
        submitButton.setBackgroundResource(R.drawable.gray_box_background);
        submitButton.setText("提现申请已提交");
        submitButton.setEnabled(false);
        amountEdit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_binding:
                new PayPwdDialog(context, true, WithdrawActivity.this).show();
                break;

            case R.id.withdraw_submit:
                // Rejects an empty field and the exact text 0. Any other text goes to the dialog
                // as typed; for example, 00 passes this check.
                if (TextUtils.isEmpty(amountEdit.getText().toString()) || amountEdit.getText().toString().equals("0")) {
                    showToast("请输入提现金额");
                } else {
                    new PayPwdDialog(context, false, WithdrawActivity.this).show();
                }
                break;

            default:
                // Any other clicked view closes the screen, first setting RESULT_OK when the
                // account changed.
                if (accountChanged) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPwdComplete(String pwd, boolean verify) {
        // verify is true only for the dialog opened from the rebind button, so that path checks
        // the password. The submit button's dialog passes false and sends the withdrawal.
        if (verify) {
            verifyWithdrawPassword(pwd);
        } else {
            submitWithdraw(pwd);
        }
    }

    private void submitWithdraw(String pwd) {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        // The amount is sent as the field's raw text, whether typed or preset.
        params.put("money", amountEdit.getText().toString());
        params.put("with_pass", pwd);

        Http.post("https://www.server.example/aichetong-server/ams/withdrawals.x", params, new HttpResponseHandler(context, new WithdrawSubmitCallback(WithdrawActivity.this)));
    }

    private void verifyWithdrawPassword(String pwd) {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        params.put("with_pass", pwd);

        // Only checks the withdraw password; what follows a correct password is left to
        // BindAlipayCallback.
        Http.post("https://www.server.example/aichetong-server/ams/verifiWithPass.x", params, new HttpResponseHandler(context, new BindAlipayCallback(WithdrawActivity.this)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // caps the typed amount at the current balance
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
            // With balance 300, typing 350 replaces the text with 300. setText fires this listener
            // again, but 300 is not above the balance, so it stops there.
            if (Integer.valueOf(amountEdit.getText().toString()) > balance) {
                amountEdit.setText(balance + "");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // data is read without a null check, so an OK result must carry the alipay_acc
                    // extra.
                    alipayAccount = data.getStringExtra("alipay_acc");
                    accountText.setText(alipayAccount);
                    accountChanged = true;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the default click branch, so the back key and the other exit both report a
        // changed account.
        if (accountChanged) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
