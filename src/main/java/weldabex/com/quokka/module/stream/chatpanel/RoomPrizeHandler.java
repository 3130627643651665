/*
 * Forwards prize and log messages posted to this Handler to a Callback, choosing the method by
 * msg.what. The callback is held only through a WeakReference, so the handler does not keep it
 * reachable. Messages that arrive after it has been collected are dropped.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.os.Handler;
import android.os.Message;

import com.weldabex.common.util.TLLogger;

import java.lang.ref.WeakReference;

public class RoomPrizeHandler extends Handler {

    public static final int MSG_PRIZE_WITH_VALUE = 1;
    public static final int MSG_PRIZE = 2;
    public static final int MSG_LOG = 4;

    private WeakReference<Callback> callbackRef;

    /**
     * Uses Handler's no-argument constructor, so the constructing thread must have a Looper, and
     * messages are handled on that thread.
     */
    public RoomPrizeHandler(Callback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public interface Callback {
        void onPrize(String url);

        void onPrizeWithValue(String url, int prize);

        void onLogMessage(String message);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        // For the three known codes msg.obj must be non-null because toString is called on it.
        // arg1 carries the prize value only for MSG_PRIZE_WITH_VALUE, and unknown codes are
        // ignored.
        switch (msg.what) {
            case MSG_PRIZE_WITH_VALUE:
                callback.onPrizeWithValue(msg.obj.toString(), msg.arg1);
                break;
            case MSG_PRIZE:
                callback.onPrize(msg.obj.toString());
                break;
            case MSG_LOG:
                String message = msg.obj.toString();
                callback.onLogMessage(message);
                // Besides reaching the callback, each log message is written to the debug log
                // under a fixed tag.
                TLLogger.debug("TLChatPanelFragment", message);
                break;
            default:
        }
    }
}
