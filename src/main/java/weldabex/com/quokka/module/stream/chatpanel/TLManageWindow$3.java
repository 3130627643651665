package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.module.stream.event.TLSetManagerEvent;

/**
 * Confirm button for removing a manager. Operation 0 carries the target's identifier, then the
 * acting user's identifier.
 */
class TLManageWindow$3 implements DialogInterface.OnClickListener {
    final TLManageWindow outer;
    final String identifier;

    TLManageWindow$3(TLManageWindow manageWindow, String s) {
        outer = manageWindow;
        identifier = s;
    }

    public void onClick(DialogInterface dialog, int which) {

        // The dialog closes before the event is posted.
        dialog.dismiss();
        EventBus.getDefault().post(new TLSetManagerEvent(0, outer.userInfo.identifier, identifier));             //0, delete manager
    }
}
