/*
 * Changes the user's phone number in two steps. First the login password is checked through
 * validatePass.x; then a new number is verified with an SMS code and submitted to updatePhone.x.
 * Each network call shows the loading dialog and hands its reply to its own callback:
 * ShowNextStepCallback, SendCodeCallback or ChangePhoneCallback. This activity is the single
 * TextWatcher on all three inputs, keeping the submit and code buttons enabled or disabled. The
 * SmsCodeTimer drives the code button's countdown.
 */
package com.oblevio.adviser.business.my;

import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.util.Base64Codec;
import com.oblevio.adviser.util.Md5Util;
import com.oblevio.adviser.util.PhoneUtils;
import com.oblevio.adviser.util.SmsCodeTimer;

public class ModifyPhoneActivity extends BaseActivity implements TextWatcher {

    LinearLayout phoneStepOne;
    LinearLayout phoneStepTwo;
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button codeButton;
    private TextView nextButton;
    private TextView submitButton;
    SmsCodeTimer countDown;
    private String deviceId;
    private String codeType;
    private String time;
    private Integer csid;
    /**
     * 61 seconds in total, counted in 1 second steps.
     */
    private int countDownMillis = 60 * 1000 + 1000;
    private int countDownInterval = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initActionBar("修改电话");
        initViews();
        initListeners();
        initCountDown();
    }

    private void initViews() {
        phoneStepOne = (LinearLayout) findViewById(R.id.modify_phone_one_ll);
        phoneStepTwo = (LinearLayout) findViewById(R.id.modify_phone_two_ll);
        passwordInput = (EditText) findViewById(R.id.modify_phone_edt_pwd);
        phoneInput = (EditText) findViewById(R.id.modify_phone_edt_phone);
        codeInput = (EditText) findViewById(R.id.modify_phone_edt_code);
        codeButton = (Button) findViewById(R.id.modify_phone_btn_code);
        nextButton = (TextView) findViewById(R.id.modify_phone_next);
        submitButton = (TextView) findViewById(R.id.modify_phone_submit);
    }

    private void initListeners() {
        nextButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    private void initCountDown() {
        // The timer is built once and tied to codeButton; afterTextChanged asks it for the
        // remaining seconds.
        countDown = new SmsCodeTimer(countDownMillis, countDownInterval, codeButton);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.modify_phone_next:
                validatePassword();
                break;
            case R.id.modify_phone_btn_code:
                // The number is trimmed before the checks; an empty or invalid number gets its own
                // prompt and sends nothing.
                String phone = phoneInput.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (PhoneUtils.isPhoneNumber(phone)) {
                        sendCode(phone);
                    } else {
                        showToast("请输入正确的手机号");
                    }
                } else {
                    showToast("请输入手机号");
                }
                break;
            case R.id.modify_phone_submit:
                submitPhone();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Submit is enabled only when both the phone and code fields have text; the password field
        // also triggers this method but does not affect this result.
        if (!TextUtils.isEmpty(phoneInput.getText().toString()) &&
                !TextUtils.isEmpty(codeInput.getText().toString())) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.blue_box_background);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.gray_box_background);
        }
        // The code button is re-enabled only once the countdown reports 0 seconds left, so typing
        // during a countdown does not reactivate it; an empty phone field disables it at any time.
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            if (countDown.getSecondsRemaining() == 0) {
                codeButton.setEnabled(true);
                codeButton.setBackgroundResource(R.drawable.blue_box_background);
            }
        } else {
            codeButton.setEnabled(false);
            codeButton.setBackgroundResource(R.drawable.gray_box_background);
        }
    }

    private void validatePassword() {
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入登录密码");
        } else {
            showLoadingDialog();
            CrequestParams params = new CrequestParams();
            params.put("dcid", utils.getUserInfo().id);
            // The trimmed password is posted over HTTPS together with the user id as dcid.
            params.put("pass", password);
            Http.post("https://www.adviser.example/aichetong-server/ams/validatePass.x", params,
                    new HttpResponseHandler(context, new ShowNextStepCallback(this)));
        }
    }

    private void sendCode(String phone) {
        showLoadingDialog();
        // ANDROID_ID identifies the device inside the request payload.
        deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        codeType = "code";
        // time stays null, and string concatenation turns it into the text null inside the
        // payload, giving 'time':'null'.
        time = null;
        csid = 1993;
        String s = "{'content':'" + codeType + "','phone':'" + phone + "','device':'" + deviceId + "','time':'" + time + "','csid':'" + csid + "'}";
        // msg is the Base64 of the payload bytes in the platform default charset, and sign is the
        // MD5 hex of the same text, so both describe one exact string; changing one construction
        // without the other makes them disagree.
        String msg = Base64Codec.encode(s.getBytes());

        String sign = Md5Util.md5Hex(s);

        CrequestParams params = new CrequestParams();
        params.put("msg", msg);
        params.put("sign", sign);
        params.put("type", 1);
        Http.getWithParams("http://www.adviser.example/smsserver.x", params,
                new HttpResponseHandler(context, new SendCodeCallback(this)));
    }

    private void submitPhone() {
        // Both values are trimmed here, while the enable check in afterTextChanged looks at the
        // untrimmed text.
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("id", utils.getUserInfo().id);
        params.put("phone", phone);
        params.put("code", code);
        Http.post("https://www.adviser.example/aichetong-server/ams/updatePhone.x", params,
                new HttpResponseHandler(context, new ChangePhoneCallback(this)));
    }
}
