/*
 * Registers a new sales adviser by phone: the user asks for an SMS code, then submits the phone
 * number, the code and a password. One watcher on all three fields toggles the register and code
 * buttons, and SmsCodeTimer drives the code button's countdown. The code request is signed and
 * sent with type 1. Registration posts to the phone-verification endpoint with no type, and its
 * reply goes to RegistResultCallback together with the phone and password.
 */
package com.oblevio.adviser.business.auth;

import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.util.Base64Codec;
import com.oblevio.adviser.util.Md5Util;
import com.oblevio.adviser.util.PhoneUtils;
import com.oblevio.adviser.util.SmsCodeTimer;

public class RegistActivity extends BaseActivity implements TextWatcher{
	
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private Button codeButton;
	private Button registButton;
	SmsCodeTimer codeTimer;
	/**
	 * These are refilled by sendSmsCode on each request and embedded in the signed payload.
	 */
	private String deviceId;
	private String content;
	private String time;
	private Integer csId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initActionBar("销售顾问注册");
		bindViews();
		setListeners();
		// This must follow bindViews, since the timer is bound to codeButton.
		initCodeTimer();
	}
	
	private void bindViews() {
		phoneEdit = (EditText) findViewById(R.id.regist_edt_phone);
		codeEdit = (EditText) findViewById(R.id.regist_edt_code);
		passwordEdit = (EditText) findViewById(R.id.regist_edt_password);
		codeButton = (Button) findViewById(R.id.regist_btn_code);
		registButton = (Button) findViewById(R.id.regist_btn_regist);
	}
	
	private void setListeners() {
		codeButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(this);
		codeEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
	}
	
	/**
	 * These are the total and tick interval in milliseconds for the code-button countdown.
	 */
	private int timeoutMillis=61000;
	private int intervalMillis=1000;
	
	private void initCodeTimer(){
		codeTimer = new SmsCodeTimer(timeoutMillis, intervalMillis, codeButton);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.regist_btn_code:
			String phoneNumber = phoneEdit.getText().toString().trim();
			if(!TextUtils.isEmpty(phoneNumber)){
				if(PhoneUtils.isMobile(phoneNumber)){
					sendSmsCode(phoneNumber);
				}else{
					showToast("请输入正确的手机号");
				}
			}else{
				showToast("请输入手机号");
			}
			break;
		case R.id.regist_btn_regist:
			String phone = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// Submit checks only for empty fields. The mobile-format check applies only to the
			// code request, so a malformed phone number still reaches regist.
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
				return;
			}
			regist(phone, code, password);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Enabling uses untrimmed text, so a field holding only spaces enables the button.
		// onClick's trimmed check then rejects it with a toast.
		if (!TextUtils.isEmpty(phoneEdit.getText().toString())
				&& !TextUtils.isEmpty(codeEdit.getText().toString())
				&& !TextUtils.isEmpty(passwordEdit.getText().toString())) {
			registButton.setEnabled(true);
			registButton
					.setBackgroundResource(R.drawable.blue_box_background);
		} else {
			registButton.setEnabled(false);
			registButton
					.setBackgroundResource(R.drawable.gray_box_background);
		}
		if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
			// Typing re-enables the code button only once getSecondsRemaining is 0, leaving a
			// running countdown untouched.
			if (codeTimer.getSecondsRemaining() == 0) {
				codeButton.setEnabled(true);
				codeButton
						.setBackgroundResource(R.drawable.blue_box_background);
			}
		} else {
			codeButton.setEnabled(false);
			codeButton
					.setBackgroundResource(R.drawable.gray_box_background);
		}

	}
	
	private void sendSmsCode(String phone) {
		showLoadingDialog();
		deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		content = "code";
		time = null;
		csId = 1993;
		// msg is the Base64 of this exact string and sign is its MD5 hex digest, so both must be
		// built from the same string.
		String json = "{'content':'"+content+"','phone':'"+phone+"','device':'"+deviceId+"','time':'"+time+"','csid':'"+csId+"'}";
		String msg = Base64Codec.encode(json.getBytes());
		String sign = Md5Util.md5Hex(json);
		CrequestParams params = new CrequestParams();
		params.put("msg", msg);
		params.put("sign", sign);
		// Type 1 is used here; ForgetPwdActivity sends 2 to the same endpoint.
		params.put("type", 1);
		Http.getWithParams("http://www.adviser-service.example/smsserver.x", params, new HttpResponseHandler(context, new RegistCodeCallback(this)));
	}

	private void regist(String phone, String code, String password) {
		showLoadingDialog();
		CrequestParams params = new CrequestParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("pass", password);
		// This is the same endpoint as the password reset, but with no type parameter. Phone and
		// password are also handed to RegistResultCallback.
		Http.post("https://www.adviser-service.example/app-server/ams/verifyPhone.x", params, new HttpResponseHandler(context, new RegistResultCallback(this, phone, password)));
	}

}
