/*
 * Catches any exception no thread handles, once init has made the single instance the process-wide
 * default handler. It builds a crash report from the time, native and Java heap figures, the
 * thread's name and id, app version and device model, and the stack trace. It then writes the
 * report to a text file and to the log, and shuts the app down through killApp. The context stored
 * by init is what getDeviceInfo reads later, so init must run before a crash for the report to
 * carry device details.
 */
package com.oblevio.adviser.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.oblevio.adviser.util.LogUtils;
import com.oblevio.adviser.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 线程异常捕捉类
 * 捕捉部分异常信息并保存到文件中
 */
public class CUEHandler extends Exception implements Thread.UncaughtExceptionHandler {


    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context context;
    private static CUEHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CUEHandler() {
        //禁止外部实例化
    }

    /**
     * Lazily creates the one handler object; once created, every call returns that same object,
     * which is what init installs and compares against.
     */
    public static CUEHandler getInstance() {
        if (instance == null) {
            instance = new CUEHandler();
        }
        return instance;
    }

    /**
     * Each call replaces the stored context with the latest one and reinstalls this instance as
     * the default handler, so repeated calls are harmless.
     */
    public void init(Context context) {
        this.context = context;
        // init runs for every BaseActivity; only a handler other than this one is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() != instance) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {


        // Declared outside the try so the finally block can close whichever streams were actually
        // opened.
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            StringBuilder sb = new StringBuilder();
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            ex.printStackTrace(ps);
            // Snapshot of the bytes printed so far, taken right after the top-level trace is
            // written into the buffer.
            byte[] data = baos.toByteArray();  //错误信息
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(ps);
                cause = cause.getCause();
            }
            LogUtils.log("Debug", "getNativeHeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize());
            LogUtils.log("Debug", "getNativeHeapFreeSize:" + Debug.getNativeHeapFreeSize());
            LogUtils.log("Debug", "getNativeHeapSize:" + Debug.getNativeHeapSize());
            // Header line: the time as yyyy-MM-dd HH:mm:ss, native heap numbers from Debug, Java
            // heap numbers from Runtime, then the crashing thread's name and id.
            sb.append("Exception time:" + dateFormat.format(new Date()) +
                            " NativeHeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize() +
                            " NativeNativeHeapFreeSize:" + Debug.getNativeHeapFreeSize() +
                            " NativeHeapSize:" + Debug.getNativeHeapSize() +
                            " MaxMemory:" + Runtime.getRuntime().maxMemory() +
                            " freeMemory:" + Runtime.getRuntime().freeMemory() +
                            " totalMemory:" + Runtime.getRuntime().totalMemory() +
                            " Thread Name:" + thread.getName() +
                            " Thread id:" + thread.getId() + "\n"
            );
            // Without a context getDeviceInfo swallows the resulting exception and adds an empty
            // string, so the report is still written.
            sb.append(getDeviceInfo(context) + "\n");
            sb.append(new String(data) + "\n");
            saveToFile(sb.toString());
            LogUtils.log("Debug", sb.toString());
        } catch (Exception e) {
            LogUtils.log("Debug", e.getMessage());
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ie) {
                LogUtils.log("Debug", ie.getMessage());
            }
            // Runs in finally, so the app is shut down whether or not the report was built and
            // saved.
            killApp();
        }

    }


    /**
     * Writes to handcar/error.txt under StorageUtils' root, creating parent folders when the file
     * is missing. The stream is opened without append, so each crash replaces the previous report.
     * Write errors are printed and not passed on.
     */
    private void saveToFile(String text) {
        try {

            File logFile = new File(StorageUtils.getRootPath() + "/handcar/error.txt");
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(logFile), "utf-8");
            out.write(text);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            sb.append("版本" + pi.versionName + "," + pi.versionCode + ",");
            sb.append("型号" + android.os.Build.MODEL + ",");
            sb.append("系统" + android.os.Build.VERSION.RELEASE + ",");
        } catch (Exception e) {
        }

        return sb.toString();
    }

    /**
     * Finishes tracked activities and services through ExceptionManager first, then kills this
     * process by its own pid.
     */
    private void killApp(){
        //退出程序
        ExceptionManager.getInstance().exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
