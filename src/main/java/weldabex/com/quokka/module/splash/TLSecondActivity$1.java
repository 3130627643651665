package weldabex.com.quokka.module.splash;

/**
 * Fallback posted in onCreate. It leaves the splash if nothing has navigated within the delay.
 */
class TLSecondActivity$1 implements Runnable {
    final TLSecondActivity activity;

    TLSecondActivity$1(final TLSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.skipSplash();
    }
}
