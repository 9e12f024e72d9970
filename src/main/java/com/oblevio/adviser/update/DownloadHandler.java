/*
 * Receives the download result on the thread whose looper it was created on and updates the
 * UpdateService notification to match. Every branch stops the service.
 */
package com.oblevio.adviser.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.oblevio.adviser.R;

class DownloadHandler extends Handler {

    final UpdateService service;

    DownloadHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UpdateService.successWhat:
                // On success the notification is replaced by a new one that clears itself when
                // tapped, and whose tap opens the saved APK with the package-installer MIME type.
                Uri uri = Uri.fromFile(DownloadFiles.apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
                service.contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
                service.notification = new Notification();
                service.notification.icon = R.drawable.app_default_logo;
                service.notification.setLatestEventInfo(service, service.apkName, "下载成功，点击安装", service.contentIntent);
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Reusing notificationId replaces the progress notification instead of adding a
                // second one.
                service.notificationManager.notify(service.notificationId, service.notification);
                service.stopSelf();
                break;
            case UpdateService.failureWhat:
                // On failure the partial file is removed, and the existing notification keeps the
                // intent with no target that showNotification gave it.
                if (DownloadFiles.apkFile != null) DownloadFiles.apkFile.delete();
                service.notification.contentView = null; // 去掉进度视图，否则仍显示"正在下载"
                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notification.setLatestEventInfo(service, service.apkName, "下载失败", service.contentIntent);
                service.notificationManager.notify(service.notificationId, service.notification);
                service.stopSelf();
                break;
            default:
                service.stopSelf();//停止服务
        }

    }
}
