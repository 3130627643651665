/*
 * Tracks activity lifecycle for its owning a. The first resume while b is zero stamps b with
 * elapsedRealtime and calls core.b.e().c(), and every resume stores the activity's string in a.
 * Stopping or destroying that same activity resets both fields and calls core.b.e().a().
 */
package com.mob.mobapm.e;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.mob.tools.utils.ActivityTracker;

class a$a implements ActivityTracker.Tracker {

  final a timer;

  a$a(a timer) {
    this.timer = timer;
  }

  @Override public void onStarted(Activity activity) {
  }

  @Override public void onResumed(Activity activity) {
    if (timer.b == 0) {
      timer.b = SystemClock.elapsedRealtime();
      com.mob.mobapm.core.b.e().c();
    }
    timer.a = activity.toString();
  }

  @Override public void onPaused(Activity activity) {
  }

  @Override public void onStopped(Activity activity) {
    // A null a, or a match with the last resumed activity's string, counts as leaving; stopping an
    // older activity after a newer one has resumed is ignored.
    if (timer.a == null || activity.toString()
        .equals(timer.a.toString())) {
      timer.b = 0;
      timer.a = null;
      com.mob.mobapm.core.b.e().a();
    }
  }

  @Override public void onCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override public void onSaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override public void onDestroyed(Activity activity) {
    // Destroy acts as a stop only while a start time is still set, so a destroy that follows
    // onStopped does nothing.
    if (timer.b > 0) {
      onStopped(activity);
    }
  }
}
