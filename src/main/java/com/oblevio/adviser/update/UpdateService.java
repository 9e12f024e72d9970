/*
 * Downloads an update APK in a started service and shows progress in a notification.
 * onStartCommand reads the url and apkName extras, lets DownloadFiles choose the target file,
 * posts an ongoing notification with a custom progress layout, and then starts a thread running
 * DownloadTask. That thread calls downloadApk, which redraws the same notification as bytes
 * arrive, then posts the outcome to DownloadHandler, which edits the notification and stops the
 * service. The notification, its view, the PendingIntent and the handler are package-private
 * fields shared with those helpers, so showNotification must run before the download starts.
 */
package com.oblevio.adviser.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.oblevio.adviser.R;
import com.oblevio.adviser.util.LogUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    String apkName;
    String downloadUrl;

    NotificationManager notificationManager;
    Notification notification;
    PendingIntent contentIntent;
    Handler handler;

    RemoteViews notificationView;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Used for both the connect timeout and the read timeout.
     */
    private final int timeoutMillis = 10000;
    static final int successWhat = 1;
    static final int failureWhat = 0;

    Intent emptyIntent;
    /**
     * Every notify call uses this id, so each update replaces the single download notification.
     */
    int notificationId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("url");
        apkName = intent.getStringExtra("apkName");
        DownloadFiles.prepareFiles(apkName);
        showNotification();
        startDownloadThread();
        // If the process is killed, the system restarts the service and redelivers this intent,
        // which repeats the whole download.
        return START_REDELIVER_INTENT;
    }

    public void startDownloadThread() {
        // Created here, on the thread that runs onStartCommand, so results are handled on that
        // thread.
        handler = new DownloadHandler(this);//创建一个Handler,返回主线程去修改UI
        Message message = new Message();
        new Thread(new DownloadTask(this, message)).start();
    }

    public void showNotification() {
        LogUtils.log("my", "创建通知");
        //创建通知管理器
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setTicker("开始下载…")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
        .setOngoing(true)
                .setSmallIcon(R.drawable.app_default_logo);
        notification = notificationBuilder.build();
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
        notificationView.setTextViewText(R.id.notificationTitle, "正在下载");
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = notificationView;
        emptyIntent = new Intent();
        contentIntent = PendingIntent.getActivity(this, 0, emptyIntent, 0);
        notification.contentIntent = contentIntent;
        notificationManager.notify(notificationId, notification);
    }

    public long downloadApk(String downurl, String savepath) throws Exception {
        LogUtils.log("my", "下载地址" + downurl);
        URL url = new URL(downurl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        int loadedBytes = 0;//已下载的字节数
        int totalBytes = conn.getContentLength();//文件总大小
        int loadedBytesPercent = 0;//每次改变时的进度条百分比
        // Only 404 is turned into an exception here; other error statuses surface when
        // getInputStream is called.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("fail!");
        }
        InputStream inStream = conn.getInputStream();
        // Opens without append, so an earlier file at savepath is overwritten.
        OutputStream fs = new FileOutputStream(savepath, false);
        try {
            byte[] buffer = new byte[1024];
            int length;//每次读取的字节长度
            while ((length = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, length);
                loadedBytes += length;
                int currentPercent = (int) (loadedBytes * 100L / totalBytes);//每次写后的进度条百分比
                // The shown percent rises by at most one per read, so it trails the real one. With
                // 10000 total bytes, the first 1024-byte read is 10% but shows 1%, and the second
                // is 20% but shows 2%.
                if (loadedBytesPercent == 0 || currentPercent - 1 >= loadedBytesPercent) {
                    loadedBytesPercent++;
                    LogUtils.log("my", "改变百分比");
                    notificationView.setTextViewText(R.id.notificationPercent, loadedBytesPercent + "%");
                    notificationView.setProgressBar(R.id.notificationProgress, 100, loadedBytesPercent, false);
                    notificationManager.notify(notificationId, notification);
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            inStream.close();
            fs.close();
        }
        // Returns the total bytes written, which DownloadTask treats as success when the count is
        // above zero.
        return loadedBytes;
    }

}
