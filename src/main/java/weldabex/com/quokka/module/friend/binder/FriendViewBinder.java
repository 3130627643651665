/*
 * Binds a UserInfoResponse to a TLMsgVH in friend_item_user. The viewType chosen at construction
 * goes to every holder this binder creates. The delete listener from setOnDeleteListener is handed
 * to the holder on each bind, so a listener set later reaches rows only as they are bound again.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.module.message.viewholder.TLMsgVH;

/**
 * A friend row. viewType TLMsgVH.TYPE_DETAIL opens the profile on tap, any other value the chat.
 */
public class FriendViewBinder extends ItemViewBinder<UserInfoResponse, TLMsgVH> {

    public interface OnDeleteListener {
        void onDelete(UserInfoResponse user, TLMsgVH holder);
    }

    /**
     * Stays 0 with the no-argument constructor; it is the same for every holder this binder
     * creates.
     */
    private int viewType;
    private OnDeleteListener deleteListener;

    public FriendViewBinder() {
    }

    public FriendViewBinder(int viewType) {
        this.viewType = viewType;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @NonNull
    @Override
    protected TLMsgVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.friend_item_user, parent, false);
        return new TLMsgVH(view, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull TLMsgVH holder, @NonNull UserInfoResponse item) {
        holder.bindData(item);
        // Passed on every bind, so a null listener reaches the holder too when none was set.
        holder.setOnDeleteListener(deleteListener);
    }
}
