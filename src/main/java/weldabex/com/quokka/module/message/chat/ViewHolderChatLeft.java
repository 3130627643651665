/*
 * Left-side message row. It shows the sender's name in group chats, shows a read tip image for one
 * message type, and only updates the audio length on status changes.
 */
package weldabex.com.quokka.module.message.chat;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class ViewHolderChatLeft extends ViewHolderChatImpl {

    ImageView readTipView;
    TextView nameView;

    public ViewHolderChatLeft(View itemView) {
        this(itemView, R.layout.view_tl_chat_msg);
    }

    public ViewHolderChatLeft(View itemView, @LayoutRes int resId) {
        super(itemView, resId);
        readTipView = (ImageView) findView(R.id.iv_read_tip);
        nameView = (TextView) findView(R.id.tv_name);
    }

    @Override
    public void updateReadState(int imMsgType, int readState) {
        // The tip is visible only for type 7 with a read state other than 4: (7,1) shows it, while
        // (7,4) and (5,1) hide it.
        if (readState != 4 && imMsgType == 7) {
            readTipView.setVisibility(View.VISIBLE);
        } else {
            readTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearReadState() {
        readTipView.setVisibility(View.GONE);

    }

    @Override
    public void updateStatus(int imMsgType, int status, int duration) {
        // Type and status are ignored here; only the duration reaches the row.
        showAudioLength(duration);
    }

    @Override
    public void bindMessage(TLIMMessage message) {
        super.bindMessage(message);
        // super runs first so the stored message is current. The name shows only when
        // getRealGroupId is above 0.
        if (message.getRealGroupId() > 0) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(message.getSrcUser().toDisplayName());
        } else {
            nameView.setVisibility(View.GONE);
        }
    }
}
