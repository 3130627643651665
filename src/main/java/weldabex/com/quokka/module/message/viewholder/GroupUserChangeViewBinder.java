/*
 * Binds GroupUserEdit entries into the same item_group_user layout and GroupUserViewHolder used by
 * GroupUserViewBinder, so edit entries appear as an icon in a user-shaped cell.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.message.GroupUserEdit;

public class GroupUserChangeViewBinder extends TLItemViewBinder<GroupUserEdit, GroupUserViewHolder> {
    @NonNull
    @Override
    protected GroupUserViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View image = inflater.inflate(R.layout.item_group_user, parent, false);
        return new GroupUserViewHolder(image);
    }

    @Override
    protected void onBindViewHolder(@NonNull GroupUserViewHolder holder, @NonNull GroupUserEdit item) {
        // bindEdit sets the entry's icon resource and blanks the name text instead of loading an
        // avatar.
        holder.bindEdit(item);
    }
}
