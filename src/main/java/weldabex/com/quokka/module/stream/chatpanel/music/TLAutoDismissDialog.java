/*
 * A confirm dialog that closes itself ten seconds after each show, with the timer posted on the
 * main looper.
 */
package weldabex.com.quokka.module.stream.chatpanel.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import weldabex.com.quokka.common.TLConfirmDialog;

public class TLAutoDismissDialog extends TLConfirmDialog {

    public static final int DISMISS_DELAY_MS = 10 * 1000;
    /**
     * Uses the main looper, so the delayed dismiss runs on the UI thread whichever thread built
     * the dialog.
     */
    private Handler handler =  new Handler(Looper.getMainLooper());
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public TLAutoDismissDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // Clearing any earlier pending dismiss first means a re-show restarts the full delay
        // instead of keeping the old deadline.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, DISMISS_DELAY_MS);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Every way the dialog goes away, dismiss, cancel or its window's removal, ends here, so the
     * pending auto-dismiss is dropped once.
     */
    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacks(dismissTask);
        super.onDetachedFromWindow();
    }
}
