package com.calvomex.baselibrary.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity adds and removes itself) so that all can be closed at
 * once.
 */
public class AppManager {

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    private static class InstanceHolder {
        private static AppManager instance = new AppManager();
    }

    public static AppManager ins() {
        return InstanceHolder.instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity, which ends the app's UI. The process is left to the system.
     */
    public void finishAllActivityAndExit(Context context) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
