package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

class MultiMicDialog$2 implements View.OnClickListener {

    final MultiMicDialog dialog;


    MultiMicDialog$2(MultiMicDialog multiMicDialog) {
        dialog = multiMicDialog;
    }

    @Override
    public void onClick(View v) {
        // The apply button sends action 1 with the current user's mic status. Nothing happens
        // without a listener.
        if (dialog.listener != null) {
            dialog.listener.onMicAction(1, dialog.micStatus);
        }
    }
}
