/*
 * Repeats a room logon request on a background Timer a fixed number of times, then shuts the timer
 * down from within its own task. stopTimer can also be called from outside, and it is guarded by a
 * lock.
 */
package weldabex.com.quokka.module.stream.util;

import java.util.Timer;
import java.util.TimerTask;

import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.network.chat.TLChatRequestManager;

public class TimerManager {

    public Timer timer;
    private TimerTask task;
    public static final int MAX_TICKS = 2;
    private static final long PERIOD_MILLIS = 1000 * 3; //每3秒执行一次

    /**
     * Reset on each startTimer and read through getTickCount. It is written from the timer's
     * thread.
     */
    int tickCount = 0;
    private final Object lock = new Object();

    public void startTimer(TLChatRequestManager chatRequestManager, TLLiveEntity liveEntity, boolean logonOnline) {
        timer = new Timer();
        tickCount = 0;
        //要执行的任务
        task = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                if (chatRequestManager != null) {
                    chatRequestManager.logonRoom(liveEntity.liveRoomId,
                            liveEntity.liveId, logonOnline);
                }
                if (tickCount >= MAX_TICKS) {
                    stopTimer();
                }
            }
        };
        // The first run is after 3 s and then every 3 s. With MAX_TICKS 2, logonRoom is sent at
        // about 3 s and 6 s, and then the timer stops.
        timer.schedule(task, PERIOD_MILLIS, PERIOD_MILLIS);
    }

    /**
     * Safe to call repeatedly: fields are nulled after cancelling, so later calls do nothing. The
     * lock keeps the timer thread and an outside caller from cancelling at the same time.
     */
    public void stopTimer() {
        synchronized (lock) {
            if (task != null) {
                task.cancel();
                task = null;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }

    public int getTickCount() {
        return tickCount;
    }
}
