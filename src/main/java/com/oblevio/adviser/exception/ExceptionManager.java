/*
 * Keeps one process-wide registry of live activities and services so the app can close them
 * together. exitApp finishes every activity that is not already finishing, stops each service and
 * exits the process. finishAllActivities does only the activity part. Copy-on-write lists let
 * these loops run while entries are added or removed, without concurrent-modification errors.
 */
package com.oblevio.adviser.exception;

import android.app.Activity;
import android.app.Service;

import com.oblevio.adviser.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理Activity和Service，用于退出应用
 */
public class ExceptionManager {

    private static ExceptionManager instance;
    /**
     * Public, so callers can read or change it directly as well as through addActivity and
     * removeActivity.
     */
    public List<Activity> activities = new CopyOnWriteArrayList<>();
    private List<Service> services = new CopyOnWriteArrayList<>();

    private ExceptionManager() {
        //禁止外部实例化
    }

    public static ExceptionManager getInstance() {
        if (instance == null) {
            instance = new ExceptionManager();
        }
        return instance;
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        LogUtils.log("ss", "activity size: " + activities.size());
        for (Activity activity : activities) {
            LogUtils.log("ss", "activity name: " + activity.getClass().getName());
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        LogUtils.log("ss", "service size: " + services.size());
        for (Service service : services) {
            LogUtils.log("ss", "service name: " + service.getClass().getName());
            service.stopSelf();
        }
        System.exit(0);
        instance = null;
    }

    /**
     * Finishing does not take an activity out of the list; its entry stays until removeActivity is
     * called for it.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            LogUtils.log("ss", "activity name: " + activity.getClass().getName());
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The contains check keeps at most one entry per activity object, so a single removeActivity
     * call clears it.
     */
    public void addActivity(Activity activity){
        if (!activities.contains(activity)){
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        try {
            // remove returns false when the activity was never added; the outcome and the
            // remaining size are logged.
            boolean removed = activities.remove(activity);
            LogUtils.log("remove","flag: "+ removed+" , size: " + activities.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
