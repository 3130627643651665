/*
 * Binds Drawable items into item_hor_avatar cells through HorAvatarViewHolder, the same layout and
 * holder HorAvatarViewBinder uses for user avatars.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;

/**
 * @title 水平Drawable绑定器
 */
public class HorDrawableViewBinder extends TLItemViewBinder<Drawable, HorAvatarViewHolder> {
    protected View contentView;

    @NonNull
    @Override
    protected HorAvatarViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View image = inflater.inflate(R.layout.item_hor_avatar, parent, false);
        return new HorAvatarViewHolder(image);
    }

    @Override
    protected void onBindViewHolder(@NonNull HorAvatarViewHolder holder, @NonNull Drawable item) {
        // bindDrawable pads the image by 12dp on every side before setting the drawable, so it
        // sits smaller than a user avatar.
        holder.bindDrawable(item);
    }
}
