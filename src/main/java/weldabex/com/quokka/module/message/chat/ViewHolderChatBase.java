/*
 * Base for chat message view holders; each subclass decides how to show or hide the message time.
 */
package weldabex.com.quokka.module.message.chat;

import android.view.View;

import weldabex.com.quokka.common.recycler.TLViewHolder;

/**
 * 消息view holder 基类
 */

abstract public class ViewHolderChatBase extends TLViewHolder {

    public ViewHolderChatBase(View itemView) {
        super(itemView);
    }

    abstract public void showTime(boolean show, String time);
}
