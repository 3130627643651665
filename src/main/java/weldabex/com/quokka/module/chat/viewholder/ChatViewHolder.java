/*
 * Base holder for selectable rows. It looks up the name text and select icon once, and
 * updateSelection swaps the icon between the chosen and unchosen drawables by the message's
 * selected flag.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class ChatViewHolder extends TLViewHolder {
    protected TextView nameText;
    protected ImageView selectIcon;

    public ChatViewHolder(View itemView) {
        super(itemView);

        nameText = findView(R.id.tv_name);
        selectIcon = findView(R.id.iv_select);
    }

    public void updateSelection(@NonNull TLIMMessage message) {
        if (message.isSelected()) {
            selectIcon.setImageResource(R.drawable.msg_icon_choose_selected);
        } else {
            selectIcon.setImageResource(R.drawable.msg_icon_choose_n);
        }
    }
}
