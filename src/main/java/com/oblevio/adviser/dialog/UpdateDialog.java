/*
 * Shows update notes, and on confirm either installs a package that is already present or starts
 * UpdateService to fetch one. The target file is apkName inside AdviserAppliction.externalDir,
 * which is initialised on each confirm before the path is built. Outside taps do not close the
 * dialog, and both buttons dismiss it.
 */
package com.oblevio.adviser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.update.UpdateService;

import java.io.File;

/**
 * 更新弹窗
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView contentView, okView, cancelView;

    private String content;

    private String url;

    private Context context;
    private String apkName;

    public UpdateDialog(Context context, String content, String url, String apkName) {
        super(context, R.style.Customdialog);
        this.context = context;
        this.content = content;
        this.url = url;
        this.apkName = apkName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        contentView = (TextView) findViewById(R.id.dialog_update_content);
        okView = (TextView) findViewById(R.id.dialog_update_ok);
        cancelView = (TextView) findViewById(R.id.dialog_update_cancel);
        contentView.setText(content);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_update_ok:
                // 检测是否已经完成下载，如果下载完成，直接跳转安装
                AdviserAppliction.initExternalDir();
                // For an apkName of "app.apk", the path is externalDir, then the platform
                // separator, then "app.apk".
                String dest = AdviserAppliction.externalDir + File.separator + apkName;
                File file = new File(dest);
                // When the file exists, an ACTION_VIEW intent with the Android package-archive
                // MIME type hands it to the system installer, and no download starts.
                if (file.exists()) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                } else {
                    // 开启服务下载
                    Intent intent = new Intent(context, UpdateService.class);
                    // The service receives the download URL under "url" and the file name under
                    // "apkName".
                    intent.putExtra("url", url);
                    intent.putExtra("apkName",apkName);
                    context.startService(intent);
                }
                // Runs after either branch, so the dialog closes whether it installs or downloads.
                UpdateDialog.this.dismiss();
                break;
            case R.id.dialog_update_cancel:
                UpdateDialog.this.dismiss();
                break;
            default:
                break;
        }
    }
}
