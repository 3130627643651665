package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;

class MultiMicDialog$3$1$2 implements View.OnClickListener {
    final MultiMicDialog$3$1 pager;
    /**
     * Holds the row's mic status, which is what the bind passes here, not a row index.
     */
    final int position;
    final MicUserData data;


    MultiMicDialog$3$1$2(MultiMicDialog$3$1 adapter, int i, MicUserData micUserData) {
        pager = adapter;
        position = i;
        data = micUserData;
    }

    @Override
    public void onClick(View v) {
        // Accept: reports isAccept true, then closes the dialog.
        if (pager.pager.dialog.listener != null) {
            pager.pager.dialog.listener.onUserAction(position, pager.pager.dialog, data.getUin(), true);
            pager.pager.dialog.dismiss();
        }
    }
}
