/*
 * Collects an Alipay account and either binds it directly or passes it on to a withdrawal-password
 * step. The boolean reset extra, false if absent, selects the path. In reset mode bindAlipay sends
 * the account with the user's id to bindAlipayAcc.x, and BindingAlipayCallback handles the reply.
 * Otherwise WithdrawPwdActivity is started for a result. alipayAccount is read on each click and
 * shared with bindAlipay.
 */
package com.oblevio.adviser.business.my;

import android.content.Intent;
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

public class BindingAlipayActivity extends BaseActivity {

    private EditText accountInput;
    private Button nextButton;
    String alipayAccount;

    private boolean resetMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_alipay);
        initActionBar("绑定支付宝");
        resetMode = getIntent().getBooleanExtra("reset", false);
        initViews();
        initListeners();
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.binding_alipay_edt);
        nextButton = (Button) findViewById(R.id.binding_alipay_next);
    }

    private void initListeners() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's own click handling runs first for every click before this screen's button
        // is checked.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.binding_alipay_next:
                alipayAccount = accountInput.getText().toString();
                // An empty account stops here with a prompt, so neither path ever receives an
                // empty value.
                if (TextUtils.isEmpty(alipayAccount)) {
                    showToast("请输入你的支付宝账号");
                    return;
                }
                if (resetMode) {
                    bindAlipay();
                } else {
                    Intent intent = new Intent(context, WithdrawPwdActivity.class);
                    // The account travels under the name extra; request code 1 is what
                    // onActivityResult matches.
                    intent.putExtra("name", alipayAccount);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // On success, the password step's result data is passed unchanged to this screen's
                // caller before finishing; any other result keeps the user here to edit the
                // account.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    private void bindAlipay() {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        params.put("alipay_acc", alipayAccount);
        Http.getWithParams("http://www.adviser.example/aichetong-server/ams/bindAlipayAcc.x", params,
                new HttpResponseHandler(context, new BindingAlipayCallback(this)));
    }
}
