/*
 * Runs the settings screen. Each row opens another screen, a bottom menu picks which password to
 * change, and quitting clears the session. A version check starts as soon as the screen is
 * created, and UpdateVersionCallback writes its result into the fields below for the update row to
 * read when tapped.
 */
package com.oblevio.adviser.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.dialog.BottomMenuDialog;
import com.oblevio.adviser.dialog.UpdateDialog;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 设置页面
 */

public class SetUpActivity extends BaseActivity implements BottomMenuDialog.OnMenuItemSelectListener {

    private RelativeLayout changePwdLayout;  //更改密码
    private RelativeLayout aboutLayout;        //关于
    private RelativeLayout explainLayout;      //说明
    private RelativeLayout feedbackLayout;     //意见反馈
    private RelativeLayout checkUpdateLayout;  //检测更新
    private TextView versionText;              //版本信息
    private RelativeLayout scoreLayout;        // 赏个好评
    private Button quitButton;          //退出按钮


    /**
     * Menu texts whose order defines the indexes handled in onItemSelected: 0 for the login
     * password, 1 for the withdrawal password.
     */
    private ArrayList<String> pwdOptions = new ArrayList<>();
    /**
     * Set by UpdateVersionCallback and false until that reply arrives, so an early tap on the
     * update row reports the app as current.
     */
    boolean hasNewVersion;
    String updateContent;
    String downloadUrl;
    /**
     * File name the callback takes from the end of downloadUrl; it stays null when no URL is
     * given.
     */
    String apkFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sett_up);
        initActionBar("设置");
        bindViews();
        // Listeners are set after bindViews(), since they need the views found there.
        setListeners();
        initPwdOptions();

        checkVersion();

    }

    private void bindViews() {
        changePwdLayout = (RelativeLayout) findViewById(R.id.set_up_re_setting_change_pwd);
        aboutLayout = (RelativeLayout) findViewById(R.id.set_up_re_setting_about);
        feedbackLayout = (RelativeLayout) findViewById(R.id.set_up_re_setting_yijianfankui);
        explainLayout = (RelativeLayout) findViewById(R.id.set_up_re_setting_shuoming);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.set_up_re_setting_jiance);
        scoreLayout = (RelativeLayout) findViewById(R.id.set_up_re_setting_account_score);
        quitButton = (Button) findViewById(R.id.set_up_btn_setting_quit);
        versionText = (TextView) findViewById(R.id.set_up_tv_setting_jiance);
        // Shows the running version from the app object, the same value the update check compares
        // with the server's.
        versionText.setText("当前版本 V" + app.versionName);
    }

    private void setListeners() {
        changePwdLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        explainLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }


    private void initPwdOptions() {
        pwdOptions.add("修改登录密码");
        pwdOptions.add("修改提现密码");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below covers only this screen's
        // rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_up_re_setting_change_pwd:
                //修改密码
                new BottomMenuDialog(context, pwdOptions, this).show();
                break;
            case R.id.set_up_re_setting_about:
                //关于我们
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.set_up_re_setting_yijianfankui:
                //意见反馈
                Intent feedbackIntent = new Intent(context, SuggestActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.set_up_re_setting_shuoming:
                //说明
                Intent explainIntent = new Intent(context, ExplainActivity.class);
                startActivity(explainIntent);
                break;
            case R.id.set_up_re_setting_jiance:
                //检测版本
                if (hasNewVersion) {
                    new UpdateDialog(this, updateContent, downloadUrl, apkFileName).show();
                } else {
                    showToast("当前已是最新版本");
                }

                break;
            case R.id.set_up_re_setting_account_score:
                // Opens this app's page through the market scheme, built from the package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intentScore = new Intent(Intent.ACTION_VIEW, uri);
                intentScore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentScore);
                break;
            case R.id.set_up_btn_setting_quit:
                //退出登录
                sendBroadcast(new Intent("com.finish.activity"));
                RongIM.getInstance().disconnect();
                utils.resetUserInfo();
                finish();
                break;

        }
    }

    //检测版本
    private void checkVersion() {
        // UpdateVersionCallback dismisses this dialog on both success and failure.
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("type", 3);
        Http.post("https://app.example/m_version.x", params, new HttpResponseHandler(
                context, new UpdateVersionCallback(this)));

    }

    @Override
    public void onItemSelected(int index, int extra) {
        switch (index) {
            //修改登录密码
            case 0:
                Intent changePwdIntent = new Intent(context, ChangePwdActivity.class);
                // The same ChangePwdActivity serves both menu entries; the isAlipay flag picks the
                // withdrawal password (true) or the login password (false).
                changePwdIntent.putExtra("isAlipay", false);
                startActivity(changePwdIntent);
                break;
            //修改提现密码
            case 1:
                Intent withdrawPwdIntent = new Intent(context, ChangePwdActivity.class);
                withdrawPwdIntent.putExtra("isAlipay", true);
                startActivity(withdrawPwdIntent);
                break;
        }
    }


}
