/*
 * Binds UserInfoResponse entries into item_hor_avatar cells through HorAvatarViewHolder, sharing
 * layout and holder with HorDrawableViewBinder, which fills them with drawables instead.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;

public class HorAvatarViewBinder extends TLItemViewBinder<UserInfoResponse, HorAvatarViewHolder> {
    protected View contentView;

    @NonNull
    @Override
    protected HorAvatarViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View image = inflater.inflate(R.layout.item_hor_avatar, parent, false);
        return new HorAvatarViewHolder(image);
    }

    @Override
    protected void onBindViewHolder(@NonNull HorAvatarViewHolder holder, @NonNull UserInfoResponse item) {
        // bindUserInfo removes the drawable padding and loads the user's avatar by URL and uin.
        holder.bindUserInfo(item);
    }
}
