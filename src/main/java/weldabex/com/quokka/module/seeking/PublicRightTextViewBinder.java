/*
 * Renders an official-account text message with the right-side chat layout: the binder inflates
 * chat_item_public_right and passes each TLIMMessage to the holder. The holder's bind sets the
 * formatted time, the message text and the sender avatar.
 */
package weldabex.com.quokka.module.seeking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLTimeUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class PublicRightTextViewBinder extends TLItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast assumes only TLIMMessage items reach this binder; another item type throws
        // ClassCastException.
        bindMessage((ViewHolder)holder, (TLIMMessage) item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.chat_item_public_right, parent, false);
        return new ViewHolder(root);
    }

    protected void bindMessage(@NonNull ViewHolder holder, @NonNull TLIMMessage message) {
        holder.bind(message);
    }

    static class ViewHolder extends TLViewHolder {
        TextView timeView;
        TextView contentView;
        ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.timeView = ((TextView) findView(R.id.tv_time));
            this.contentView = ((TextView) findView(R.id.tv_content));
            // The avatar is held as a plain ImageView, which is all loadAvatarSimple and
            // setImageDrawable need here.
            this.avatarView = (ImageView) findView(R.id.sriv_avatar);
        }

        void bind(TLIMMessage message) {

            String time = TLTimeUtil.formatTimestamp(message.getTime());
            timeView.setText(time);
            contentView.setText(message.getContent());
            final TLUserBase user = message.getSrcUser();
            if (user != null) {
                // The avatar is loaded from the sender's URL with the numeric uin as the last
                // argument.
                TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
            } else {
                // Without a sender the drawable is cleared, so a recycled holder does not keep the
                // previous sender's avatar.
                avatarView.setImageDrawable(null);
            }
        }
    }

}
