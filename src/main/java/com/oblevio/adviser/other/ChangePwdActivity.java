/*
 * Screen for changing either the login password or, when the "isAlipay" extra is true, the
 * withdrawal password. The Submit menu item trims the three fields and checks that none is empty
 * and that new and repeat match. For withdrawal it also checks that the new password is exactly
 * six characters, then calls the server. A login change posts the old and new passwords in one
 * request. A withdrawal change first verifies the old password for the user's dcid;
 * PwdTypeCallback keeps that dcid so bindAlipayAccount can then post the new password. Results
 * arrive through callback objects that receive this activity.
 */
package com.oblevio.adviser.other;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

public class ChangePwdActivity extends BaseActivity {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText repeatPassword;

    private String oldPass;
    private String newPass;
    private String repeatPass;

    private boolean isAlipay = false; //是否是修改提现密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Read before the views are set up, because both the title and the input rules below
        // depend on it.
        isAlipay = getIntent().getBooleanExtra("isAlipay",false);
        bindViews();
        if (isAlipay)
            initActionBar("修改提现密码");
        else
            initActionBar("修改登录密码");

        // Withdrawal mode limits all three fields to a numeric keyboard, masked characters and at
        // most 6 digits; login mode keeps the layout's own settings.
        if (isAlipay) {
            //设置为6位纯数字密码
            oldPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oldPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            newPassword.setHint("请输入新的6位提现密码");
            newPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

            repeatPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            repeatPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value the case 1 branch in onOptionsItemSelected matches.
        menu.add(Menu.NONE, 1, 0, "提交")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Trimming means a field holding only spaces counts as empty in the checks below.
                oldPass = oldPassword.getText().toString().trim();
                newPass = newPassword.getText().toString().trim();
                repeatPass = repeatPassword.getText().toString().trim();

                // Each failed check shows a toast and returns before any request is sent.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    return super.onOptionsItemSelected(item);
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    return super.onOptionsItemSelected(item);
                }
                if (TextUtils.isEmpty(repeatPass)) {
                    showToast("请确认新密码");
                    return super.onOptionsItemSelected(item);
                }

                if (!newPass.equals(repeatPass)){
                    showToast("你两次输入的密码不一致。请重新输入");
                    return super.onOptionsItemSelected(item);
                }

                if (isAlipay){
                    // The LengthFilter only caps input at 6, so shorter input is rejected here;
                    // for example "12345" is refused. Login passwords have no length rule in this
                    // screen.
                    if (newPass.length() != 6){
                        showToast("请输入6位提现密码");
                        return super.onOptionsItemSelected(item);
                    }

                    // Only checks the old withdrawal password; the new one is sent later by
                    // bindAlipayAccount.
                    verifyWithPassword();
                }else {

                    updateLoginPassword();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void bindViews() {
        oldPassword = (EditText) findViewById(R.id.old_password_editText);
        newPassword = (EditText) findViewById(R.id.new_password_editText);
        repeatPassword = (EditText) findViewById(R.id.repeat_password_editText);
    }


    /**
     * 修改登录密码的接口
     */
    private void updateLoginPassword(){
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("pass",oldPass);
        params.put("newPass",newPass);
        Http.post("https://www.carapp.example/aichetong-server/ams/updatePass.x", params, new HttpResponseHandler(context,new LoginPwdCallback(this)));
    }

    /**
     * 验证旧密码的接口
     */
    private void verifyWithPassword(){
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        // The dcid comes from the stored user info and is passed both to the request and to the
        // callback for the later binding step.
        int dcid = utils.getUserInfo().id;
        params.put("dcid",dcid);
        params.put("with_pass",oldPass);
        Http.post("https://www.carapp.example/aichetong-server/ams/verifiWithPass.x", params, new HttpResponseHandler(context,new PwdTypeCallback(this, dcid)));
    }

    /**
     * 绑定支付宝账号
     */
    void bindAlipayAccount(int dcid){
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid",dcid);
        params.put("with_pass",newPass);
        Http.post("https://www.carapp.example/aichetong-server/ams/bindAlipayAcc.x", params, new HttpResponseHandler(context,new WithdrawPwdCallback(this)));
    }
}
