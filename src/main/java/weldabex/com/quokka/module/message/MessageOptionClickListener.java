/*
 * Acts on the option chosen from a message's popup menu in a chat view: position 0 copies the
 * message text, 1 opens the forward screen, and 2 asks for confirmation before deleting. Deletion
 * goes through the message manager's asynchronous save with a false flag. Its callback posts back
 * to the view, which drops the row from the shared messages list and notifies the adapter. Each
 * listener holds the chat view and the one message it was built for.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;
import android.view.View;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.ClipboarUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.widgets.OptionPopupWindow;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.chat.ChatSelectActivity;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class MessageOptionClickListener implements OptionPopupWindow.OnItemClickListener {
    final TLChatViewBase chatView;
    final TLIMMessage message;

    MessageOptionClickListener(TLChatViewBase chatView, TLIMMessage message) {
        this.chatView = chatView;
        this.message = message;
    }

    @Override
    public void onItemClick(int position, View view, String title) {
        // The popup is dismissed first for every position, including positions with no action.
        this.chatView.optionPopup.dismiss();
        if (position == 0) {
            copyContent(this.message);
        } else if (position == 1) {
            forwardMessage(this.message);
        } else if (position == 2) {
            confirmDelete(this.message);
        }
    }

    void copyContent(@NonNull TLIMMessage message) {
        ClipboarUtil.copyText(this.chatView.getContext(), message.getContent());
        // The shown text is the im_chat_copied string with the app's name filled in.
        T.showMessage(this.chatView.getContext(), this.chatView.getContext().getString(R.string.im_chat_copied, new Object[]{AppUtils.getAppName(this.chatView.getContext())}));
    }

    void forwardMessage(@NonNull TLIMMessage message) {
        ChatSelectActivity.startWithMessage(this.chatView.getContext(), message);
    }

    void confirmDelete(@NonNull TLIMMessage message) {
        // Nothing is deleted until the positive button is pressed; cancelling, or dismissing the
        // cancelable dialog, leaves the message in place.
        new TLCommonDialog.Builder(this.chatView.getContext()).setTitleVisible(false).setContent(this.chatView.getContext().getString(R.string.im_chat_msg_delete_tip)).setPositiveText(this.chatView.getContext().getString(R.string.sure)).setPositiveCallback(() -> deleteMessage(message)).setNegativeText(this.chatView.getContext().getString(R.string.cancel)).setCancelable(true).build().show();
    }

    private void deleteMessage(TLIMMessage message) {
        deleteRemote(message);
    }

    /**
     * The row is looked up once the asynchronous save is done, because the list may change
     * meanwhile.
     */
    void deleteRemote(@NonNull TLIMMessage message) {
        TLIMMsgManager.getInstance().saveMessageAsync(message, false, result -> onDeleteResult(message, (Boolean) result));
    }

    private void onDeleteResult(TLIMMessage message, Boolean aBoolean) {
        // The removal runs whatever flag the callback delivers; View.post moves the list and
        // adapter change onto the UI thread.
        this.chatView.post(() -> removeFromList(message));
    }

    /**
     * A message no longer in the list is not removed.
     */
    private void removeFromList(TLIMMessage message) {
        int index = this.chatView.messages.indexOf(message);
        if (index >= 0) {
            this.chatView.messages.remove(index);
            // Removing and notifying the same index keeps the adapter's positions in step with the
            // list.
            this.chatView.adapter.notifyItemRemoved(index);
        }
    }
}
