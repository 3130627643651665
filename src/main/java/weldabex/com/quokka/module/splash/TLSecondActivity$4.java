package weldabex.com.quokka.module.splash;

import weldabex.com.quokka.R;

/**
 * Countdown tick. It shows the decremented value and leaves once the value is 1 or below;
 * otherwise it schedules itself again in one second.
 */
class TLSecondActivity$4 implements Runnable {
    final TLSecondActivity activity;

    TLSecondActivity$4(final TLSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        --activity.countDown;
        activity.timeText.setText(activity.getString(R.string.count_down, activity.countDown));
        if (activity.countDown <= 1) {
            activity.skipSplash();
            activity.handler.removeCallbacks(activity.countDownTask);
        } else {
            activity.handler.postDelayed(activity.countDownTask, 1000);
        }
    }
}
