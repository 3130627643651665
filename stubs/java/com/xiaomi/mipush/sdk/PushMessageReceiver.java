// Stand-in for Xiaomi MiPush (no registry serves it), with the members the app calls under the
// short names it uses.
// a(msg) = pass-through message, b(msg) = notification clicked, c(msg) = notification arrived,
// a(command) = register result, b(command) = command result, d(msg) = message (old).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void a(Context context, MiPushMessage message) {
    }

    public void b(Context context, MiPushMessage message) {
    }

    public void c(Context context, MiPushMessage message) {
    }

    public void d(Context context, MiPushMessage message) {
    }

    public void a(Context context, MiPushCommandMessage message) {
    }

    public void b(Context context, MiPushCommandMessage message) {
    }
}
