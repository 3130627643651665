package weldabex.com.quokka.module.stream;

import android.view.View;

import weldabex.com.quokka.common.model.TLUserChat;

/**
 * Click handler for one avatar row. It passes on the user bound to that row and does nothing while
 * no listener is set.
 */
class TLUsersHeadAdapter$2 implements View.OnClickListener {
    final TLUsersHeadAdapter adapter;
    final TLUserChat chat;

    TLUsersHeadAdapter$2(TLUsersHeadAdapter adapter, TLUserChat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onItemClick(chat);
    }
}
