package weldabex.com.quokka.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Keeps every created and not yet destroyed activity, oldest first, and counts the started ones
 * (the app is in the foreground while one is started).
 */
public class TLActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final Stack<Activity> activityStack = new Stack<>();

    /** Number of started and not yet stopped activities. */
    private int startedCount;

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public boolean isInForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
