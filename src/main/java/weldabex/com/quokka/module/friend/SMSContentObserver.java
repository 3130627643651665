package weldabex.com.quokka.module.friend;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches the SMS store while an invite is being written in the SMS app; a change there means
 * the invite went out.
 */
public class SMSContentObserver extends ContentObserver {
    public static final Uri SMS_URI = Uri.parse("content://sms");

    private Runnable onSmsChanged;

    public SMSContentObserver(Handler handler, Runnable onSmsChanged) {
        super(handler);
        this.onSmsChanged = onSmsChanged;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (onSmsChanged != null) {
            onSmsChanged.run();
        }
    }
}
