/*
 * Tracks whether a headset is plugged in. register creates a receiver for the headset-plug
 * broadcast, registers it and seeds the state from AudioUtil. onReceive then reports only real
 * changes to one optional callback. unregister undoes register and does nothing if either argument
 * is null.
 */
package weldabex.com.quokka.module.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import owt.sample.utils.AudioUtil;

/**
 * 监听耳机插拔情况的BroadcastReceiver。
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    private HeadsetPlugCallback callback;
    /**
     * Volatile so that a write made in onReceive is visible to readers on other threads.
     */
    private volatile boolean plugged;

    /**
     * 对BroadcastReceiver进行注册操作，并在一开始获取一次数据进行处理。
     */
    public static HeadsetPlugReceiver register(Context context) {
        HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        context.registerReceiver(headsetPlugReceiver, filter);
        // The state is seeded after registration without notifying, so a first broadcast that
        // matches the current state is dropped as no change.
        headsetPlugReceiver.setPlugged(AudioUtil.isHeadsetOn(context));
        return headsetPlugReceiver;
    }

    /**
     * 对BroadcastReceiver进行反注册操作。
     */
    public static void unregister(Context context, HeadsetPlugReceiver receiver) {
        if (null != context && null != receiver) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果有耳机插拔的改变，则获取相应的intent的内容并进行相应的操作。
        if (intent.hasExtra("state")) {
            // A state of 0 means unplugged and 1 means plugged; any other value is ignored.
            if (intent.getIntExtra("state", 0) == 0) {
                //耳机拔出
                this.notifyPlugChanged(false);
            } else if (intent.getIntExtra("state", 0) == 1) {
                //耳机接入
                this.notifyPlugChanged(true);
            }
        }
    }

    private void notifyPlugChanged(boolean plugged) {
        // Repeated broadcasts with the same state are swallowed, so the callback sees only
        // transitions.
        if (plugged == this.plugged) {
            return;
        }

        this.plugged = plugged;
        if (null != this.callback) {
            this.callback.onPlugChanged(this, this.plugged);
        }
    }

    public void setCallback(HeadsetPlugCallback callback) {
        this.callback = callback;
    }

    public boolean isPlugged() {
        return this.plugged;
    }

    /**
     * Sets the state silently, without calling the callback.
     */
    public void setPlugged(boolean plugged) {
        this.plugged = plugged;
    }

    public interface HeadsetPlugCallback {
        void onPlugChanged(HeadsetPlugReceiver receiver, boolean plugged);
    }
}
