/*
 * Two checks on an Activity: whether it is the top activity of the first running task, and whether
 * it is still usable for UI work.
 */
package com.weldabex.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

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
        // Only one task is requested, and the result is a class-name match against its top
        // activity, so two instances of the same class are not told apart.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = TLListUtils.getItem(runningTaskInfos, 0);
        if (topTask == null) {
            return false;
        }
        String top = topTask.topActivity.getClassName();
        return TextUtil.contentEquals(top, activity.getClass().getName());
    }

    /**
     * true while the activity can still show things: not null, not finishing, not destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older releases rely on the finishing check
        // alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
