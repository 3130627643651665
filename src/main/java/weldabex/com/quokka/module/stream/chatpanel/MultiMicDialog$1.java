package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

class MultiMicDialog$1 implements View.OnClickListener {

    final MultiMicDialog dialog;


    MultiMicDialog$1(MultiMicDialog multiMicDialog) {
        dialog = multiMicDialog;
    }

    @Override
    public void onClick(View v) {
        // The on button sends action 0 with the current user's mic status. Nothing happens without
        // a listener.
        if (dialog.listener != null) {
            dialog.listener.onMicAction(0, dialog.micStatus);
        }
    }
}
