package com.weldabex.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {

    private static final String TAG = "ActivityUtil";

    private ActivityUtil() {
    }

    public static boolean isTopActivity(Activity activity) {
        if (activity == null){
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the front task is requested. Since Android 5.0 this returns just the caller's own
        // tasks, so the answer covers this app only. Matching is by class name, so any instance of
        // the same class on top counts.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = TLListUtils.getItem(runningTaskInfos, 0);
        if (topTask == null) {
            return false;
        }
        String top = topTask.topActivity.getClassName();
        return TextUtil.contentEquals(top, activity.getClass().getName());
    }

}
