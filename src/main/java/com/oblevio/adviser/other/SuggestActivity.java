/*
 * Collects free-text feedback and posts it with the user's id and nickname, the app version, the
 * device model, the Android release and the screen size. Screen size and version are read once at
 * creation. The request is sent only when the text box is not empty, and SuggestCallback closes
 * the screen on success.
 */
package com.oblevio.adviser.other;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

/**
 * 意见反馈总界面
 */

public class SuggestActivity extends BaseActivity {

    private EditText contentEdit;    //内容框
    private Button submitButton;  //提交按钮

    /**
     * Both are filled once by readScreenInfo() in onCreate and sent as "width*height".
     */
    private int screenWidth;    //屏幕宽度
    private int screenHeight;   //屏幕高度
    private String versionName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initActionBar("意见反馈");
        bindViews();
        setListeners();
        readScreenInfo();
    }

    private void bindViews() {
        contentEdit = (EditText) findViewById(R.id.suggent_et_content);
        submitButton = (Button) findViewById(R.id.suggent_btn_submit);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.suggent_btn_submit:
                //提交
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showToast("请输入反馈内容");
                    return;
                }
                submitFeedback();
                break;
        }
    }

    //提交反馈
    private void submitFeedback() {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        // The id and name sent are whatever utils holds at submit time.
        UserBeen userBeen = utils.getUserInfo();
        params.put("uid", userBeen.id);
        params.put("u_nick", userBeen.name);
        params.put("version", "示例顾问版 Android V " + versionName);
        params.put("content", contentEdit.getText().toString());
        params.put("models", Build.MODEL);
        params.put("system_name", "Android " + Build.VERSION.RELEASE);
        // For a 1080 by 1920 display this sends "1080*1920".
        params.put("resolution", screenWidth + "*" + screenHeight);

        Http.post("http://app.example/zsmc2/opinionFeedback/add.x", params, new HttpResponseHandler(
                context, new SuggestCallback(this)));
    }

    //读取机器信息
    private void readScreenInfo() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with the display's width and height in pixels.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;


        //获取当前版本号
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
