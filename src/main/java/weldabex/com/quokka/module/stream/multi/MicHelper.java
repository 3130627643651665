/*
 * Links the mic button to the join dialog: a click on iv_mic creates the dialog on first use,
 * fills it with the data model's mic users and shows it. When registered as the model's
 * MicUserCallback, it refreshes an existing dialog whenever users or their statuses change. Clicks
 * in the dialog are passed on to this helper's own Callback, and onRelease dismisses the dialog.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatBaseHelper;

class MicHelper extends TLChatBaseHelper implements View.OnClickListener,
        MultiDataModel.MicUserCallback, TLJoinDialog.Callback {

    private Context context;
    private View anchorView;
    private TLJoinDialog joinDialog;
    private Callback callback;
    private MultiDataModel dataModel;

    public MicHelper(Context context, View anchorView, Callback callback) {
        this.context = context;
        this.anchorView = anchorView;
        // The anchor's clicks reach onClick, which acts only on the id iv_mic, so the anchor must
        // carry that id.
        this.anchorView.setOnClickListener(this);
        this.callback = callback;
    }

    public void setDataModel(MultiDataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mic: {
                showJoinDialog();
                break;
            }
        }
    }

    private void showJoinDialog() {
        // One dialog is created and reused for later clicks.
        if(joinDialog == null) {
            joinDialog = new TLJoinDialog(context);
            joinDialog.setCallback(this);
        }

        // Without setDataModel the dialog is shown without loading users.
        if(dataModel != null) {
            joinDialog.setMicUsers(dataModel.getMicUsers());
        }

        joinDialog.show();
    }

    @Override
    public void onMicUsersChanged(ArrayList<ChatMicUser> micUsers) {
        // The passed list is ignored and the model's list re-read; nothing happens until the
        // dialog has been created.
        if(dataModel != null && joinDialog != null) {
            joinDialog.setMicUsers(dataModel.getMicUsers());
        }
    }

    @Override
    public void onUserStatusChanged(long uin) {
        if(dataModel != null && joinDialog != null) {
            joinDialog.setMicUsers(dataModel.getMicUsers());
        }
    }

    @Override
    public void onMicStateClick() {
        if(callback != null) callback.onMicStateClick();
    }

    @Override
    public void onUserJoinClick(long uid, ChatMicUser micUser) {
        if(callback != null) callback.onUserJoinClick(uid, micUser);
    }

    @Override
    public void onRelease() {
        dismissDialog(joinDialog);
    }

    /**
     * Adds nothing: the owner receives the same click methods as the dialog's callback.
     */
    public interface Callback extends TLJoinDialog.Callback {
    }

}
