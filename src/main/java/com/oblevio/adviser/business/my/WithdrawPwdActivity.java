/*
 * Sets the six-character withdraw password while binding an Alipay account. The account arrives in
 * the name extra. On submit the typed password must be non-empty and exactly six characters; it is
 * then posted with the user id and account, and WithdrawPwdCallback handles the reply.
 */
package com.oblevio.adviser.business.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

public class WithdrawPwdActivity extends BaseActivity {

    String alipayAccount;
    private EditText passwordEdit;
    private Button submitButton;
    private String payPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_pwd);
        initActionBar("设置提现密码");
        alipayAccount = getIntent().getStringExtra("name");
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.withdraw_pwd_edt);
        submitButton = (Button) findViewById(R.id.withdraw_pwd_submit);
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, before this screen's own button is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw_pwd_submit:
                // Kept in a field because bindAlipayAccount reads it from there instead of taking
                // a parameter.
                payPassword = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(payPassword)) {
                    showToast("请输入支付密码");
                } else {
                    // Only the length is checked, so any six characters pass, for example abcdef.
                    if (payPassword.length() != 6) {
                        showToast("请输入6位支付密码");
                    } else {
                        bindAlipayAccount();
                    }
                }
                break;
        }
    }

    private void bindAlipayAccount() {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        params.put("alipay_acc", alipayAccount);
        params.put("with_pass", payPassword);
        Http.post("https://www.server.example/aichetong-server/ams/bindAlipayAcc.x", params, new HttpResponseHandler(context, new WithdrawPwdCallback(this)));
    }
}
