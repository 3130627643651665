package weldabex.com.quokka.common.util;

import com.dianping.logan.SendLogCallback;
import com.weldabex.common.util.TLLogger;

/**
 * Logs the outcome of a log-file upload.
 */
public class SendLogUtil implements SendLogCallback {

    private static final String TAG = "SendLogUtil";

    @Override
    public void onLogSendCompleted(int statusCode, byte[] data) {
        TLLogger.debug(TAG, "log upload: http " + statusCode + ", " + (data == null ? "" : new String(data)));
    }
}
