/*
 * Binds TLUserBase users into item_group_user cells through GroupUserViewHolder, the same layout
 * and holder that GroupUserChangeViewBinder fills with edit icons.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;

public class GroupUserViewBinder extends TLItemViewBinder<TLUserBase, GroupUserViewHolder> {
    @NonNull
    @Override
    protected GroupUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View image = inflater.inflate(R.layout.item_group_user, parent, false);
        return new GroupUserViewHolder(image);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupUserViewHolder holder, @NonNull TLUserBase item) {
        // bindUser loads the avatar from the user's URL and numeric uin and shows the display
        // name.
        holder.bindUser(item);
    }
}
