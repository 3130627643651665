/*
 * Right-side message row that shows a read or unread icon. While a message has status 3, it
 * replaces the audio length with a send progress bar for types 1 and 6.
 */
package weldabex.com.quokka.module.message.chat;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import weldabex.com.quokka.R;

public class ViewHolderChatRight extends ViewHolderChatImpl {

    ImageView readStateView;
    ProgressBar sendProgress;

    public ViewHolderChatRight(View itemView) {
        this(itemView, R.layout.view_tl_chat_msg);
    }

    public ViewHolderChatRight(View itemView, @LayoutRes int resId) {
        super(itemView, resId);
        readStateView = findView(R.id.iv_other_read_state);
        sendProgress = findView(R.id.pb_send);
    }


    @Override
    public void updateReadState(int imMsgType, int readState) {
        // After this call the icon is visible either way; within these files only clearReadState
        // hides it again.
        if (readState == 4) {
            readStateView.setImageResource(R.drawable.ic_other_read);
        } else {
            readStateView.setImageResource(R.drawable.ic_other_unread);
        }
        readStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearReadState() {
        readStateView.setVisibility(View.GONE);
    }

    @Override
    public void updateStatus(int imMsgType, int status, int duration) {
        // Example: (6, 3, 5) shows progress and hides the length. (6, 2, 5) hides progress and
        // shows length 5. (5, 3, 5) hides both.
        if (status == 3) {
            if (imMsgType == 6 || imMsgType == 1) {
                sendProgress.setVisibility(View.VISIBLE);
            } else {
                sendProgress.setVisibility(View.GONE);
            }
            audioLengthView.setVisibility(View.GONE);
        } else {
            sendProgress.setVisibility(View.GONE);
            showAudioLength(duration);
        }
    }

}
