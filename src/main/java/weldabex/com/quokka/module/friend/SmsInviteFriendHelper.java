/*
 * Opens the SMS app with a prefilled invite. For inviteContact it also reports the invite to the
 * server after the next change in the SMS store. The observer is registered on the first
 * inviteContact and stays until release, which also cancels pending requests. Only the last
 * contact's phone is kept, and it is cleared after one report.
 */
package weldabex.com.quokka.module.friend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import weldabex.com.quokka.common.model.TLContact;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * Invites a phone contact by SMS: opens the SMS app with the invite text. For a contact invited
 * from the contacts list the invite is reported to the server once the SMS store changes.
 */
public class SmsInviteFriendHelper {
    private Activity activity;
    private TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private SMSContentObserver smsObserver;
    /**
     * Phone waiting to be reported, null when nothing is waiting. A second inviteContact before
     * any change replaces the first phone.
     */
    private String pendingPhone;

    public SmsInviteFriendHelper(Activity activity) {
        this.activity = activity;
    }

    public void sendInvite(TLContact contact, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.phone));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    public void inviteContact(TLContact contact, String text) {
        pendingPhone = contact.phone;
        if (smsObserver == null) {
            // Callbacks are posted to the main looper. Passing true to registerContentObserver
            // also reports changes under sub-URIs of the SMS store.
            smsObserver = new SMSContentObserver(new Handler(Looper.getMainLooper()), this::onSmsChanged);
            activity.getContentResolver().registerContentObserver(SMSContentObserver.SMS_URI, true, smsObserver);
        }
        sendInvite(contact, text);
    }

    private void onSmsChanged() {
        if (pendingPhone == null) {
            return;
        }
        // Cleared after one report, so later changes in the SMS store do nothing until the next
        // inviteContact.
        httpManager.inviteFriend(pendingPhone, null);
        pendingPhone = null;
    }

    /**
     * After release, a new inviteContact registers a fresh observer.
     */
    public void release() {
        if (smsObserver != null) {
            activity.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
        httpManager.cancelAll();
    }
}
