/*
 * Runs the APK download off the main thread and reports the outcome to the service's handler
 * through the message it was given.
 */
package com.oblevio.adviser.update;

import android.os.Message;

class DownloadTask implements Runnable {

    final UpdateService service;
    final Message message;

    DownloadTask(UpdateService service, Message message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        // A null apkFile throws here and is reported as a failure. A download that returns 0 bytes
        // sends no message.
        try{
            if (service.downloadApk(service.downloadUrl, DownloadFiles.apkFile.toString())>0) {// 下载的字节数大于0即成功
                message.what = UpdateService.successWhat;
                service.handler.sendMessage(message);// 向Handler发送消息
            }
        }catch (Exception e){
            e.printStackTrace();
            message.what = UpdateService.failureWhat;
            service.handler.sendMessage(message);

        }
    }
}
