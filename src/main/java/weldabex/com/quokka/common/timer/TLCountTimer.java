package weldabex.com.quokka.common.timer;

import android.os.CountDownTimer;

/**
 * Countdown that reports the seconds left as text on each tick. start() restarts it from the full
 * duration.
 */
public class TLCountTimer {

    private final long durationMs;
    private final long intervalMs;
    private final ITimerCallback callback;
    private CountDownTimer timer;

    public TLCountTimer(long durationMs, long intervalMs, ITimerCallback callback) {
        this.durationMs = durationMs;
        this.intervalMs = intervalMs;
        this.callback = callback;
    }

    public void start() {
        cancel();
        timer = new CountDownTimer(durationMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    // Rounded up, so the first tick of a 60 s timer shows 60s.
                    callback.onTick(((millisUntilFinished + 999) / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
