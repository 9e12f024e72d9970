/*
 * Works out where the update APK is saved, and publishes the folder and file through static fields
 * that UpdateService and its helpers read later.
 */
package com.oblevio.adviser.update;

import android.os.Environment;

import com.oblevio.adviser.app.AdviserAppliction;

import java.io.File;
import java.io.IOException;

/**
 * Description: 创建保存apk的目录和文件
 */

public class DownloadFiles {

    /**
     * Both fields keep their previous values when external storage is not mounted.
     */
    public static File downloadDir = null;
    public static File apkFile = null;

    public static void prepareFiles(String apkName) {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            downloadDir = new File(AdviserAppliction.getInstance().downloadPath);
            File baseDir = new File(AdviserAppliction.getInstance().downloadPath + File.separator);
            apkFile = new File(AdviserAppliction.getInstance().downloadPath + File.separator + apkName);
            // A name such as ../x.apk resolves outside the download folder, so apkFile is set to
            // null and no folder is created.
            if (!isInside(baseDir, apkFile)) {
                apkFile = null;
                return;
            }
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
        }
    }

    private static boolean isInside(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling folder such as dl2 from passing as inside dl.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
