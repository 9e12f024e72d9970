/*
 * Logs a user in by phone number and password. After a successful login, callbacks carry on to
 * fetch a chat token and connect to RongIM. onCreate fills the fields from the stored "phone" and
 * "pwd" values, and when the stored user has a nonzero id it calls login() at once with those
 * values. LoginResultCallback, LoginTokenCallback and RongConnectCallback each receive this
 * activity. fetchToken and connectRongIm have package visibility, so classes in this package can
 * call them in turn.
 */
package com.oblevio.adviser.business.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.util.PhoneUtils;

import io.rong.imkit.RongIM;

public class LoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView submitButton;
    private TextView forgetButton;
    private LinearLayout registButton;
    UserBeen userBeen;
    private boolean toastFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        actionBar.hide();
        bindViews();
        setListeners();
        // Auto-login depends on bindViews having already filled the fields from storage, because
        // login() reads the fields and not the stored user.
        if(utils.getUserInfo()!=null&&utils.getUserInfo().id!=0){
        	login();
        }
        // When the "toast" extra is true, a dialog says the account is logged in on another
        // device. This check runs whether or not auto-login started above.
        toastFlag = getIntent().getBooleanExtra("toast", false);
        if(toastFlag){
        	showKickedDialog();
        }
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.login_edt_phone);
        passwordEdit = (EditText) findViewById(R.id.login_edt_password);
        submitButton = (TextView) findViewById(R.id.login_submit);
        forgetButton = (TextView) findViewById(R.id.login_forget);
        registButton = (LinearLayout) findViewById(R.id.login_regist);
        phoneEdit.setText(utils.getString("phone"));
        passwordEdit.setText(utils.getString("pwd"));
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                login();
                break;
            case R.id.login_forget:
                Intent intent = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login_regist:
                Intent registIntent = new Intent(context, RegistActivity.class);
                startActivity(registIntent);
                break;
            default:
                break;
        }
    }

    private void login(){
    	String phone = phoneEdit.getText().toString()
                .trim();
        String password = passwordEdit.getText().toString()
                .trim();
        // The checks run in order: empty phone, then mobile format, then empty password. The
        // loading dialog shows and the request is sent only when all three pass, and phone and
        // password are also handed to LoginResultCallback.
        if (!TextUtils.isEmpty(phone)) {
            if (PhoneUtils.isMobile(phone)) {
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    showLoadingDialog();
                    CrequestParams params = new CrequestParams();
                    params.put("phone", phone);
                    params.put("pass", password);
                    Http.post("https://www.adviser-service.example/app-server/ams/login.x", params,
                            new HttpResponseHandler(context,
                                    new LoginResultCallback(this, phone, password)));
                }
            } else {
                showToast("请输入正确的手机号");
            }
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * Asks the server for a chat token for the given user id, name and head; the reply goes to
     * LoginTokenCallback.
     */
    final void fetchToken(String uid, String userName, String head) {
        CrequestParams params = new CrequestParams();
        params.put("uid", uid);
        params.put("userName", userName);
        params.put("head", head);
        Http.getWithParams("https://www.adviser-service.example/chat/gettoken.x", params,
                new HttpResponseHandler(context,
                        new LoginTokenCallback(this)));
    }

    final void connectRongIm(String token) {

        /**
         * 建立与服务器的连接，只在主进程中进行
         */
        String packageName = getApplicationInfo().packageName;
        // The main process is recognised by its name matching the package name. In any other
        // process the token is dropped and no connection starts.
        if (packageName.equals(AdviserAppliction.getProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongConnectCallback(this,token));
        }
    }

    /**
     * The confirm button is handled by DismissDialogListener, which is bound to this activity.
     */
    protected void showKickedDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage("该账号已经在其他设备登录");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确认",new DismissDialogListener(this));
    	builder.create().show();
    }
    
}
