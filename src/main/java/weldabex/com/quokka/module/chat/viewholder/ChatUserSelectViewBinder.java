/*
 * Renders a message-list row for a one-to-one conversation in a selection list. It reuses the
 * shared friend_item_recently row with ChatUserViewHolder's user avatar stub. Binding only
 * delegates to the holder's updateSelection, which sets the select icon, name and avatar from the
 * message.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class ChatUserSelectViewBinder extends TLItemViewBinder<TLIMMessage, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            @NonNull final TLIMMessage item) {
        // The cast relies on onCreateViewHolder returning only the ChatUserViewHolder built by
        // inflateViewHolder.
        bindMessage((ChatUserViewHolder) holder, (TLIMMessage)item);
    }


    @NonNull
    protected ChatUserViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        View root = inflater.inflate(R.layout.friend_item_recently, parent, false);
        return new ChatUserViewHolder(root);
    }

    protected void bindMessage(
            @NonNull ChatUserViewHolder holder,
            @NonNull TLIMMessage item) {

        holder.updateSelection(item);
    }


}
