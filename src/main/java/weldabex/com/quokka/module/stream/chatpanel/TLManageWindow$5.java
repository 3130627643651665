package weldabex.com.quokka.module.stream.chatpanel;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.module.stream.chatpanel.event.TLChatKickEvent;

/**
 * Confirm button of the kick dialog. It closes the dialog, then posts the kick event.
 */
class TLManageWindow$5 implements DialogInterface.OnClickListener {
    final TLManageWindow outer;

    TLManageWindow$5(TLManageWindow tlManageWindow) {
        outer = tlManageWindow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // The target is read from the window's userInfo at click time, not when the dialog was
        // built.
        EventBus.getDefault().post(new TLChatKickEvent(outer.userInfo.identifier));
    }
}
