// Stand-in for MobTech MobSDK/MobTools (no registry serves it), with the members the app calls.
// Passes the application's activity lifecycle on to the added trackers.
package com.mob.tools.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker {

    public interface Tracker {
        void onCreated(Activity activity, Bundle savedInstanceState);
        void onStarted(Activity activity);
        void onResumed(Activity activity);
        void onPaused(Activity activity);
        void onStopped(Activity activity);
        void onSaveInstanceState(Activity activity, Bundle outState);
        void onDestroyed(Activity activity);
    }

    private static ActivityTracker instance;
    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    private ActivityTracker(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { for (Tracker t : trackers) t.onCreated(a, b); }
                @Override public void onActivityStarted(Activity a) { for (Tracker t : trackers) t.onStarted(a); }
                @Override public void onActivityResumed(Activity a) { for (Tracker t : trackers) t.onResumed(a); }
                @Override public void onActivityPaused(Activity a) { for (Tracker t : trackers) t.onPaused(a); }
                @Override public void onActivityStopped(Activity a) { for (Tracker t : trackers) t.onStopped(a); }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { for (Tracker t : trackers) t.onSaveInstanceState(a, b); }
                @Override public void onActivityDestroyed(Activity a) { for (Tracker t : trackers) t.onDestroyed(a); }
            });
        }
    }

    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context);
        }
        return instance;
    }

    public void addTracker(Tracker tracker) {
        trackers.add(tracker);
    }

    public void removeTracker(Tracker tracker) {
        trackers.remove(tracker);
    }
}
